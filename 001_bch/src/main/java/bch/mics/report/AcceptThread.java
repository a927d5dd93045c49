/*
 * Runs the web server's accept loop on its own thread, handling each connection fully and then
 * closing it, one at a time, until the server's running flag is cleared.
 */
package bch.mics.report;

import java.io.IOException;
import java.net.Socket;

class AcceptThread extends Thread
{
	final WebServer server;
	
	AcceptThread(WebServer server, String threadName)
	{
		super(threadName);
		this.server=server;
	}
	
	public void run()
	{
		while(server.running)
		{
			Socket socket=null;
			try
			{
				socket = server.serverSocket.accept();
				if(socket!=null)
				{
					server.handleRequest(socket);
					System.gc();
				}
			}
			catch(Exception e)
			{
				// Once stop() has cleared running, closing the server socket makes accept throw,
				// and that expected error is not printed.
				if(server.running)
				{
					e.printStackTrace();
				}
			}
			finally
			{
				if(socket!=null) try {socket.close();}catch(IOException ignored){}
			}
		}
	}
}
