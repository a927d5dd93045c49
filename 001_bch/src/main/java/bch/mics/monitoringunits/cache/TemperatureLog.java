package bch.mics.monitoringunits.cache;

import bch.mics.MicsSupport;
import bch.mics.email.ui.JacConnection;
import bch.mics.email.ui.TemperatureSample;
import bch.mics.monitor.PathLockManager;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import ch.bruker.cu5.config.Cu5PublicDefinitions.SensorState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Persistence utility for a list of {@link TemperatureSample}.
 */
public class TemperatureLog {

	/**
	 * Shared with callers through getEntries; every method here that changes it holds its monitor.
	 */
	private final List entries = new Vector();
	private boolean needsRewrite = false;
	final File file;

	TemperatureLog(File file) {
		this.file = file;
	}

	/**
	 * The sample is kept in memory even if writing it to the file fails, since that failure only
	 * raises a dialog.
	 */
	public void addEntry(TemperatureSample entry) {
		synchronized (entries) {
			entries.add(entry);
		}
		appendToFile(entry);
	}

	/**
	 * @return a the list of of {@link TemperatureSample}s stored in the
	 *         instance of this log.
	 */
	public List getEntries() {
		// Hands out the live list itself, not a copy.
		synchronized (entries) {
			return entries;
		}
	}

	/**
	 * Converts this log to a list of {@link Sample}s, containing only values
	 * in {@link Cu5PublicDefinitions.SensorState#OK} state.
	 * @return the converted samples.
	 */
	public List toSamples() {
		// Keeps only OK samples with finite values, so unread or invalid readings never reach the
		// graph.
		List result = new ArrayList();
		synchronized (entries) {
		for (Iterator it = getEntries().iterator(); it.hasNext();) {
			TemperatureSample entry = (TemperatureSample) it.next();
			// note that this step also filters out values other than OK
			// (so no temp displayed and not stored in the graph)
			if(entry.getSensorState() == SensorState.OK &&
					!(Double.isInfinite(entry.getValue())||Double.isNaN(entry.getValue())) ) {
				result.add(new TemperatureEntry(this, entry));
			}
		}
		}
		return result;
	}

	/**
	 * Returns null for an empty log.
	 */
	public TemperatureSample getLastEntry() {
		return entries.size() > 0 ? (TemperatureSample) entries.get(entries.size() - 1)
				: null;
	}

