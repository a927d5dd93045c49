/*
 * Holds field readings in memory, oldest first, and mirrors each new reading as a
 * semicolon-separated line appended to a text file. load reads the tail of an existing file into a
 * new log, parsing each non-comment line, or creates an empty file if none exists. append then
 * adds a reading to the list and writes its line. Reading an existing file and writing both lock
 * the file's absolute path through PathLockManager and synchronize on the entry list. Errors
 * inside those sections are printed and shown in a dialog queued on the Swing event thread, not
 * thrown.
 */
package bch.mics.monitoringunits.field.log;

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
 * Keeps field log.
 */
public class FieldLog {

    final File file;
    // log entries (old to new)
    private final List entries = new Vector();
    /**
     * Set by load when at least one line was accepted only through parseLegacyEntry.
     */
    private boolean fromFallback = false;

    FieldLog(File f) {
        this.file = f;
    }

    /**
     * The entry is kept in memory even if the file write that follows fails.
     */
    public void append(FieldValue value) {
        synchronized(this.entries) {
            this.entries.add(value);
        }
        this.writeEntry(value);
    }

    /**
     * Returns null on an empty log, which FieldUnit's change check treats as a reason to store the
     * new reading.
     */
    public FieldValue getLast() {
        return entries.size() > 0 ? (FieldValue) this.entries.get(entries.size() - 1) : null;
    }

    public int getCount() {
        synchronized(this.entries) {
            return entries.size();
        }
    }

    /**
     * Skips NaN and infinite field values; each sample wraps the stored FieldValue itself.
     */
    public List getFieldUnitSeries() {
        List s = new ArrayList();
        for (Iterator iter = this.entries.iterator(); iter.hasNext();) {
            FieldValue value = (FieldValue) iter.next();
            if (!Double.isInfinite(value.fieldUnit) &&
                    !Double.isNaN(value.fieldUnit)) {
                s.add(new FieldUnitSeries(this, value));
            }
        }
        return s;
    }

    public List getFieldHzSeries() {
        List s = new ArrayList();
        for (Iterator iter = this.entries.iterator(); iter.hasNext();) {
            FieldValue value = (FieldValue) iter.next();
            if (!Double.isInfinite(value.fieldHz) && !Double.isNaN(value.fieldHz)) {
                s.add(new FieldHzSeries(this, value));
            }
        }
        return s;
    }

    public List getBaseFrequencySeries() {
        List s = new ArrayList();
        for (Iterator iter = this.entries.iterator(); iter.hasNext();) {
            FieldValue value = (FieldValue) iter.next();
            if (!Double.isInfinite(value.baseFrequency) && !Double.isNaN(value.baseFrequency)) {
                s.add(new BaseFrequencySeries(this, value));
            }
        }
        return s;
    }

    /*
     * The header that is being written at the very beginning of the log.
     */
    public String getHeader() {
        // Both header lines start with "#", so load skips them; the first ends in an explicit CR
        // LF, and println terminates the second.
        return "# timestamp ; field [FU] ; field [Hz] ; base frequency 1H [Hz]\r\n"
                + "# FU: field-units";
    }

    /**
     * A null file throws before the try block, so that exception reaches the caller instead of the
     * error dialog.
     */
    private void writeEntry(FieldValue value) {
        if (this.file == null) {
            throw new RuntimeException("path to log was null");
        }

        synchronized(this.entries) {
            MicsSupport.debugLog("saving entry to log " + this.file);

            PrintWriter out = null;
            try {
                PathLockManager.getInstance().lock(this.file.getAbsolutePath());
                boolean writeHeader = false;
                // A missing file gets its parent directories and the file created, and then a
                // header.
                if (!this.file.exists()) {
                    if (!this.file.getParentFile().exists()) {
                        this.file.getParentFile().mkdirs();
                    }
                    this.file.createNewFile();
                    writeHeader = true;
                } else {
                    // Also writes the header when the file has at most one byte, such as the empty
                    // file load creates when no log exists yet.
                    writeHeader = this.file.length() <= 1;
                }

                // Opens in append mode, so earlier lines are kept.
                out = new PrintWriter(new FileOutputStream(this.file, true));
                if (writeHeader) out.println(this.getHeader());

                out.println(this.formatEntry(value));
                out.flush();
                // PrintWriter does not throw on write errors, so checkError turns a failed write
                // into an IOException for the catch below.
                if (out.checkError()) {
                    throw new IOException("entry could not be written to " + this.file);
                }

                // assert: all is alright
                MicsSupport.debugLog("\tlog saved.");
            } catch(Exception e) {
                e.printStackTrace();
                SwingUtilities.invokeLater(new SaveErrorNotifier(this, e));
            } finally {
                // Closes the stream and releases the path lock on every path, including failures.
                FileUtils.closeQuietly(out);
                PathLockManager.getInstance().unlock(this.file.getAbsolutePath());
            }
        }
    }

