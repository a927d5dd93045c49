package bch.mics.monitoringunits.log;

import bch.mics.MicsSupport;
import bch.mics.format.Sample;
import bch.mics.email.ui.JacConnection;
import bch.mics.email.ui.SensorReading;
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
 * Compressor log kept both in memory and in a text file, one ';'-separated entry per line. The
 * room temperature columns are optional when reading, and file access is serialised through
 * PathLockManager.
 */
public class CompressorLog {

    /**
     * Single calls on a Vector are synchronized. Loading, appending and exporting also lock on
     * this list.
     */
    private final List<SensorReading> entries = new Vector<SensorReading>();

    /**
     * Set when a loaded line parses only in the old millisecond format, or when a comment line
     * contains "ml/h".
     */
    private boolean oldFormatSeen = false;

    final File file;

    CompressorLog(File file) {

        this.file = file;
    }

    /**
     * Adds a new log entries to this Log. The new entry is first added to the internal entries list
     * and then it is appended as a line to the associated log file
     * 
     * @param is
     *            the log entry
     */
    public void addEntry(SensorReading is) {

        // The entry is added to memory first, so it stays in the list even if the file write
        // fails.
        synchronized (entries) {
            entries.add(is);
        }

        // appendEntry locks the same monitor, which serialises this write with exports of this
        // log.
        appendEntry(is);
    }

