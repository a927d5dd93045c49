/*
 * Releasing the mouse over the attached component selects the owner's media radio button, but only
 * while that button is enabled.
 */
package bch.mics.update;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SecondCheckBoxMouseListener extends MouseAdapter {

  final UpdateManager owner;

  SecondCheckBoxMouseListener(UpdateManager owner) {
    this.owner = owner;
  }

  public void mouseReleased(MouseEvent e) {
    if (owner.cdRadio.isEnabled())
      owner.cdRadio.setSelected(true);
  }

}
