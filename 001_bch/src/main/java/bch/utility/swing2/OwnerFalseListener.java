/*
 * Calls setAllSelected(false) on the owner FilterPanel for each action event it receives.
 */
package bch.utility.swing2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerFalseListener implements ActionListener {

  final FilterPanel owner;

  OwnerFalseListener(final FilterPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(final ActionEvent e) {
    owner.setAllSelected(false);
  }

}
