/*
 * Keeps LogEntry objects in memory and mirrors them to a semicolon-separated text file. load reads
 * and parses the file, append adds one entry to the list and one line to the file, and export
 * rewrites every entry to another file. Both the current ISO-timestamp format and an older
 * type;millis format are read, but only the current one is written. File access is guarded by
 * PathLockManager locks on the absolute path, and the list by synchronizing on the list itself.
 * I/O failures are printed and reported to the user through dialogs queued on the Swing event
 * thread.
 */
package bch.mics.event;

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
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

public class EventLog
{
  /**
   * Appended lines go to this file; it is package-private so LogSaveErrorDialog can name it.
   */
  final File file;
  /**
   * Holds entries in file order followed by appended ones, guarded by synchronizing on the list
   * itself.
   */
  private final List entries = new ArrayList();
  /**
   * Set by load when at least one line could be parsed only in the old format.
   */
  private boolean usesOldFormat = false;

  EventLog(File file)
  {
    this.file = file;
  }

  /**
   * The entry is listed before the write happens and stays listed if writing fails. The file write
   * runs outside the list lock.
   */
  public void append(LogEntry entry)
  {
    synchronized (this.entries)
    {
      this.entries.add(entry);
    }
    writeEntry(entry);
  }

  /**
   * Walks from newest to oldest and returns the newest first. A size of zero or less means no
   * limit, and skipped duplicates do not count toward size.
   */
  public List getRecent(int size)
  {
    List result = new ArrayList();
    synchronized (this.entries)
    {
      int nEntries = 0;
      // entries with same type, minute and message are reported only once
      Set identityKeySet = new TreeSet();
      for (int i = this.entries.size() - 1; i >= 0; i--)
      {
        LogEntry e = (LogEntry) this.entries.get(i);
        // Truncating to the minute turns 125000 ms into 120000.
        long timeStampMinutePrecision = e.getTimestamp() / 60000L * 60000L;
        String identityKey = e.getType() + "#" + timeStampMinutePrecision + "#" + e.getMessage();

        if (!identityKeySet.contains(identityKey))
        {
          result.add(e);
          identityKeySet.add(identityKey);
          nEntries++;
        }
        if ((size > 0) && (nEntries >= size))
        {
          break;
        }
      }
    }
    return result;
  }

  /**
   * Matches are found from newest to oldest but each is inserted at the front, so the result is
   * chronological. The method returns once number matches are found, which means after the first
   * match when number is zero or less.
   */
  public List getRecentByCategory(EventCategory category, int number)
  {
    List result = new ArrayList();
    synchronized (this.entries)
    {
      int nEntries = 0;
      for (int i = this.entries.size() - 1; i >= 0; i--)
      {
        LogEntry e = (LogEntry) this.entries.get(i);
        if (e.getCategory() == category)
        {
          result.add(0, e);
          nEntries++;
          if (nEntries >= number)
          {
            return result;
          }
        }
      }
    }
    return result;
  }

  /**
   * Lines come from FileUtils.readLastLines, and the debug message treats a negative nLines as the
   * whole file. A missing file is created empty and an empty log is returned.
   */
  public static EventLog load(File file, int nLines)
  {
    MicsSupport.debugLog((nLines < 0 ? "reading" : new StringBuilder().append("reading last ").append(nLines).toString()) + " entries from log " + file + "...");
    EventLog log = new EventLog(file);
    if (file.exists())
    {
      try
      {
        PathLockManager.getInstance().lock(file.getAbsolutePath());

        List lines = FileUtils.readLastLines(file, nLines);

        synchronized (log.entries)
        {
          for (String line : (List<String>) lines)
          {
            // Comment and blank lines are skipped. Each other line tries the current format first,
            // so parseLine logs a parse message for every old-format line before parseOldLine
            // succeeds.
            if ((!line.startsWith("#")) && (line.trim().length() != 0))
            {
              LogEntry e = log.parseLine(line);
              if (e == null)
              {
                e = log.parseOldLine(line);
                if (e != null)
                {
                  log.usesOldFormat = true;
                }
              }
              if (e != null)
              {
                log.entries.add(e);
              }
              else
              {
                MicsSupport.log(log.getClass().getName() + ": skipping entry: " + line);
              }
            }
          }
        }
        MicsSupport.debugLog("\tDone (" + (nLines < 0 ? "" : "last ") + log.entries.size() + " values)");
      }
      catch (Exception ex)
      {
        // A failure discards any partially read entries, so the log starts empty rather than
        // partial; the lock is still released in finally.
        log.entries.clear();
        ex.printStackTrace();
        SwingUtilities.invokeLater(new LogReadErrorDialog(file, ex));
      }
      finally
      {
        PathLockManager.getInstance().unlock(file.getAbsolutePath());
      }
    }
    else
    {
      MicsSupport.debugLog(" log not present at " + file);
      try
      {
        file.createNewFile();
      }
      catch (IOException ex)
      {
        MicsSupport.log("log can't be created at " + file);
        ex.printStackTrace();
      }
    }
    return log;
  }

  public String getHeader()
  {
    return "# timestamp ; type (0=NOTIFICATION / 1=WARNING / 2=ERROR / 3=ALERT) ; description ; equipment category";
  }

