/*
 * Calls setAllSelected(true) on the owner FilterPanel for each action event it receives, the
 * counterpart of OwnerFalseListener.
 */
package bch.utility.swing2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerTrueListener implements ActionListener {
  
  final FilterPanel owner;
  
  OwnerTrueListener(final FilterPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(final ActionEvent e) {
    owner.setAllSelected(true);
  }

}
