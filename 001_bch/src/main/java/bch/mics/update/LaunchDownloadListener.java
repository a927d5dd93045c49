/*
 * Calls the owner's runConfigure for every action event, without looking at the event.
 */
package bch.mics.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LaunchDownloadListener implements ActionListener {

  final UpdateManager owner;

  LaunchDownloadListener(UpdateManager owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.runConfigure();
  }

}
