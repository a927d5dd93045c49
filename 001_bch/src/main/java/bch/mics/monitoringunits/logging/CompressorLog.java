/*
 * Records compressor readings in memory and in a semicolon-separated log file. Each reading holds
 * an on/off flag plus water flow, water temperature and room temperature values, each with a
 * sensor state. load reads the file or its tail into a new log with parseLine and the
 * parseAlternateLine fallback. append adds a reading to the list and writes one line through
 * writeEntry. Reading and writing both hold the list monitor and a PathLockManager lock on the
 * file's absolute path. The get...Samples methods turn snapshots of the readings into per-channel
 * Sample objects, and I/O failures surface as Swing dialogs.
 */
package bch.mics.monitoringunits.logging;

import bch.mics.MicsSupport;
import bch.mics.email.ui.JacConnection;
import bch.mics.email.ui.SensorReading;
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

public class CompressorLog
{
	/**
	 * SensorReading objects in file order. This Vector is also the monitor that load, append, size
	 * and writeEntry synchronize on.
	 */
	private final List entries = new Vector();
	
	final File file;
	
	/**
	 * Set by load when the fallback parser recovers a line. The default parseAlternateLine resets
	 * it to false and returns null.
	 */
	private boolean fallbackUsed = false;
	
	CompressorLog(File aFile)
	{
		file = aFile;
	}
	
	public void append(SensorReading value)
	{
		synchronized (entries) {
			entries.add(value);
		}
		// The reading is already in the list, so it stays in memory even if the file write fails.
		writeEntry(value);
	}
	
	public List getEntries()
	{
		synchronized (entries) {
			// Returns the backing Vector itself rather than a copy.
			return entries;
		}
	}
	
	/** 
	 * Returns a List of all valid room temperature samples.
	 */
	public List getRoomTemperatureSamples()
	{
		List validEntries = new ArrayList();
		// Iterates over an ArrayList copy, so concurrent appends do not change the loop.
		for (Iterator it = new ArrayList(getEntries()).iterator(); it.hasNext();) {
			SensorReading atemp = (SensorReading) it.next();
			// Room temperature is stored in the threshold fields. Lines without room columns get
			// NOT_AVAILABLE from parseLine and are dropped here.
			if (atemp.getThresholdState() != SensorState.OK) {
				continue;
			}
			if (Double.isInfinite(atemp.getThreshold())) {
				continue;
			}
			if (Double.isNaN(atemp.getThreshold())) {
				continue;
			}
			validEntries.add(new RoomTemperatureSample(this, atemp));
		}
		return validEntries;
	}
	
	/** 
	 * Returns a List of all valid water temperature samples.
	 */
	public List getWaterTemperatureSamples()
	{
		List validEntries = new ArrayList();
		for (Iterator it = new ArrayList(getEntries()).iterator(); it.hasNext();) {
			SensorReading atemp = (SensorReading) it.next();
			// Water temperature is stored in the high fields, so only readings with highState OK
			// and a finite high limit qualify.
			if (atemp.getHighState() != SensorState.OK) {
				continue;
			}
			if (Double.isInfinite(atemp.getHighLimit())) {
				continue;
			}
			if (Double.isNaN(atemp.getHighLimit())) {
				continue;
			}
			validEntries.add(new WaterTemperatureSample(this, atemp));
		}
		return validEntries;
	}
	
	/** 
	 * Returns a List of all valid water flow samples.
	 */
	public List getWaterFlowSamples()
	{
		List validEntries = new ArrayList();
		for (Iterator it = new ArrayList(getEntries()).iterator(); it.hasNext();) {
			SensorReading atemp = (SensorReading) it.next();
			// Water flow is stored in the low fields, and the same OK-and-finite rule applies to
			// the low state and low limit.
			if (atemp.getLowState() != SensorState.OK) {
				continue;
			}
			if (Double.isInfinite(atemp.getLowLimit())) {
				continue;
			}
			if (Double.isNaN(atemp.getLowLimit())) {
				continue;
			}
			validEntries.add(new WaterFlowSample(this, atemp));
		}
		return validEntries;
	}
	
	/** 
	 * Returns a List of all compressor onf/off samples.
	 */
	public List getCompressorSamples()
	{
		List validEntries = new ArrayList();
		// No filtering: every reading yields a sample whose value is 1 or 0 from the compressor
		// flag.
		for (Iterator it = new ArrayList(getEntries()).iterator(); it.hasNext();) {
			SensorReading atemp = (SensorReading) it.next();
			validEntries.add(new CompressorStateSample(this, atemp));
		}
		return validEntries;
	}

	public int size() {
		synchronized (entries) {
			return entries.size();
		}
	}
	
	public SensorReading getLast() {
		// Returns null when the log is empty.
		if (entries.size() > 0) {
			return (SensorReading) entries.get(entries.size()-1);
		}
		return null;
	}
	
