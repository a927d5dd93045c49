/*
 * Releasing the mouse over the attached component selects the owner's archive radio button, but
 * only while that button is enabled.
 */
package bch.mics.update;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FirstCheckBoxMouseListener extends MouseAdapter {

  final UpdateManager owner;

  FirstCheckBoxMouseListener(UpdateManager owner) {
    this.owner = owner;
  }

  public void mouseReleased(MouseEvent e) {
    if (owner.archiveRadio.isEnabled())
      owner.archiveRadio.setSelected(true);
  }

}
