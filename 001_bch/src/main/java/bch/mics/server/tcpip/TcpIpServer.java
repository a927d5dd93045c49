/*
 * Runs one background thread that accepts local socket connections and carries out one integer
 * command per connection. getInstance creates the server once and starts its thread. The
 * constructor binds the first port from ServerPorts.ports that works on the localhost address.
 * Each accepted connection is read for one big-endian int, passed to handleCommand and then
 * closed. Command 0 brings up the main window and replies with the user name, command 2 shuts the
 * application down, and any other value is logged.
 */
package bch.mics.server.tcpip;

import bch.mics.MicsSupport;
import bch.mics.app.ClientFactory;
import bch.mics.app.MicsApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;

public class TcpIpServer extends Thread {
	
	private ServerSocket ss = null;
	private static TcpIpServer instance=null;
	
	/**
	 * Tries each port in order and keeps the first that binds. Before each attempt after the
	 * first, it waits 500 ms and calls ClientFactory.connect(). A non-null result ends this
	 * process with exit code 0 instead of binding a later port. Example: if 4080 fails, the loop
	 * sleeps, checks the connection, then tries 5060.
	 */
	private TcpIpServer() throws SocketException {
		setName("TCP/IP Mics Server");
		int k = -1;
		for (int i: ServerPorts.ports) {
			if (k >= 0) {
				try { Thread.sleep(500); } catch (Exception ex2) {}
				if (ClientFactory.connect() != null) {
					System.exit(0);
				}
			}
			// k records the port being tried, so the failure message names the last one attempted.
			k = i;
			try {
				// Backlog 0 requests the default queue length, and binding to the localhost
				// address keeps the socket on the loopback interface.
				ss = new ServerSocket(i, 0, InetAddress.getByName("localhost"));
				MicsSupport.debugLog("MICS TcpIp-Server started, listening on port "+i);
				break;
			} catch (Exception | Error ex) {
			}
		}
		// Every Exception or Error from a bind attempt is swallowed, so a null socket here means
		// no port could be bound.
		if (ss == null)
			throw new SocketException("\nserver socket cannot be established on port "+k
						  +"\nPlease make sure that one of the following ports is open: "+Arrays.toString(ServerPorts.ports));
	}
	
	/**
	 * Synchronized so that concurrent callers create and start only one server thread. If the
	 * constructor throws, instance stays null and the next call tries again.
	 */
	public static synchronized TcpIpServer getInstance() throws SocketException {
		if (instance==null) {
			instance = new TcpIpServer();
			instance.start();
		}
		return instance;
	}
	
	@Override
	public void run() {
		while (true) {
		    try {
				// Connections are served one at a time on this thread, so a slow client delays all
				// others until its command finishes.
				Socket s = ss.accept();
				MicsSupport.debugLog("client has connected from "+s.getInetAddress().getHostAddress());
				try {
					DataInputStream istream=new DataInputStream(s.getInputStream());
					// The command is one 4-byte big-endian int. A client that closes early makes
					// readInt throw EOFException, which is handled as an IOException.
					int cmd=istream.readInt();
					MicsSupport.debugLog("    COMMAND read from client "+s.getInetAddress().getHostAddress()+"   cmd="+cmd);
					handleCommand(s,cmd);
				} catch (IOException ex) {
					MicsSupport.debugLog("    IOException while reading command from client " + s.getInetAddress().getHostAddress() + ": " + ex.getMessage());
				} catch (Exception ex) {
					MicsSupport.log("    Exception while reading command from client " + s.getInetAddress().getHostAddress());
					ex.printStackTrace();
				} catch (Error ex) {
					MicsSupport.log("    ERROR while reading command from client " + s.getInetAddress().getHostAddress());
					ex.printStackTrace();
				} finally {
					// The socket is closed after every command, so each command needs its own
					// connection. An IOException from close reaches the outer catch, and the loop
					// keeps accepting.
					s.close();
				}
		    } catch (IOException ex) {
                ex.printStackTrace();
            }
		}
	}
	
	private synchronized void handleCommand(Socket s, int cmd) {
		switch(cmd) {
			case 0: { // start: show main window and answer with the user name
				// While the monitor is not yet initialized, the command is dropped and no reply is
				// written, so the client only sees the connection close.
				if (bch.mics.monitor.MonitorManager.isInitialized()) {
					MicsApp.getInstance().showMainWindow();
					try {
						DataOutputStream ostream=new DataOutputStream(s.getOutputStream());
						// One line in the platform charset, as MicsClient reads it; a missing
						// property sends an empty line.
						ostream.write((System.getProperty("user.name","") + "\n").getBytes());
						ostream.flush();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					MicsSupport.debugLog("subsequent start call ignored, MICS still in startup");
				}
				break;
			}
			case 2: { // shutdown
				// Shutdown sends no reply.
				MicsApp.getInstance().shutdown();
				break;
			}
			default: {
				MicsSupport.log("TcpIp_MicsServer: Unknown client command received: "+cmd);
				break;
			}
		}
	}
	
}
