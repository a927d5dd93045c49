package stubs.ftp;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the FTP server of the CRCO, the controller of the N2 liquefier (BSNL type 1) that
 * MICS exchanges status files with. An Apache FtpServer on 127.0.0.1 serves one folder to the
 * CRCO's account (anonymous, any password) and keeps what MICS uploads to /transfer/mics_to_crco/.
 * On start it writes the CRCO's own status file /transfer/crco_to_mics/actual_crco_val.dat, as
 * the CRCO does after each resistive N2 measurement: sensor and level ok, measured now.
 *
 * Start: java -cp "stubs/target/classes:stubs/target/lib/*" stubs.ftp.CrcoFtpServer [folder] [port]
 * (defaults: crco-ftp under the temp folder, 2121) and set CRCO_IP_KEY=127.0.0.1:port in mics.conf.
 */
public class CrcoFtpServer {

	public static final String STATUS_FILE = "transfer/crco_to_mics/actual_crco_val.dat";

	private final FtpServer server;

	public CrcoFtpServer(File folder, int port) throws FtpException, IOException {
		new File(folder, "transfer/mics_to_crco").mkdirs();
		writeStatus(new File(folder, STATUS_FILE), System.currentTimeMillis());

		BaseUser user = new BaseUser();
		user.setName("anonymous");
		user.setHomeDirectory(folder.getAbsolutePath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		FtpServerFactory factory = new FtpServerFactory();
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(user);
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		server = factory.createServer();
	}

	public void start() throws FtpException {
		server.start();
	}

	public void stop() {
		server.stop();
	}

	/**
	 * The CRCO's status lines, in the key=value form that MICS reads back (strings quoted, the
	 * measurement time in seconds), closed by END.
	 */
	static void writeStatus(File file, long measured) throws IOException {
		file.getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(file, "ISO-8859-1")) {
			out.print("VERSION=\"1.0\"\r\n");
			out.print("N2-SENSOR-RES=\"ok\"\r\n");
			out.print("N2-LEVEL-RES=\"ok\"\r\n");
			out.print("N2-DATE-RES=" + measured / 1000L + "\r\n");
			out.print("LIQUEFACTION-24H-AVERAGE=\"zbo\"\r\n");
			out.print("END\r\n");
		}
	}

	public static void main(String[] args) throws Exception {
		File folder = new File(args.length > 0 ? args[0] : new File(System.getProperty("java.io.tmpdir"), "crco-ftp").getPath());
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 2121;
		new CrcoFtpServer(folder, port).start();
		System.out.println("CRCO FTP stand-in on 127.0.0.1:" + port + ", folder " + folder.getAbsolutePath());
	}
}
