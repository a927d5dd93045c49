package bch.mics.monitoringunits.bsnl;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.event.EventCategory;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.monitoringunits.bsnl.alive.AliveEmailUnit;
import bch.mics.monitoringunits.bsnl.alive.ManualCheckDueUnit;
import bch.mics.ui.TabContent;

import java.io.File;

/**
 * The monitoring unit class that controls whether a monitoring group shall be activated
 * and tested with the rules.
 */
public class BsnlMonitoringUnit extends MonitoringUnit
{
  
  //--------------------------------------------------
  // pre-configuration
  //--------------------------------------------------
    
  /** The factor returned by {@link #getIntervalHours()}. */
  private static final double FACTOR = 1.000;

  
  //--------------------------------------------------
  // implementation
  //--------------------------------------------------
  
  /**
   * @see bch.mics.monitoringunits.MonitoringUnit#MonitoringUnit(String, MicsConfig, File)
   */
  public BsnlMonitoringUnit(final MicsConfig config, final File dataPath) throws ConfigException
  {
    super("BSNL", config, dataPath);
  }

  /**
   * @see bch.mics.monitoringunits.MonitoringUnit#needsBsms()
   */
  public boolean needsBsms()
  {
    // The CRCO upload does not use the BSMS, whatever the configuration.
    return false;
  }

  /**
   * @see bch.mics.monitoringunits.MonitoringUnit#getIntervalHours()
   */
  public double getIntervalHours()
  {
    return FACTOR;
  }

  /**
   * @see bch.mics.monitoringunits.MonitoringUnit#initialize(bch.mics.config.MicsConfig)
   */
  protected void initialize(final MicsConfig config)
  {
    // Always add to config if not here !!!!!!!!!!!!!!!
    
    // FTP Transport N2 table
    config.setDefault("CRCO_IP_KEY", "0.0.0.0");
    config.setDefault("CRCO_FTP_LOGIN", "anonymous");
    config.setDefault("CRCO_FTP_PWD", "crco");
    // The path defaults name the remote file for each transfer direction, while the backup default
    // is a directory ending in a slash.
    config.setDefault("CRCO_FTP_CRCO2MICS_PATH_KEY", "/transfer/crco_to_mics/actual_crco_val.dat");
    config.setDefault("CRCO_FTP_MICS2CRCO_PATH_KEY", "/transfer/mics_to_crco/actual_mics_val.dat");
    config.setDefault("CRCO_FTP_MICS2CRCO_BACKUPPATH_KEY", "/transfer/mics_to_crco/");
    // BSNL Support mail address
    config.setDefault("BSNL_SUPPORTMAIL", "bsnl.service@mail.example");
    
    // should the N2 liquefierAlive? mail be send
    config.setDefault("IsN2LiquefierAliveMailActive", "true");

    // should FTP be deactivated for the N2 liquefier type ?
    config.setDefault("IsN2LiquefierFTPDeactivated", "false");    
  }

  /**
   * @see bch.mics.monitoringunits.MonitoringUnit#start(bch.mics.config.MicsConfig)
   */
  protected void start(final MicsConfig config)
  {
    // Checks are added only in a CRCO setup, and otherwise this unit registers none. The flag
    // passed to each check is therefore always true.
    final boolean isBsnlCRCO = MicsApp.getInstance().isBsnlCrco();
    // add all the checks to the Check setup of the monitoring unit
    if(isBsnlCRCO)
    {
      addCheck(new AliveEmailUnit(this, isBsnlCRCO));
      addCheck(new ManualCheckDueUnit(this, isBsnlCRCO));
    }
  }

  /**
   * @see bch.mics.monitoringunits.MonitoringUnit#getTabContent()
   */
  public TabContent getTabContent()
  {
    // use the default info value, there is no specialized info state view
    return null;
  }
  
  /**
   * Starts a thread that sends the current MICS state to the CRCO.
   */
  private void startFtpUpload()
  {
    final Thread uploadThread;
    // A new thread starts on every call, so the transfer does not block readData. Nothing here
    // waits for or limits earlier uploads that are still running.
    uploadThread = new Thread(new CrcoUploadTask(this));
    uploadThread.start();
  } 
  
  /**
   * @see bch.mics.monitoringunits.MonitoringUnit#readData()
   */
  public void readData()
  {
    // start ftp action to the CRCO link
    MicsSupport.debugLog("checking crco ftp upload is activated...");
    // do not transmit data to CRCO if the upload has been deactivated
    if (((MicsApp.getInstance().getConfig()).getProperty("IsN2LiquefierFTPDeactivated", "false")).equalsIgnoreCase("true"))
    {
      // The flag is read anew on every call and compared ignoring case, so only "true", in any
      // letter case, stops the upload.
      MicsSupport.log("FTP Status to CRCO has been deactivated !");
    }      
    else
    {
      startFtpUpload();
    }          
  }

  /**
   * @see bch.mics.monitoringunits.MonitoringUnit#getCategory()
   */
  public EventCategory getCategory()
  {
    // BSNL here, while the panel's event log dialog uses EventCategory.BNL.
    return EventCategory.BSNL;
  }
}
