/*
 * Releasing the mouse over the attached component selects the owner's download radio button, but
 * only while that button is enabled.
 */
package bch.mics.update;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ThirdCheckBoxMouseListener extends MouseAdapter {

  final UpdateManager owner;

  ThirdCheckBoxMouseListener(UpdateManager owner) {
    this.owner = owner;
  }

  public void mouseReleased(MouseEvent e) {
    if (owner.downloadRadio.isEnabled())
      owner.downloadRadio.setSelected(true);
  }

}
