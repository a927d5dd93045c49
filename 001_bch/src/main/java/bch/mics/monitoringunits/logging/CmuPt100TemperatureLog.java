/*
 * Keeps an append-only list of CMU PT100 temperature readings in memory and mirrors it in a
 * semicolon-separated text log. The static load method reads the file, or its tail, through
 * parseLine with parseAlternateLine as a fallback and builds a new log. append then adds each
 * reading to the list and writes it as one formatted line through writeEntry. Reading and writing
 * both hold the list monitor and a PathLockManager lock on the file's absolute path.
 * getValidEntries wraps usable readings as CmuPt100Sample objects, and I/O failures reach the user
 * as dialogs queued on the Swing event thread.
 */
package bch.mics.monitoringunits.logging;

import bch.mics.MicsSupport;
import bch.mics.email.ui.CmuPt100Temperature;
import bch.mics.email.ui.JacConnection;
import bch.mics.monitor.PathLockManager;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import ch.bruker.cmu.config.CmuPublicDefinitions.SensorState;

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

public class CmuPt100TemperatureLog
{
	/**
	 * Readings in file order, oldest first. This Vector is also the monitor that load, append,
	 * size and writeEntry synchronize on.
	 */
	private final List entries = new Vector();
	
	final File file;
	
	/**
	 * Set by load when the fallback parser recovers a line. The default parseAlternateLine resets
	 * it to false and returns null.
	 */
	private boolean fallbackUsed = false;
	
	CmuPt100TemperatureLog(File aFile)
	{
		file = aFile;
	}
	
	public void append(CmuPt100Temperature value)
	{
		synchronized (entries) {
			entries.add(value);
		}
		// The reading is already in the list at this point, so it stays in memory even if the file
		// write fails and only a dialog is shown.
		writeEntry(value);
	}
	
	public List getEntries()
	{
		synchronized (entries) {
			// Returns the backing Vector itself rather than a copy, so callers see later appends.
			return entries;
		}
	}
	
	/** 
	 * Returns a List of all valid samples.
	 */
	public List getValidEntries()
	{
		List validEntries = new ArrayList();
		// Copies the list into an ArrayList first, so the filter walks a snapshot that concurrent
		// append calls cannot change.
		for (Iterator it = new ArrayList(getEntries()).iterator(); it.hasNext();) {
			CmuPt100Temperature atemp = (CmuPt100Temperature) it.next();
			// A reading counts only with SensorState.OK and a finite temperature. parseLine stores
			// 0 for non-OK lines, and this state check drops those lines.
			if (atemp.getSensorState() != SensorState.OK) {
				continue;
			}
			if (Double.isInfinite(atemp.getTemperature())) {
				continue;
			}
			if (Double.isNaN(atemp.getTemperature())) {
				continue;
			}
			validEntries.add(new CmuPt100Sample(this, atemp));
		}
		return validEntries;
	}

	public int size() {
		synchronized (entries) {
			return entries.size();
		}
	}
	
	public CmuPt100Temperature getLast() {
		// Returns null when the log is empty.
		if (entries.size() > 0) {
			return (CmuPt100Temperature) entries.get(entries.size()-1);
		}
		return null;
	}
	
