/*
 * Keeps heater power readings in an in-memory list and mirrors each one as a line in a text log
 * file. readLog builds an instance from the file and creates an empty file when none exists. It
 * parses each non-comment line as an ISO timestamp first and as a numeric millisecond timestamp
 * second. append then adds a reading to memory and to the file, and exportLog rewrites every held
 * reading to another file. Reads, appends and exports synchronize on the entries list and wrap
 * file access in PathLockManager lock and unlock calls on the absolute path. I/O failures queue an
 * error dialog on the Swing event thread instead of being thrown.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 *
 * <strong>Verbs:</strong>
 * <ul>
 *      <li>readLog(path, nrOfLines)        // reads the last n entries from the log
 *      <li>exportLog(file)                 // export the log to a file
 *      <li>append(HeaterPowerValue)        // appends an entry to the log
 * </ul>
 */
public class HeaterPowerLog
{
    /**
     * Holds the readings loaded from the file followed by those appended since. This list is also
     * the monitor that every synchronized block in the class locks, so appends, exports and reads
     * on one instance run one at a time.
     */
    private final List entries = new Vector();
    /**
     * Set by readLog once any line needed parseLegacyLine, and never cleared; new lines are still
     * written in the ISO layout by formatLine.
     */
    private boolean legacyFormat = false;
    /**
     * The file that append writes to; LogSaveErrorDialog2 reads it to name the file in its
     * message.
     */
    final File logFile;

    /**
     * Package-private, so code outside the package gets instances from readLog, which also
     * prepares the file.
     */
    HeaterPowerLog(File logFile)
    {
        this.logFile = logFile;
    }

    /**
     * appends the specified value to the recent values list and
     * appends it to the log
     */
    public void append(HeaterPowerValue toAppend)
    {
        // The reading joins the in-memory list before the file write, so it stays in memory even
        // if appendToLog later fails or throws.
        synchronized (entries)
        {
            entries.add(toAppend);
        }
        appendToLog(toAppend);
    }

    /**
     * Returns the live list, not a copy. The lock covers only the return, so a caller iterating it
     * would need to hold the same monitor to keep concurrent appends out.
     */
    public List getEntries()
    {
        synchronized (entries)
        {
            return entries;
        }
    }

    public int getEntryCount()
    {
        synchronized (entries)
        {
            return entries.size();
        }
    }

    /**
     * Builds a fresh list with one HeaterPowerDataPoint per reading whose power is finite;
     * readings 3.5, NaN and Infinity yield a single data point. getEntries re-enters the monitor
     * already held here, which Java allows.
     */
    public List getDataPoints()
    {
        List ret = new ArrayList();
        synchronized (entries)
        {
            for (HeaterPowerValue next : (List<HeaterPowerValue>) getEntries())
            {
                if (!Double.isInfinite(next.getPower()) && !Double.isNaN(next.getPower()))
                {
                    ret.add(new HeaterPowerDataPoint(this, next));
                }
            }
        }
        return ret;
    }

    /**
     * Returns null when there are no readings, for instance after a failed readLog that cleared
     * the list.
     */
    public HeaterPowerValue getLast()
    {
        return entries.size() > 0 ? (HeaterPowerValue) entries.get(entries.size() - 1)
                                  : null;
    }


