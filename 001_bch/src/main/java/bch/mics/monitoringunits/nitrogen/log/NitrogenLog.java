/*
 * Keeps an in-memory list of nitrogen level entries backed by a semicolon-separated text file.
 * load reads the file under a path lock and accepts the current "timestamp;value" format, falling
 * back to an older "date=value" format; it skips comments, blank lines and lines it cannot parse.
 * Callers add entries to the public list, read them through getLatest, size and getLast, and write
 * them back with saveIfNeeded or save, which rewrite the whole file under the same lock.
 */
package bch.mics.monitoringunits.nitrogen.log;

import bch.mics.MicsSupport;
import bch.mics.monitor.PathLockManager;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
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

public class NitrogenLog {
  /**
   * Pattern of the timestamp in the older "date=value" line format, read only by parseOldLine.
   */
  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
  /**
   * the log entries.
   */
  public final List/*NitrogenEntry*/ entries = new Vector();
  /**
   * Set by load when any line could only be read in the old format, so isDirty tells callers the
   * file still holds old-format lines.
   */
  private boolean dirty = false;
  public final File file;
  private final boolean autoSave;

  public NitrogenLog(File file, boolean autoSave) {
    this.file = file;
    this.autoSave = autoSave;
  }
  
  /**
   * Always returns a log, even when the file is missing or reading fails partway; entries parsed
   * before an error are kept, and the exception is only printed.
   */
  public static NitrogenLog load(File file, boolean autoSave) {
    final NitrogenLog log = new NitrogenLog(file, autoSave);
    final List result = new ArrayList();
    if (file.exists()) {
      BufferedReader reader = null;
      try {
        PathLockManager.getInstance().lock(file.getAbsolutePath());
        reader = new BufferedReader(new FileReader(file));
        String line = null;
        while ((line = reader.readLine()) != null) {
          line = line.trim();
          if (line.startsWith("#") || line.length() == 0) {
            continue;
          }
          NitrogenEntry e = log.parseLine(line);
          if (e == null) {
            // fallback
            e = log.parseOldLine(line);
            if (e != null) {
              log.dirty = true;
            }
          }
          if (e != null) {
            log.entries.add(e);
          } else {
            MicsSupport.log(log.getClass().getName() + ": skipping entry: " + line);
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        FileUtils.closeQuietly(reader);
        // The unlock runs in finally so a read error does not leave the path locked.
        PathLockManager.getInstance().unlock(file.getAbsolutePath());
      }
    }
    return log;
  }

  /**
   * @return the latest N2 entry, or null if there is none.
   */
  public NitrogenEntry getLatest() {
    return entries.size() > 0 ? (NitrogenEntry) entries.get(entries.size() - 1) : null;
  }
  
  /**
   * synchronized, thread-safe.
   * 
   * @return the number of levels in the buffer.
   */
  public int size() {
    synchronized (entries) {
      return entries.size();
    }
  }

  /**
   * synchronized, thread-safe.
   * 
   * @param count
   *          number of entries to return.
   * @return a sublist of NitrogenEntries, starting at element number 'size - count', maximum number of elements is count.
   */
  public List /* NitrogenEntry */ getLast(int count) {
    synchronized (entries) {
      // A negative count returns all entries. With 5 entries, count 3 gives start 2 and returns
      // entries 2 to 4, while count 10 gives start 0. The result is a new ArrayList, so later
      // changes to the log do not affect it.
      int start = count < 0 ? 0 : Math.max(entries.size() - count, 0);
      return new ArrayList(entries.subList(start, entries.size()));
    }
  }

  public String getHeader() {
    return "# " + "timestamp" + " ; " + "nitrogen level [%]";
  }

  public void saveIfNeeded() {
    if (!autoSave) {
      // don't store
      return;
    }
    // Writes back to the file the log was loaded from or created with.
    save(file);
  }
  
  /**
   * Writes all entries that are not yet persisted to the given file.
   */
  public void save(File out) {
    if (out == null) {
      throw new RuntimeException("path was null");
    }
    MicsSupport.debugLog("\tsaving n2 levels to " + out);
    PrintWriter writer = null;
    try {
      File dir = out.getParentFile();
      if (dir != null && !dir.exists()) {
        dir.mkdirs();
      }
      PathLockManager.getInstance().lock(out.getAbsolutePath());
      // Opening the PrintWriter truncates the file, so only the header and the entries written
      // below remain.
      writer = new PrintWriter(out);
      // write header
      writer.println(getHeader());
      for (Iterator iter = getLast(-1).iterator(); iter.hasNext();) {
        NitrogenEntry e = (NitrogenEntry) iter.next();
        if (e.persisted) {
          // already persisted, continue
          continue;
        }
        writer.println(formatLine(e));
      }
      // PrintWriter swallows IO errors, so checkError is the only way to see that a write failed.
      if (writer.checkError()) {
        throw new IOException("writing the file failed");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
          "Error storing N2 measurements to:\n" + out + "\nThe error is: " + ex.getMessage(),
          "Error",
          JOptionPane.ERROR_MESSAGE);
    } finally {
      FileUtils.closeQuietly(writer);
      PathLockManager.getInstance().unlock(out.getAbsolutePath());
    }
  }

  public NitrogenEntry parseLine(String line) {
    String[] tokens = bch.utility.common.StringUtil.split(line, ";");
    if (tokens != null && tokens.length >= 2) {
      try {
        // Extra tokens after the second are ignored. Any parse failure is logged and yields null,
        // which lets load try parseOldLine.
        Date d = MicsSupport.isoTimestampFormat.get().parse(tokens[0].trim());
        double val = Double.parseDouble(tokens[1].trim());
        return new NitrogenEntry(val, d.getTime(), false);
      } catch (Exception ex) {
        MicsSupport.log("NitrogenLog:parse() invalid line String: '" + line + "' cannot be parsed: " + ex.getMessage());
      }
    } else {
      MicsSupport.log("NitrogenLog:parse(): invalid line String: '" + line + "' cannot be parsed.");
    }
    return null;
  }

  public NitrogenEntry parseOldLine(String line) {
    try {
      String trimmed = line.trim();
      int i = trimmed.indexOf('=');
      if (i == -1) {
        throw new ParseException("NitrogenLog:parseOldFormat() bad format: " + trimmed, 0);
      }
      // The text before the first '=' must match DATE_FORMAT and the rest must be a number;
      // otherwise null is returned.
      long ts = DATE_FORMAT.parse(trimmed.substring(0, i)).getTime();
      double val = Double.parseDouble(trimmed.substring(i + 1));
      return new NitrogenEntry(val, ts, false);
    } catch (Exception ex) {
      MicsSupport.log("NitrogenLog:parseOldFormat() invalid line String: '" + line + "' cannot be parsed: " + ex.getMessage());
    }
    return null;
  }

  public boolean isDirty() {
    return dirty;
  }

  public String formatLine(NitrogenEntry e) {
    StringBuilder sb = new StringBuilder(128);
    sb.append(MicsSupport.isoTimestampFormat.get().format(e.timestamp()));
    // The value is written with one decimal so that parseLine can read it back.
    sb.append(";").append(MicsSupport.formatOneDecimal(e.value()));
    return sb.toString();
  }
}
