package bch.mics.monitoringunits.cache;

import bch.mics.MicsSupport;
import bch.mics.monitor.PathLockManager;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Keeps Cu5 state values in memory, oldest first, alongside an append-only file of ';'-separated
 * lines.
 */
public class Cu5StateLog
{

	/**
	 * Guarded by its own monitor, which append, latest, load and writeEntry all take.
	 */
	private final List entries = new Vector(); // List<Cu5StateValue>
	
	/**
	 * In case the log needs to be re-written at the next loading, because
	 * the fallback was used for the last entry.
	 */
	private boolean needsRewrite = false;
	
	final File file;

	/**
	 * Constructor: creates a data log for Cu5 state values
	 */
	Cu5StateLog( final File file )
	{
		this.file = file;
	}

	/**
	 * Appends the new value to the list and to the log-file
	 * 
	 * @param cu5StateValue
	 */
	public void append( final Cu5StateValue cu5StateValue )
	{
		// The value is in memory before the write. If the write fails it stays in memory, and the
		// user only sees a dialog.
		synchronized( entries )
		{
			entries.add(cu5StateValue);
		}
		writeEntry(cu5StateValue);
	}

	/**
	 * Gets the most recent Cu5 state value
	 */
	public Cu5StateValue latest()
	{
		synchronized( entries )
		{
			// Null when nothing has been loaded or appended.
			return entries.size() > 0 ? (Cu5StateValue) entries.get(entries.size() - 1) : null;
		}
	}


	/**
	 * Creates a Cu5StateLog-object from a file
	 * 
	 * @param file File
	 * @param latest how many lines at maximum should be loaded (if < 0, all lines will be loaded)
	 * @return the process data-object
	 */
	public static Cu5StateLog load( final File file, final int latest )
	{
		MicsSupport.debugLog((latest < 0 ? "reading" : "reading last " + latest) + " entries from log " + file + "...");
		final Cu5StateLog data = new Cu5StateLog(file);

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
			// The same path lock is taken in writeEntry, so reads and appends on this file go
			// through PathLockManager one at a time.
			PathLockManager.getInstance().lock( file.getAbsolutePath() );
			// At most latest lines are read. Comment and blank lines among them are dropped
			// afterwards, so fewer values than latest may load.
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
					Cu5StateValue value = data.parseEntry(trimmedLine);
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
	        SwingUtilities.invokeLater( new LogReadErrorTask(file, e) );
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
		// Only the header has spaces around ';'. Entries are written without them, and the
		// trimming in parseEntry accepts both.
		return("# timestamp ; id (Cu5PublicDefinitions.Cu5State) ; description");
	}

	/**
	 * Appends a new state value to this file. The state value will also be added to the
	 * list of values, which are in memory for quick access.
	 */
	private void writeEntry( final Cu5StateValue data )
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
				SwingUtilities.invokeLater( new LogWriteErrorTask(this, e) );
			}
			finally
			{
				FileUtils.closeQuietly(out);
				PathLockManager.getInstance().unlock( file.getAbsolutePath() );
			}
		}
	}
	

	 /**
     * Parses the string value which is in the format: 'timestamp ; id (Cu5PublicDefinitions.Cu5State) ; description'
     * 
     * @param line
     * @return the parsed value or null
     */
    public Cu5StateValue parseEntry(final String line)
    {
        final String[] fields = StringUtil.split(line, ";");
        // At least three fields are needed, and everything after the second ';' is the
        // description. Each field is trimmed, so "...; 3 ; text" parses like "...;3;text".
        if( (fields == null) || (fields.length < 3) )
        {
            MicsSupport.log("Cu5StateValue: invalid line String: '" + line + "' cannot be parsed.");
            return null;
        }
        try
        {
        	final Date timestamp = MicsSupport.isoTimestampFormat.get().parse(fields[0].trim());
            
            final int state = Integer.parseInt(fields[1].trim());
            final String description = line.substring(line.indexOf(';', line.indexOf(';') + 1) + 1).trim();
            return new Cu5StateValue(timestamp.getTime(), state, description);
        }
        catch(final Exception e)
        {
            MicsSupport.log("Cu5StateValue: invalid line String: '" + line + "' cannot be parsed: " + e.getMessage());
            return null;
        }
    }
	
    /**
     * If the primary parser fails, try to see if there is another format we can cope with
     * 
     * @param line the line that could not be parsed
     * @return a state value (if successful), null if failed
     */
	public Cu5StateValue parseFallback(final String line)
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
	public final String formatEntry( final Cu5StateValue data )
	{
		//format: timestamp ;  id (Cu5PublicDefinitions.Cu5State) ; description
		final String s = MicsSupport.isoTimestampFormat.get().format(data.timestamp) + ";" + data.state + ";" + data.description;
		return(s);
	}

}