  /**
   * Creates missing parent directories and the file. A header is written for a new file or one of
   * at most 1 byte, and then the line is appended.
   */
  private void writeEntry(LogEntry entry)
  {
    if (file == null)
    {
      throw new RuntimeException("path to log was null");
    }
    MicsSupport.debugLog("saving entry to log " + this.file);
    PrintWriter writer = null;
    try
    {
      PathLockManager.getInstance().lock(file.getAbsolutePath());

      boolean writeHeader = false;
      if (!file.exists())
      {
        if (!file.getParentFile().exists())
        {
          file.getParentFile().mkdirs();
        }
        file.createNewFile();
        writeHeader = true;
      }
      else if (file.length() <= 1L)
      {
        writeHeader = true;
      }
      writer = new PrintWriter(new FileOutputStream(file, true));

      if (writeHeader)
      {
        writer.println(getHeader());
      }
      writer.println(formatLine(entry));
      writer.flush();
      // PrintWriter swallows I/O errors, so checkError turns a failed write into an exception that
      // reaches the error dialog.
      if (writer.checkError())
      {
        throw new IOException("entry could not be written to " + file);
      }
      MicsSupport.debugLog("\tlog saved.");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();

      SwingUtilities.invokeLater(new LogSaveErrorDialog(this, ex));
    }
    finally
    {
      FileUtils.closeQuietly(writer);

      PathLockManager.getInstance().unlock(file.getAbsolutePath());
    }
  }

  /**
   * Overwrites the target with the header and every in-memory entry. The list lock is held for the
   * whole write, so append, getRecent and getRecentByCategory wait meanwhile.
   */
  public void export(File file)
  {
    if (file == null)
    {
      throw new RuntimeException("path was null");
    }
    synchronized (this.entries)
    {
      MicsSupport.debugLog("exporting entries to " + file);
      PrintWriter writer = null;
      try
      {
        PathLockManager.getInstance().lock(file.getAbsolutePath());

        writer = new PrintWriter(new FileOutputStream(file));
        writer.println(getHeader());
        for (LogEntry e : (List<LogEntry>) this.entries)
        {
          writer.println(formatLine(e));
        }
        writer.flush();
        MicsSupport.debugLog("\tlog exported.");
      }
      catch (Exception ex)
      {
        ex.printStackTrace();

        SwingUtilities.invokeLater(new LogExportErrorDialog(this, file, ex));
      }
      finally
      {
        FileUtils.closeQuietly(writer);

        PathLockManager.getInstance().unlock(file.getAbsolutePath());
      }
    }
  }

  // line breaks are stored as a marker so that each entry stays on one line; a ';' becomes '.'
  // as in Event.raise, since ';' separates the fields
  static String escape(String s)
  {
    return s.replace(";", ".").replace("\r\n", "#CRLF;").replace("\n", "#CRLF;");
  }

  /**
   * Runs before splitting, so the ';' inside the #CRLF; marker never creates a field. A bare #CRLF
   * is also turned back into a line break.
   */
  static String unescape(String s)
  {
    return s.replace("#CRLF;", "\r\n").replace("#CRLF", "\r\n");
  }

  /**
   * Current format is ISO timestamp;type;message;category code. Fewer than 3 fields or any parse
   * error gives null. An unknown or missing category code gives a null category, not a failure.
   * Extra fields are ignored.
   */
  public LogEntry parseLine(String line)
  {
    line = unescape(line);
    String[] tokens = StringUtil.split(line, ";");
    if ((tokens != null) && (tokens.length >= 3))
    {
      try
      {
        Date date = MicsSupport.isoTimestampFormat.get().parse(tokens[0].trim());
        int type = Integer.parseInt(tokens[1].trim());
        String message = tokens[2].trim();
        EventCategory category = tokens.length > 3 ? EventCategory.fromCode(Integer.parseInt(tokens[3].trim())) : null;
        return new LogEntry(category, type, date.getTime(), message);
      }
      catch (Exception ex)
      {
        MicsSupport.log("MicsEvent: invalid line String: '" + line + "' cannot be parsed: " + ex.getMessage());
        return null;
      }
    }
    MicsSupport.log("MicsEvent: invalid line String: '" + line + "' cannot be parsed.");
    return null;
  }

  /**
   * The old format is type;epoch millis;message;category code. A missing message becomes empty and
   * a missing category becomes DEFAULT, whereas parseLine leaves the category null.
   */
  public LogEntry parseOldLine(String line)
  {
    line = unescape(line);
    String[] tokens = StringUtil.split(line, ";");
    if ((tokens != null) && (tokens.length >= 2))
    {
      try
      {
        int type = Integer.parseInt(tokens[0].trim());
        long timestamp = Long.parseLong(tokens[1].trim());
        String message = tokens.length > 2 ? tokens[2].trim() : "";
        EventCategory category = EventCategory.DEFAULT;
        if (tokens.length > 3)
        {
          category = EventCategory.fromCode(Integer.parseInt(tokens[3].trim()));
        }
        return new LogEntry(category, type, timestamp, message);
      }
      catch (Exception ex)
      {
        MicsSupport.log("MicsEvent.parseOldFormat: invalid line String: '" + line + "' cannot be parsed: " + ex.getMessage());
        return null;
      }
    }
    MicsSupport.log("MicsEvent.parseOldFormat: invalid line String: '" + line + "' cannot be parsed.");
    return null;
  }

  public boolean isOldFormat()
  {
    return this.usesOldFormat;
  }

  public String formatLine(LogEntry event)
  {
    // A type 1 entry with message Pump off in category HELIUM ends in ;1;Pump off;2. A null
    // message is written as <null>, and a null category drops the last field.
    return MicsSupport.isoTimestampFormat.get().format(Long.valueOf(event.timestamp)) + ";" + event.type + ";" + (event.message == null ? "<null>" : escape(event.message.trim())) + (event.category != null ? new StringBuilder().append(";").append(event.category.getCode()).toString() : "");
  }
}
