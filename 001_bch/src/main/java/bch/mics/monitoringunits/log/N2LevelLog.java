/*
 * Keeps nitrogen level readings, each with a level, timestamp and sensor state, in memory and
 * mirrors each one as a ';'-separated line in a text log file. readLog creates an instance from
 * the file and tries the ISO timestamp layout before the legacy millisecond layout on each line.
 * append then adds readings to memory and to the file, and exportLog rewrites all held readings
 * elsewhere. The entries list is the shared monitor for reads, appends and exports, and file
 * access is bracketed by PathLockManager lock and unlock calls. Failures queue an error dialog on
 * the Swing event thread instead of propagating.
 */
package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;
import bch.mics.email.ui.JacConnection;
import bch.mics.monitor.PathLockManager;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import ch.bruker.cmu.config.CmuPublicDefinitions;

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
 *      <li>append(PressureReading)         // appends an entry to the log
 * </ul>
 */
public class N2LevelLog
{
    /**
     * Holds the readings loaded from the file followed by those appended since. Every synchronized
     * block in the class locks this list, which serializes appends, exports and copies for one
     * instance.
     */
    private final List entries = new Vector();
    /**
     * Turns true in readLog once any line needed parseLegacyLine and is never reset, while
     * formatLine keeps writing the ISO layout.
     */
    private boolean legacyFormat = false;
    /**
     * The append target; a failed save reports this file.
     */
    final File logFile;

    /**
     * Package-private; code outside the package obtains instances through readLog.
     */
    N2LevelLog(File logFile)
    {
        this.logFile = logFile;
    }

    /**
     * appends the specified value to the recent values list and
     * appends it to the log
     */
    public void append(PressureReading toAppend)
    {
        // The reading is stored in memory before the file write, so it remains there even if
        // appendToLog fails or throws.
        synchronized (entries)
        {
            entries.add(toAppend);
        }
        appendToLog(toAppend);
    }

    /**
     * Returns the live list without taking the lock; getEntriesCopy is the snapshot taken under
     * the lock.
     */
    public List getEntries()
    {
        return entries;
    }

