package bch.mics.monitoringunits.cache;

import bch.mics.MicsSupport;
import bch.mics.monitor.PathLockManager;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Keeps heater power values in memory, oldest first, alongside an append-only file of
 * "timestamp;power" lines.
 */
public class HeaterPowerLog {

	private final List entries = new Vector();
	
	/**
	 * In case the log needs to be re-written at the next loading, because
	 * the fallback was used for the last entry.
	 */
	private boolean needsRewrite = false;
	
	final File file;

	/**
	 * Constructor: creates a data log for heater power values
	 */
	HeaterPowerLog( final File file )
	{
		this.file = file;
	}

	/**
	 * Appends the new value to the list and to the log-file
	 * 
	 * @param sample
	 */
	public void append( final HeaterPowerValue sample )
	{
		synchronized( entries )
		{
			entries.add(sample);
		}
		writeEntry(sample);
	}

	/**
	 * Gets all samples
	 */
	public List getEntries()
	{
		// Returns the live list, not a copy. The lock covers only fetching the reference.
		synchronized( entries )
		{
			return entries;
		}
	}

	/**
	 * Skips only NaN and infinite values. Unlike pressure, there is no state to filter on, so zero
	 * and negative values pass.
	 */
	public List getSamples()
	{
		final List samples = new ArrayList();
		final List entries = getEntries();
		synchronized( entries )
		{
			for(final Object o : entries )
			{
				final HeaterPowerValue sample = (HeaterPowerValue) o;
				if( (Double.isInfinite(sample.getValue())) || (Double.isNaN(sample.getValue())) )
					continue;
				
				samples.add( new HeaterPowerSampleAdapter( this, sample ) );
			}
		}
		return samples;
	}

	/**
	 * Gets the most recent value
	 */
	public HeaterPowerValue latest()
	{
		// Null when no value has been loaded or appended.
		return entries.size() > 0 ? (HeaterPowerValue) entries.get(entries.size() - 1) : null;
	}


	/**
	 * Creates a HeaterPowerLog-object from a file
	 * 
	 * @param file File
	 * @param latest how many lines at maximum should be loaded (if < 0, all lines will be loaded)
	 * @return the process data-object
	 */
	public static HeaterPowerLog load( final File file, final int latest )
	{
		MicsSupport.debugLog((latest < 0 ? "reading" : "reading last " + latest) + " entries from log " + file + "...");
		final HeaterPowerLog data = new HeaterPowerLog(file);

		// A missing file yields an empty log, and the file and its parent directories are created.
		// A creation failure is only logged.
		if( !file.exists() )
		{
			//file was not found, so assume that there are no recordings ?
			MicsSupport.debugLog("log not present at " + file);
			try
			{
				final File dir = file.getParentFile();
				if( !dir.exists() )
					dir.mkdirs();
				file.createNewFile();
			}
			catch( final IOException e )
			{
				MicsSupport.log("log can't be created at " + file);
				e.printStackTrace();
			}
			return data;
		}

		try
		{
			PathLockManager.getInstance().lock( file.getAbsolutePath() );
			// At most latest lines are read. Comment and blank lines among them are dropped
			// afterwards, so fewer values may load.
			final List lines = FileUtils.readLastLines(file, latest);
			
			//read the entries into the data object
			synchronized( data.entries ) //just in case...
			{
				for( final Object line_ : lines )
				{
					final String line = (String) line_;
					final String trimmedLine = line.trim();
					//skip comments and empty lines
					if( (trimmedLine.startsWith("#")) || (trimmedLine.length() == 0) )
					{
						continue;
					}

					// A line no parser accepts is logged and skipped rather than failing the whole
					// load.
					HeaterPowerValue value = data.parseEntry(trimmedLine);
					if(value == null)
					{
						value = data.parseFallback(trimmedLine);
						if(value != null)
							data.needsRewrite = true;
					}
					
					if( value != null )
					{
						data.entries.add(value);
					}
					else
					{
						MicsSupport.log(data.getClass().getName() + ": skipping entry: " + trimmedLine);
					}
				}
			}

			MicsSupport.debugLog("\tDone (" + (latest < 0 ? "" : "last ") + data.entries.size() + " values)");
		}
	    catch(final Exception e)
	    {
			// Any read error discards what was parsed so far. The dialog is queued onto the Swing
			// event thread.
			data.entries.clear();
	        e.printStackTrace();
	        SwingUtilities.invokeLater( new HeaterPowerReadErrorTask(file, e) );
	    }
		finally
		{
			// Released even when reading fails, so later writes to this path are not blocked.
			PathLockManager.getInstance().unlock( file.getAbsolutePath() );
		}

		return data;
	}

