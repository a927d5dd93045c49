/*
 * Keeps an in-memory, oldest-first list of pressure readings that mirrors a semicolon-separated
 * text file. loadLog builds an instance from an existing file, optionally from its last lines
 * only, or creates an empty file when none exists. Each later addEntry call appends the reading to
 * the list and then, through appendToLog, to the file. File reads and writes are bracketed by
 * PathLockManager lock and unlock on the absolute path, and list access synchronizes on the
 * entries list. Read and write failures are printed and then reported in dialogs queued on the
 * Swing event thread, and getSensorValues wraps the usable readings as Sample adapters.
 */
package bch.mics.monitoringunits.gyrotron.log;

import bch.mics.MicsSupport;
import bch.mics.monitoringunits.log.PressureReading;
import bch.mics.email.ui.JacConnection;
import bch.mics.monitor.PathLockManager;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import ch.bruker.cmu.config.CmuPublicDefinitions;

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
 * a PressureLog represents the pressure log contents.
 * The log is created by loadLog() and saved implicitly
 * with every add of a new entry. The path to the log provided when
 * the log was created remains the associated path to the log file.
 */
public class PressureLog {

    /**
     * a List containing the entries in the log, oldest first.
     */
    private final List entries = new Vector();
    /**
     * Set by loadLog when a line is rejected by parseEntry but accepted by parseLegacyEntry.
     */
    private boolean converted = false;

    // path to the log file
    final File file;

    /**
     * Only stores the path; no file is read or created until loadLog or addEntry runs.
     */
    PressureLog(File log) {
        this.file = log;
    }

    /**
     * adds an entry to the log.
     */
    public void addEntry(PressureReading entry) {
        // The list is updated before the file write, so the reading stays in memory even when
        // appendToLog fails and shows its error dialog instead of throwing.
        synchronized (this.entries) {
            this.entries.add(entry);
        }
        appendToLog(entry);
    }

    /**
     * return a list of the entries in the log.
     * The entries are ordered chronologically, oldest first.
     */
    public List getEntries() {
        // Returns the backing list itself rather than a copy, so later addEntry calls show up in
        // it; the lock covers only the return.
        synchronized (this.entries) {
            return this.entries;
        }
    }

    public int getEntryCount() {
        synchronized (this.entries) {
            return this.entries.size();
        }
    }

    /**
     * Keeps only readings whose state is OK and whose value is finite; for example, an OK reading
     * with a NaN value, or any reading whose state is not OK, is dropped. Each kept reading is
     * wrapped in a PressureValueAdapter tied to this log.
     */
    public List getSensorValues() {
        final List values = new ArrayList();
        synchronized (this.entries) {
            // getEntries takes the same monitor again, which works because Java monitors are
            // reentrant.
            for (Iterator i = getEntries().iterator(); i.hasNext();) {
                final PressureReading entry = (PressureReading) i.next();
                if (entry.getSensorState() == CmuPublicDefinitions.SensorState.OK
                        && !Double.isInfinite(entry.value())
                        && !Double.isNaN(entry.value())) {
                    values.add(new PressureValueAdapter(this, entry));
                }
            }
        }
        return values;
    }

    public PressureReading getLatestEntry() {
        // Returns null for an empty log; otherwise the element added last, which is the newest
        // because readings are appended in order.
        return this.entries.size() > 0 ? (PressureReading) this.entries.get(this.entries.size() - 1) : null;
    }

    /**
     * load and return a PressureLog from the given log file.
     */
    public static PressureLog loadLog(File source, int lastValuesOnly) {
        // A negative lastValuesOnly only changes the wording of the debug messages; the value
        // itself is passed unchanged to FileUtils.readLastLines.
        MicsSupport.debugLog((lastValuesOnly < 0 ? "reading" : "reading last " + lastValuesOnly) + " entries from log " + source + "...");
        final PressureLog log = new PressureLog(source);
        if (source.exists()) {
            try {
                // The path lock keeps this read from interleaving with appendToLog, which locks
                // the same absolute path; the finally block releases it.
                PathLockManager.getInstance().lock(source.getAbsolutePath());

                final List lines = FileUtils.readLastLines(source, lastValuesOnly);
                synchronized (log.entries) {
                    for (Iterator i = lines.iterator(); i.hasNext();) {
                        String line = ((String) i.next()).trim();
                        // Skips blank lines and comment lines, such as the header written by
                        // appendToLog, before parsing.
                        if (line.startsWith("#") || line.length() == 0) continue;
                        PressureReading entry = log.parseEntry(line);
                        if (entry == null) {
                            // try parsing the line being in the old format
                            entry = log.parseLegacyEntry(line);
                            if (entry != null) {
                                log.converted = true;
                            }
                        }
                        if (entry != null) {
                            log.entries.add(entry);
                        } else {
                            // A line that neither parser accepts is logged and skipped, so one bad
                            // line does not stop the load.
                            MicsSupport.log(log.getClass().getName() + ": skipping entry: " + line);
                        }
                    }
                }
                MicsSupport.debugLog("\tDone (" + (lastValuesOnly < 0 ? "" : "last ") + log.entries.size() + " values)");
            } catch (Exception e) {
                // Any exception discards the entries read so far, so the caller gets an empty log
                // rather than a partial one; the dialog is queued with invokeLater to run on the
                // event thread.
                log.entries.clear();
                e.printStackTrace();
                SwingUtilities.invokeLater(new ReadErrorDialog(source, e));
            } finally {
                PathLockManager.getInstance().unlock(source.getAbsolutePath());
            }
        } else {
            // A missing file is created empty, along with any missing parent directories; if
            // creation fails it is only logged, and an empty log is still returned.
            MicsSupport.debugLog("log not present at " + source);
            try {
                File dir = source.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                source.createNewFile();
            } catch (IOException e) {
                MicsSupport.log("log can't be created at " + source);
                e.printStackTrace();
            }
        }
        return log;
    }

