/*
 * Keeps an in-memory list of helium level measurements, in file order, backed by a text file. load
 * reads each non-comment line first in the current "ISO timestamp;level" form and, failing that,
 * in the legacy "date=level" form. It marks the log dirty when any legacy line was accepted, so a
 * caller can rewrite it in the current form with save. Reading and writing both wrap the file
 * access in a PathLockManager lock on the file's absolute path, released in finally. Lines written
 * by formatLine are read back by parseLine.
 */
package bch.mics.monitoringunits.helium.log;

import bch.mics.MicsSupport;
import bch.mics.monitor.PathLockManager;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Maintains a log of helium measurements, which can be loaded from and saved to a file.
 */
public class HeliumLog {

    /**
     * date format of the legacy line format
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
    /**
     * Raw Vector of Measurement in file order; size and getLast synchronize on it so that reading
     * the size and taking the sublist happen as one step.
     */
    public final List measurements = new Vector();
    public final File file;
    /**
     * Set only by load when a legacy-format line was converted, and reported by isDirty.
     */
    private boolean dirty = false;

    /**
     * Should be created using HeliumLog.load(File f) method.
     */
    public HeliumLog(File f) {
        this.file = f;
    }

    /**
     * Loads the line from the file, skipping invalid entries.
     */
    public static HeliumLog load(File file) {

        final HeliumLog ret = new HeliumLog(file);
        final List list = ret.measurements;
        // A missing file yields an empty log without locking anything.
        if (file.exists()) {
            FileReader fr = null;
            try {
                PathLockManager.getInstance().lock(file.getAbsolutePath());


                fr = new FileReader(file);
                final BufferedReader br = new BufferedReader(fr);
                Measurement m = null;
                for (String line; (line = br.readLine()) != null; ) {
                    line = line.trim();
                    if (line.startsWith("#"))
                        continue;//comment
                    if (line.length() == 0)
                        continue;//empty line

                    // new format
                    m = ret.parseLine(line);

                    // old format
                    if (m == null) {
                        // parseLine has already logged its failure here, so a legacy line produces
                        // one log message before it is accepted.
                        m = ret.parseLegacyLine(line);
                        if (m != null) {
                            ret.dirty = true;
                        }
                    }

                    if (m != null) {
                        ret.measurements.add(m);
                    } else {
                        MicsSupport.log(ret.getClass().getName() + ": skipping entry: " + line);
                    }
                }
            } catch (Exception e) {
                // A read error ends the loop but keeps the measurements parsed so far.
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(fr);
                PathLockManager.getInstance().unlock(file.getAbsolutePath());
            }
        }
        return ret;
    }

    /**
     * Returns the last measurement or null if none
     */
    public Measurement getLatest() {
        // Returns the list's final element, which is the newest only when the entries were in time
        // order, since nothing here sorts them.
        return measurements.size() > 0 ? (Measurement) measurements.get(measurements.size() - 1) : null;
    }

    public int size() {
        synchronized (measurements) {
            return measurements.size();
        }
    }

    /**
     * Returns the last n measurements
     *
     * @param n
     * @return The last n measurements
     */
    public List getLast(int n) {
        synchronized (measurements) {
            // A negative n selects everything, and an n above the size is clamped: with 10 entries
            // and n = 3 the copy holds indices 7 to 9, while n = 0 gives an empty list.
            final int fromIdx = n < 0 ? 0 : Math.max(measurements.size() - n, 0);
            // Copied into a new ArrayList so the caller's list does not change with later
            // additions to the log.
            final List ret = new ArrayList(measurements.subList(fromIdx, measurements.size()));
            return ret;
        }

    }

    public String getHeader() {
        return "# timestamp ; helium level [%]";
    }

    /**
     * Saves the measurements into the log file
     */
    public void save() {
        saveTo(file);
    }

    public void saveTo(File file) {
        if (file == null) {
            throw new RuntimeException("path was null");
        }

        MicsSupport.debugLog("\tsaving he levels to " + file);
        PrintWriter pw = null;
        try {
            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            PathLockManager.getInstance().lock(file.getAbsolutePath());
            pw = new PrintWriter(file);
            pw.println(getHeader());
            for (Iterator it = measurements.iterator(); it.hasNext(); ) {
                final Measurement m = (Measurement) it.next();
                pw.println(formatLine(m));
            }
            // PrintWriter swallows IOExceptions, so its error flag is checked and turned into an
            // exception that reaches the error dialog.
            if (pw.checkError()) {
                throw new IOException("writing the file failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            final String msg = "Error storing He measurements to:\n" +
                    file +
                    "\nThe error is: " + e.getMessage();
            // Failures are shown to the user in a dialog rather than thrown, so callers of save
            // cannot tell that the write failed.
            JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), msg, "Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            FileUtils.closeQuietly(pw);
            PathLockManager.getInstance().unlock(file.getAbsolutePath());
        }
    }

    public Measurement parseLine(String line) {
        final String[] fields = StringUtil.split(line, ";");
        // A line needs at least a timestamp and a level separated by ';', and any further fields
        // are ignored.
        if (fields == null || fields.length < 2) {
            MicsSupport.log("HeliumLog:parse(): invalid line String: '" + line + "' cannot be parsed.");
            return null;
        }

        try {
            final String timestamp = fields[0];
            final Date d = MicsSupport.isoTimestampFormat.get().parse(timestamp.trim());
            final double value = Double.parseDouble(fields[1].trim());
            final Measurement m = new Measurement(d.getTime(), value);
            return m;
        } catch (Exception e) {
            MicsSupport.log("HeliumLog:parse() invalid line String: '" + line + "' cannot be parsed: " + e.getMessage());
        }
        return null;
    }

    public Measurement parseLegacyLine(String line) {
        try {
            final String trimmed = line.trim();
            final int equalsIdx = trimmed.indexOf('=');
            // A line without '=' is turned into a ParseException so it takes the same logging path
            // as a bad date or number.
            if (equalsIdx == -1) {
                throw new ParseException("HeliumLog:parseOldFormat() bad format: " + trimmed, 0);
            }
            // Everything before the first '=' is the date in DATE_FORMAT, and everything after it
            // is the level.
            final String t = trimmed.substring(0, equalsIdx);
            final Date d = DATE_FORMAT.parse(t);
            final double h = Double.parseDouble(trimmed.substring(equalsIdx + 1));
            final Measurement m = new Measurement(d.getTime(), h);
            return m;
        } catch (Exception e) {
            MicsSupport.log("HeliumLog:parseOldFormat() invalid line String: '" + line + "' cannot be parsed: " + e.getMessage());
        }
        return null;
    }

    public boolean isDirty(){
        return dirty;
    }


    /**
     * Core function to format a line into a string.
     *
     * @param m the measurement
     * @return of the form timestamp ; level
     */
    public String formatLine(Measurement m) {
        final StringBuilder sb = new StringBuilder(MicsSupport.isoTimestampFormat.get().format(m.timestamp()));
        // The level is written with one decimal, so a value such as 42.37 comes back from
        // parseLine with a single decimal.
        sb.append(";").append(MicsSupport.formatOneDecimal(m.value()));
        return sb.toString();
    }
}