	public static CompressorLog load(File file, int tailSize)
	{
		MicsSupport.debugLog((tailSize < 0 ? "reading" : "reading last "+tailSize)+" entries from log "+file+"...");
		
		CompressorLog log = new CompressorLog(file);
		
		if (file.exists())
		{
			try
			{
				// The path lock covers the whole read and is released in finally, including on
				// failure.
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				final List lines = FileUtils.readLastLines(file, tailSize);
				synchronized (log.entries) {
					for (Iterator it = lines.iterator(); it.hasNext();) {
						String line = ((String)it.next()).trim();
						// skip empty and comment lines
						if (line.startsWith("#") || line.length() == 0) {
							continue;
						}
						// Lines rejected by both parsers are logged and skipped rather than
						// aborting the load.
						SensorReading entry = log.parseLine(line);					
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
				// Any exception empties the log instead of returning a partial one, and a dialog
				// is queued on the Swing event thread.
				log.entries.clear();
				e.printStackTrace();
				// tell the user
				SwingUtilities.invokeLater(new CompressorLogReadErrorNotifier(file, e));				
			}
			finally {
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		} else {
			// A missing file is created empty together with its directories. A creation failure is
			// only logged.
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
		// The embedded \r\n makes the header two '#' lines, which load skips. The listed columns
		// match formatLine's order.
		return "# timestamp ; compressor on/off ; water flow sensorState ; water flow [l/min] ; water temperature sensorState ; water temperature [K] ; room temperature sensorState ; room temperature [K]\r\n" +
				"# sensorState: (0=OK 1=NO_ADAPTER_CONNECTION 2=NO_SENSOR_CONNECTION 3=NOT_AVAILABLE)"; 
	}
	
	private void writeEntry(SensorReading value)
	{
		if (file == null) {
			throw new RuntimeException("path to log was null");
		}
		// Serializes writes with append and load on this instance, while the path lock guards the
		// file.
		synchronized (entries)
		{
			MicsSupport.debugLog("saving entry to log "+file);
			PrintWriter out = null;
			try
			{
				// lock the log for writing.
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				// A header is written when the file is new or at most one byte long. For example,
				// the 0-byte file that load creates gets the header on the first append.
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
				// Append mode keeps existing lines.
				out	= new PrintWriter(new FileOutputStream(file, true));
				if (writeHeader) {
					out.println(getHeader());
				}
				out.println(formatLine(value));
				out.flush();
				// PrintWriter hides IOExceptions, so checkError after flush detects the failure
				// and rethrows it to reach the save dialog.
				if (out.checkError()) {
					throw new IOException("entry could not be written to " + file);
				}
				MicsSupport.debugLog("\tlog saved.");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// tell the user
				SwingUtilities.invokeLater(new CompressorLogSaveErrorNotifier(this, e));
			} 
			finally
			{
				FileUtils.closeQuietly(out);
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		}		
	}

	public SensorReading parseLine(String aLine) {
		SensorReading temperatureValue = null;
		String[] parts = StringUtil.split(aLine, ";");
		// Requires at least six columns: timestamp, compressor flag, then state and value for
		// water flow and for water temperature.
		if (parts != null && parts.length >= 6) {
			try {
			    Date time = MicsSupport.isoTimestampFormat.get().parse(parts[0].trim());
				// Boolean.parseBoolean never throws; any text other than 'true', ignoring case,
				// gives false, so a bad flag column does not reject the line.
				boolean coolerFlag = Boolean.parseBoolean(parts[1].trim());
				SensorState lowState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[2].trim()));
				double lowValue = 0;
				// A value column is parsed only when its state is OK; otherwise the value stays 0
				// and its text is not checked.
				if (lowState == SensorState.OK) {
					lowValue = Double.parseDouble(parts[3].trim());
				}
				SensorState highState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[4].trim()));
				double highValue = 0;
				if (highState == SensorState.OK) {
					highValue = Double.parseDouble(parts[5].trim());
				}
				// the room temperature columns are optional
				SensorState thresholdState = SensorState.NOT_AVAILABLE;
				double thresholdValue = 0;
				// Columns 6 and 7 are read only when there are eight or more parts. For example, a
				// seven-part line keeps NOT_AVAILABLE and 0, and its seventh column is ignored.
				if (parts.length >= 8) {
					thresholdState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[6].trim()));
					if (thresholdState == SensorState.OK) {
						thresholdValue = Double.parseDouble(parts[7].trim());
					}
				}
				// The flow state and value go in as the low pair, water temperature as the high
				// pair and room temperature as the threshold pair, matching the getters the sample
				// methods use.
				temperatureValue = new SensorReading(time.getTime(), coolerFlag,
						lowValue, lowState, highValue, highState, thresholdValue, thresholdState);
			}
			catch (Exception e) {
				// Any parse error in a required or optional column rejects the whole line with a
				// log message and null.
				MicsSupport.log("CompressorLogValue: invalid line String: '"+aLine+"' cannot be parsed: "+e.getMessage());
				temperatureValue = null;
			}				
		} else {
			MicsSupport.log("CompressorLogValue: invalid line String: '"+aLine+"' cannot be parsed.");
		}
		return temperatureValue;
	}

	/**
	 * Fallback parser for alternate log formats; override this to support them.
	 */
	public SensorReading parseAlternateLine(String line) {
		fallbackUsed = false;
		return null;
	}
	
	public final String formatLine(SensorReading value) {
		// Always writes all eight columns, room temperature included, so lines written here parse
		// back with their room data.
		return MicsSupport.isoTimestampFormat.get().format(value.getTimestamp())+";"+
				value.isFlagged()+";"+
				value.getLowState().value+";"+MicsSupport.formatTwoDecimals(value.getLowLimit())+";"+
				value.getHighState().value+";"+MicsSupport.formatTwoDecimals(value.getHighLimit())+";"+
				value.getThresholdState().value+";"+MicsSupport.formatTwoDecimals(value.getThreshold());
	}
}