    /**
     * Return the current list of entry
     * 
     * @return the list of the log's entries
     */
    public List<SensorReading> getEntries() {

        synchronized (entries) {
            // A copy is returned, so callers can walk it while new entries are added.
            return new ArrayList<SensorReading>(entries);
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
     * Room temperature is held in the threshold fields of SensorReading, as formatEntry and
     * RoomTemperaturePoint show. Only OK, finite values become samples, so entries read from
     * old-format lines, which are NOT_AVAILABLE there, never appear.
     */
    public List<Sample> getRoomTemperaturePoints() {

        final List<Sample> result = new ArrayList<Sample>();

        for (final SensorReading value : getEntries()) {

            // filter for infinte and NaN values before adding the temperature sample
            if (value.getThresholdState() == CmuPublicDefinitions.SensorState.OK) {

                if (!Double.isInfinite(value.getThreshold()) && !Double.isNaN(value.getThreshold())) {
                    result.add(new RoomTemperaturePoint(this, value));
                }
            }
        }

        return result;
    }

    /**
     * Water temperature is held in getHighState and getHighLimit. Only OK, finite values become
     * samples.
     */
    public List<Sample> getWaterTemperaturePoints() {

        final List<Sample> result = new ArrayList<Sample>();

        for (final SensorReading value : getEntries()) {

            // filter for infinte and NaN values before adding the temperature sample
            if (value.getHighState() == CmuPublicDefinitions.SensorState.OK) {

                if (!Double.isInfinite(value.getHighLimit()) && !Double.isNaN(value.getHighLimit())) {
                    result.add(new WaterTemperaturePoint(this, value));
                }
            }
        }

        return result;
    }

    /**
     * Water flow is held in getLowState and getLowLimit. Only OK, finite values become samples.
     */
    public List<Sample> getWaterFlowPoints() {

        final List<Sample> result = new ArrayList<Sample>();

        for (final SensorReading value : getEntries()) {

            // filter for infinte and NaN values before adding the water flow sample
            if (value.getLowState() == CmuPublicDefinitions.SensorState.OK) {

                if (!Double.isInfinite(value.getLowLimit()) && !Double.isNaN(value.getLowLimit())) {
                    result.add(new WaterFlowPoint(this, value));
                }
            }
        }

        return result;
    }

    /**
     * Every entry gives one sample regardless of its sensor states: 1 when isFlagged is true,
     * otherwise 0.
     */
    public List<Sample> getCompressorStatePoints() {

        final List<Sample> result = new ArrayList<Sample>();

        for (final SensorReading value : getEntries()) {
            result.add(new CompressorStatePoint(this, value));
        }

        return result;
    }

    /**
     * Returns the last entry of this log.
     * 
     * @return the last value available in this log, or null if the log is empty
     */
    public SensorReading getLastEntry() {

        if (entries.size() > 0) {
            return entries.get((entries.size() - 1));
        } else {
            return null;
        }
    }

    /**
     * Creates a CompressorLog, loading and parsing the specified file, which is expected to be a
     * text file containing one entry per line (the format of each line is specified in the
     * parseLine method). If count is a positive integer, the last count lines of the file are read.
     * Note that, for this reason, the lines in the file must be ordered, with the older lines on top
     * and the newer lines at the bottom. If the specified file does not exist, a (initially empty)
     * CompressorLog is returned and the file is created to be updated with newer entries next time
     * the method addEntry is called.
     * 
     * @param file
     *            the file from which data must be read
     * @param count
     *            the number of lines to read from the end of the file. if < 0, ignored
     * @return the parsed CompressorLog
     */
    public static CompressorLog loadLog(File file, int count) {

        // A negative count means the whole file is read.
        MicsSupport.debugLog((count < 0 ? "reading" : "reading last " + count) + " entries from log " + file + "...");

        final CompressorLog result = new CompressorLog(file);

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

                        if (line.startsWith("#")) {

                            // A '#' line containing "ml/h" marks the file as old format even
                            // though no entry comes from it. The line itself is still skipped.
                            if (line.indexOf("ml/h") >= 0) {
                                result.oldFormatSeen = true;
                            }

                            continue;
                        }

                        // Lines that are blank after trimming are skipped without logging.
                        if (line.length() == 0) {
                            continue;
                        }

                        SensorReading entry;

                        // The ISO-timestamp format is tried first, then the old millisecond
                        // format. The line is skipped only when both fail.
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
                // caller gets an empty log rather than a partial one.
                result.entries.clear();
                e.printStackTrace();
                SwingUtilities.invokeLater(new CompressorLogReadErrorDialog(file, e));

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

        // Two comment lines joined by "\r\n". Both start with '#', so loadLog skips them, and the
        // column order documents formatEntry.
        final String result = "# timestamp ; compressor on/off ; water flow sensorState ; water flow [l/min] ; water temperature sensorState ; water temperature [K] ; room temperature sensorState ; room temperature [K]\r\n# sensorState: (0=OK 1=NO_ADAPTER_CONNECTION 2=NO_SENSOR_CONNECTION 3=NOT_AVAILABLE)";

        return result;
    }

    /**
     * Appends an entry to the log file. If the file does not exist or is (nearly) empty, it is
     * created if needed and the header is written first.
     */
    private void appendEntry(SensorReading is) {

        if (file == null) {
            // This is checked before the lock is taken, so no lock is acquired without a file.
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

                // A missing file, and any missing parent folders, are created here, and both
                // header lines go in before the first entry.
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
                SwingUtilities.invokeLater(new CompressorLogSaveErrorDialog(this, e));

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
                for (final SensorReading entry : entries) {
                    out.println(formatEntry(entry));
                }

                out.flush();
                MicsSupport.debugLog("\tlog exported.");

            } catch (Exception e) {

                e.printStackTrace();
                SwingUtilities.invokeLater(new CompressorLogExportErrorDialog(this, file, e));

            } finally {

                FileUtils.closeQuietly(out);
                // unlock the file
                PathLockManager.getInstance().unlock(file.getAbsolutePath());
            }
        }
    }

    /**
     * Parses a log line with the fields listed in the header (the room temperature fields are
     * optional), returning an entry containing the extracted fields.
     * 
     * @param line
     *            the line to be parsed
     * @return the entry, or null if the line cannot be parsed
     */
    public SensorReading parseLine(String line) {

        final String[] parts = StringUtil.split(line, ";");

        // At least six fields are required. Fields 6 and 7 are read only when eight or more are
        // present, so a seven-field line ignores its seventh field.
        if ((parts == null) || (parts.length < 6)) { // invalid line String
            MicsSupport.log("CompressorLogValue: invalid line String: '" + line + "' cannot be parsed.");
            return null;
        }

        try {

            final SimpleDateFormat isoTimestampFormat = MicsSupport.isoTimestampFormat.get();
            final Date timestamp = isoTimestampFormat.parse(parts[0].trim());

            // Boolean.parseBoolean gives false for anything other than "true" in any case, so a
            // malformed on/off field does not reject the line.
            final boolean compressorOn = Boolean.parseBoolean(parts[1].trim());

            final SensorState waterFlowState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[2].trim()));
            double waterFlow;

            // Each value is read only when its state is OK. Otherwise 0 is stored and the value
            // text is ignored, even if it is unparseable.
            if (waterFlowState == CmuPublicDefinitions.SensorState.OK) {
                waterFlow = Double.parseDouble(parts[3].trim());
            } else {
                waterFlow = 0;
            }

            final SensorState waterTemperatureState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[4].trim()));
            double waterTemperature;

            if (waterTemperatureState == CmuPublicDefinitions.SensorState.OK) {
                waterTemperature = Double.parseDouble(parts[5].trim());
            } else {
                waterTemperature = 0;
            }

            SensorState roomTemperatureState;
            double roomTemperature;

            if (parts.length >= 8) {

                roomTemperatureState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[6].trim()));

                if (roomTemperatureState == CmuPublicDefinitions.SensorState.OK) {
                    roomTemperature = Double.parseDouble(parts[7].trim());
                } else {
                    roomTemperature = 0;
                }

            } else {

                // Six- or seven-field lines load with the room sensor NOT_AVAILABLE and a value of
                // 0.
                roomTemperatureState = CmuPublicDefinitions.SensorState.NOT_AVAILABLE;
                roomTemperature = 0;
            }

            // formatEntry writes these columns from getLowState/getLowLimit,
            // getHighState/getHighLimit and getThresholdState/getThreshold in this order. The
            // argument order must match for a saved line to reload with the same values.
            final SensorReading result = new SensorReading(timestamp.getTime(), compressorOn, waterFlow,
                    waterFlowState, waterTemperature, waterTemperatureState, roomTemperature, roomTemperatureState);

            return result;

        } catch (Exception e) {

            MicsSupport.log("CompressorLogValue: invalid line String: '" + line + "' cannot be parsed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Old format: at least six fields with an epoch-millisecond timestamp and no room columns.
     * Extra fields are ignored, and the room sensor is always NOT_AVAILABLE with 0.
     */
    public SensorReading parseOldFormatLine(String line) {

        // old format: timestamp;enable flag;water flow state;water flow;water temperature
        // state;water temperatue

        final String[] parts = StringUtil.split(line, ";");

        if ((parts == null) || (parts.length < 6)) { // invalid line String
            MicsSupport.log("CompressorLogValue:parseOldFormat() invalid line String: '" + line + "' cannot be parsed.");
            return null;
        }

        try {

            final long timestamp = Long.parseLong(parts[0].trim());

            final boolean compressorOn = Boolean.parseBoolean(parts[1].trim());

            final SensorState waterFlowState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[2].trim()));
            double waterFlow;

            if (waterFlowState == CmuPublicDefinitions.SensorState.OK) {
                waterFlow = Double.parseDouble(parts[3].trim());
            } else {
                waterFlow = 0;
            }

            final SensorState waterTemperatureState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[4].trim()));
            double waterTemperature;

            if (waterTemperatureState == CmuPublicDefinitions.SensorState.OK) {
                waterTemperature = Double.parseDouble(parts[5].trim());
            } else {
                waterTemperature = 0;
            }

            final SensorState roomTemperatureState = CmuPublicDefinitions.SensorState.NOT_AVAILABLE;
            final double roomTemperature = 0;

            final SensorReading result = new SensorReading(timestamp, compressorOn, waterFlow, waterFlowState,
                    waterTemperature, waterTemperatureState, roomTemperature, roomTemperatureState);

            return result;

        } catch (Exception e) {
            MicsSupport.log("CompressorLogValue:parseOldFormat() invalid line String: '" + line + "' cannot be parsed: "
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
     * Returns a log entry as String with the fields listed in the header, separated by ';'. This is
     * the opposite of the parseLine method.
     * 
     * @param is
     *            the entry to be formatted
     * @return the formatted log entry
     */
    public final String formatEntry(SensorReading is) {

        // All eight columns are always written, so lines from this class always carry room
        // temperature fields for parseLine.
        final StringBuilder sb = new StringBuilder();
        final SimpleDateFormat isoTimestampFormat = MicsSupport.isoTimestampFormat.get();

        sb.append(isoTimestampFormat.format(is.getTimestamp())).append(";");
        // StringBuilder.append(boolean) writes "true" or "false", which parseLine reads back with
        // Boolean.parseBoolean.
        sb.append(is.isFlagged()).append(";");
        sb.append(is.getLowState().value).append(";");
        // Values pass through MicsSupport.formatTwoDecimals, so a reload gets that rounded value
        // back.
        sb.append(MicsSupport.formatTwoDecimals(is.getLowLimit())).append(";");
        sb.append(is.getHighState().value).append(";");
        sb.append(MicsSupport.formatTwoDecimals(is.getHighLimit())).append(";");
        sb.append(is.getThresholdState().value).append(";");
        sb.append(MicsSupport.formatTwoDecimals(is.getThreshold()));

        return sb.toString();
    }
}
