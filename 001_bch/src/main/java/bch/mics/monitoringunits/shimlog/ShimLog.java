/*
 * Keeps an in-memory list of RtShimValues readings backed by a semicolon-separated text file, one
 * line per reading. add stores a reading in memory and then appends it to the file through
 * writeEntry, which writes the header first when the file is new or nearly empty. load builds a
 * log from an existing file, or creates an empty file, parsing each data line with parseEntry, the
 * inverse of formatEntry. The entries Vector is the shared state: writers synchronize on it, while
 * splitByTerm and toSamples iterate over a copy. Appending and reading the file are each bracketed
 * by PathLockManager lock and unlock on the absolute path.
 */
package bch.mics.monitoringunits.shimlog;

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
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ShimLog {

    /**
     * Readings in the order they were added or read. Mutations and the size read lock this list's
     * monitor, and the Vector's own synchronization lets splitByTerm and toSamples take their
     * snapshot copies without it.
     */
    private final List entries = new Vector();// of RtShimValues instances
    /**
     * Set by load when some line was accepted only by parseLegacy, not by parseEntry.
     */
    private boolean legacyFormat = false;
    /**
     * Log file path; writeEntry rejects null with a RuntimeException, and both writeEntry and load
     * use its absolute path as the lock key.
     */
    final File file;

    /**
     * Package-private; outside the package instances come from load, which also fills entries from
     * the file.
     */
    ShimLog(File path) {
        file = path;
    }

    /**
     * Adds a value.
     *
     * @param entry
     */
    public void add(RtShimValues entry) {
        // The entry enters memory before the write, so it stays in the log even when writeEntry
        // fails and only shows an error dialog.
        synchronized (entries) {
            entries.add(entry);
        }

        this.writeEntry(entry);
    }

    /**
     * @return the number of entries
     */
    public int size() {
        synchronized (entries) {
            return entries.size();
        }
    }

    /**
     * Returns a header text that can be used when documenting/exporting this
     * log.
     *
     * @return a String
     */
    public String header() {
        // The two header lines are separated by CRLF on every platform; the line break after the
        // second comes from println in writeEntry, which uses the platform separator.
        String ls = "\r\n";
        // Names 41 semicolon-separated columns, timestamp, temperature and 39 terms, in the order
        // formatEntry writes and parseEntry reads them; load skips lines starting with '#', so the
        // header is never parsed as data.
        return "# timestamp ; shimcoil temp [\u00b0C] ; Z ; Z2 ; Z3 ; Z4 ; Z5 ; X ; XZ ; XZ2 ; (X2-Y2) ; XY ; Y ; YZ ; YZ2 ; (X2-Y2)Z2 ; XZ4 ; XZ3 ; Z6 ; (X2-Y2)Z ; YZ4 ; YZ3 ; XYZ2 ; XYZ ; X3Z ; X3 ; Y3Z ; Y3 ; Z7 ; Z8 ; Z9 ; Z10 ; XZ5 ; YZ5 ; (X2-Y2)Z3 ; (X2-Y2)Z4 ; (X2-Y2)Z5 ; XYZ3 ; XYZ4 ; XYZ5 ; Z0"
                + ls
                + "# units for all gradients are shims-units";

    }

    /**
     * Splits all samples to their respective terms.
     *
     * @return a Map of String(parameter name) -> List (of TimedValue samples).
     */
    public Map splitByTerm() {

        // One list per term, 39 in all, each filled with TimedValue samples in entry order.
        List samplesZ = new ArrayList();
        List samplesZ2 = new ArrayList();
        List samplesZ3 = new ArrayList();
        List samplesZ4 = new ArrayList();
        List samplesZ5 = new ArrayList();
        List samplesX = new ArrayList();
        List samplesXZ = new ArrayList();
        List samplesXZ2 = new ArrayList();
        List samplesX2Y2 = new ArrayList();
        List samplesXY = new ArrayList();
        List samplesY = new ArrayList();
        List samplesYZ = new ArrayList();
        List samplesYZ2 = new ArrayList();
        List samplesX2Y2Z2 = new ArrayList();
        List samplesXZ4 = new ArrayList();
        List samplesXZ3 = new ArrayList();
        List samplesZ6 = new ArrayList();
        List samplesX2Y2Z = new ArrayList();
        List samplesYZ4 = new ArrayList();
        List samplesYZ3 = new ArrayList();
        List samplesXYZ2 = new ArrayList();
        List samplesXYZ = new ArrayList();
        List samplesX3Z = new ArrayList();
        List samplesX3 = new ArrayList();
        List samplesY3Z = new ArrayList();
        List samplesY3 = new ArrayList();
        List samplesZ7 = new ArrayList();
        List samplesZ8 = new ArrayList();
        List samplesZ9 = new ArrayList();
        List samplesZ10 = new ArrayList();
        List samplesXZ5 = new ArrayList();
        List samplesYZ5 = new ArrayList();
        List samplesX2Y2Z3 = new ArrayList();
        List samplesX2Y2Z4 = new ArrayList();
        List samplesX2Y2Z5 = new ArrayList();
        List samplesXYZ3 = new ArrayList();
        List samplesXYZ4 = new ArrayList();
        List samplesXYZ5 = new ArrayList();
        List samplesZ0 = new ArrayList();

        // A TreeMap hands out keys in sorted string order, not file column order: for example Z,
        // Z0, Z10, Z2, so Z10 comes before Z2.
        Map terms = new TreeMap();// of String -> List
        terms.put("Z", samplesZ);
        terms.put("Z2", samplesZ2);
        terms.put("Z3", samplesZ3);
        terms.put("Z4", samplesZ4);
        terms.put("Z5", samplesZ5);
        terms.put("X", samplesX);
        terms.put("XZ", samplesXZ);
        terms.put("XZ2", samplesXZ2);
        // The key drops the parentheses and minus sign that the header uses for (X2-Y2).
        terms.put("X2Y2", samplesX2Y2);
        terms.put("XY", samplesXY);
        terms.put("Y", samplesY);
        terms.put("YZ", samplesYZ);
        terms.put("YZ2", samplesYZ2);
        terms.put("X2Y2Z2", samplesX2Y2Z2);
        terms.put("XZ4", samplesXZ4);
        terms.put("XZ3", samplesXZ3);
        terms.put("Z6", samplesZ6);
        terms.put("X2Y2Z", samplesX2Y2Z);
        terms.put("YZ4", samplesYZ4);
        terms.put("YZ3", samplesYZ3);
        terms.put("XYZ2", samplesXYZ2);
        terms.put("XYZ", samplesXYZ);
        terms.put("X3Z", samplesX3Z);
        terms.put("X3", samplesX3);
        terms.put("Y3Z", samplesY3Z);
        terms.put("Y3", samplesY3);
        terms.put("Z7", samplesZ7);
        terms.put("Z8", samplesZ8);
        terms.put("Z9", samplesZ9);
        terms.put("Z10", samplesZ10);
        terms.put("XZ5", samplesXZ5);
        terms.put("YZ5", samplesYZ5);
        terms.put("X2Y2Z3", samplesX2Y2Z3);
        terms.put("X2Y2Z4", samplesX2Y2Z4);
        terms.put("X2Y2Z5", samplesX2Y2Z5);
        terms.put("XYZ3", samplesXYZ3);
        terms.put("XYZ4", samplesXYZ4);
        terms.put("XYZ5", samplesXYZ5);
        terms.put("Z0", samplesZ0);

        double value = 0;

        // Iterates a copy of entries so concurrent add calls cannot cause a
        // ConcurrentModificationException; readings added after the copy is taken are not
        // included.
        for (Iterator iter = new ArrayList(entries).iterator(); iter.hasNext(); ) {
            RtShimValues entry = (RtShimValues) iter.next();

            List values = null;

            // Z
            value = entry.Z;
            values = new ArrayList();
            // Each term of a reading becomes one sample stamped with that reading's timestamp;
            // addSample drops NaN or infinite values, so a list can end up shorter than entries.
            this.addSample(samplesZ, entry.getTimestamp(), value);

            // Z2
            value = entry.Z2;
            values = new ArrayList();
            this.addSample(samplesZ2, entry.getTimestamp(), value);

            // Z3
            value = entry.Z3;
            values = new ArrayList();
            this.addSample(samplesZ3, entry.getTimestamp(), value);

            // Z4
            value = entry.Z4;
            values = new ArrayList();
            this.addSample(samplesZ4, entry.getTimestamp(), value);

            // Z5
            value = entry.Z5;
            values = new ArrayList();
            this.addSample(samplesZ5, entry.getTimestamp(), value);

            // X
            value = entry.X;
            values = new ArrayList();
            this.addSample(samplesX, entry.getTimestamp(), value);

            // XZ
            value = entry.XZ;
            values = new ArrayList();
            this.addSample(samplesXZ, entry.getTimestamp(), value);

            // XZ2
            value = entry.XZ2;
            values = new ArrayList();
            this.addSample(samplesXZ2, entry.getTimestamp(), value);

            // X2Y2
            value = entry.X2Y2;
            values = new ArrayList();
            this.addSample(samplesX2Y2, entry.getTimestamp(), value);

            // XY
            value = entry.XY;
            values = new ArrayList();
            this.addSample(samplesXY, entry.getTimestamp(), value);

            // Y
            value = entry.Y;
            values = new ArrayList();
            this.addSample(samplesY, entry.getTimestamp(), value);

            // YZ
            value = entry.YZ;
            values = new ArrayList();
            this.addSample(samplesYZ, entry.getTimestamp(), value);

            // YZ2
            value = entry.YZ2;
            values = new ArrayList();
            this.addSample(samplesYZ2, entry.getTimestamp(), value);

            // X2Y2Z2
            value = entry.X2Y2Z2;
            values = new ArrayList();
            this.addSample(samplesX2Y2Z2, entry.getTimestamp(), value);

            // XZ4
            value = entry.XZ4;
            values = new ArrayList();
            this.addSample(samplesXZ4, entry.getTimestamp(), value);

            // XZ3
            value = entry.XZ3;
            values = new ArrayList();
            this.addSample(samplesXZ3, entry.getTimestamp(), value);

            // Z6
            value = entry.Z6;
            values = new ArrayList();
            this.addSample(samplesZ6, entry.getTimestamp(), value);

            // X2Y2Z
            value = entry.X2Y2Z;
            values = new ArrayList();
            this.addSample(samplesX2Y2Z, entry.getTimestamp(), value);

            // YZ4
            value = entry.YZ4;
            values = new ArrayList();
            this.addSample(samplesYZ4, entry.getTimestamp(), value);

            // YZ3
            value = entry.YZ3;
            values = new ArrayList();
            this.addSample(samplesYZ3, entry.getTimestamp(), value);

            // XYZ2
            value = entry.XYZ2;
            values = new ArrayList();
            this.addSample(samplesXYZ2, entry.getTimestamp(), value);

            // XYZ
            value = entry.XYZ;
            values = new ArrayList();
            this.addSample(samplesXYZ, entry.getTimestamp(), value);

            // X3Z
            value = entry.X3Z;
            values = new ArrayList();
            this.addSample(samplesX3Z, entry.getTimestamp(), value);

            // X3
            value = entry.X3;
            values = new ArrayList();
            this.addSample(samplesX3, entry.getTimestamp(), value);

            // Y3Z
            value = entry.Y3Z;
            values = new ArrayList();
            this.addSample(samplesY3Z, entry.getTimestamp(), value);

            // Y3
            value = entry.Y3;
            values = new ArrayList();
            this.addSample(samplesY3, entry.getTimestamp(), value);

            // Z7
            value = entry.Z7;
            values = new ArrayList();
            this.addSample(samplesZ7, entry.getTimestamp(), value);

            // Z8
            value = entry.Z8;
            values = new ArrayList();
            this.addSample(samplesZ8, entry.getTimestamp(), value);

            // Z9
            value = entry.Z9;
            values = new ArrayList();
            this.addSample(samplesZ9, entry.getTimestamp(), value);

            // Z10
            value = entry.Z10;
            values = new ArrayList();
            this.addSample(samplesZ10, entry.getTimestamp(), value);

            // XZ5
            value = entry.XZ5;
            values = new ArrayList();
            this.addSample(samplesXZ5, entry.getTimestamp(), value);

            // YZ5
            value = entry.YZ5;
            values = new ArrayList();
            this.addSample(samplesYZ5, entry.getTimestamp(), value);

            // X2Y2Z3
            value = entry.X2Y2Z3;
            values = new ArrayList();
            this.addSample(samplesX2Y2Z3, entry.getTimestamp(), value);

            // X2Y2Z4
            value = entry.X2Y2Z4;
            values = new ArrayList();
            this.addSample(samplesX2Y2Z4, entry.getTimestamp(), value);

            // X2Y2Z5
            value = entry.X2Y2Z5;
            values = new ArrayList();
            this.addSample(samplesX2Y2Z5, entry.getTimestamp(), value);

            // XYZ3
            value = entry.XYZ3;
            values = new ArrayList();
            this.addSample(samplesXYZ3, entry.getTimestamp(), value);

            // XYZ4
            value = entry.XYZ4;
            values = new ArrayList();
            this.addSample(samplesXYZ4, entry.getTimestamp(), value);

            // XYZ5
            value = entry.XYZ5;
            values = new ArrayList();
            this.addSample(samplesXYZ5, entry.getTimestamp(), value);

            // Z0
            value = entry.Z0;
            values = new ArrayList();
            this.addSample(samplesZ0, entry.getTimestamp(), value);
        }

        // An empty log yields all 39 keys mapped to empty lists, never an empty map.
        return terms;
    }

    /**
     * Appends a TimedValue only for finite values; NaN and both infinities are dropped without
     * logging.
     */
    private void addSample(List samples, long time, double value) {
        if (Double.isInfinite(value)) {
            return;
        }
        if (Double.isNaN(value)) {
            return;
        }

        samples.add(new TimedValue(this, value, time));
    }

    /**
     * Converts all measured values to Samples.
     *
     * @return a List of Sample
     */
    public List toSamples() {
        List samples = new ArrayList();
        // Same snapshot iteration as in splitByTerm.
        for (Iterator iter = new ArrayList(entries).iterator(); iter.hasNext(); ) {
            RtShimValues entry = (RtShimValues) iter.next();

            if (Double.isInfinite(entry.temperature)) {
                continue;
            }
            if (Double.isNaN(entry.temperature)) {
                continue;
            }
            // Zero counts as valid. For temperatures 21.5, -1.0 and NaN only the 21.5 reading
            // becomes a sample.
            if (entry.temperature >= 0.0) {
                samples.add(new ShimEntrySample(this, entry));
            }
        }
        return samples;
    }

    /**
     * Writes the specified entry at the end of the file <code>path</code>. If
     * the file hasn't got any entries, a header is inserted as well.
     *
     * @param entry
     */
    private void writeEntry(RtShimValues entry) {
        // Thrown outside the try, so unlike write failures it reaches the caller of add instead of
        // an error dialog.
        if (file == null) {
            throw new RuntimeException("path to log was null");
        }

        // Holding the entries monitor serializes appends from this instance so two lines never
        // interleave in the file; the path lock is the same one load takes while reading.
        synchronized (entries) {
            MicsSupport.debugLog("saving entry to log " + file);

            PrintWriter writer = null;

            try {// get a lock on the underlying log file
                PathLockManager.getInstance().lock(file.getAbsolutePath());

                boolean addHeader = false;

                // if the file doesn't exist, create it...
                if (!file.exists()) {
                    // If the directories cannot be made, createNewFile throws an IOException that
                    // ends in the error dialog.
                    if (!file.getParentFile().exists()) {// dir getting
                        file.getParentFile().mkdirs();
                    }

                    file.createNewFile();// file creating

                    addHeader = true;

                    // if file is empty, we also need to add the header line...
                } else if (file.length() <= 1) {
                    // A file of zero or one byte, for example one holding only a line break,
                    // counts as empty and gets the header written again.
                    addHeader = true;
                }

                // create the output stream...
                writer = new PrintWriter(new FileOutputStream(file, true));

                // The stream is opened in append mode, so existing lines are kept and the header
                // is added only when addHeader was set above.
                if (addHeader) {
                    writer.println(this.header());
                }
                // The line must keep the 41-field layout parseEntry requires, or a later load will
                // skip it.
                writer.println(this.formatEntry(entry));// save new entry
                // PrintWriter does not throw on write errors, so checkError is consulted after the
                // flush and a failed write is reported through the catch below.
                writer.flush();
                if (writer.checkError()) {
                    throw new IOException("entry could not be written to " + file);
                }
                MicsSupport.debugLog("\tlog saved.");
            } catch (Exception ex) {
                // Failures are not rethrown: the stack trace is printed and the dialog is queued
                // through invokeLater, because Swing dialogs must be shown on the event dispatch
                // thread.
                ex.printStackTrace();
                SwingUtilities.invokeLater(new LogSaveErrorDialog(this, ex));
            } finally {
                // The stream is closed before the unlock so the file is complete when the next
                // holder of the path lock opens it.
                FileUtils.closeQuietly(writer);// close stream

                // clean up lock...
                PathLockManager.getInstance().unlock(file.getAbsolutePath());
            }
        }
    }

    /**
     * Reads all entries from the specified path into a ShimLog instance.<br>
     * The file is created, if it doesn't already exist.
     *
     * @param maxLinesRead if <0 the whole log is returned - otherwise,
     *                     this is the maximum number of values read from the end of the file.
     */
    public static ShimLog load(File file, int maxLinesRead) {

        MicsSupport.debugLog((maxLinesRead < 0 ? "reading" : "reading last " + maxLinesRead) + " entries from log " + file + "...");

        ShimLog log = new ShimLog(file);

        // A missing log is created empty and returned at once, without taking the path lock; a
        // failure to create it is only logged, and the caller still gets an empty log bound to
        // this path.
        if (!file.exists()) {// log doesn't exist
            // ... create it
            MicsSupport.debugLog("log not present at " + file);
            try {
                File dir = file.getParentFile();
                // The null check covers a bare file name that has no parent directory.
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }

                file.createNewFile();

            } catch (IOException e) {
                MicsSupport.log("log can't be created at " + file);
                e.printStackTrace();
            }

            return log;
        }
        // else: log does exist
        // ... read it

        try {
            // The lock is taken inside the try so the finally block unlocks even when reading or
            // parsing throws.
            PathLockManager.getInstance().lock(file.getAbsolutePath());// lock underlying file

            // read lines...
            List lines = FileUtils.readLastLines(file, maxLinesRead);

            // parse lines, append to list...
            synchronized (log.entries) {
                // The maxLinesRead limit applies to raw lines, before comment and blank lines are
                // filtered out, so fewer entries than maxLinesRead can result; in a short file the
                // header is among those lines.
                for (Iterator iter = lines.iterator(); iter.hasNext(); ) {
                    // Trimming before the checks also skips indented comments and whitespace-only
                    // lines.
                    String line = ((String) iter.next()).trim();

                    // skip comments...
                    if (line.startsWith("#")) continue;
                    // skip empty lines...
                    if (line.length() == 0) continue;

                    // parse...
                    RtShimValues entry = log.parseEntry(line);
                    // A line the current parser rejects is offered to parseLegacy; only a non-null
                    // result there marks the log as legacyFormat.
                    if (entry == null) {
                        // parse legacy entry...
                        entry = log.parseLegacy(line);
                        if (entry != null) {
                            log.legacyFormat = true;
                        }
                    }
                    if (entry != null) {
                        log.entries.add(entry);
                    } else {
                        // A line neither parser accepts is logged and dropped. parseEntry has
                        // already logged its own reason, so each such line produces two log
                        // messages.
                        MicsSupport.log(log.getClass().getName() + ": skipping entry: " + line);
                    }
                }
            }

            MicsSupport.debugLog("\tDone (" + (maxLinesRead < 0 ? "" : "last ") + log.entries.size() + " values)");
        } catch (Exception ex) {
            // Any failure discards the readings parsed so far, so the caller gets an empty log
            // rather than a partial one, and the read error dialog is queued on the event thread.
            log.entries.clear();
            ex.printStackTrace();
            SwingUtilities.invokeLater(new LogReadErrorDialog(file, ex));
        } finally {
            PathLockManager.getInstance().unlock(file.getAbsolutePath());
        }
        // A read or parse failure never makes load throw or return null; at worst the log it
        // returns is empty.
        return log;
    }

    /**
     * Parses an entry from a line String.
     *
     * @return a RtShimValues instance - or null if the entry couldn't be parsed.
     */
    public RtShimValues parseEntry(String line) {

        String[] tokens = StringUtil.split(line, ";");
        // Fewer than 41 fields is rejected; any fields after the 41st are ignored.
        if (tokens == null || tokens.length < 41) {
            // invalid line...

            MicsSupport.log("RtShimValues: invalid line String: '" + line
                    + "' cannot be parsed.");

            return null;

        }

        // Each term is parsed as a double and cast to int, which truncates toward zero: '12.7'
        // gives 12 and '-3.9' gives -3, while 'NaN' becomes 0 and out-of-range values clamp to
        // Integer.MAX_VALUE or MIN_VALUE. A bad timestamp or number raises an exception handled
        // below.
        try {
            // timestamp
            Date timestamp = MicsSupport.isoTimestampFormat.get().parse(tokens[0].trim());
            // shim coil temp
            double temperature = Double.parseDouble(tokens[1].trim());

            // Z
            int Z = (int) Double.parseDouble(tokens[2].trim());
            // Z2
            int Z2 = (int) Double.parseDouble(tokens[3].trim());
            // Z3
            int Z3 = (int) Double.parseDouble(tokens[4].trim());
            // Z4
            int Z4 = (int) Double.parseDouble(tokens[5].trim());
            // Z5
            int Z5 = (int) Double.parseDouble(tokens[6].trim());
            // X
            int X = (int) Double.parseDouble(tokens[7].trim());
            // XZ
            int XZ = (int) Double.parseDouble(tokens[8].trim());
            // XZ2
            int XZ2 = (int) Double.parseDouble(tokens[9].trim());
            // X2Y2
            int X2Y2 = (int) Double.parseDouble(tokens[10].trim());
            // XY
            int XY = (int) Double.parseDouble(tokens[11].trim());
            // Y
            int Y = (int) Double.parseDouble(tokens[12].trim());
            // YZ
            int YZ = (int) Double.parseDouble(tokens[13].trim());
            // YZ2
            int YZ2 = (int) Double.parseDouble(tokens[14].trim());
            // X2Y2Z2
            int X2Y2Z2 = (int) Double.parseDouble(tokens[15].trim());
            // XZ4
            int XZ4 = (int) Double.parseDouble(tokens[16].trim());
            // XZ3
            int XZ3 = (int) Double.parseDouble(tokens[17].trim());
            // Z6
            int Z6 = (int) Double.parseDouble(tokens[18].trim());
            // X2Y2Z
            int X2Y2Z = (int) Double.parseDouble(tokens[19].trim());
            // YZ4
            int YZ4 = (int) Double.parseDouble(tokens[20].trim());
            // YZ3
            int YZ3 = (int) Double.parseDouble(tokens[21].trim());
            // XYZ2
            int XYZ2 = (int) Double.parseDouble(tokens[22].trim());
            // XYZ
            int XYZ = (int) Double.parseDouble(tokens[23].trim());
            // X3Z
            int X3Z = (int) Double.parseDouble(tokens[24].trim());
            // X3
            int X3 = (int) Double.parseDouble(tokens[25].trim());
            // Y3Z
            int Y3Z = (int) Double.parseDouble(tokens[26].trim());
            // Y3
            int Y3 = (int) Double.parseDouble(tokens[27].trim());
            // Z7
            int Z7 = (int) Double.parseDouble(tokens[28].trim());
            // Z8
            int Z8 = (int) Double.parseDouble(tokens[29].trim());
            // Z9
            int Z9 = (int) Double.parseDouble(tokens[30].trim());
            // Z10
            int Z10 = (int) Double.parseDouble(tokens[31].trim());
            // XZ5
            int XZ5 = (int) Double.parseDouble(tokens[32].trim());
            // YZ5
            int YZ5 = (int) Double.parseDouble(tokens[33].trim());
            // X2Y2Z3
            int X2Y2Z3 = (int) Double.parseDouble(tokens[34].trim());
            // X2Y2Z4
            int X2Y2Z4 = (int) Double.parseDouble(tokens[35].trim());
            // X2Y2Z5
            int X2Y2Z5 = (int) Double.parseDouble(tokens[36].trim());
            // XYZ3
            int XYZ3 = (int) Double.parseDouble(tokens[37].trim());
            // XYZ4
            int XYZ4 = (int) Double.parseDouble(tokens[38].trim());
            // XYZ5
            int XYZ5 = (int) Double.parseDouble(tokens[39].trim());
            // Z0
            int Z0 = (int) Double.parseDouble(tokens[40].trim());


            // Only the millisecond value of the parsed Date is kept; timestamp, temperature and
            // the 39 terms are passed in file column order.
            return new RtShimValues(timestamp.getTime(), temperature, Z, Z2, Z3, Z4, Z5, X, XZ, XZ2, X2Y2, XY, Y, YZ, YZ2, X2Y2Z2,
                    XZ4, XZ3, Z6, X2Y2Z, YZ4, YZ3, XYZ2, XYZ, X3Z, X3, Y3Z, Y3, Z7, Z8, Z9, Z10, XZ5, YZ5, X2Y2Z3, X2Y2Z4, X2Y2Z5,
                    XYZ3, XYZ4, XYZ5, Z0);

        } catch (Exception ex) {
            // invalid line...

            MicsSupport.log("RtShimValues: invalid line String: '" + line
                    + "' cannot be parsed: " + ex.getMessage());

            // Parse exceptions are logged and turned into null so that load can fall back to
            // parseLegacy.
            return null;
        }
    }

    /**
     * Parses a legacy entry from a line String.
     *
     * @return a RtShimValues instance - or null if the entry couldn't be parsed.
     */
    public RtShimValues parseLegacy(String line) {
        // add legacy formats as needed...
        return null;
    }

    /**
     * Writes the 41 fields in the header's column order, joined by ';' with no trailing separator:
     * the timestamp in the ISO timestamp format, the temperature with two decimals, then each term
     * in its default string form. parseEntry reads this layout back, so the order here and there
     * must change together.
     */
    public String formatEntry(RtShimValues entry) {
        return MicsSupport.isoTimestampFormat.get().format(entry.timestamp)
                + ";"
                + MicsSupport.twoDecimalFormat.get().format(entry.temperature)
                + ";"
                + entry.Z
                + ";"
                + entry.Z2
                + ";"
                + entry.Z3
                + ";"
                + entry.Z4
                + ";"
                + entry.Z5
                + ";"
                + entry.X
                + ";"
                + entry.XZ
                + ";"
                + entry.XZ2
                + ";"
                + entry.X2Y2
                + ";"
                + entry.XY
                + ";"
                + entry.Y
                + ";"
                + entry.YZ
                + ";"
                + entry.YZ2
                + ";"
                + entry.X2Y2Z2
                + ";"
                + entry.XZ4
                + ";"
                + entry.XZ3
                + ";"
                + entry.Z6
                + ";"
                + entry.X2Y2Z
                + ";"
                + entry.YZ4
                + ";"
                + entry.YZ3
                + ";"
                + entry.XYZ2
                + ";"
                + entry.XYZ
                + ";"
                + entry.X3Z
                + ";"
                + entry.X3
                + ";"
                + entry.Y3Z
                + ";"
                + entry.Y3
                + ";"
                + entry.Z7
                + ";"
                + entry.Z8
                + ";"
                + entry.Z9
                + ";"
                + entry.Z10
                + ";"
                + entry.XZ5
                + ";"
                + entry.YZ5
                + ";"
                + entry.X2Y2Z3
                + ";"
                + entry.X2Y2Z4
                + ";"
                + entry.X2Y2Z5
                + ";"
                + entry.XYZ3
                + ";"
                + entry.XYZ4
                + ";"
                + entry.XYZ5 + ";" + entry.Z0;
    }
}
