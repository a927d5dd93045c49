package bch.mics.monitoringunits.gyrotron.log;

import bch.mics.MicsSupport;
import bch.mics.email.ui.JacConnection;
import bch.mics.email.ui.SensorReading;
import bch.mics.monitor.PathLockManager;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import ch.bruker.cmu.config.CmuPublicDefinitions.SensorState;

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
 * Log of compressor readings, stored as a semicolon separated file.
 */
//=====================================================================================================================
public class CompressorLog{

  /**
   * Entries are kept in file order, oldest first. Multi-step access synchronizes on the list.
   */
  private final List entries = new Vector();
  private boolean needsRewrite = false;

  final File file;


  CompressorLog(File file) {
    this.file = file;
  }


  //--------------------------------------------------------------------------------------------------------------------
  //                          GENERAL METHODS
  //--------------------------------------------------------------------------------------------------------------------


  public void append(SensorReading reading) {
    // Memory is updated before the file, so a failed write still leaves the reading in the
    // in-memory log.
    synchronized(entries) {
      entries.add(reading);
    }
    writeEntry(reading);
  }


  public List getEntries() {
    synchronized(entries) {
      return new ArrayList(entries);
    }
  }


  /**
   * @return room temperature samples of all entries with a valid room temperature.
   */
  public List getRoomTemperatureSamples() {
    // Entries with a non-OK state or an infinite or NaN value are left out of the series.
    final List samples = new ArrayList();
    for(final Iterator iterator = getEntries().iterator(); iterator.hasNext();) {
      final SensorReading entry = (SensorReading)iterator.next();
      // skip erronous entries
      if(entry.getThresholdState() != SensorState.OK
         || Double.isInfinite(entry.getThreshold())
         || Double.isNaN(entry.getThreshold())) {
        continue;
      }
      samples.add(new RoomTemperatureEntry(this, entry));
    }
    return samples;
  }

  /**
   * @return water temperature samples of all entries with a valid water temperature.
   */
  public List getWaterTemperatureSamples() {
    // Same filter as the room temperature series, applied to state and value of the water
    // temperature.
    final List samples = new ArrayList();
    for(final Iterator iterator = getEntries().iterator(); iterator.hasNext();) {
      final SensorReading entry = (SensorReading)iterator.next();
      // skip erronous entries
      if(entry.getHighState() != SensorState.OK
         || Double.isInfinite(entry.getHighLimit())
         || Double.isNaN(entry.getHighLimit())) {
        continue;
      }
      samples.add(new WaterTemperatureEntry(this, entry));
    }
    return samples;
  }

  /**
   * @return water flow samples of all entries with a valid water flow.
   */
  public List getWaterFlowSamples() {
    // Same filter, applied to state and value of the water flow.
    final List samples = new ArrayList();
    for(final Iterator iterator = getEntries().iterator(); iterator.hasNext();) {
      final SensorReading entry = (SensorReading)iterator.next();
      // skip erronous entries
      if(entry.getLowState() != SensorState.OK
         || Double.isInfinite(entry.getLowLimit())
         || Double.isNaN(entry.getLowLimit())) {
        continue;
      }
      samples.add(new WaterFlowEntry(this, entry));
    }
    return samples;
  }

  /**
   * @return compressor on/off samples of all entries.
   */
  public List getCompressorSamples() {
    final List samples = new ArrayList();
    for(final Iterator iterator = getEntries().iterator(); iterator.hasNext();) {
      final SensorReading entry = (SensorReading)iterator.next();
      samples.add(new CompressorStateEntry(this, entry));
    }
    return samples;
  }


  public int getEntryCount() {
    synchronized(entries) {
      return entries.size();
    }
  }

  /**
   * @return the last entry, null iff the log is empty.
   */
  public SensorReading getLatestEntry() {
    return entries.size()>0 ? (SensorReading)entries.get(entries.size()-1) : null;
  }


