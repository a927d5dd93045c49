package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;
import bch.mics.format.Sample;
import bch.mics.email.ui.CmuPt100Temperature;
import bch.mics.email.ui.JacConnection;
import bch.mics.monitor.PathLockManager;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import ch.bruker.cmu.config.CmuPublicDefinitions;
import ch.bruker.cmu.config.CmuPublicDefinitions.SensorState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Temperature log kept both in memory and in a text file with one entry per line, in the format
 * written by formatEntry. File access is serialised through PathLockManager on the absolute path.
 */
public class CoolerTemperatureLog {

    /**
     * Single calls on a Vector are synchronized. Loading, appending and exporting also lock on
     * this list, so they never interleave for one log.
     */
    private final List<CmuPt100Temperature> entries = new Vector<CmuPt100Temperature>();
    /**
     * Set by loadLog when at least one line parsed only as the millisecond-timestamp format.
     */
    private boolean oldFormatSeen = false;
    final File file;

    CoolerTemperatureLog(File file) {

        this.file = file;
    }

    /**
     * Adds a new log entries to this Log. The new entry is first added to the internal entries list
     * and then it is appended as a line to the associated log file
     * 
     * @param is
     *            the log entry
     */
    public void addEntry(CmuPt100Temperature is) {

        // The entry is added to memory before the file write, so it stays in the list even if
        // appendEntry fails and shows the save error dialog.
        synchronized (entries) {
            entries.add(is);
        }

        // appendEntry takes the same monitor again, so this file write is serialised with exports
        // of this log.
        appendEntry(is);
    }

    /**
     * Return the current list of entry
     * 
     * @return the list of the log's entries
     */
    public List<CmuPt100Temperature> getEntries() {

        // The internal list itself is returned, not a copy, so later addEntry calls show up in it.
        synchronized (entries) {
            return entries;
        }
    }

    /**
     * Returns the number of entries in the log.
     * 
     * @return the number of entries
     */
    public int getEntryCount() {

        synchronized (entries) {
            return entries.size();
        }
    }

    /**
     * Only entries with an OK sensor state and a finite temperature become chart samples, so the
     * result can be shorter than the log. Example: 3 entries, one NOT_AVAILABLE and one NaN, give
     * 1 sample.
     */
    public List<Sample> getTemperaturePoints() {

        final List<Sample> result = new ArrayList<Sample>();

        synchronized (entries) {
        for (final CmuPt100Temperature value : getEntries()) {

            // filter for infinte and NaN values before adding the temperature sample
            if (value.getSensorState() == CmuPublicDefinitions.SensorState.OK) {

                // NaN needs its own check because Double.isInfinite returns false for it.
                if (!Double.isInfinite(value.getTemperature()) && !Double.isNaN(value.getTemperature())) {
                    result.add(new CoolerTemperaturePoint(this, value));
                }
            }
        }
        }

        return result;
    }

    /**
     * Returns the last entry of this log.
     * 
     * @return the last value available in this log, or null if the log is empty
     */
    public CmuPt100Temperature getLastEntry() {

        if (entries.size() > 0) {
            return entries.get((entries.size() - 1));
        } else {
            return null;
        }
    }

