/*
 * Small HTTP helpers with four jobs: reading a whole resource as text, downloading to a file with
 * progress and cancellation, probing a status code, and checking dotted IPv4 syntax. The probe
 * sends a hand-written HEAD request over a raw socket. The two URL helpers go through
 * URLConnection with an optional Proxy. The probe writes HTTP/1.0 itself and parses only the
 * status line.
 */
package bch.utility.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

import bch.utility.io.FileUtils;

public class HttpUtil {
	
	/**
	 * download text from a web resource
	 */
	public static String fetchText(URL url, String charset) throws IOException {
		return fetchTextVia(null, url, charset);
	}

	/**
	 * A null proxy uses the connection's normal proxy selection, and a null charset decodes with
	 * the platform default. The whole body is buffered in memory before decoding.
	 */
	public static String fetchTextVia(Proxy proxy, URL url, String charset) throws IOException {
		StringBuilder content = new StringBuilder();
		URLConnection con = proxy != null ? url.openConnection(proxy) : url.openConnection();
		con.setDoOutput(false);
		// Only the connect phase is limited to 5 seconds; reads use the connection's default
		// timeout.
		con.setConnectTimeout(5000);
		con.connect();
		BufferedInputStream in = new BufferedInputStream(con.getInputStream());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			int len = -1;
			byte[] data = new byte[128];
			while ((len = in.read(data)) != -1) {
				bytes.write(data, 0, len);
			}
		} finally {
			FileUtils.closeQuietly(in);
		}
		// decoded at once so that multi-byte characters split across reads stay intact
		content.append(charset != null ? new String(bytes.toByteArray(), charset) : new String(bytes.toByteArray()));
		return content.toString();
	}

	/**
	 * Unlike fetchTextVia, a null proxy here means Proxy.NO_PROXY, a direct connection. Missing
	 * parent directories are created. After each chunk of up to 40 KiB the callback gets the
	 * cumulative byte count and is then asked about cancellation. Cancelling throws
	 * IOException("Cancelled") and leaves the partly written file in place.
	 */
	public static void downloadFile(URL url, Proxy proxy, File target, ProgressCallback callback) throws IOException {
		URLConnection con = url.openConnection(proxy != null ? proxy : Proxy.NO_PROXY);
		con.setDoOutput(false);
		con.connect();
		BufferedInputStream in = new BufferedInputStream(con.getInputStream());
		BufferedOutputStream out = null;
		try {
			if (!target.getParentFile().exists()) {
				target.getParentFile().mkdirs();
			}
			out = new BufferedOutputStream(new FileOutputStream(target));
			int len = -1;
			long written = 0L;
			byte[] data = new byte[40 * 1024];
			while ((len = in.read(data)) != -1) {
				out.write(data, 0, len);
				written += len;
				if (callback != null) {
					callback.onProgress(written);
					if (callback.isCancelled()) {
						throw new IOException("Cancelled");
					}
				}
			}
		} finally {
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
		}
	}

	/**
	 * sends a HEAD request and returns the HTTP status code, or null on failure
	 */
	public static Integer probeHttpStatus(Proxy proxy, String hostname, int port, String resource, boolean trace) {
		Socket socket = null;
		try {
			socket = new Socket(proxy);
			// Reads wait up to 15 seconds each, while connecting is limited to 2 seconds below.
			socket.setSoTimeout(15000);
			socket.connect(new InetSocketAddress(hostname, port), 2000);
			PrintWriter printWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// For example, "index.html" becomes "/index.html".
			String resource0 = resource.startsWith("/") ? resource : "/" + resource;
			printWriter.print("HEAD " + resource0 + " HTTP/1.0\r\n");
			printWriter.print("User-Agent: mics\r\n");
			// The port goes into the Host header only when it is not 80, for example
			// "example.org:8080".
			printWriter.print("Host: " + hostname + (port != 80 ? ":" + port : "") + "\r\n");
			printWriter.print("Accept-Language: en-us\r\n");
			printWriter.print("Accept-Encoding: gzip, deflate\r\n");
			printWriter.print("\r\n");
			printWriter.flush();
			String line = null;
			// Skips lines until the status line, printing each one when trace is on.
			while ((line = bufferedReader.readLine()) != null) {
				if (trace) {
					System.out.println("\tHTTP HEAD returned: " + line + " for " + resource0);
				}
				if (line.startsWith("HTTP/")) {
					break;
				}
			}
			// For "HTTP/1.1 404 Not Found" the second field gives 404. If the stream ends before a
			// status line, line is null and split throws. The catch turns that into null, as it
			// does for a non-numeric code.
			String status = line.split(" ")[1].trim();
			return Integer.parseInt(status);
		} catch (Exception e) {
			if (trace) {
				System.out.println("\t" + hostname + ":" + port + "\t" + e.getMessage());
			}
			return null;
		} finally {
			try {
				socket.close();
			} catch (Exception eh) {
				// nop
			}
		}
	}

	/**
	 * checks whether a string is a valid IPV4 address
	 */
	public static boolean isIpv4Address(String address) {
		try {
			if (address == null || address.isEmpty()) {
				return false;
			}
			String[] parts = address.split("\\.");
			if (parts.length != 4) {
				return false;
			}
			for (String s : parts) {
				// An empty or non-numeric part, as in "1..2.3", throws NumberFormatException and
				// gives false.
				int i = Integer.parseInt(s);
				if (i < 0 || i > 255) {
					return false;
				}
			}
			// split drops trailing empty strings, so "1.2.3.4." still yields four valid parts and
			// is rejected only here.
			if (address.endsWith(".")) {
				return false;
			}
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
}
