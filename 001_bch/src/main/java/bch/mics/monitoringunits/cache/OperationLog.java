/*
 * Keeps an in-memory list of operation entries, each a timestamp, numeric id and description,
 * mirrored in a semicolon-separated text file. loadLog reads the tail of the file under the
 * PathLockManager lock, parses each non-comment line with parseEntry and returns the log, creating
 * an empty file when none exists. addEntry appends to the list and then writes the line from
 * formatEntry, preceded by the header when the file is empty. Read and write failures are printed
 * and reported in a dialog on the Swing event thread instead of being thrown.
 */
package bch.mics.monitoringunits.cache;

import bch.mics.MicsSupport;
import bch.mics.monitor.PathLockManager;
import bch.mics.monitoringunits.log.OperationEntry;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class OperationLog {

	/**
	 * Locked on itself in addEntry, loadLog and saveEntry, so appends from one instance reach the
	 * file one at a time.
	 */
	private final List entries = new Vector();
	final File file;
	private boolean fallbackUsed = false;

	OperationLog(File file) {
		this.file = file;
	}

	/**
	 * The entry is listed before the write and stays in memory even if saveEntry fails.
	 */
	public void addEntry(OperationEntry entry) {
		synchronized (entries) {
			entries.add(entry);
		}
		saveEntry(entry);
	}

	/**
	 * numLines limits the read to the last lines, and the debug message treats a negative count as
	 * all of them; blank lines, '#' lines and lines no parser accepts are skipped.
	 */
	public static OperationLog loadLog(File file, int numLines) {
		MicsSupport.debugLog((numLines < 0 ? "reading" : "reading last " + numLines) + " entries from log " + file + "...");
		OperationLog log = new OperationLog(file);
		if(file.exists()) {
			try {
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				List lines = FileUtils.readLastLines(file, numLines);
				synchronized (log.entries) {
					for (Iterator it = lines.iterator(); it.hasNext();) {
						String line = ((String) it.next()).trim();
						if(line.startsWith("#") || line.length() == 0) continue;
						OperationEntry entry = log.parseEntry(line);
						if(entry == null) {
							entry = log.parseFallback(line);
							if(entry != null) log.fallbackUsed = true;
						}
						if(entry != null) {
							log.entries.add(entry);
						} else {
							MicsSupport.log(log.getClass().getName() + ": skipping entry: " + line);
						}
					}
				}
				MicsSupport.debugLog("\tDone (" + (numLines < 0 ? "" : "last ") + log.entries.size() + " values)");
			} catch (Exception e) {
				// An exception during the read empties the list, so callers get an empty log
				// instead of a partial one.
				log.entries.clear();
				e.printStackTrace();
				SwingUtilities.invokeLater(new OperationLogReadErrorDialog(file, e));
			} finally {
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		} else {
			MicsSupport.debugLog("log not present at " + file);
			// The zero-length file created here makes the first saveEntry write the header.
			try {
				File dir = file.getParentFile();
				if(!dir.exists()) {
					dir.mkdirs();
				}
				file.createNewFile();
			} catch (IOException e) {
				MicsSupport.log("log can't be created at " + file);
				e.printStackTrace();
			}
		}
		return log;
	}

	public String getHeader() {
		StringBuilder bsnlHeader = new StringBuilder();
		bsnlHeader.append("# timestamp ; id (Cu5PublicDefinitions.BsnlCommand) ; description");
		return bsnlHeader.toString();
	}

	/**
	 * A null file throws before the lock is taken, after addEntry has already listed the entry.
	 */
	private void saveEntry(OperationEntry entry) {
		if(file == null) {
			throw new RuntimeException("path to log was null");
		}
		synchronized (entries) {
			MicsSupport.debugLog("saving entry to log " + file);
			PrintWriter out = null;
			try {
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				boolean doPrintHeader = 0 != 0;
				if(!file.exists()) {
					File dir = file.getParentFile();
					if(!dir.exists()) {
						dir.mkdirs();
					}
					file.createNewFile();
					doPrintHeader = true;
				} else if(file.length() <= 1) {
					doPrintHeader = true;
				}
				out = new PrintWriter(new FileOutputStream(file, true));
				if(doPrintHeader) {
					out.println(getHeader());
				}
				out.println(formatEntry(entry));
				out.flush();
				// PrintWriter swallows write errors, so checkError turns them into an exception
				// for the catch block.
				if (out.checkError()) {
					throw new IOException("entry could not be written to " + file);
				}
				MicsSupport.debugLog("\tlog saved.");
			} catch (Exception e) {
				e.printStackTrace();
				SwingUtilities.invokeLater(new OperationLogSaveErrorDialog(this, e));
			} finally {
				FileUtils.closeQuietly(out);
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		}
	}

	/**
	 * Expects 'timestamp;id;description' with at least three fields and takes only the third token
	 * as the description, unlike StateLog, which keeps everything after the second semicolon. An
	 * unparsable timestamp or id is logged and yields null.
	 */
	public OperationEntry parseEntry(String line) {
		String tokens[] = StringUtil.split(line, ";");
		if(tokens == null || tokens.length < 3) {
			MicsSupport.log("BsnlOperationValue: invalid line String: '" + line + "' cannot be parsed.");
			return null;
		} else {
			try {
				Date time = MicsSupport.isoTimestampFormat.get().parse(tokens[0].trim());
				int id = Integer.parseInt(tokens[1].trim());
				String desc = tokens[2].trim();
				return new OperationEntry(time.getTime(), id, desc);
			} catch (Exception x) {
				MicsSupport.log("BsnlOperationValue: invalid line String: '" + line + "' cannot be parsed: " + x.getMessage());
				return null;
			}
		}
	}

	public OperationEntry parseFallback(String line) {
		fallbackUsed = false;
		return null;
	}

	/**
	 * Writes the fields in the order parseEntry reads them; the description is written as is.
	 */
	public final String formatEntry(OperationEntry entry) {
		StringBuilder sb = new StringBuilder();
		sb.append(MicsSupport.isoTimestampFormat.get().format(entry.timestamp));
		sb.append(";").append(entry.id);
		sb.append(";").append(entry.description);
		return sb.toString();
	}

}