  /**
   * Reads an existing log file.
   * Note that empty or commented lines are automatically skipped.
   *
   * @param file the file to read
   * @param maxCount the number of last entries to read
   * @return the log. It may be empty if the file was not found. Errors are
   *         handled by an opening an error popup.
   */
  public static CompressorLog readLog(File file, int maxCount) {
    // A negative maxCount only changes this message. The count goes to readLastLines unchanged.
    MicsSupport.debugLog((maxCount < 0 ? "reading" : "reading last " + maxCount) + " entries from log " + file + "...");
    final CompressorLog log = new CompressorLog(file);
    if(file.exists()) {
      try {
        // lock it for reading
        PathLockManager.getInstance().lock(file.getAbsolutePath());

        // Only the last maxCount lines are read, e.g. 5000 from the unit, so older history is not
        // loaded.
        final List lines = FileUtils.readLastLines(file, maxCount);
        synchronized(log.entries) {
          for(final Iterator iterator = lines.iterator(); iterator.hasNext();) {
            String str = (String)iterator.next();
            str = str.trim();
            if(str.startsWith("#") || str.length() == 0) continue; // skip comments and empty lines
            SensorReading entry = log.parseEntry(str);
            // The current format is tried first. Lines that neither parser reads are logged and
            // skipped instead of failing the whole read.
            if(entry == null) {
              // try with fallback only if new parsing fails:
              entry = log.parseFallbackEntry(str);
              if(entry != null) log.needsRewrite = true;
            }
            if(entry == null) MicsSupport.log(log.getClass().getName() + ": skipping entry: " + str);
            else log.entries.add(entry);
          }
        }
        MicsSupport.debugLog("\tDone ("+(maxCount < 0 ? "" : "last ")+log.entries.size()+" values)");
      }
      catch(Exception e) {
        // Any failure discards partial results, so the log starts empty. The popup is shown on the
        // Swing event thread.
        log.entries.clear();
        e.printStackTrace();
        SwingUtilities.invokeLater(new LogReadErrorDialog(file, e));
      }
      finally{
        // permit writing again:
        PathLockManager.getInstance().unlock(file.getAbsolutePath());

      }
    }
    else {

      MicsSupport.debugLog("log not present at " + file);
      // If the file was not found, we create an empty file.
      // The file header is written with the first entry.
      try {
        // Creates an empty file so later writes find it. writeEntry adds the header while the file
        // is at most one byte long.
        final File parentFile = file.getParentFile();
        if(!parentFile.exists()) parentFile.mkdirs();
        file.createNewFile();
      }
      catch(IOException e) {
        MicsSupport.log("log can't be created at " + file);
        e.printStackTrace();
      }

    }
    return log;
  }

  /**
   * for printout: iso timestamp: timestamp ; on/off ; errorcode ; waterflow ; errorcode ; watertemperature ; errorcode ; roomtemp
   */
  public String getHeader() {
    // Two comment lines separated by \r\n. println adds the line end after the second.
    return "# timestamp ; compressor on/off ; water flow sensorState ; water flow [l/min] ; water temperature sensorState ; water temperature [K] ; room temperature sensorState ; room temperature [K]\r\n" +
           "# sensorState: (0=OK 1=NO_ADAPTER_CONNECTION 2=NO_SENSOR_CONNECTION 3=NOT_AVAILABLE)";
  }