	public static CmuPt100TemperatureLog load(File file, int tailSize)
	{
		MicsSupport.debugLog((tailSize < 0 ? "reading" : "reading last "+tailSize)+" entries from log "+file+"...");
		
		CmuPt100TemperatureLog log = new CmuPt100TemperatureLog(file);
		
		if (file.exists())
		{
			try
			{
				// The path lock covers the whole read and is released in finally, including when
				// reading or parsing throws.
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				final List lines = FileUtils.readLastLines(file, tailSize);
				synchronized (log.entries) {
					for (Iterator it = lines.iterator(); it.hasNext();) {
						String line = ((String)it.next()).trim();
						// skip empty and comment lines
						if (line.startsWith("#") || line.length() == 0) {
							continue;
						}
						// A line that neither parser accepts is logged and skipped, so one bad
						// line does not abort the load.
						CmuPt100Temperature entry = log.parseLine(line);					
						// fallback parser
						if (entry == null) {
							entry = log.parseAlternateLine(line);
							if (entry != null) {
								log.fallbackUsed = true;
							}
						}
						if (entry != null) {
							log.entries.add(entry);
						} else {
							MicsSupport.log(log.getClass().getName()+": skipping entry: "+line);
						}
					}
				}
				MicsSupport.debugLog("\tDone ("+(tailSize < 0 ? "" : "last ")+log.entries.size()+" values)");
			}
			catch(Exception e)
			{
				// Any exception discards everything parsed so far, so the returned log is empty
				// rather than partial, and an error dialog is queued with invokeLater.
				log.entries.clear();
				e.printStackTrace();
				// tell the user
				SwingUtilities.invokeLater(new CmuReadErrorNotifier(file, e));				
			}
			finally {
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		} else {
			// A missing file is created empty, along with its parent directories. A creation
			// failure is only logged, and the empty log is still returned.
			MicsSupport.debugLog("log not present at "+file);
			try {
				File logDir = file.getParentFile();
				if (!logDir.exists()) {
					logDir.mkdirs();
				}
				file.createNewFile();
			} catch(IOException e) {
				MicsSupport.log("log can't be created at "+file);
				e.printStackTrace();
			}
		}
		// return the log nonetheless
		return log;
	}
	
	public String getHeader() {
		// The header starts with '#', so load treats it as a comment and skips it.
		return "# timestamp ; cmu shield temperature[K] ; sensorState (0=OK 1=NO_ADAPTER_CONNECTION 2=NO_SENSOR_CONNECTION 3=NOT_AVAILABLE)";
	}
	
	private void writeEntry(CmuPt100Temperature value)
	{
		if (file == null) {
			throw new RuntimeException("path to log was null");
		}
		// Synchronizing on entries serializes writes with append and load on this instance, while
		// the path lock guards the file itself.
		synchronized (entries)
		{
			MicsSupport.debugLog("saving entry to log "+file);
			PrintWriter out = null;
			try
			{
				// lock the log for writing.
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				// A header is written when the file is new or holds at most one byte. For example,
				// load creates a 0-byte file when none exists, so the first append writes the
				// header before the entry.
				boolean writeHeader = false;
				if (!file.exists()) {
					// create file
					if (!file.getParentFile().exists()) {
						// create path
						file.getParentFile().mkdirs();
					}
					file.createNewFile();
					writeHeader = true;
				} else {
					// file exists
					if (file.length() <= 1) {
						// empty file -> write header
						writeHeader = true;
					}
				}
				// Opens the file in append mode so existing lines are kept.
				out	= new PrintWriter(new FileOutputStream(file, true));
				if (writeHeader) {
					out.println(getHeader());
				}
				out.println(formatLine(value));
				out.flush();
				// PrintWriter swallows IOExceptions, so checkError after flush is how a failed
				// write is detected. It is rethrown so the catch shows the save dialog.
				if (out.checkError()) {
					throw new IOException("entry could not be written to " + file);
				}
				MicsSupport.debugLog("\tlog saved.");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// tell the user
				SwingUtilities.invokeLater(new CmuSaveErrorNotifier(this, e));
			} 
			finally
			{
				// Closing and unlocking run in finally on every path.
				FileUtils.closeQuietly(out);
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		}		
	}

	public CmuPt100Temperature parseLine(String aLine) {
		CmuPt100Temperature temperatureValue = null;
		String[] parts = StringUtil.split(aLine, ";");
		// Needs at least three ';'-separated columns: timestamp, temperature and state code. For
		// example, 'a;b' splits into two parts and is logged and rejected.
		if (parts != null && parts.length >= 3) {
			try {
			    Date time = MicsSupport.isoTimestampFormat.get().parse(parts[0].trim());
				SensorState valueState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[2].trim()));
				double value = 0;
				// The temperature column is parsed only when the state is OK. Otherwise the value
				// is 0, so non-numeric text there does not reject the line.
				if (valueState == SensorState.OK) {
					value = Double.parseDouble(parts[1].trim());
				}
				temperatureValue = new CmuPt100Temperature(time.getTime(), value, valueState);
			}
			catch (Exception e) {
				// A bad timestamp, state integer or number makes the method log the problem and
				// return null.
				MicsSupport.log("CmuPT100Temperature: invalid line String: '"+aLine+"' cannot be parsed: "+e.getMessage());
				temperatureValue = null;
			}				
		} else {
			MicsSupport.log("CmuPT100Temperature: invalid line String: '"+aLine+"' cannot be parsed.");
		}
		return temperatureValue;
	}

	/**
	 * Fallback parser for alternate log formats; override this to support them.
	 */
	public CmuPt100Temperature parseAlternateLine(String line) {
		fallbackUsed = false;
		return null;
	}
	
	public final String formatLine(CmuPt100Temperature entry) {
		// Writes timestamp, temperature and state value in the column order parseLine reads. The
		// temperature is written even for non-OK states, although parseLine ignores it then.
		return MicsSupport.isoTimestampFormat.get().format(entry.getTimestamp())+";"+
				MicsSupport.formatTwoDecimals(entry.getTemperature())+";"+entry.getSensorState().value;
	}
}
