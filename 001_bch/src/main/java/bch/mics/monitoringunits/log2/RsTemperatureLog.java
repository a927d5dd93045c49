/*
 * Holds radiation shield readings in memory and moves them to and from a semicolon-separated text
 * file. load reads each non-blank line that does not start with #, trying the current timestamp
 * format first and the older one second; the field count picks the reading class. Lines that fail
 * both parsers are logged and skipped. saveTo writes the header, then each reading's label, so
 * old-format entries come back out in the format parseLine reads. Both load and saveTo lock the
 * absolute file path through PathLockManager and unlock it in finally.
 */
package bch.mics.monitoringunits.log2;

import bch.mics.MicsSupport;
import bch.mics.monitor.PathLockManager;
import bch.mics.monitoringunits.rstemperature.TemperatureReading;
import bch.mics.monitoringunits.n2.RsTemperatureV1;
import bch.mics.monitoringunits.vt.RsTemperatureV2;
import bch.utility.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * persistence layer for measured temperatures of the MICS cryostat's radiation shield.
 * 
 */
public class RsTemperatureLog {
	
	/**
	 * size and getLatest synchronize on this list while reading it.
	 */
	public final List measurements = new ArrayList();
	/**
	 * Set by load when any line could only be read by parseOldLine; exposed through hasOldFormat.
	 */
	private boolean oldFormatSeen = false;
	private final File file;
	
	public RsTemperatureLog(File file) {
		this.file=file;
	}
	