    /**
     * reads the complete log or a certain number of lines from the end
     * of the log.
     *
     * @param logFile               path to the log file
     * @param nrOfLinesFromTheEnd   number of lines to read from the end
     *                              of the file. If negative the complete
     *                              file is parsed.
     *
     * @return HeaterPowerLog       the read entries wrapped in a
     *                              HeaterPowerLog object
     */
    public static HeaterPowerLog readLog(File logFile, int nrOfLinesFromTheEnd)
    {
        MicsSupport.debugLog((nrOfLinesFromTheEnd < 0 ? "reading" : "reading last " +
                                                                    nrOfLinesFromTheEnd) +
                             " entries from log " + logFile + "...");
        // This instance is returned both when the file is missing and when reading fails, in which
        // case it holds no entries.
        HeaterPowerLog ret = new HeaterPowerLog(logFile);
        if (logFile.exists())
        {
            try
            {
                PathLockManager.getInstance().lock(logFile.getAbsolutePath());
                // Only the requested tail is loaded, so getEntries, getDataPoints and exportLog
                // later see just those lines plus any appended ones.
                List lines = FileUtils.readLastLines(logFile,
                                                     nrOfLinesFromTheEnd);
                synchronized (ret.entries)
                {
                    for (Iterator it = lines.iterator(); it.hasNext(); )
                    {
                        // Lines are trimmed first, so blank lines and the '#' header line are
                        // skipped without a parse attempt.
                        String next = ((String) it.next()).trim();
                        if (!next.startsWith("#") && next.length() != 0)
                        {
                            // The ISO layout is tried first, and a null result sends the line to
                            // the legacy parser. If the ISO parse rejects '1000;12.5', that line
                            // becomes timestamp 1000 ms with power 12.5.
                            HeaterPowerValue value = ret.parseValue(next);
                            if (value == null)
                            {
                                value = ret.parseLegacyLine(next);
                                if (value != null)
                                {
                                    ret.legacyFormat = true;
                                }
                            }
                            if (value != null)
                            {
                                ret.entries.add(value);
                            }
                            else
                            {
                                // An unparseable line is logged and dropped, so one bad line does
                                // not abort the read.
                                MicsSupport.log(ret.getClass().getName() + ": skipping entry: " + next);
                            }
                        }
                    }
                }
                MicsSupport.debugLog("\tDone (" + (nrOfLinesFromTheEnd < 0 ? "" :
                                                                            "last ") +
                                     ret.entries.size() + " values)");
            }
            catch (final Exception e)
            {
                // Any exception discards what was parsed so far, so a failed read yields an empty
                // log rather than a partial one; the finally block still releases the path lock.
                ret.entries.clear();
                e.printStackTrace();
                // The dialog is queued for the event thread, so readLog returns without waiting
                // for the user.
                SwingUtilities.invokeLater(new LogReadErrorDialog2(logFile, e));
            }
            finally
            {
                PathLockManager.getInstance().unlock(logFile.getAbsolutePath());
            }
        }
        else
        {
            // A missing file is created empty, together with its parent directories. The first
            // append then finds a zero-length file and still writes the header.
            MicsSupport.debugLog("log not present at " + logFile);
            try
            {
                if (!logFile.getParentFile().exists())
                {
                    logFile.getParentFile().mkdirs();
                }
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                MicsSupport.log("log can't be created at " + logFile);
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Written as the first line of new or near-empty log files and of exports; the leading '#'
     * makes readLog skip it.
     */
    public String getHeaderLine()
    {
        return "# timestamp ; heaterpower [W]";
    }

    /**
     * appends the entry to the log file
     */
    private void appendToLog(HeaterPowerValue toAppend)
    {
        // Reached only after append has already stored the reading in memory.
        if (logFile == null)
        {
            throw new RuntimeException("path to log was null");
        }
        synchronized (entries)
        {
            MicsSupport.debugLog("saving entry to log " + logFile);
            PrintWriter writer = null;
            try
            {
                PathLockManager.getInstance().lock(logFile.getAbsolutePath());
                boolean newFile = false;
                if (!logFile.exists())
                {
                    if (!logFile.getParentFile().exists())
                    {
                        logFile.getParentFile().mkdirs();
                    }
                    logFile.createNewFile();
                    newFile = true;
                }
                else
                {
                    // a file of at most one byte gets the header line as well
                    if (logFile.length() <= 1)
                    {
                        newFile = true;
                    }
                }
                // Opens the file in append mode so existing lines are kept. The header goes first
                // when the file was just created or held at most one byte.
                writer = new PrintWriter(new FileOutputStream(logFile, true));
                if (newFile)
                {
                    writer.println(getHeaderLine());
                }
                writer.println(formatLine(toAppend));
                writer.flush();
                // PrintWriter reports write errors only through checkError, so this turns a failed
                // write into an IOException that reaches the dialog path below.
                if (writer.checkError())
                {
                    throw new IOException("entry could not be written to " + logFile);
                }
                MicsSupport.debugLog("\tlog saved.");
            }
            catch (final Exception e)
            {
                e.printStackTrace();
                // The failure is not rethrown; the caller of append learns of it only through this
                // dialog and the stack trace.
                SwingUtilities.invokeLater(new LogSaveErrorDialog2(this, e));
            }
            finally
            {
                // Closes the writer and releases the path lock on both the success path and the
                // failure path.
                FileUtils.closeQuietly(writer);
                PathLockManager.getInstance().unlock(logFile.getAbsolutePath());
            }
        }
    }

    /**
     * saves the header and all entries held in memory to a certain file
     */
    public void exportLog(File file)
    {
        if (file == null)
        {
            throw new RuntimeException("path was null");
        }
        // Holding the entries lock keeps appends out until every held reading is written, so the
        // export reflects one consistent list.
        synchronized (entries)
        {
            MicsSupport.debugLog("exporting entries to " + file);
            PrintWriter writer = null;
            try
            {
                PathLockManager.getInstance().lock(file.getAbsolutePath());
                // Opened without append, so an existing target is overwritten. The export holds
                // only the readings in memory, which after a tail read is not the whole log file.
                writer = new PrintWriter(new FileOutputStream(file));
                writer.println(getHeaderLine());
                for (Iterator it = entries.iterator(); it.hasNext(); )
                {
                    writer.println(formatLine((HeaterPowerValue) it.next()));
                }
                writer.flush();
                MicsSupport.debugLog("\tlog exported.");
            }
            catch (final Exception e)
            {
                e.printStackTrace();
                SwingUtilities.invokeLater(new LogExportErrorDialog2(this, file, e));
            }
            finally
            {
                FileUtils.closeQuietly(writer);
                PathLockManager.getInstance().unlock(file.getAbsolutePath());
            }
        }
    }

    /**
     * parses the specified string and creates a HeaterPowerValue
     * from it.<br><br>
     * if line cant be parsed <code>null</code> is returned
     */
    public HeaterPowerValue parseValue(String lineString)
    {
        HeaterPowerValue ret = null;
        // At least two ';'-separated fields are needed, and extra fields are ignored. Each field
        // is trimmed, so 'T ; 3.25' gives power 3.25 at the time parsed from T.
        String[] parts = StringUtil.split(lineString, ";");
        if (parts == null || parts.length < 2)
        {
            MicsSupport.log("BnlHeaterPowerValue: invalid line String: '" + lineString +
                            "' cannot be parsed.");
        }
        else
        {
            try
            {
                // A failure to parse either the timestamp or the number is caught and becomes a
                // null result, not an exception.
                Date date = MicsSupport.isoTimestampFormat.get().parse(parts[0].trim());
                double power = Double.parseDouble(parts[1].trim());
                ret = new HeaterPowerValue(date.getTime(), power);
            }
            catch (Exception e)
            {
                MicsSupport.log("BnlHeaterPowerValue: invalid line String: '" + lineString +
                                "' cannot be parsed: " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * parses a line written in old format with a numeric millisecond
     * timestamp and heaterpower
     */
    public HeaterPowerValue parseLegacyLine(String lineString)
    {
        HeaterPowerValue ret = null;
        String[] parts = StringUtil.split(lineString, ";");
        if (parts == null || parts.length < 2)
        {
            MicsSupport.log("BnlHeaterPowerValue:parseOldFormat() invalid line String: '" +
                            lineString + "' cannot be parsed.");
        }
        else
        {
            try
            {
                // Uses the same layout as parseValue except that the first field is a raw
                // millisecond count, so '1000; 7.5' gives timestamp 1000 and power 7.5.
                long date = Long.parseLong(parts[0].trim());
                double power = Double.parseDouble(parts[1].trim());
                ret = new HeaterPowerValue(date, power);
            }
            catch (Exception e)
            {
                MicsSupport.log("BnlHeaterPowerValue:parseOldFormat() invalid line String: '" +
                                lineString + "' cannot be parsed: " + e.getMessage());
            }
        }
        return ret;
    }

    public boolean isLegacyFormat()
    {
        return legacyFormat;
    }

    /**
     * Produces the layout parseValue reads: the timestamp through the shared ISO format and the
     * power through formatTwoDecimals, joined by ';'.
     */
    public final String formatLine(HeaterPowerValue v)
    {
        return (MicsSupport.isoTimestampFormat.get().format(Long.valueOf(v.
                getTimestamp()))) + ";" + MicsSupport.formatTwoDecimals(v.getPower());
    }


}
