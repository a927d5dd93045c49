/*
 * Moves one file over FTP in binary mode. Both download and upload open a logged-in session
 * through connect, stream between the remote path and the local file, and close the session in a
 * finally block. A false result from the library becomes an IOException that carries the server's
 * last reply. If connect fails after the socket is open, it closes the session itself before
 * rethrowing, so callers never receive a half-open client.
 */
package bch.utility.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Binary FTP transfer of one file. The host may carry a port ("host:2121"), else 21.
 */
public final class FtpClient {

	public static void download(String host, String user, String password, boolean passive, String remotePath,
			File local) throws IOException {
		FTPClient ftp = connect(host, user, password, passive);
		// The local file is created or truncated before the transfer starts, so a failed download
		// still leaves the file behind.
		try (OutputStream out = new FileOutputStream(local)) {
			if (!ftp.retrieveFile(remotePath, out)) {
				throw new IOException("FTP download of " + remotePath + " failed: " + ftp.getReplyString().trim());
			}
		} finally {
			close(ftp);
		}
	}

	public static void upload(String host, String user, String password, boolean passive, String remotePath,
			File local) throws IOException {
		FTPClient ftp = connect(host, user, password, passive);
		try (InputStream in = new FileInputStream(local)) {
			if (!ftp.storeFile(remotePath, in)) {
				throw new IOException("FTP upload of " + remotePath + " failed: " + ftp.getReplyString().trim());
			}
		} finally {
			close(ftp);
		}
	}

	private static FTPClient connect(String host, String user, String password, boolean passive) throws IOException {
		FTPClient ftp = new FTPClient();
		ftp.setConnectTimeout(10000);
		// For "host:2121" the only colon is at index 4, so the code connects to "host" on port
		// 2121. Text with several colons, such as "::1", or with a leading colon goes to connect
		// whole, on the default port. "host:x" throws NumberFormatException.
		int colon = host.indexOf(':');
		if (colon > 0 && colon == host.lastIndexOf(':')) {
			ftp.connect(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
		} else {
			ftp.connect(host);
		}
		try {
			// The greeting reply is checked before login is tried.
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login(user, password)) {
				throw new IOException("FTP login to " + host + " refused: " + ftp.getReplyString().trim());
			}
			// The file type is set after login, and passive mode is chosen before any transfer
			// command.
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			if (passive) {
				ftp.enterLocalPassiveMode();
			}
			return ftp;
		} catch (IOException e) {
			close(ftp);
			throw e;
		}
	}

	/**
	 * Logout and disconnect run only while the session is still connected.
	 */
	private static void close(FTPClient ftp) {
		if (ftp.isConnected()) {
			// failures here leave the transfer's own result standing
			try {
				ftp.logout();
			} catch (IOException e) {
			}
			try {
				ftp.disconnect();
			} catch (IOException e) {
			}
		}
	}
}
