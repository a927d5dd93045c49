/*
 * Exchanges key=value status files with a CRCO system over FTP, using host, login, password and
 * path settings from the application config. A download goes to a temporary file that is parsed
 * line by line into a map, and is retried up to three times until an END line appears. A complete
 * result replaces the contents of the shared static cache, which is then returned. An upload
 * writes a map in the same line format and retries the FTP transfer up to three times with
 * one-second pauses.
 */
package bch.mics.crco.transfer;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.utility.ftp.FtpClient;
import bch.utility.io.FileUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import lombok.SneakyThrows;

public class CrcoTransfer {

	/**
	 * Holds the last complete status set. Each download that contains END clears and refills it,
	 * and it is handed back to callers as the result.
	 */
	private static final Map cache = new Hashtable();

	/**
	 * Config values default to null, so a missing setting shows up as the IOException from
	 * downloadStatus and is retried like any other failure.
	 */
	public static Map fetchStatus()  {

		MicsConfig config = MicsApp.getInstance().getConfig();
		String hosts            = config.getProperty("CRCO_IP_KEY", null);
		String user             = config.getProperty("CRCO_FTP_LOGIN", null);
		String password         = config.getProperty("CRCO_FTP_PWD", null);
		String ftpMicsDirectory = config.getProperty("CRCO_FTP_CRCO2MICS_PATH_KEY", null);

		return fetchStatusFrom(hosts, user, password, ftpMicsDirectory);

	}