    public String getHeader() {
        return "# timestamp ; pressure[mBar] ; sensorState (0=OK 1=NO_ADAPTER_CONNECTION 2=NO_SENSOR_CONNECTION 3=NOT_AVAILABLE)";
    }

    private void appendToLog(PressureReading entry) {
        // A null path throws at once; every other failure below is caught and reported through
        // SaveErrorDialog, so addEntry never sees an I/O exception.
        if (this.file == null) throw new RuntimeException("path to log was null");
        // Holding the entries lock makes concurrent addEntry calls on this instance append one at
        // a time, while the path lock coordinates with loadLog on the same file.
        synchronized (this.entries) {
            MicsSupport.debugLog("saving entry to log " + this.file);
            PrintWriter out = null;
            try {

                PathLockManager.getInstance().lock(file.getAbsolutePath());

                boolean writeHeader = false;
                if (!this.file.exists()) {
                    // log file does not yet exist:
                    // create directory if required
                    if (!this.file.getParentFile().exists()) {
                        this.file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    writeHeader = true;
                } else if (this.file.length() <= 1) {
                    // A file of 0 or 1 bytes, such as the empty file created by loadLog, is
                    // treated as empty and gets the header line first.
                    writeHeader = true;
                }

                // The second argument opens the stream in append mode, so existing lines are kept.
                out = new PrintWriter(new FileOutputStream(this.file, true));

                if (writeHeader) {
                    out.println(getHeader());
                }
                out.println(formatEntry(entry));
                out.flush();
                // PrintWriter does not throw on write errors, so checkError after the flush is how
                // a failed write is detected; turning it into an IOException sends it to the
                // shared catch block.
                if (out.checkError()) {
                    throw new IOException("entry could not be written to " + this.file);
                }
                MicsSupport.debugLog("\tlog saved.");
            } catch (Exception e) {
                e.printStackTrace();
                SwingUtilities.invokeLater(new SaveErrorDialog(this, e));
            } finally {
                // The writer is closed before the path is unlocked, so the file is complete before
                // another lock holder reads it.
                FileUtils.closeQuietly(out);

                PathLockManager.getInstance().unlock(file.getAbsolutePath());
            }
        }
    }

    /**
     * Expects at least three fields in the form "timestamp;value;state". Field 0 is parsed with
     * the shared ISO timestamp format and field 2 as an integer sensor state. Field 1 is parsed
     * only when that state is OK; otherwise the stored pressure is 0, so a non-numeric value is
     * accepted for a reading whose state is not OK. Any failure is logged and returns null.
     */
    public PressureReading parseEntry(String line) {
        final String[] parts = StringUtil.split(line, ";");
        if (parts != null && parts.length >= 3) {
            try {

                final Date timestamp = MicsSupport.isoTimestampFormat.get().parse(parts[0].trim());
                final CmuPublicDefinitions.SensorState state = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[2].trim()));
                double bar = (state == CmuPublicDefinitions.SensorState.OK ? Double.parseDouble(parts[1].trim()) : 0);
                return new PressureReading(timestamp.getTime(), bar, state);

            } catch (Exception e) {
                MicsSupport.log("PressureValue: invalid line String: '" + line + "' cannot be parsed: " + e.getMessage());
                return null;
            }
        }
        MicsSupport.log("PressureValue: invalid line String: '" + line + "' cannot be parsed.");
        return null;
    }

    public PressureReading parseLegacyEntry(String line) {
        this.converted = false;
        return null;
    }

    public final String formatEntry(PressureReading entry) {
        final SimpleDateFormat format = MicsSupport.isoTimestampFormat.get();
        // Writes the same three-field layout that parseEntry reads back; the value uses Double's
        // default text form, such as 1.5 or 1.0E-6, and the state is written as its numeric value
        // field.
        return format.format(Long.valueOf(entry.timestamp())) + ";" + entry.value() + ";" + entry.getSensorState().value;
    }


}
