package bch.mics.monitoringunits.helium3.log;

import bch.mics.MicsSupport;
import bch.mics.monitor.PathLockManager;
import bch.mics.monitoringunits.helium.measurement.MeasurementStatus;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The RZ He level log (logs/rz_jac/helevel.log), one line "timestamp;level;status code" per
 * reading, as log.N2LevelLog keeps the BNL N2 level.
 */
public class HeLevelLog
{
    private final List entries = new Vector();
    final File logFile;

    HeLevelLog(File logFile)
    {
        this.logFile = logFile;
    }

    /**
     * Reads the last nrOfLinesFromTheEnd entries (all when negative). Lines that do not parse are
     * logged and skipped; a missing file is created empty.
     */
    public static HeLevelLog readLog(File logFile, int nrOfLinesFromTheEnd)
    {
        MicsSupport.debugLog("reading entries from log " + logFile + "...");
        HeLevelLog ret = new HeLevelLog(logFile);
        try
        {
            PathLockManager.getInstance().lock(logFile.getAbsolutePath());
            if (logFile.exists())
            {
                for (Iterator it = FileUtils.readLastLines(logFile, nrOfLinesFromTheEnd).iterator(); it.hasNext(); )
                {
                    String next = ((String) it.next()).trim();
                    if (next.startsWith("#") || next.length() == 0)
                        continue;
                    HeLevelReading value = parseLine(next);
                    if (value != null)
                        ret.entries.add(value);
                    else
                        MicsSupport.log(HeLevelLog.class.getName() + ": skipping entry: " + next);
                }
            }
            else
            {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            }
        }
        catch (IOException e)
        {
            MicsSupport.log("log can't be read at " + logFile + ": " + e.getMessage());
        }
        finally
        {
            PathLockManager.getInstance().unlock(logFile.getAbsolutePath());
        }
        return ret;
    }

    /**
     * Keeps the reading and appends it to the file, with the header when the file is empty.
     */
    public void append(HeLevelReading toAppend)
    {
        synchronized (entries)
        {
            entries.add(toAppend);
            write(logFile, true, Collections.singletonList(toAppend));
        }
    }

    /**
     * Writes the header and all entries held in memory to file, replacing it.
     */
    public void exportLog(File file)
    {
        synchronized (entries)
        {
            write(file, false, entries);
        }
    }

    private void write(File file, boolean append, List readings)
    {
        PrintWriter writer = null;
        try
        {
            PathLockManager.getInstance().lock(file.getAbsolutePath());
            file.getParentFile().mkdirs();
            boolean header = !append || !file.exists() || file.length() <= 1;
            writer = new PrintWriter(new FileOutputStream(file, append));
            if (header)
                writer.println("# timestamp ; level[%] ; status (1=succeeded 0=not available -1=failed -2=calibration missing)");
            for (Iterator it = readings.iterator(); it.hasNext(); )
                writer.println(formatLine((HeLevelReading) it.next()));
            writer.flush();
        }
        catch (IOException e)
        {
            MicsSupport.log("log can't be written at " + file + ": " + e.getMessage());
        }
        finally
        {
            FileUtils.closeQuietly(writer);
            PathLockManager.getInstance().unlock(file.getAbsolutePath());
        }
    }

    public List getEntries()
    {
        return entries;
    }

    public int getEntryCount()
    {
        return entries.size();
    }

    /**
     * The succeeded readings, for plots.
     */
    public List getDataPoints()
    {
        List ret = new ArrayList();
        synchronized (entries)
        {
            for (Iterator it = entries.iterator(); it.hasNext(); )
            {
                HeLevelReading next = (HeLevelReading) it.next();
                if (next.getStatus() == MeasurementStatus.MEASUREMENT_SUCCEEDED)
                    ret.add(next);
            }
        }
        return ret;
    }

    public HeLevelReading getLast()
    {
        synchronized (entries)
        {
            return entries.size() > 0 ? (HeLevelReading) entries.get(entries.size() - 1) : null;
        }
    }

    public final String formatLine(HeLevelReading v)
    {
        return MicsSupport.isoTimestampFormat.get().format(Long.valueOf(v.timestamp())) + ";"
                + MicsSupport.formatTwoDecimals(v.value()) + ";" + v.getStatus().getCode();
    }

    /**
     * Null when the line does not hold an ISO timestamp, a level and a known status code.
     */
    static HeLevelReading parseLine(String line)
    {
        String[] parts = StringUtil.split(line, ";");
        try
        {
            MeasurementStatus status = MeasurementStatus.fromCode(Integer.parseInt(parts[2].trim()));
            if (status != null)
                return new HeLevelReading(MicsSupport.isoTimestampFormat.get().parse(parts[0].trim()).getTime(),
                        Double.parseDouble(parts[1].trim()), status);
        }
        catch (Exception e)
        {
            MicsSupport.log("HeLevelReading: invalid line String: '" + line + "' cannot be parsed: " + e.getMessage());
        }
        return null;
    }
}
