/*
 * Calls the owner FilterPanel's applyFilter on each key release, so the filter follows typing as
 * it happens.
 */
package bch.utility.swing2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class OwnerKeyReleaseListener extends KeyAdapter {
  
  final FilterPanel owner;

  OwnerKeyReleaseListener(final FilterPanel owner) {
    super();
    this.owner = owner;
  }

  public void keyReleased(final KeyEvent key) {
    owner.applyFilter();
  }

}
