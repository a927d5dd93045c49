/*
 * Moves keyboard focus to the owner FilterPanel's text field whenever an action event arrives.
 */
package bch.utility.swing2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RequestFocusListener implements ActionListener {

  final FilterPanel owner;

  RequestFocusListener(final FilterPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(final ActionEvent e) {
    owner.textField.requestFocus();
  }

}