	public static RsTemperatureLog load(File file) {
		RsTemperatureLog latestLog = new RsTemperatureLog(file);
		List measurements = new ArrayList();

		// A missing or empty file gives an empty log that still keeps the file for a later save.
		if (file.exists() && file.length() > 0) {
			FileReader fr = null;
			try {
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				String line = null;
				TemperatureReading tm = null;
				while((line = br.readLine()) != null) {
					line = line.trim();
					if (line.startsWith("#")) {
						continue;
					}
					if (line.length() == 0) {
						continue;
					}
					tm = latestLog.parseLine(line);
					// A null from parseLine means the line did not fit the current format, so the
					// old timestamp format is tried next.
					if (tm == null) { // maybe an old style log entry:
						tm = latestLog.parseOldLine(line);
						if (tm != null) {
							latestLog.oldFormatSeen=true; // the file contains an old entry
						}
					}
					if (tm != null) {
						latestLog.measurements.add(tm);
					}
					else {
						MicsSupport.log(latestLog.getClass().getName() + ": skipping entry: " + line);
					}
				}
			}
			catch(Exception any) {
				// An exception ends the read loop; readings added before it stay in the log.
				any.printStackTrace();
			}
			finally {
				FileUtils.closeQuietly(fr);
				// Unlocking in finally releases the path even when reading fails.
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		}
		
		return latestLog;
	}
	
	public String getHeader() {
        return "# contains radiation shield temperature measurements\r\n"+
               "#\r\n"+
               "# 1st generation monitoring format (RS-N2_Converter):\r\n"+
               "# timestamp ; voltage [V] ; temperature [K]\r\n"+ 
               "#\r\n"+
               "# 2nd generation monitoring format (MAG_RS):\r\n"+ 
               "# timestamp ; temperature [K]";
	}
	
	/**
	 * The size of this RS temperature log
	 * 
	 * @return the number of stored elements
	 */
	public int size() {
		synchronized(this.measurements) {
			return this.measurements.size();
		}
	}
	
	/**
	 * Returns the latest temperature readings
	 * 
	 * @param offset the number of the latest records to return; a negative value returns all records
	 * @return List<TemperatureReading> the latest records
	 */
	public List getLatest(int offset) {
		List result = null;
		synchronized(measurements) {
			// Example with 10 readings: offset 3 gives startIndex 7 and the last 3; offset 20
			// clamps to 0 and gives all 10; offset 0 gives 10 and an empty list.
			int startIndex = offset < 0 ? 0 : Math.max(measurements.size()-offset, 0);
			// The copy lets the caller use the result without holding the list's lock.
			result = new ArrayList(measurements.subList(startIndex, measurements.size()));
		}
		return result;
	}

	public void save() {
		saveTo(this.file);
	}
	
	public void saveTo(File f) {
		if (f == null) {
			throw new RuntimeException("path was null");
		}
		MicsSupport.debugLog("Saving rs temperature measurements to " + f);
		PrintWriter pw = null;
		try {
			File parent = f.getParentFile();
			// Missing directories are created before the path is locked and written.
			if (!parent.exists()) {
				parent.mkdirs();
			}
			PathLockManager.getInstance().lock(f.getAbsolutePath());
			pw = new PrintWriter(f);
			pw.println(getHeader());
			for (Iterator it = measurements.iterator(); it.hasNext(); ) {
				TemperatureReading tm = (TemperatureReading) it.next();
				pw.println(formatReading(tm));
			}
			// PrintWriter does not throw on write errors, so checkError is the only way a failed
			// write reaches the error dialog.
			if (pw.checkError()) {
				throw new IOException("writing the file failed");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			// Failures are shown to the user in a dialog rather than passed to the caller.
			JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
				"Error storing rs temperature measurements to:\n" + f
				+ "\nThe error is: " + e.getMessage(),
				"Error",
				JOptionPane.ERROR_MESSAGE
			);
		}
		finally {
			FileUtils.closeQuietly(pw);
			PathLockManager.getInstance().unlock(f.getAbsolutePath());
		}
	}
	
	public TemperatureReading parseLine(String line) {
		TemperatureReading result = null;
		try {
			String trimmed = line.trim();
			String[] parts = trimmed.split(";");
			int length = parts != null ? parts.length : 0;
			// Example: "ts;79.50" splits into 2 fields and goes to RsTemperatureV2, while
			// "ts;-0.512;79.50" splits into 3 and goes to RsTemperatureV1. split drops trailing
			// empty fields, so "a;b;" counts as 2.
			if (length == 2) {
				result = RsTemperatureV2.parseLine(trimmed);
			}
			else if (length == 3) {
				result = RsTemperatureV1.parseLine(trimmed);
			}
			else {
				throw new ParseException("RsTemperatureLog:parse() bad format: " + trimmed, 0);
			}
		}
		catch(Exception pe) {
			// Errors are logged and turned into a null result, which load uses to fall back to
			// parseOldLine.
			MicsSupport.log(
				"RsTemperatureLog:parse(): invalid line String: "
				+ "'" + line + "'"
				+ " cannot be parsed: " + pe.getMessage()
			);
		}
		return result;
	}
	
	/**
	 * Uses the same field-count dispatch as parseLine, but calls the older-timestamp parsers.
	 */
	public TemperatureReading parseOldLine(String line) {
		TemperatureReading result = null;
		try {
			String trimmed = line.trim();
			String[] parts = trimmed.split(";");
			int length = parts != null ? parts.length : 0;
			if (length == 2) {
				result = RsTemperatureV2.parseOldLine(trimmed);
			}
			else if (length == 3) {
				result = RsTemperatureV1.parseOldLine(trimmed);
			}
			else {
				throw new ParseException("RsTemperatureLog:parseOldFormat() bad format: " + trimmed, 0);
			}
		}
		catch(Exception pe) {
			MicsSupport.log(
				"RsTemperatureLog:parseOldFormat() invalid line String: "
				+ "'" + line + "'"
				+ " cannot be parsed: " + pe.getMessage()
			);
		}
		return result;
	}

	/**
	 * Tells whether at least one entry of the loaded log was in the old format.
	 * 
	 * @return true if an old format entry was read
	 */
	public boolean hasOldFormat() {
		return this.oldFormatSeen;
	}
	
	public String formatReading(TemperatureReading tm) {
		// Each reading writes its own label, three fields for RsTemperatureV1 and two for
		// RsTemperatureV2, matching the field counts parseLine dispatches on.
		return tm.getLabel();
	}

}
