/*
 * Calls the owner's updateControls each time a mode selection item changes state.
 */
package bch.mics.update;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ModeSelectionListener implements ItemListener {

  final UpdateManager owner;

  ModeSelectionListener(UpdateManager owner) {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e) {
    owner.updateControls();
  }

}
