/*
 * Runs one CRCO upload on whatever thread executes it: MicsCheck collects and sends the current
 * MICS state, and any exception is caught, logged and reported as an error through the owning
 * monitoring unit.
 */
package bch.mics.monitoringunits.bsnl;

import bch.mics.MicsSupport;
import bch.mics.monitoringunits.bsnl.check.MicsCheck;

/**
 * Task uploading the current MICS state to CRCO.
 */
class CrcoUploadTask implements Runnable
{

  final BsnlMonitoringUnit owner;
  
  CrcoUploadTask(final BsnlMonitoringUnit owner)
  {
    super();
    this.owner = owner;
  }


  public void run()
  {
    try
    {
      MicsCheck.collectAndSendActualMICSStateForCRCO();
    }
    catch (final Exception e)
    {
      MicsSupport.log("BSNL: CRCO FTP upload error: " + e.getMessage());
      owner.reportError("BSNL: CRCO FTP Upload Error", e.getMessage());
    }
  }
}
