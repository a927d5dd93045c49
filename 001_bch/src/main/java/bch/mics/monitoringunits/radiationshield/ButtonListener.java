/*
 * Action listener that, when the given button fires, asks the panel to show its popup menu
 * anchored to that same button.
 */
package bch.mics.monitoringunits.radiationshield;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ButtonListener implements ActionListener {
  final JButton button;
  final RadiationShieldPanel panel;

  ButtonListener( RadiationShieldPanel panel, JButton button ) {
    this.panel = panel;
    this.button  = button;
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    panel.showPopupMenu( button );
  }
}