    /**
     * numberOfEntries is passed to FileUtils.readLastLines, and the log message treats a negative
     * count as reading everything. Comment, blank or unparsable lines among those read are
     * dropped, so the log can hold fewer entries than requested. The returned log is never null,
     * even when reading fails.
     */
    public static FieldLog load(File file, int numberOfEntries) {

        MicsSupport.debugLog((numberOfEntries < 0 ? "reading" : "reading last " + numberOfEntries) + " entries from log " + file + "...");
        FieldLog log = new FieldLog(file);

        if (file.exists()) {
            try {
                PathLockManager.getInstance().lock(file.getAbsolutePath());
                List lines = FileUtils.readLastLines(file, numberOfEntries);

                synchronized(log.entries) {
                    String trimmed;
                    FieldValue value;
                    for (Iterator iter = lines.iterator(); iter.hasNext();) {
                        trimmed = ((String) iter.next()).trim();

                        // assert: may be entry
                        if (!trimmed.startsWith("#") && trimmed.length() != 0) {
                            value = log.parseEntry(trimmed);
                            if (value == null) {
                                value = log.parseLegacyEntry(trimmed);
                                if (value != null) log.fromFallback = true;
                            }
                            if (value != null) {
                                log.entries.add(value);
                            } else {
                                MicsSupport.log(log.getClass().getName() + ": skipping entry: " + trimmed);
                            }
                        }
                    }
                }
                MicsSupport.debugLog("\tDone (" + (numberOfEntries < 0 ? "" : "last ") + log.entries.size() + " values)");
            } catch(Exception e) {
                // Any failure discards everything read so far, leaving an empty log, and queues an
                // error dialog on the event thread.
                log.entries.clear();
                e.printStackTrace();
                SwingUtilities.invokeLater(new ReadErrorNotifier(file, e));
            } finally {
                PathLockManager.getInstance().unlock(file.getAbsolutePath());
            }
        } else {
            MicsSupport.debugLog("log not present at " + file);
            try {
                File dir = file.getParentFile();
                // Creates the empty file so that later appends find it; a failure here is only
                // logged, and the empty log is still returned.
                if (!dir.exists()) dir.mkdirs();
                file.createNewFile();
            } catch(IOException e) {
                MicsSupport.log("log can't be created at " + file);
                e.printStackTrace();
            }
        }

        return log;
    }

    /**
     * Expects at least four ";"-separated fields in the order timestamp, field [FU], field [Hz]
     * and base frequency; any fields after the fourth are ignored. Returns null, after logging, on
     * too few fields or any parse error.
     */
    public FieldValue parseEntry(String entry) {

        // entry is not a comment
        final String[] subparts = StringUtil.split(entry, ";");
        if (subparts == null || subparts.length < 4) {
            MicsSupport.log("FieldValue: invalid line String: '" + entry + "' cannot be parsed.");
            // return with null
            return null;
        }

        FieldValue value = null;
        try {
            Date d = MicsSupport.isoTimestampFormat.get().parse(subparts[0].trim());
            final double fieldUnit = Double.parseDouble(subparts[1].trim());
            final double fieldHz = Double.parseDouble(subparts[2].trim());
            final double baseFrequency = Double.parseDouble(subparts[3].trim());
            // The constructor takes base frequency before the two field values, which is not the
            // column order in the file.
            value = new FieldValue(d.getTime(), baseFrequency, fieldUnit, fieldHz);
        } catch(Exception e) {
            MicsSupport.log("FieldValue: invalid line String: '" + entry + "'" +
                    " cannot be parsed: " + e.getMessage());
            value = null;
        }

        return value;
    }

    /**
     * Returns null for every input, so load keeps only the lines parseEntry accepts.
     */
    public FieldValue parseLegacyEntry(String entry) {
        return null;
    }

    /**
     * Writes the columns in the order parseEntry reads them, with each number formatted through
     * MicsSupport.twoDecimalFormat.
     */
    public String formatEntry(FieldValue entry) {
        return MicsSupport.isoTimestampFormat.get().format(entry.timestamp) + ";" +
                MicsSupport.twoDecimalFormat.get().format(entry.fieldUnit) + ";" +
                MicsSupport.twoDecimalFormat.get().format(entry.fieldHz) + ";" +
                MicsSupport.twoDecimalFormat.get().format(entry.baseFrequency);
    }
}
