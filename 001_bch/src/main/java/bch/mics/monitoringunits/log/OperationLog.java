/*
 * Keeps an in-memory list of operation entries mirrored in a semicolon-separated text file of
 * "timestamp;id;description" lines. load reads the file's last lines. It skips comments and
 * blanks, tries the ISO-timestamp format and then the legacy millisecond format, and marks the log
 * as legacy once a legacy line parses. append adds to the list and appends one line to the file,
 * while exportTo rewrites every entry to another file. Both writes run under the list's monitor
 * and a PathLockManager lock on the path. I/O failures are printed and reported by posting an
 * error dialog to the Swing event thread instead of being thrown.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;
import bch.mics.monitor.PathLockManager;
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

public class OperationLog
{
	/**
	 * Its monitor also serializes appendToFile and exportTo, so a file write and an export of the
	 * same instance never overlap.
	 */
	private final List entries = new Vector();
	/**
	 * Set by load when any line parsed only in the legacy format; nothing resets it.
	 */
	private boolean legacyFormat = false;
	
	/**
	 * Target of every append; OperationLogSaveErrorDialog reads it for its message.
	 */
	final File file;
	
	OperationLog(File file)
	{
		this.file = file;
	}
	
	/**
	 * The entry is kept in memory even when the file write fails; that failure only shows a
	 * dialog.
	 */
	public void append(OperationEntry value)
	{
		synchronized(entries)
		{
			entries.add(value);
		}

		appendToFile(value);
	}
	
	/**
	 * A negative nLastEntries is logged as a full read; the count is passed straight to
	 * FileUtils.readLastLines.
	 */
	public static OperationLog load(File file, int nLastEntries)
	{
		MicsSupport.debugLog((nLastEntries < 0 ? "reading" : "reading last " + nLastEntries) + " entries from log " + file + "...");

		OperationLog log = new OperationLog(file);
		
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
						// "12345;3;text" fails the date parse and then parses as legacy.
						OperationEntry value = log.parseEntry(line);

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
							// Lines matching neither format are dropped with a log message and do
							// not abort the load.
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
				SwingUtilities.invokeLater(new OperationLogReadErrorDialog(file, e));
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
				// A missing file is created empty, with its parent directories, so later appends
				// find it; a creation failure is only logged.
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
		// Written before the first entry of a new or empty file and at the top of each export; its
		// leading '#' makes load skip it.
		return "# timestamp ; id ; description";
	}
	
	private void appendToFile(OperationEntry value)
	{
		// A null file is a programming error and is thrown; I/O errors below are shown in a dialog
		// instead.
		if (file == null)
		{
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

				// The second argument opens the file in append mode, so earlier lines are kept.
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
				SwingUtilities.invokeLater(new OperationLogSaveErrorDialog(this, e));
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
				// header plus all in-memory entries in list order.
				pw = new PrintWriter(new FileOutputStream(path));
				
				pw.println(getHeader()); 
				
				for (Iterator iter = entries.iterator(); iter.hasNext();)
				{
					OperationEntry entry = (OperationEntry) iter.next(); 
					pw.println(formatEntry(entry));
				}
				pw.flush();
				
				MicsSupport.debugLog("\tlog exported.");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				SwingUtilities.invokeLater(new OperationLogExportErrorDialog(this, path, e));
			}
			finally
			{
				FileUtils.closeQuietly(pw);
				PathLockManager.getInstance().unlock(path.getAbsolutePath());
			}
		}
	}
	
	public OperationEntry parseEntry(String line)
	{
		OperationEntry value = null;
		String[] s = StringUtil.split(line, ";");
		
		// Fields past the third belong to the description; fewer than three fields returns null.
		if (s != null && s.length >= 3)
		{
			try
			{
				Date timestamp = MicsSupport.isoTimestampFormat.get().parse(s[0].trim());
				int id = Integer.parseInt(s[1].trim());
				// The description is cut from the raw line after the second ';' rather than taken
				// from s[2], so "T;7;a;b" keeps "a;b" with its semicolon.
				String description = line.substring(line.indexOf(';', line.indexOf(';') + 1) + 1).trim();

				value = new OperationEntry(timestamp.getTime(), id, description);
			}
			catch (Exception e)
			{
				// Any parse failure yields null, which lets load fall back to parseLegacyEntry.
				MicsSupport.log("BnlOperationValue: invalid line String: '" + line + "' cannot be parsed: " + e.getMessage());
			}
		}
		else
		{
			MicsSupport.log("BnlOperationValue: invalid line String: '" + line + "' cannot be parsed.");
		}
		
		return(value);
	}
	
	// older lines carry the timestamp as plain milliseconds instead of a formatted date
	public OperationEntry parseLegacyEntry(String line)
	{
		OperationEntry value = null;
		
		String[] s = StringUtil.split(line, ";");
		if (s != null && s.length >= 3)
		{
			try
			{
				long timestamp = Long.parseLong(s[0].trim());
				int id = Integer.parseInt(s[1].trim());
				// Only the third field is kept, unlike parseEntry, which keeps everything after
				// the second ';'.
				String description = s[2].trim();

				value = new OperationEntry(timestamp, id, description);
			}
			catch (Exception e)
			{
				MicsSupport.log("BnlOperationValue:parseOldFormat() invalid line String: '" + line + "' cannot be parsed: " + e.getMessage());
			}
		}
		else
		{
			MicsSupport.log("BnlOperationValue:parseOldFormat() invalid line String: '" + line + "' cannot be parsed.");
		}
		
		return(value);
	}
	
	public boolean isLegacyFormat()
	{
		return(legacyFormat);
	}
	
	public final String formatEntry(OperationEntry entry)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(MicsSupport.isoTimestampFormat.get().format(new Long(entry.timestamp)));
		sb.append(";");
		sb.append(entry.id);
		sb.append(";");
		sb.append(entry.description);
		
		return(sb.toString());
	}
}
