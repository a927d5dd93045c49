/*
 * Checks whether a server answers at a host and port by sending a fixed request and reading the
 * first four characters of the reply. The server counts as up only when those characters are G, I,
 * O, P. Any connect failure, timeout or exception counts as down.
 */
package bch.mics.bsms.util;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

public class BsmsProbe {
	// GIOP request sent to probe the server
	private final byte[] handshake = new byte[] {
			71, 73, 79, 80, 1, 0, 0, 0, 
			0, 0, 0, 98, 0, 0, 0, 0, 
			0, 0, 0, 6, 1, 0, 0, 0, 
			0, 0, 0, 17, 66, 115, 109, 115, 
			67, 111, 110, 116, 114, 111, 108, 83, 
			101, 114, 118, 101, 114, 0, 0, 0, 
			0, 0, 0, 6, 95, 105, 115, 95, 
			97, 0, 0, 0, 0, 0, 0, 0, 
			0, 0, 0, 42, 73, 68, 76, 58, 
			115, 99, 46, 110, 109, 114, 46, 98, 
			114, 117, 107, 101, 114, 46, 100, 101, 
			47, 98, 115, 109, 115, 47, 66, 115, 
			109, 115, 67, 111, 110, 116, 114, 111, 
			108, 58, 49, 46, 48, 0 };

	/**
	 * Proxy.NO_PROXY makes the socket connect directly, even when a default proxy is configured.
	 * Waiting is bounded to 100 ms for the connect and 500 ms per read.
	 */
	public boolean isServerUp(String host, int port) {
		Socket s = null;
		try {
			s = new Socket(Proxy.NO_PROXY);
			s.setSoTimeout(500);
			s.connect(new InetSocketAddress(host, port), 100);
			InputStreamReader is = new InputStreamReader(s.getInputStream());
			OutputStream os = s.getOutputStream();
			
			os.write(handshake, 0, handshake.length);
			os.flush();
			
			// A reply shorter than four characters on the first read yields false, even if more
			// data would follow.
			char[] buffer = new char[4];
			// Response should start with GIOP fourcc
			if (is.read(buffer, 0, 4) == 4
			 && (byte) buffer[0] == 'G' && (byte) buffer[1] == 'I'
			 && (byte) buffer[2] == 'O' && (byte) buffer[3] == 'P') {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			try {s.close();} catch (Exception e) {}
		}
	}
}
