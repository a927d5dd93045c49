/*
 * Starts the web server on a free port over the test home and talks to it through raw sockets,
 * plain or TLS. The status pages, the gauge image and the log viewer must be served. Unknown or
 * hidden files, paths that climb out of the served folders and a POST must be refused.
 */
package bch.mics.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.helium.HeliumMonitor;
import bch.mics.ui.TestHome;
import bch.utility.common.PasswordUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WebServerTest {

	@AfterEach
	void stop() {
		// The server is one shared instance, and stopping it after each test lets the next test
		// start it on a new port.
		WebServerManager.getInstance().stop();
	}

	@Test
	void servesStatusPagesAndLogs() throws Exception {
		File home = TestHome.start(new Properties());
		Files.writeString(new File(home, "logs/service.log").toPath(), "a logged service line\n");
		// Port 0 lets the system pick an unused port, and that socket closes before the server
		// binds the port.
		int port = freePort();
		WebServerManager.getInstance().start(port, false);
		// the page shows the helium level (with its gauge) once the monitor has read the heliumlog;
		// after a test that left invalid lines there, it reads again
		HeliumMonitor helium = MonitorManager.getInstance().getFlowUnit();
		// A monitor run is forced only when no level has been read yet; the loop below then waits
		// at most 10 s, polling every 50 ms, for the measurement the page needs.
		if (helium.getLastMeasurement() == null) {
			MonitorManager.getInstance().runManually();
		}
		for (long end = System.currentTimeMillis() + 10000; helium.getLastMeasurement() == null && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}

		String status = get(port, "GET /status HTTP/1.0", null);
		assertTrue(status.startsWith("HTTP/1.0 200"));
		assertTrue(status.contains("<html>") && status.contains("he_gauge.png"), status);
		assertTrue(get(port, "GET /status.xml HTTP/1.0", null).contains("<?xml-stylesheet type=\"text/xsl\" href=\"default.xsl\"?>"));
		// The reply is read as ISO-8859-1, so the PNG signature byte 0x89 comes through as one
		// character, right after the blank line that ends the headers.
		assertTrue(get(port, "GET /he_gauge.png HTTP/1.0", null).contains("\r\n\r\n\u0089PNG"));
		String index = get(port, "GET /viewlog HTTP/1.0", null);
		assertTrue(index.contains("href=\"viewlog?/logs/service.log\""), index);
		assertTrue(get(port, "GET /viewlog?/logs/service.log HTTP/1.0", null).contains("a logged service line"));
		assertTrue(get(port, "GET /log HTTP/1.0", null).contains("MICS Application Log"));
	}

	@Test
	void refusesMissingFilesPathsOutsideAndOtherMethods() throws Exception {
		File home = TestHome.start(new Properties());
		Files.writeString(new File(home, "conf/secret.txt").toPath(), "not for the web");
		int port = freePort();
		WebServerManager.getInstance().start(port, false);

		assertTrue(get(port, "GET /nothing.html HTTP/1.0", null).startsWith("HTTP/1.0 404"));
		assertTrue(get(port, "GET /.hidden HTTP/1.0", null).startsWith("HTTP/1.0 404"));
		// An empty reply means the server closed the connection without answering, as get reports
		// it; the percent-encoded form of the same path must get the same treatment.
		assertEquals("", get(port, "GET /../conf/secret.txt HTTP/1.0", null));
		assertEquals("", get(port, "GET /%2e%2e/conf/secret.txt HTTP/1.0", null));
		// Through the log viewer, a path that climbs out of logs must not show the other file's
		// content.
		assertFalse(get(port, "GET /viewlog?/logs/../conf/secret.txt HTTP/1.0", null).contains("not for the web"));
		assertTrue(get(port, "POST /status HTTP/1.0", null).startsWith("HTTP/1.0 503"));
	}

	@Test
	void servesHttpsWithTheGeneratedCertificate() throws Exception {
		TestHome.start(new Properties());
		String host = WebServerManager.getLocalAddresses().get(0);
		CertificateUtil.generateCertificates(host, PasswordUtil.derive(host.toLowerCase() + host.length()).toCharArray());
		int port = freePort();
		// Here true starts the server with TLS, on the certificates generated just above for the
		// first local address, with the keystore password derived from that name.
		WebServerManager.getInstance().start(port, true);

		SSLContext tls = SSLContext.getInstance("TLS");
		// This trust manager checks nothing, so the certificate generated above is accepted
		// without a trust store.
		tls.init(null, new TrustManager[] {new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] c, String a) {
			}

			public void checkServerTrusted(X509Certificate[] c, String a) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		}}, null);
		assertTrue(get(port, "GET /status.xml HTTP/1.0", tls).startsWith("HTTP/1.0 200"));
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** The whole reply as ISO-8859-1 text ("" when the server closes without answering). */
	private static String get(int port, String requestLine, SSLContext tls) throws Exception {
		try (Socket s = tls == null ? new Socket("localhost", port) : tls.getSocketFactory().createSocket("localhost", port)) {
			OutputStream out = s.getOutputStream();
			// This is an HTTP/1.0 request, so the server closes the connection after its reply,
			// and readAllBytes then returns the whole of it.
			out.write((requestLine + "\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.flush();
			InputStream in = s.getInputStream();
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		} catch (java.net.SocketException closed) {
			return "";
		}
	}
}
