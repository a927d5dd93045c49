/*
 * Forwards a click on the export button to the owning step's export routine, passing the button as
 * parent for error dialogs and the pane that receives the result or failure text.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextPane;

class ExportListener implements ActionListener {
  final JButton button;
  final JTextPane pane;
  final DestinationStep owner;

  ExportListener(final DestinationStep step, final JButton button, final JTextPane pane) {
    owner = step;
    this.button = button;
    this.pane = pane;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    owner.exportSettingsAndLogs2(button, pane);
  }
};
