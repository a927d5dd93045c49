package bch.mics.monitoringunits.logging;

import bch.mics.MicsSupport;
import bch.mics.monitor.PathLockManager;
import bch.mics.monitoringunits.rsjac.TemperatureReading;
import bch.mics.monitoringunits.rsjac.TemperatureSource;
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

/**
 * Readings kept in memory and appended to a text file, one "timestamp;temperature;valid" line per
 * reading.
 */
public class RsTemperatureLog
{
	/**
	 * Access locks on this list, and writeEntry holds the same lock while it touches the file.
	 */
	private final List entries = new Vector();
	
	final File file;
	private final TemperatureSource monitoringUnit;
	
	private boolean fallbackUsed = false;
	
	RsTemperatureLog(File aFile, TemperatureSource aMonitoringUnit)
	{
		file = aFile;
		monitoringUnit = aMonitoringUnit;
	}
	
	/**
	 * The reading is added in memory before the file write, so a failed write keeps it in memory
	 * and only tells the user.
	 */
	public void append(TemperatureReading value)
	{
		synchronized (entries) {
			entries.add(value);
		}
		writeEntry(value);
	}
	
	public List getEntries()
	{
		synchronized (entries) {
			return entries;
		}
	}
	
	/** 
	 * Returns a List with all valid values.
	 */
	public List getValidEntries()
	{
		List validEntries = new ArrayList();
		// A reading is kept only if it is flagged valid and its value is finite, so NaN and
		// infinities never appear in the result.
		synchronized (entries) {
		for (Iterator it = getEntries().iterator(); it.hasNext();) {
			TemperatureReading aValue = (TemperatureReading) it.next();
			if (!aValue.isValid()) {
				continue;
			}
			if (Double.isInfinite(aValue.value())) {
				continue;
			}
			if (Double.isNaN(aValue.value())) {
				continue;
			}
			validEntries.add(aValue);
		}
		}
		return validEntries;
	}

	public int size() {
		synchronized (entries) {
			return entries.size();
		}
	}
	
	public TemperatureReading getLast()
	{
		if (entries.size() > 0) {
			return (TemperatureReading) entries.get(entries.size()-1);
		}
		return null;
	}
	
	/**
	 * Loads a temperature log from a given file. A missing file is created.
	 * 
	 * @param file The log file.
	 * @param tailSize Number of entries to read, beginning at the end of the file; negative for all entries.
	 * @param monitoringUnit The source assigned to the parsed readings.
	 * @return The log. Its entries will be empty if there was any error reading the file.
	 */
	public static RsTemperatureLog load(File file, int tailSize, TemperatureSource monitoringUnit)
	{
		MicsSupport.debugLog((tailSize < 0 ? "reading" : "reading last "+tailSize)+" entries from log "+file+"...");
		
		RsTemperatureLog log = new RsTemperatureLog(file, monitoringUnit);
		
		if (file.exists())
		{
			try
			{
				// The path lock stops a writeEntry on the same file from overlapping the read;
				// finally releases it even when reading throws.
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				final List lines = FileUtils.readLastLines(file, tailSize);
				synchronized (log.entries) {
					for (Iterator it = lines.iterator(); it.hasNext();) {
						// Lines are trimmed before the checks, so whitespace-only lines and
						// indented '#' lines are skipped too.
						String line = ((String)it.next()).trim();
						// skip empty and comment lines
						if (line.startsWith("#") || line.length() == 0) {
							continue;
						}
						TemperatureReading entry = log.parseLine(line);					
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
				// On any exception the partly filled list is cleared, so callers get either every
				// readable entry or none.
				log.entries.clear();
				e.printStackTrace();
				// tell the user
				SwingUtilities.invokeLater(new ReadErrorNotifier(file, e));				
			}
			finally {
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		} else {
			MicsSupport.debugLog("log not present at "+file);
			try {
				// Only an empty file is created here; writeEntry adds the header later, because
				// the file length is then at most one byte.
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
		return "# timestamp ; temp[K] ; sensor state";
	}
	
	/**
	 * Save the given entry to the log.
	 *  
	 * @param value the reading to append
	 */
	private void writeEntry(TemperatureReading value)
	{
		// A missing path throws to the caller instead of being reported through the error dialog.
		if (file == null) {
			throw new RuntimeException("path to log was null");
		}
		synchronized (entries)
		{
			MicsSupport.debugLog("saving entry to log "+file);
			PrintWriter out = null;
			try
			{
				// lock the log for writing.
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				// A header is written for a new file or one of at most one byte, such as a file
				// holding a single stray newline.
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
				// Opened in append mode, so earlier lines are never rewritten.
				out	= new PrintWriter(new FileOutputStream(file, true));
				if (writeHeader) {
					out.println(getHeader());
				}
				out.println(formatLine(value));
				out.flush();
				if (out.checkError()) {
					throw new IOException("entry could not be written to " + file);
				}
				MicsSupport.debugLog("\tlog saved.");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// tell the user
				SwingUtilities.invokeLater(new SaveErrorNotifier(this, e));
			} 
			finally
			{
				// The writer is closed before the path is unlocked, so no other holder of the lock
				// sees a half-written line.
				FileUtils.closeQuietly(out);
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		}		
	}

	public TemperatureReading parseLine(String line) {
		TemperatureReading entry = null;
		// Needs at least three ';'-separated fields: timestamp, temperature, validity; extra
		// fields are ignored. Any parse failure returns null instead of throwing.
		String[] parts = StringUtil.split(line, ";");
		if (parts != null && parts.length >= 3) {
			try {
			    Date time = MicsSupport.isoTimestampFormat.get().parse(parts[0].trim());
				double temp = Double.parseDouble(parts[1].trim());
				// Any text except "true" (in any letter case) reads as invalid; it does not make
				// the line fail.
				boolean isValid = Boolean.parseBoolean(parts[2].trim());
				entry = new TemperatureReading(time.getTime(), temp, isValid, monitoringUnit);
			}
			catch (Exception e) {
				MicsSupport.log("RsTemperatureValue: invalid line String: '"+line+"' cannot be parsed: "+e.getMessage());
				entry = null;
			}				
		} else {
			MicsSupport.log("RsTemperatureValue: invalid line String: '"+line+"' cannot be parsed.");
		}
		return entry;
	}

	/**
	 * Fallback parser for alternate log formats; override this to support them.
	 */
	public TemperatureReading parseAlternateLine(String line) {
		fallbackUsed = false;
		return null;
	}
	
	/**
	 * Final so the written layout always matches parseLine: timestamp;value;valid, with the value
	 * passed through formatTwoDecimals.
	 */
	public final String formatLine(TemperatureReading entry) {
		return MicsSupport.isoTimestampFormat.get().format(entry.timestamp())+";"+
			MicsSupport.formatTwoDecimals(entry.value())+";"+entry.isValid();
	}

}