	/**
	 * Reads the specified log file and returns all its entries. If the file does
	 * not exist, it is created and an empty log is returned.
	 * @param nr if nr<0, all entries are read; otherwise, the last nr entries
	 * are read.
	 * @param file the log file to read
	 */
	public static TemperatureLog load(File file, int nr) {
		MicsSupport.debugLog((nr<0? "reading" : "reading last "+nr) + " entries from log " + file + "...");
		TemperatureLog result = new TemperatureLog(file);
		if (file.exists()) {
			try {
				// Locked inside the try so the finally block unlocks even when reading fails.
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				List lines = FileUtils.readLastLines(file, nr);
				synchronized (result.entries) {
					for (Iterator it = lines.iterator(); it.hasNext();) {
						String line = ((String) it.next()).trim();
						// Header and blank lines are skipped before parsing, so they never get
						// logged as unparsable.
						if (line.startsWith("#") || line.length()==0)
							continue;
						TemperatureSample entry = result.parseLine(line);
						if (entry == null) {
							// Only lines rejected by parseLine are offered to the legacy hook.
							entry = result.parseLegacyLine(line);
							if (entry != null)
								result.needsRewrite = true;
						}
						if (entry != null)
							result.entries.add(entry);
						else {
							// note: skip non parsable lines
							MicsSupport.log(result.getClass().getName() + ": skipping entry: " + line);
						}
					}
				}
				MicsSupport.debugLog("\tDone (" + (nr<0? "" : "last ")+result.entries.size() + " values)");
			} catch (Exception e) {
				// On any read failure the log comes back empty rather than partly filled.
				result.entries.clear();
				e.printStackTrace();
				// display error message (in AWT thread)
				SwingUtilities.invokeLater(new ReadErrorDialog(file, e));
			} finally {
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		} else {
            MicsSupport.debugLog("log not present at "+file);
            try {
            	// create the graph temperature log
            	File dir = file.getParentFile();
            	if(!dir.exists()) {
            		dir.mkdirs();
            	}
            	// The file is left empty, so the first append sees length 0 and writes the header.
            	file.createNewFile();
            } catch (IOException ex) {
            	MicsSupport.log("log can't be created at "+file);
            	ex.printStackTrace();
            }
		}
		return result;
	}

	/**
	 * @return the headline (if any) which will tag the newly created log. Subclasses
	 *         can override this method to customize the format.
	 */
	public String getHeader() {
		return "# timestamp ; temperature[K] ; sensorState (0=OK 1=NO_ADAPTER_CONNECTION 2=NO_SENSOR_CONNECTION 3=NOT_AVAILABLE)";
	}

	/**
	 * Appends the specified entry to the log file. Create such file if it is not
	 * already existent, writing the headline as well.
	 * 
	 * @param entry the entry which will be appended
	 */
	private void appendToFile(TemperatureSample entry) {
		if (file == null)
			throw new RuntimeException("path to log was null");
		synchronized (entries) {
            MicsSupport.debugLog("saving entry to log " + file);
            PrintWriter ps = null;
            try {
            	PathLockManager.getInstance().lock(file.getAbsolutePath());
            	boolean createFile;
                if (!file.exists()) {
	                if (!file.getParentFile().exists())
	                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    createFile = true;
                } else {
	                // A file of 0 or 1 bytes counts as new and gets the header written first.
	                createFile = file.length() <= 1;
                }
				// Opened in append mode, so existing lines are kept.
				ps = new PrintWriter(new FileOutputStream(file, true));
                if(createFile)
                	ps.println(getHeader());
				ps.println(formatEntry(entry));
				ps.flush();
				if (ps.checkError()) {
					throw new IOException("entry could not be written to " + file);
				}
                MicsSupport.debugLog("\tlog saved.");
            } catch (Exception e) {
            	e.printStackTrace();
           		// display error message (in AWT thread)
           		SwingUtilities.invokeLater(new SaveErrorDialog(this, e));
            } finally {
            	FileUtils.closeQuietly(ps);
            	// Released after the writer is closed, so no other holder of the path lock sees a
            	// half-written line.
            	PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		}
	}

	public TemperatureSample parseLine(String line) {
		String[] cols = StringUtil.split(line, ";");
		// Needs at least timestamp, value and state columns; extra columns are ignored.
		if (cols!=null && cols.length>=3) {
			try {
				SimpleDateFormat isofmt = MicsSupport.isoTimestampFormat
						.get();
				Date date = isofmt.parse(cols[0].trim());
				final SensorState sensorState = JacConnection.cu5SensorStateOf(Integer.parseInt(cols[2].trim()));
				// A non-OK sample is stored with value 0 whatever its value column holds.
				final double temp = sensorState==SensorState.OK? Double.parseDouble(cols[1].trim()) : 0f; // temperature is only read in OK state
				return new TemperatureSample(date.getTime(), temp, sensorState);
			} catch (Exception e) {
				MicsSupport.log("CoolerTemperature: invalid line String: '"+line+"' cannot be parsed: "+e.getMessage());
				return null;
			}
		} else {
			MicsSupport.log("CoolerTemperature: invalid line String: '"+line+"' cannot be parsed.");
			return null;
		}
	}

	/*
	 * Hook for parsing lines in an older format; this implementation
	 * recognizes none.
	 */
	public TemperatureSample parseLegacyLine(String line) {
		// Clears needsRewrite on every call; load sets it again only when this returns a sample.
		needsRewrite = false;
		return null;
	}

	/**
	 * @return a String formatted for this entry, for purpose of storage into a file.
	 */
	public final String formatEntry(TemperatureSample entry) {
		// Writes the three columns in the order parseLine reads them: timestamp, two-decimal
		// value, state code.
		return MicsSupport.isoTimestampFormat.get().format(Long.valueOf(entry.getTimestamp()))
				+ ";" + MicsSupport.formatTwoDecimals(entry.getValue())+";" + entry.getSensorState().value;
	}

}
