/*
 * Each action event opens a new event log dialog for the BNL event category, passing 100 to it;
 * the stored owner panel is not consulted.
 */
package bch.mics.monitoringunits.bsnl.ui;

import bch.mics.event.EventCategory;
import bch.mics.e.eventlog.EventLogDialog;

import java.awt.event.ActionEvent;

/**
 * Opens the event log dialog for the BNL category.
 */
class StartUploadListener implements java.awt.event.ActionListener
{

  final NitrogenLiquefierPanel owner;
  
  StartUploadListener(final NitrogenLiquefierPanel owner)
  {
    super();
    this.owner = owner;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    new EventLogDialog(EventCategory.BNL, 100);
  }
}
