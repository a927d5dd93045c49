/*
 * On action, opens a new EventLogDialog for the RS_JAC event category, passing 100 as its second
 * argument.
 */
package bch.mics.monitoringunits.radiationshield;

import bch.mics.event.EventCategory;
import bch.mics.e.eventlog.EventLogDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JacketHeaterListener implements ActionListener {
  final RadiationShieldPanel panel;

  JacketHeaterListener( RadiationShieldPanel s ) {
    this.panel = s;
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    new EventLogDialog(EventCategory.RS_JAC, 100);
  }

}
