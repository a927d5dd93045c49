/*
 * Talks to a running instance over one socket. Each request writes a four-byte int command code: 0
 * asks for status, and 2 asks for shutdown. Only the status request reads a reply, one text line.
 * The socket stays open across calls, and I/O errors are shown in an error dialog instead of being
 * thrown.
 */
package bch.mics.app;

import bch.mics.MicsSupport;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

final class MicsClient implements MonitorConnection {

    final Socket socket;

    MicsClient(final Socket socket) {
        this.socket = socket;
    }

    @Override
    public String requestStatus() {

        String result = null;

        try {

            // writeInt sends the command as four big-endian bytes, so 0 goes out as four zero
            // bytes.
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // display request
            out.writeInt(0);
            out.flush();

            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Blocks until the peer sends a line terminator or ends the stream. A null result
            // means the stream ended before any line arrived.
            result = in.readLine();

            if (result != null) {
                result = result.trim();
            }

        } catch (IOException ioex) {

            MicsSupport.showErrorDialog("Error sending display request to MICS.", ioex.getMessage());
            ioex.printStackTrace();
        }

        // Null either when the stream ended or after an IOException was reported to the user.
        return result;
    }

    @Override
    public void shutdown() {

        try {

            // Fire-and-forget: the code 2 is written and flushed, but no reply is read.
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // shutdown request
            out.writeInt(2);
            out.flush();

        } catch (IOException ioex) {

            MicsSupport.showErrorDialog("Error sending shutdown request to MICS.", ioex.getMessage());
            ioex.printStackTrace();
        }
    }

}
