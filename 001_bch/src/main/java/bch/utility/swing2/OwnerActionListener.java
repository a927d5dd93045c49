/*
 * Forwards every action event it receives to the owner FilterPanel's applyFilter, so the filter
 * runs again.
 */
package bch.utility.swing2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {

   final FilterPanel owner;

   OwnerActionListener(final FilterPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(final ActionEvent e) {
    owner.applyFilter();
  }

}
