/*
 * Keeps an in-memory list of level readings, each with a timestamp and sensor state, backed by a
 * semicolon-separated text file. loadLog is the entry point: it reads the tail of the file under
 * the PathLockManager lock, parses each line with parseEntry and returns the filled log, creating
 * an empty file when none exists. addEntry then appends to the list and to the file through
 * saveEntry and formatEntry, writing the header first into an empty file. Read and write failures
 * are printed and shown in a dialog on the Swing event thread rather than thrown to the caller.
 */
package bch.mics.monitoringunits.cache;

import bch.mics.MicsSupport;
import bch.mics.email.ui.JacConnection;
import bch.mics.monitor.PathLockManager;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class LevelLog {

	/**
	 * Locked on itself by addEntry, loadLog and saveEntry, so appends from one instance reach the
	 * file one at a time.
	 */
	private final List entries = new Vector();
	final File file;
	/**
	 * Set in loadLog when parseFallback returns an entry, and cleared by parseFallback itself.
	 */
	private boolean fallbackUsed = false;

	LevelLog(File file) {
		this.file = file;
	}

	/**
	 * The entry joins the list before the file write, so it stays in memory even when saveEntry
	 * fails and only reports the failure in a dialog.
	 */
	public void addEntry(LevelValue entry) {
		synchronized (entries) {
			entries.add(entry);
		}
		saveEntry(entry);
	}

	/**
	 * Returns the live list rather than a copy; callers that iterate while entries are being added
	 * should copy it first, as getValidSamples does.
	 */
	public List getEntries() {
		synchronized (entries) {
			return entries;
		}
	}

	/**
	 * Wraps entries from a snapshot copy, keeping only those whose state is OK and whose value is
	 * finite; an entry with a non-OK state, which parseEntry stores with value 0, is dropped even
	 * though 0 is finite.
	 */
	public List getValidSamples() {
		List samples = new ArrayList();
		for (LevelValue entry : (List<LevelValue>) new ArrayList(getEntries())) {
			if (entry.getSensorState() == ch.bruker.cu5.config.Cu5PublicDefinitions.SensorState.OK && !Double.isInfinite(entry.value()) && !Double.isNaN(entry.value())) {
				samples.add(new LevelSample(this, entry));
			}
		}
		return samples;
	}

	/**
	 * Returns null when the log is empty.
	 */
	public LevelValue getLastEntry() {
		return entries.size() > 0 ? (LevelValue) entries.get(entries.size() - 1) : null;
	}

	/**
	 * numLines limits the read to the last lines of the file, and the debug message treats a
	 * negative count as reading every entry. Blank lines, lines starting with '#' and lines
	 * neither parser accepts are skipped, the last ones with a log message.
	 */
	public static LevelLog loadLog(File file, int numLines) {
		MicsSupport.debugLog((numLines < 0 ? "reading" : "reading last " + numLines) + " entries from log " + file + "...");
		LevelLog log = new LevelLog(file);
		if(file.exists()) {
			try {
				// The path lock taken here is released in the finally block whatever the outcome.
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				List lines = FileUtils.readLastLines(file, numLines);
				synchronized (log.entries) {
					for (Iterator it = lines.iterator(); it.hasNext();) {
						String line = ((String) it.next()).trim();
						if(line.startsWith("#") || line.length() == 0) continue;
						LevelValue entry = log.parseEntry(line);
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
				// Any exception empties the list, so the caller gets a usable but empty log
				// instead of a partial one.
				log.entries.clear();
				e.printStackTrace();
				SwingUtilities.invokeLater(new LevelLogReadErrorDialog(file, e));
			} finally {
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		} else {
			MicsSupport.debugLog("log not present at " + file);
			// The empty file created here has length 0, so the first saveEntry writes the header
			// before its entry.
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
		bsnlHeader.append("# timestamp ; level[%] ; sensorState ").append("(0=OK 1=NO_ADAPTER_CONNECTION 2=NO_SENSOR_CONNECTION 3=NOT_AVAILABLE)");
		return bsnlHeader.toString();
	}

	/**
	 * Opens the file in append mode on every call; a null file throws before any lock is taken,
	 * after addEntry has already listed the entry.
	 */
	private void saveEntry(LevelValue entry) {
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
				// PrintWriter does not throw on write errors, so checkError is the only way a
				// failed write reaches the catch block and the dialog.
				if (out.checkError()) {
					throw new IOException("entry could not be written to " + file);
				}
				MicsSupport.debugLog("\tlog saved.");
			} catch (Exception e) {
				e.printStackTrace();
				SwingUtilities.invokeLater(new LevelLogSaveErrorDialog(this, e));
			} finally {
				FileUtils.closeQuietly(out);
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		}
	}

	/**
	 * Expects 'timestamp;level;state' with at least three fields. The state is parsed first, and
	 * when it is not OK the level field is never parsed, so such a line loads with value 0 even if
	 * its level is not a number. A bad timestamp, state or OK-level is logged and yields null.
	 */
	public LevelValue parseEntry(String line) {
		String tokens[] = StringUtil.split(line, ";");
		if(tokens == null || tokens.length < 3) {
			MicsSupport.log("N2LevelValue: invalid line String: '" + line + "' cannot be parsed.");
			return null;
		} else {
			try {
				Date time = MicsSupport.isoTimestampFormat.get().parse(tokens[0].trim());
				ch.bruker.cu5.config.Cu5PublicDefinitions.SensorState sensorState = JacConnection.cu5SensorStateOf(Integer.parseInt(tokens[2].trim()));
				// if sensor state is not ok, value will be 0!
				double value = sensorState == ch.bruker.cu5.config.Cu5PublicDefinitions.SensorState.OK ? Double.parseDouble(tokens[1].trim()) : 0;
				return new LevelValue(time.getTime(), value, sensorState);
			} catch (Exception x) {
				MicsSupport.log("N2LevelValue: invalid line String: '" + line + "' cannot be parsed: " + x.getMessage());
				return null;
			}
		}
	}

	public LevelValue parseFallback(String line) {
		fallbackUsed = false;
		return null;
	}

	/**
	 * Writes the three fields in the order parseEntry reads them, with the level cut to two
	 * decimals, so finer precision is lost on reload.
	 */
	public final String formatEntry(LevelValue entry) {
		StringBuilder sb = new StringBuilder();
		sb.append(MicsSupport.isoTimestampFormat.get().format(entry.timestamp()));
		sb.append(";").append(MicsSupport.formatTwoDecimals(entry.value()));
		sb.append(";").append(entry.sensorState.value);
		return sb.toString();
	}

}
