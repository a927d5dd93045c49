/*
 * Calls the owner's onInstallClicked for every action event, without looking at the event.
 */
package bch.mics.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LaunchInstallListener implements ActionListener {

  final UpdateManager owner;

  LaunchInstallListener(UpdateManager owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent ae) {
    owner.onInstallClicked();
  }

}
