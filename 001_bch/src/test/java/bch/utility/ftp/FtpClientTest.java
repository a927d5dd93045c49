package bch.utility.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CRCO transfer: status file down, command file up, against an FTP server on this machine.
 */
class FtpClientTest {

	@TempDir
	Path dir;

	FtpServer server;

	String host;

	@BeforeEach
	void startServer() throws Exception {
		// The crco2mics folder must exist under the user's home before the status file can be
		// written into it.
		Files.createDirectories(dir.resolve("home/crco2mics"));
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the listener bind any free port; the port it actually got is read back once
		// the server has started.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("mics");
		user.setPassword("secret");
		user.setHomeDirectory(dir.resolve("home").toString());
		// WritePermission gives the user the write access that the upload needs.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		host = "127.0.0.1:" + factory.getListener("default").getPort();
	}

	@AfterEach
	void stopServer() {
		server.stop();
	}

	@Test
	void downloadsAndUploads() throws Exception {
		Files.write(dir.resolve("home/crco2mics/status.txt"), "LEVEL=80\nEND\n".getBytes());
		File local = dir.resolve("status.txt").toFile();
		// Remote paths start at the user's home, so "/crco2mics/status.txt" is
		// dir/home/crco2mics/status.txt.
		FtpClient.download(host, "mics", "secret", true, "/crco2mics/status.txt", local);
		assertEquals("LEVEL=80\nEND\n", new String(Files.readAllBytes(local.toPath())));

		FtpClient.upload(host, "mics", "secret", true, "/command.txt", local);
		// The upload to "/command.txt" therefore lands directly in dir/home.
		assertEquals("LEVEL=80\nEND\n", new String(Files.readAllBytes(dir.resolve("home/command.txt"))));

		assertThrows(IOException.class, () -> FtpClient.download(host, "mics", "secret", true, "/missing.txt", local));
		assertThrows(IOException.class, () -> FtpClient.upload(host, "mics", "wrong", true, "/x.txt", local));
	}
}
