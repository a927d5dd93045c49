/*
 * Forwards a button click to the owning step's folder chooser, passing the stored panel as the
 * dialog parent so the chooser opens over that panel.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class BrowseFolderListener implements ActionListener {
  final JPanel panel;
  final DestinationStep owner;

  BrowseFolderListener(final DestinationStep step, final JPanel p) {
    owner = step;
    panel = p;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    owner.chooseInstallFolder(panel);
  }
}
