/*
 * Looks for a running instance by opening a TCP connection to localhost on each port in
 * ServerPorts.ports, in order, and wraps the first socket that connects in a MicsClient.
 */
package bch.mics.app;

import bch.mics.server.tcpip.ServerPorts;

import java.io.IOException;
import java.net.Socket;

public final class ClientFactory {

    public static MonitorConnection connect() {

        MicsClient client = null;

        // try the known ports until a running instance answers
        Socket socket = null;
        for (int port : ServerPorts.ports) {
            try {
                socket = new Socket("localhost", port);
                break;
            } catch (IOException ioex) {
                socket = null;
            }
        }

        if (socket != null) {
            client = new MicsClient(socket);
        }

        // Null when no port accepted a connection, so callers must check the result before using
        // it.
        return client;
    }
}
