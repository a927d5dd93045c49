/*
 * Keeps an in-memory list of pressure readings mirrored in a text file of
 * "timestamp;pressure;sensorState" lines. load reads the last lines of the file, skips comments
 * and blanks, and tries the ISO-timestamp format and then the legacy millisecond format. append
 * adds a reading to the list and appends one line to the file. exportTo rewrites all readings to
 * another path. Writes run under the list's monitor and a PathLockManager lock on the path.
 * getValidSamples filters readings into Sample adapters for callers. Failures are printed and
 * shown through error dialogs posted to the Swing event thread rather than thrown.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;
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

public class PressureLog
{
	/**
	 * Its monitor guards reads here and also serializes appendToFile and exportTo within this
	 * instance.
	 */
	private final List entries = new Vector();
	/**
	 * Set by load when any line parsed only in the legacy format; nothing resets it.
	 */
	private boolean legacyFormat = false;
	
	/**
	 * Target of every append; PressureLogSaveErrorDialog reads it for its message.
	 */
	final File file;
	
	PressureLog(File file)
	{
		this.file = file;
	}
	
	/**
	 * The reading stays in memory even if the file write fails; that failure only shows a dialog.
	 */
	public void append(PressureReading value)
	{
		synchronized(entries)
		{
			entries.add(value);
		}

		appendToFile(value);
	}

	/**
	 * Returns the internal list itself, not a copy, so later appends show through; iterating it
	 * needs the list's monitor, as getValidSamples holds.
	 */
	public List getEntries()
	{
		synchronized(entries)
		{
			return(entries);
		}
	}
	
	public int getSize()
	{
		synchronized(entries)
		{
			return(entries.size());
		}
	}
	
	/**
	 * Keeps only readings whose state is OK and whose value is finite, wrapping each in a
	 * PressureSampleAdapter; the nested lock in getEntries is reentrant.
	 */
	public List getValidSamples()
	{
		List list = new ArrayList();
		
		synchronized(entries)
		{
		for (Iterator iter = getEntries().iterator(); iter.hasNext();)
		{
			PressureReading value = (PressureReading) iter.next();

			if (value.getSensorState() == SensorState.OK)
			{
				if (Double.isInfinite(value.value()) == false && Double.isNaN(value.value()) == false)
				{
					list.add(new PressureSampleAdapter(this, value));
				}
			}
		}
		
		}
		
		return(list);
	}

	public PressureReading getLatest()
	{
		// Returns null for an empty log, otherwise the last reading, which is the most recently
		// appended one.
		return(entries.size() > 0? (PressureReading) entries.get(entries.size() - 1) : null);
	}
	
	/**
	 * A negative nLastEntries is logged as a full read; the count is passed straight to
	 * FileUtils.readLastLines.
	 */
	public static PressureLog load(File file, int nLastEntries)
	{
		MicsSupport.debugLog((nLastEntries < 0 ? "reading" : "reading last " + nLastEntries) + " entries from log " + file + "...");

		PressureLog log = new PressureLog(file);
		
		if (file.exists() == true)
		{
			try
			{
				// The path lock is held for the whole read and released in finally, even when
				// reading throws.
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				
				List lines = FileUtils.readLastLines(file, nLastEntries);

				synchronized (log.entries)
				{
					for (Iterator iter = lines.iterator(); iter.hasNext();)
					{
						String line = ((String) iter.next()).trim();
						
						// The header written by getHeader starts with '#', so it is skipped here
						// along with blank lines.
						if (line.startsWith("#") == true || line.length() == 0)
						{
							continue;
						}

						// The new format is tried first and the legacy one only if it fails, e.g.
						// "12345;7.5;0" fails the date parse and then parses as legacy.
						PressureReading value = log.parseEntry(line);

						if (value == null)
						{
							value = log.parseLegacyEntry(line);
							if (value != null)
							{
								log.legacyFormat = true;
							}
						}
						
						if (value != null)
						{
							log.entries.add(value);
						}
						else
						{
							MicsSupport.log(log.getClass().getName() + ": skipping entry: " + line);
						}
					}
				}
				
				MicsSupport.debugLog("\tDone (" + (nLastEntries < 0? "" : "last ") + log.entries.size() + " values)");
			}
			catch (Exception e)
			{
				// Any exception discards everything read so far, so the caller gets an empty log
				// rather than a partial one.
				log.entries.clear();
				e.printStackTrace();
				SwingUtilities.invokeLater(new PressureLogReadErrorDialog(file, e));
			}
			finally
			{
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		}
		else
		{
			MicsSupport.debugLog("log not present at " + file);

			try
			{
				// A missing file is created empty, with its parent directories; a creation failure
				// is only logged.
				File parent = file.getParentFile();
				
				if (parent.exists() == false)
				{
					parent.mkdirs();
				}
				file.createNewFile();
			}
			catch (IOException ex)
			{
				MicsSupport.log("log can't be created at " + file);
				ex.printStackTrace();
			}
		}
		
		return log;
	}

	public String getHeader()
	{
		// The state codes listed here are the numbers formatEntry writes from
		// getSensorState().value.
		return "# timestamp ; pressure[mBar] ; sensorState (0=OK 1=NO_ADAPTER_CONNECTION 2=NO_SENSOR_CONNECTION 3=NOT_AVAILABLE)";
	}
	
	private void appendToFile(PressureReading value)
	{
		if (file == null)
		{
			// A null file is a programming error and is thrown; I/O errors below are shown in a
			// dialog instead.
			throw new RuntimeException("path to log was null");
		}
		
		synchronized(entries)
		{
			MicsSupport.debugLog("saving entry to log " + file);

			PrintWriter pw = null;
			boolean addHeader = false;
			
			try
			{
				PathLockManager.getInstance().lock(file.getAbsolutePath());

				if (file.exists() == false)
				{
					File parent = file.getParentFile(); 
					if (parent.exists() == false)
					{
						parent.mkdirs();
					}
					
					file.createNewFile();
					
					addHeader = true;
				}
				else
				{
					// A file of 0 or 1 bytes counts as empty, e.g. the empty file created by load
					// gets the header on its first append.
					addHeader = file.length() <= 1;
				}

				pw = new PrintWriter(new FileOutputStream(file, true));
				
				if (addHeader == true)
				{
					pw.println(getHeader());
				}
				
				pw.println(formatEntry(value));
				pw.flush();
				// PrintWriter swallows write errors; checkError exposes them, and the throw routes
				// them to the save dialog.
				if (pw.checkError())
				{
					throw new IOException("entry could not be written to " + file);
				}
				
				MicsSupport.debugLog("\tlog saved.");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				SwingUtilities.invokeLater(new PressureLogSaveErrorDialog(this, e));
			}
			finally
			{
				FileUtils.closeQuietly(pw);
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		}
	}
	
	public void exportTo(File path)
	{
		if (path == null)
		{
			throw new RuntimeException("path was null");
		}
		
		synchronized(entries)
		{
			MicsSupport.debugLog("exporting entries to " + path);

			PrintWriter pw = null;
			
			try
			{
				PathLockManager.getInstance().lock(path.getAbsolutePath());
				// Opened without append, so an existing file at path is overwritten with the
				// header plus all readings in list order.
				pw = new PrintWriter(new FileOutputStream(path));
				
				pw.println(getHeader());
				
				for (Iterator iter = entries.iterator(); iter.hasNext();)
				{
					PressureReading value = (PressureReading) iter.next();

					pw.println(formatEntry(value));
				}
				pw.flush();
				
				MicsSupport.debugLog("\tlog exported.");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				SwingUtilities.invokeLater(new PressureLogExportErrorDialog(this, path, e));
			}
			finally
			{
				FileUtils.closeQuietly(pw);
				PathLockManager.getInstance().unlock(path.getAbsolutePath());
			}
		}
	}
	
	public PressureReading parseEntry(String line)
	{
		PressureReading value = null;
		String[] s = StringUtil.split(line, ";");
		
		if (s != null && s.length >= 3)
		{
			try
			{
				final Date timestamp = MicsSupport.isoTimestampFormat.get().parse(s[0].trim());
				// The state is parsed before the pressure, so a line whose state is not OK still
				// parses even if its pressure field is not a number; its level is set to 0.
				final SensorState sensorState = JacConnection.cmuSensorStateOf(Integer.parseInt(s[2].trim()));
				final double nitrogenLevel = sensorState == SensorState.OK ? Double.parseDouble(s[1].trim()) : 0D;

				value = new PressureReading(timestamp.getTime(), nitrogenLevel, sensorState);
			}
			catch (Exception e)
			{
				MicsSupport.log("PressureValue: invalid line String: '" + line + "' cannot be parsed: " + e.getMessage());
			}
		}
		else
		{
			MicsSupport.log("PressureValue: invalid line String: '" + line + "' cannot be parsed.");
		}
		
		return(value);
	}
	
	// older lines carry the timestamp as plain milliseconds instead of a formatted date
	public PressureReading parseLegacyEntry(String line)
	{
		PressureReading value = null;
		
		String[] s = StringUtil.split(line, ";");
		if (s != null && s.length >= 3)
		{
			try
			{				
				final long timestamp = Long.parseLong(s[0].trim());
				final SensorState sensorState = JacConnection.cmuSensorStateOf(Integer.parseInt(s[2].trim()));
				final double nitrogenLevel = sensorState == SensorState.OK ? Double.parseDouble(s[1].trim()) : 0D;
				
				value = new PressureReading(timestamp, nitrogenLevel, sensorState);
			}
			catch (Exception e)
			{
				MicsSupport.log("PressureValue:parseOldFormat() invalid line String: '" + line + "' cannot be parsed: " + e.getMessage());
			}
		}
		else
		{
			MicsSupport.log("PressureValue:parseOldFormat() invalid line String: '" + line + "' cannot be parsed.");
		}
		
		return(value);
	}
	
	public boolean isLegacyFormat()
	{
		return(legacyFormat);
	}
	
	public final String formatEntry(PressureReading value)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(MicsSupport.isoTimestampFormat.get().format(new Long(value.timestamp())));
		sb.append(";");
		// The pressure is written with two decimals, so values read back can differ from the
		// in-memory ones past the second decimal.
		sb.append(MicsSupport.formatTwoDecimals(value.value()));
		sb.append(";");
		sb.append(value.getSensorState().value);
		
		return(sb.toString());
	}
}