  /**
   * Saves an entry to the log.
   * If there are any problems, a popup error will open to inform the user.
   */
  private void writeEntry(SensorReading entry) {

    if(file == null) throw new RuntimeException("path to log was null");

    // Synchronized on entries so concurrent appends write whole lines in order. The path lock is
    // shared with readLog for the same file.
    synchronized(entries) {
      MicsSupport.debugLog("saving entry to log " + file);
      PrintWriter out = null;
      try {
        PathLockManager.getInstance().lock(file.getAbsolutePath());

        // we first try to create the folders and the file if it does not exist
        boolean startFile = false;
        // A missing file, or one of 0 or 1 byte, gets the header first.
        if(!file.exists()) {
          if(!file.getParentFile().exists())
            file.getParentFile().mkdirs();
          file.createNewFile();
          startFile = true;
        }
        else if(file.length() <= 1) startFile = true;

        // Opened in append mode, so existing lines are kept.
        out = new PrintWriter(new FileOutputStream(file, true));

        if(startFile) out.println(getHeader());
        out.println(formatEntry(entry));
        out.flush();
        if (out.checkError()) {
            throw new IOException("entry could not be written to " + file);
        }
        MicsSupport.debugLog("\tlog saved.");
      }
      catch(Exception e) {
        e.printStackTrace();
        SwingUtilities.invokeLater(new LogSaveErrorDialog(this, e));
      }
      finally {
        // Close and unlock even when the write failed.
        FileUtils.closeQuietly(out);
        PathLockManager.getInstance().unlock(file.getAbsolutePath());
      }
    }
  }


  /**
   * Reads back an entry from the log
   *
   * @param line
   * @return created instance or <code>null</code> iff instance could not be
   *         created.
   */
  public SensorReading parseEntry(String line) {
    String[] parts = StringUtil.split(line, ";");
    if(parts == null || parts.length < 6) {
      MicsSupport.log("CompressorLogValue: invalid line String: '" + line + "' cannot be parsed.");
      return null;
    }
    try {
      // Column order is timestamp; on/off; flow state; flow; water temp state; water temp; room
      // temp state; room temp. This is the order formatEntry writes.
      final Date timeStamp = MicsSupport.isoTimestampFormat.get().parse(parts[0].trim());
      final boolean compressorOn = Boolean.parseBoolean(parts[1].trim());
      final SensorState waterFlowState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[2].trim()));
      // Values of non-OK sensors are not parsed and are stored as 0, so any text in that column is
      // accepted.
      final double waterFlow = waterFlowState == SensorState.OK ? Double.parseDouble(parts[3].trim()) : 0;// NumberFormatException
      final SensorState waterTempState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[4].trim()));
      final double waterTemperature = waterTempState == SensorState.OK ? Double.parseDouble(parts[5].trim()) : 0;//NumberFormatException
      final SensorState roomTempState = JacConnection.cmuSensorStateOf(Integer.parseInt(parts[6].trim()));
      final double roomTemperature = roomTempState == SensorState.OK ? Double.parseDouble(parts[7].trim()) : 0;//NumberFormatException


      return new SensorReading(timeStamp.getTime(), compressorOn,
                               waterFlow, waterFlowState,
                               waterTemperature, waterTempState,
                               roomTemperature, roomTempState);



    }
    catch(Exception e) {
      MicsSupport.log("CompressorLogValue: invalid line String: '" + line + "' cannot be parsed: " + e.getMessage());
      return null;
    }
  }

  /**
   * Fallback parser for lines not matching the current format; no entry is recovered.
   */
  public SensorReading parseFallbackEntry(String line) {
    needsRewrite = false;
    return null;
  }


  /**
   * @param reading timestamp ; flag ; sensor state ; low limit ; sensor state ; high limit ; sensor state ; threshold
   * @return the log line of the reading
   */
  public final String formatEntry(SensorReading reading) {
    // Field order must match parseEntry: low = water flow, high = water temperature, threshold =
    // room temperature. Values are written with two decimals.
    return MicsSupport.isoTimestampFormat.get().format(Long.valueOf(reading.getTimestamp()))
        + ";" + reading.isFlagged()
        + ";" + reading.getLowState().value
        + ";" + MicsSupport.formatTwoDecimals(reading.getLowLimit())
        + ";" + reading.getHighState().value
        + ";" + MicsSupport.formatTwoDecimals(reading.getHighLimit())
        + ";" + reading.getThresholdState().value
        + ";" + MicsSupport.formatTwoDecimals(reading.getThreshold());
  }


}
//=====================================================================================================================