	/**
	 * Returns a csv-file header (fields separated by ";")
	 */
	public String header()
	{
		// formatEntry writes the power with two decimals, so a reloaded value can differ slightly
		// from the appended one.
		return("# timestamp ; heaterpower [W]");
	}

	/**
	 * Appends a new heater power value to this file. The value will also be added to the
	 * list of values, which are in memory for quick access.
	 */
	private void writeEntry( final HeaterPowerValue data )
	{
		if( file == null )
			throw new RuntimeException("path to log was null");

		// Holding the entries monitor makes appends on this instance write their lines one at a
		// time.
		synchronized( entries )
		{
			MicsSupport.debugLog("saving entry to log " + file);
			PrintWriter out = null;
			try
			{
				PathLockManager.getInstance().lock( file.getAbsolutePath() );
				boolean add_header = false;
				if( !file.exists() )
				{
					if( !file.getParentFile().exists() )
						file.getParentFile().mkdirs();
					file.createNewFile();
					add_header = true;
				}
				else
				{
					// A file of at most one byte, such as a lone line break, still gets the header
					// before the first entry.
					if( file.length() <= 1 ) //empty file
					{
						add_header = true;
					}
					else
						add_header = false;
				}

				// Opened in append mode, so earlier lines are never rewritten.
				out = new PrintWriter(new FileOutputStream(file, true));
				if( add_header )
				{
					out.println(header());
				}
				out.println(formatEntry(data));
				out.flush();
				if (out.checkError())
				{
					throw new IOException("entry could not be written to " + file);
				}
				MicsSupport.debugLog("\tlog saved.");
			}
			catch(final Exception e)
			{
				e.printStackTrace();
				SwingUtilities.invokeLater( new HeaterPowerWriteErrorTask(this, e) );
			}
			finally
			{
				FileUtils.closeQuietly(out);
				PathLockManager.getInstance().unlock( file.getAbsolutePath() );
			}
		}
	}
	

	 /**
     * Parses the string value which is in the format: 'timestamp ; value'
     * 
     * @param line
     * @return the parsed value or null
     */
    public HeaterPowerValue parseEntry(final String line)
    {
        final String[] fields = StringUtil.split(line, ";");
        // Two fields are enough here, and any further fields are ignored. Each is trimmed before
        // parsing.
        if( (fields == null) || (fields.length < 2) )
        {
            MicsSupport.log("BsnlHeaterPowerValue: invalid line String: '" + line + "' cannot be parsed.");
            return null;
        }
        try
        {
        	final Date timestamp = MicsSupport.isoTimestampFormat.get().parse(fields[0].trim());
        	
            final double value = Double.parseDouble(fields[1].trim());
            return new HeaterPowerValue(timestamp.getTime(), value);
        }
        catch(final Exception e)
        {
            MicsSupport.log("BsnlHeaterPowerValue: invalid line String: '" + line + "' cannot be parsed: " + e.getMessage());
            return null;
        }
    }
	
    /**
     * If the primary parser fails, try to see if there is another format we can cope with
     * 
     * @param line the line that could not be parsed
     * @return a heater power value (if successful), null if failed
     */
	public HeaterPowerValue parseFallback(final String line)
	{
		needsRewrite = false;
		
		/* do NOT throw exceptions - just return null if this parser also
		 * fails.
		 */
		return null;
	}
	
    /**
     * Format a single entry so it can be written to the log.
     * 
     * @param data the value to format
     * @return the formatted string
     */
	public final String formatEntry( final HeaterPowerValue data )
	{
		//format: timestamp ;  heater power
		final String s = MicsSupport.isoTimestampFormat.get().format(data.getTimestamp()) + ";" + MicsSupport.formatTwoDecimals( data.getValue() );
		return(s);
	}
}