	@SneakyThrows
	public static Map fetchStatusFrom(String hosts, String user, String password, String ftpMicsDirectory) {
		int tries = 0;
		while (true) {
			tries++;
			try {
				Map status = downloadStatus(hosts, user, password, ftpMicsDirectory);
				if (!status.containsKey("END")) {
					Thread.sleep(1000L);
					throw new Exception("No end tag in CRCO status.");
				}
				return status;
			} catch (Exception e) {
				MicsSupport.debugLog("CRCO ftp download error, attempt "+tries+": "+e.getMessage());
				if (tries >= 3) {
					throw new IOException("CRCO ftp download error ("+tries+" attempts): "+e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Needs all four settings. Downloads into a temp file, parses it line by line and deletes the
	 * file. Returns the shared cache when the file has an END line, otherwise the local map.
	 */
	private static Map downloadStatus(String host, String user, String password, String ftpMicsDirectory) throws IOException {
		Hashtable<String,Object> status=null;
		status=new Hashtable<String,Object>();
		String hosts = null;
		hosts = host;

		if(!(hosts==null) && !(user==null) && !(password==null) && !(ftpMicsDirectory==null)) {
			// all neccessary config values are present:
			LineNumberReader lnr = null;
			FileReader       fr  = null;
			try {
				File file = File.createTempFile("crco_","_mics");
				// deleteOnExit is only a fallback. The finally block below deletes the file as
				// soon as parsing ends, even when a read fails.
				file.deleteOnExit();

				// ftp mics file from crco to this system
				FtpClient.download(hosts,user,password,true,ftpMicsDirectory,file);

				try {
					fr  = new FileReader(file);
					lnr = new LineNumberReader(fr);
					String line = null;
					while((line = lnr.readLine()) != null) {
						parseStatusLine(line, status);
					}
				} finally {
					FileUtils.closeQuietly(fr);
					FileUtils.closeQuietly(lnr);
					file.delete();
				}
			} catch (IOException ioe) {
				throw ioe;
			}
		} else {
			throw new IOException("CRCOTransfer: CRCO parameters for ftp communication missing");
		}

		// An incomplete map is returned without touching the cache, so a partial file never
		// overwrites the last complete status.
		if (!status.containsKey("END")) {
			return status;
		}
		cache.clear();
		cache.putAll(status);
		return cache;
	}

	/**
	 * Trims the line, turns each '%' into a space and splits at the first '='. The key is
	 * upper-cased. A line without '=' becomes a key with an empty string value, so "end" stores
	 * END. A value starting with a quote loses its first and last character, one without '.' is
	 * parsed as int, and any other as double: level=42 gives LEVEL -> 42 and temp=12.5 gives TEMP
	 * -> 12.5. A value that fails to parse, such as a number outside the int range, prints its
	 * stack trace and the line is dropped. A repeated key overwrites the earlier one.
	 */
	private static void parseStatusLine(String line, Map status) {
		try {
			line=line.trim().replace('%', ' ');
			Object s = null;
			int idx = line.indexOf("=");
			if(idx < 0) {
				// only key present (=END tag)
				status.put(line.toUpperCase(), "");
				return;
			}
			String key = line.substring(0,idx).trim().toUpperCase();
			line = line.substring(idx+1).trim();
	
			if(line.startsWith("\"")) {
				// value is string
				s = line.substring(1, line.length()-1);
			} else if(line.indexOf(".") < 0) {
				// value is integer
				s = Integer.parseInt(line);
			} else {
				// value is floating point
				s = Double.parseDouble(line);
			}
			if(s != null) {
				status.put(key, s);
			}
		} catch(Exception pe) {
			pe.printStackTrace();
		}
	}

	/**
	 * Writes an item map as key=value lines into a temporary file and ftps it
	 * to the configured CRCO path.
	 *
	 */
	@SneakyThrows
	public static void uploadStatus(Map status) {
		if(status.isEmpty()) {
			throw new IOException("CRCOTransfer:writeMicsStatusToFtp() empty values map given");
		}

		File file = File.createTempFile("mics_","_crco");
		file.deleteOnExit();
		FileWriter fw = null;
		try {
			fw = new FileWriter(file);

			// fill with key + values
			Object key   = null;
			Object value = null;
			// Float, Double, Integer and Long values are written bare, and every other value is
			// wrapped in double quotes, matching what parseStatusLine strips. Each line ends with
			// CRLF.
			for(Iterator it = status.keySet().iterator();it.hasNext();) {
				key   = it.next();
				fw.write(key+"=");
				value = status.get(key);
				if(value instanceof Double || value instanceof Float) {
					fw.write(""+value);
				} else if(value instanceof Integer || value instanceof Long) {
					fw.write(""+value);
				} else {
					fw.write("\""+value+"\"");
				}
				fw.write("\r\n");
				fw.flush();
			}
			// The trailing END line marks the file as complete, which is what fetchStatusFrom
			// checks on download.
			fw.write("END\r\n");
			fw.flush();
		} finally {
			FileUtils.closeQuietly(fw);
		}

		// ftp the file
		MicsConfig config = MicsApp.getInstance().getConfig();
		String host         = config.getProperty("CRCO_IP_KEY", null);
		String user         = config.getProperty("CRCO_FTP_LOGIN", null);
		String pwd          = config.getProperty("CRCO_FTP_PWD", null);
		String ftp_filepath = config.getProperty("CRCO_FTP_MICS2CRCO_PATH_KEY", null);

		// The temp file is deleted after a success, after the third failed attempt and when
		// settings are missing. An interrupted pause is printed and the retries continue.
		if(!(host==null) && !(user==null) && !(pwd==null) && !(ftp_filepath==null)) {
			int tries = 0;
			// will try max 3 times
			while (true) {
				tries++;
				try {
					FtpClient.upload(host, user, pwd, true, ftp_filepath, file);
					break;
				} catch (Exception e) {
					MicsSupport.debugLog("CRCO ftp upload error for file: "+ftp_filepath+", attempt "+tries+": "+e.getMessage());
					if( tries >= 3) {
						file.delete();
						throw new IOException("CRCO ftp upload error for file: "+ftp_filepath+" (" + tries + " attempts): " +e.getMessage(), e);
					}
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
			file.delete();
		} else {
			file.delete();
			throw new IOException("CRCOTransfer: parameters for ftp communication with CRCO missing");
		}
	}


	/**
	 * Uploads the given file under the given name into the CRCO backup path.
	 *
	 */
	public static void uploadBackup(File file, String filename) throws IOException {
		// ftp the file
		MicsConfig config   = MicsApp.getInstance().getConfig();
		String host         = config.getProperty("CRCO_IP_KEY", null);
		String user         = config.getProperty("CRCO_FTP_LOGIN", null);
		String pwd          = config.getProperty("CRCO_FTP_PWD", null);
		String ftp_filepath = config.getProperty("CRCO_FTP_MICS2CRCO_BACKUPPATH_KEY", null);

		if(!(host==null) && !(user==null) && !(pwd==null) && !(ftp_filepath==null)) {
			// Adds a separator between path and name, so "backup" plus "a.dat" becomes
			// "backup/a.dat".
			if (!ftp_filepath.endsWith("/")) {
				ftp_filepath+="/";
			}
			// Unlike uploadStatus, this leaves the caller's file in place whether or not the
			// upload succeeds.
			int tries = 0;
			// will try max 3 times
			while (true) {
				tries++;
				try {
					FtpClient.upload(host,user,pwd,true, ftp_filepath+filename,file);
					break;
				} catch (Exception e) {
					MicsSupport.debugLog("CRCO ftp upload error for file: "+filename+", attempt "+tries+": "+e.getMessage());
					if( tries >= 3) {
						throw new IOException("CRCO ftp upload error for file: "+filename+" (" + tries + " attempts): " +e.getMessage(), e);
					}
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		} else {
			throw new IOException("CRCOTransfer: parameters for ftp communication with CRCO missing");
		}
	}

}