    /**
     * Creates a CoolerTemperatureLog, loading and parsing the specified file, which is expected to be
     * a text file containing one entry per line (the format of each line is specified in the
     * parseLine method). If count is a positive integer, the last count lines of the file are read.
     * Note that, for this reason, the lines in the file must be ordered, with the older lines on top
     * and the newer lines at the bottom. If the specified file does not exist, a (initially empty)
     * CoolerTemperatureLog is returned and the file is created to be updated with newer entries next
     * time the method addEntry is called.
     * 
     * @param file
     *            the file from which data must be read
     * @param count
     *            the number of lines to read from the end of the file. if < 0, ignored
     * @return the parsed CoolerTemperatureLog
     */
    public static CoolerTemperatureLog loadLog(File file, int count) {

        // A negative count means the whole file is read.
        MicsSupport.debugLog((count < 0 ? "reading" : "reading last " + count) + " entries from log " + file + "...");

        final CoolerTemperatureLog result = new CoolerTemperatureLog(file);

        // For a missing file an empty log is returned, and the file is created so later appends
        // find it.
        if (file.exists()) {

            try {

                // wait until this file can be locked
                PathLockManager.getInstance().lock(file.getAbsolutePath());

                // parse log lines into entries and add them to the log
                final List<String> lines = FileUtils.readLastLines(file, count);

                synchronized (result.entries) {

                    // Lines are taken in file order, so the entries stay oldest first and
                    // getLastEntry returns the newest line.
                    for (String line : lines) {

                        line = line.trim();

                        // Header lines start with '#'. These and lines that are blank after
                        // trimming are skipped without logging.
                        if (line.startsWith("#") || (line.length() == 0)) {
                            continue;
                        }

                        CmuPt100Temperature entry;

                        // The ISO-timestamp format is tried first. A line that fails it is retried
                        // as the old format, and it is skipped only when both fail.
                        entry = result.parseLine(line);

                        if (entry == null) {

                            entry = result.parseOldFormatLine(line);

                            if (entry != null) {
                                result.oldFormatSeen = true;
                            }
                        }

                        if (entry != null) {
                            result.entries.add(entry);
                        } else {
                            MicsSupport.log(result.getClass().getName() + ": skipping entry: " + line);
                        }
                    }
                }

                MicsSupport.debugLog("\tDone (" + (count < 0 ? "" : "last ") + result.entries.size() + " values)");

            } catch (Exception e) {

                // Any failure while locking or reading discards everything parsed so far, so the
                // caller gets an empty log rather than a partial one. The dialog is posted to the
                // Swing event thread.
                result.entries.clear();
                e.printStackTrace();
                SwingUtilities.invokeLater(new CoolerLogReadErrorDialog(file, e));

            } finally {
                // unlock the file
                PathLockManager.getInstance().unlock(file.getAbsolutePath());
            }

        } else { // log doesn't exist: create it

            MicsSupport.debugLog("log not present at " + file);

            try {

                final File parentFolder = file.getParentFile();

                if (!parentFolder.exists()) {
                    parentFolder.mkdirs();
                }

                // Only IOException is caught here. The returned log is empty in either case.
                file.createNewFile();

            } catch (IOException exc) {
                MicsSupport.log("log can't be created at " + file);
                exc.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns the header comment for the log file.
     * 
     * @return the header String
     */
    public String getHeader() {

        // The column order documents formatEntry. Because the line starts with '#', loadLog skips
        // it when reading.
        final String result = "# timestamp ; temperature[K] ; sensorState (0=OK 1=NO_ADAPTER_CONNECTION 2=NO_SENSOR_CONNECTION 3=NOT_AVAILABLE)";
        return result;
    }

    /**
     * Appends an entry to the log file. If the file does not exist or is (nearly) empty, it is
     * created if needed and the header is written first.
     */
    private void appendEntry(CmuPt100Temperature is) {

        // This is checked before the lock is taken, so no lock is acquired without a file.
        if (file == null) {
            throw new RuntimeException("path to log was null");
        }

        // Uses the same monitor as addEntry and exportEntries, so lines from two appends on this
        // log never interleave.
        synchronized (entries) {

            MicsSupport.debugLog("saving entry to log " + file);
            PrintWriter out = null;

            try {

                // wait until this file can be locked
                PathLockManager.getInstance().lock(file.getAbsolutePath());
                // log must start with a header line

                boolean mustWriteHeader = false;

                // A missing file, and any missing parent folders, are created here, and the header
                // goes in before the first entry.
                if (!file.exists()) {

                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    file.createNewFile();
                    mustWriteHeader = true;

                } else if (file.length() <= 1) {
                    mustWriteHeader = true; // a file of at most one char is treated as empty
                }

                // Opened in append mode, so existing lines are kept.
                out = new PrintWriter(new FileOutputStream(file, true));

                if (mustWriteHeader) {
                    out.println(getHeader());
                }

                out.println(formatEntry(is));
                out.flush();
                if (out.checkError()) {
                    throw new IOException("entry could not be written to " + file);
                }

                MicsSupport.debugLog("\tlog saved.");

            } catch (Exception e) {

                e.printStackTrace();
                // Errors are not rethrown. The entry remains in the in-memory list.
                SwingUtilities.invokeLater(new CoolerLogSaveErrorDialog(this, e));

            } finally {

                // Runs on both success and failure, so the stream is closed and the path is
                // unlocked before the method returns.
                FileUtils.closeQuietly(out);
                // unlock the file
                PathLockManager.getInstance().unlock(file.getAbsolutePath());
            }
        }
    }

    /**
     * Writes the header plus every in-memory entry to the given file, overwriting it. The lock is
     * taken on the target path, not on this log's own file.
     */
    public void exportEntries(File file) {

        if (file == null) {
            throw new RuntimeException("path was null");
        }

        synchronized (entries) {

            MicsSupport.debugLog("exporting entries to " + file);
            PrintWriter out = null;

            try {

                // wait until this file can be locked
                PathLockManager.getInstance().lock(file.getAbsolutePath());
                out = new PrintWriter(new FileOutputStream(file));

                // header
                out.println(getHeader());

                // Iterates while holding the entries monitor, so addEntry cannot change the list
                // in the middle of an export.
                for (final CmuPt100Temperature entry : entries) {
                    out.println(formatEntry(entry));
                }

                out.flush();
                MicsSupport.debugLog("\tlog exported.");

            } catch (Exception e) {

                e.printStackTrace();
                SwingUtilities.invokeLater(new CoolerLogExportErrorDialog(this, file, e));

            } finally {

                FileUtils.closeQuietly(out);
                // unlock the file
                PathLockManager.getInstance().unlock(file.getAbsolutePath());
            }
        }
    }

    /**
     * Parses a log line (timestamp;temperature;sensorState), returning an entry containing the
     * extracted fields.
     * 
     * @param line
     *            the line to be parsed
     * @return the entry, or null if the line cannot be parsed
     */
    public CmuPt100Temperature parseLine(String line) {

        // A line needs at least 3 ';'-separated fields. Any extra fields are ignored.
        final String[] parts = StringUtil.split(line, ";");

        if ((parts == null) || (parts.length < 3)) { // invalid line String
            MicsSupport.log("CoolerTemperature: invalid line String: '" + line + "' cannot be parsed.");
            return null;
        }

        try {

            final SimpleDateFormat isoTimestampFormat = MicsSupport.isoTimestampFormat.get();
            // When this parse fails, the method returns null and loadLog retries the line with
            // parseOldFormatLine.
            final Date timestamp = isoTimestampFormat.parse(parts[0].trim());

            final SensorState sensorState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[2].trim()));
            double temperature;

            // The temperature text is read only for an OK state. Otherwise 0 is stored and the
            // text is ignored, so "ts;abc;2" still parses.
            if (sensorState == CmuPublicDefinitions.SensorState.OK) {
                temperature = Double.parseDouble(parts[1].trim());
            } else {
                temperature = 0;
            }

            final CmuPt100Temperature result = new CmuPt100Temperature(timestamp.getTime(), temperature, sensorState);

            return result;

        } catch (Exception e) {

            MicsSupport.log("CoolerTemperature: invalid line String: '" + line + "' cannot be parsed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Same three fields as parseLine, but the timestamp is epoch milliseconds read with
     * Long.parseLong, e.g. "1234;77.25;0". loadLog calls this only after parseLine failed.
     */
    public CmuPt100Temperature parseOldFormatLine(String line) {

        // old format: timestamp in milliseconds;temperature;sensor state

        final String[] parts = StringUtil.split(line, ";");

        if ((parts == null) || (parts.length < 3)) { // invalid line String
            MicsSupport.log("CoolerTemperature:parseOldFormat() invalid line String: '" + line + "' cannot be parsed.");
            return null;
        }

        try {

            final long timestamp = Long.parseLong(parts[0].trim());

            final SensorState sensorState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[2].trim()));
            double temperature;

            if (sensorState == CmuPublicDefinitions.SensorState.OK) {
                temperature = Double.parseDouble(parts[1].trim());
            } else {
                temperature = 0;
            }

            final CmuPt100Temperature result = new CmuPt100Temperature(timestamp, temperature, sensorState);
            return result;

        } catch (Exception e) {
            MicsSupport.log("CoolerTemperature:parseOldFormat() invalid line String: '" + line + "' cannot be parsed: "
                    + e.getMessage());
            return null;
        }
    }

    /**
     * Whether old Format of message format has been seen.
     * 
     * @return true, if the old format was observed
     */
    public boolean isOldFormat() {
        // Only loadLog sets this. addEntry always writes the new format, so one file can then hold
        // both formats.
        return oldFormatSeen;
    }

    /**
     * Returns a log entry as String formatted as timestamp;temperature;sensorState. This is the
     * opposite of the parseLine method.
     * 
     * @param is
     *            the entry to be formatted
     * @return the formatted log entry
     */
    public final String formatEntry(CmuPt100Temperature is) {

        // The result is the format parseLine reads. The temperature passes through
        // MicsSupport.formatTwoDecimals, so a reload gets that rounded value back.
        final StringBuilder sb = new StringBuilder();
        final SimpleDateFormat isoTimestampFormat = MicsSupport.isoTimestampFormat.get();

        sb.append(isoTimestampFormat.format(is.getTimestamp())).append(";");
        sb.append(MicsSupport.formatTwoDecimals(is.getTemperature())).append(";");
        // The integer SensorState.value is written here, which parseLine maps back through
        // JacConnection.cmuSensorStateOf.
        sb.append(is.getSensorState().value);

        return sb.toString();
    }
}