    /**
     * Copies under the lock, so the caller can iterate the result while appends continue on the
     * original.
     */
    public List getEntriesCopy()
    {
        synchronized (entries)
        {
            return new ArrayList(entries);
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
     * Works on a snapshot, so the lock is not held while the data points are built.
     */
    public List getDataPoints()
    {
        List ret = new ArrayList();
        for (PressureReading next : (List<PressureReading>) getEntriesCopy())
        {
            // Keeps only readings whose sensor state is OK and whose value is finite. A non-OK
            // line was parsed with value 0, and this check keeps that 0 out of the data points.
            if (next.getSensorState() == CmuPublicDefinitions.SensorState.OK &&
                !Double.isInfinite(next.value()) && !Double.isNaN(next.value()))
            {
                ret.add(new N2LevelDataPoint(this, next));
            }
        }
        return ret;
    }

    /**
     * Returns null when no readings are held.
     */
    public PressureReading getLast()
    {
        return entries.size() > 0 ? (PressureReading) entries.get(entries.size() - 1)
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
     * @return N2LevelLog           the read entries wrapped in a
     *                              N2LevelLog object
     */
    public static N2LevelLog readLog(File logFile, int nrOfLinesFromTheEnd)
    {
        MicsSupport.debugLog((nrOfLinesFromTheEnd < 0 ? "reading" : "reading last " +
                                                                    nrOfLinesFromTheEnd) +
                             " entries from log " + logFile + "...");
        // Returned even when the file is missing or reading fails; after a failure it holds no
        // entries.
        N2LevelLog ret = new N2LevelLog(logFile);
        if (logFile.exists())
        {
            try
            {
                PathLockManager.getInstance().lock(logFile.getAbsolutePath());
                // Only the requested tail is parsed, so later getEntries, getDataPoints and
                // exportLog see only those lines plus appended ones.
                List lines = FileUtils.readLastLines(logFile,
                                                     nrOfLinesFromTheEnd);
                synchronized (ret.entries)
                {
                    for (Iterator it = lines.iterator(); it.hasNext(); )
                    {
                        // Trimming first means blank lines and the '#' header are skipped without
                        // a parse attempt.
                        String next = ((String) it.next()).trim();
                        if (!next.startsWith("#") && next.length() != 0)
                        {
                            // A null from the ISO parser sends the line to the legacy parser, and
                            // success there marks the whole log as legacy.
                            PressureReading value = ret.parseValue(next);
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
                                // Bad lines are logged and dropped individually, so the rest of
                                // the file still loads.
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
                // Any exception empties the list, so a failed read never leaves a partial history;
                // finally still releases the path lock.
                ret.entries.clear();
                e.printStackTrace();
                // Queued with invokeLater, so readLog does not block on the user.
                SwingUtilities.invokeLater(new LogReadErrorDialog(logFile, e));
            }
            finally
            {
                PathLockManager.getInstance().unlock(logFile.getAbsolutePath());
            }
        }
        else
        {
            // A missing file is created empty with its parent directories. The first append then
            // sees a zero-length file and writes the header before the entry.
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
     * Names the three columns and how the sensor state numbers map to states; the leading '#'
     * makes readLog skip this line.
     */
    public String getHeaderLine()
    {
        return "# timestamp ; level[%] ; sensorState " +
               "(0=OK 1=NO_ADAPTER_CONNECTION 2=NO_SENSOR_CONNECTION 3=NOT_AVAILABLE)";
    }

    /**
     * appends the entry to the log file
     */
    private void appendToLog(PressureReading toAppend)
    {
        // Reached after append has already stored the reading in memory.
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
                // Append mode keeps existing lines. The header is written first only for a file
                // that was just created or held at most one byte.
                writer = new PrintWriter(new FileOutputStream(logFile, true));
                if (newFile)
                {
                    writer.println(getHeaderLine());
                }
                writer.println(formatLine(toAppend));
                writer.flush();
                // PrintWriter hides write errors, so checkError is the only signal. Turning it
                // into an IOException routes it to the dialog below.
                if (writer.checkError())
                {
                    throw new IOException("entry could not be written to " + logFile);
                }
                MicsSupport.debugLog("\tlog saved.");
            }
            catch (final Exception e)
            {
                e.printStackTrace();
                // The failure is not rethrown, so append returns normally and only the dialog and
                // stack trace report it.
                SwingUtilities.invokeLater(new LogSaveErrorDialog(this, e));
            }
            finally
            {
                // Closes the writer and releases the path lock whether or not the write succeeded.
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
        // Holding the entries lock keeps appends out until every held reading is written.
        synchronized (entries)
        {
            MicsSupport.debugLog("exporting entries to " + file);
            PrintWriter writer = null;
            try
            {
                PathLockManager.getInstance().lock(file.getAbsolutePath());
                // Opened without append, so an existing target is overwritten with the header plus
                // only the in-memory readings.
                writer = new PrintWriter(new FileOutputStream(file));
                writer.println(getHeaderLine());
                for (Iterator it = entries.iterator(); it.hasNext(); )
                {
                    writer.println(formatLine((PressureReading) it.next()));
                }
                writer.flush();
                MicsSupport.debugLog("\tlog exported.");
            }
            catch (final Exception e)
            {
                e.printStackTrace();
                SwingUtilities.invokeLater(new LogExportErrorDialog(this, file, e));
            }
            finally
            {
                FileUtils.closeQuietly(writer);
                PathLockManager.getInstance().unlock(file.getAbsolutePath());
            }
        }
    }

    /**
     * parses the specified string and creates a PressureReading
     * from it.<br><br>
     * if line cant be parsed <code>null</code> is returned
     */
    public PressureReading parseValue(String lineString)
    {
        PressureReading ret = null;
        String[] parts = StringUtil.split(lineString, ";");
        // Needs at least three ';'-separated fields: timestamp, level and sensor state. Any
        // further fields are ignored.
        if (parts == null || parts.length < 3)
        {
            MicsSupport.log("N2LevelValue: invalid line String: '" + lineString +
                            "' cannot be parsed.");
        }
        else
        {
            try
            {
                Date d = MicsSupport.isoTimestampFormat.get().parse(parts[0].trim());
                // The state is read before the level because the level field is parsed only for an
                // OK state.
                CmuPublicDefinitions.SensorState sensorState =
                        JacConnection.cmuSensorStateOf(Integer.parseInt(parts[2].trim()));
                // A non-OK state leaves the level field unread, so even a non-numeric level gives
                // value 0 instead of a parse failure.
                double v = sensorState == CmuPublicDefinitions.SensorState.OK ? Double.parseDouble(parts[1].trim()) : 0;
                ret = new PressureReading(d.getTime(), v, sensorState);
            }
            catch (Exception e)
            {
                MicsSupport.log("N2LevelValue: invalid line String: '" + lineString +
                                "' cannot be parsed: " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * parses a line written in old format with a numeric millisecond
     * timestamp, level and sensor state
     */
    public PressureReading parseLegacyLine(String lineString)
    {
        PressureReading ret = null;
        String[] parts = StringUtil.split(lineString, ";");
        if (parts == null || parts.length < 3)
        {
            MicsSupport.log("N2LevelValue:parseOldFormat() invalid line String: '" +
                            lineString + "' cannot be parsed.");
        }
        else
        {
            try
            {
                // Same layout as parseValue except that the first field is a raw millisecond
                // count, with the same OK-only level parsing.
                long date = Long.parseLong(parts[0].trim());
                CmuPublicDefinitions.SensorState sensorState =
                        JacConnection.cmuSensorStateOf(Integer.parseInt(parts[2].trim()));
                double v = sensorState == CmuPublicDefinitions.SensorState.OK ? Double.parseDouble(parts[1].trim()) : 0;
                ret = new PressureReading(date, v, sensorState);
            }
            catch (Exception e)
            {
                MicsSupport.log("N2LevelValue:parseOldFormat() invalid line String: '" +
                                lineString + "' cannot be parsed: " + e.getMessage());
            }
        }
        return ret;
    }

    public boolean isLegacyFormat()
    {
        return legacyFormat;
    }

    public final String formatLine(PressureReading v)
    {
        // Writes the layout parseValue reads: ISO timestamp, level through formatTwoDecimals, and
        // the numeric value of the sensor state.
        return (MicsSupport.isoTimestampFormat.get().format(Long.valueOf(v.
                timestamp()))) + ";" + MicsSupport.formatTwoDecimals(v.value()) + ";" + v.sensorState.value;
    }


}
