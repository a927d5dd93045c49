/*
 * Selects the whole text of the owner panel's combo box whenever it gains focus, so typing
 * replaces it.
 */
package bch.utility.swing2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ComboFocusListener extends FocusAdapter {

  final FilterPanel owner;

  ComboFocusListener(final FilterPanel owner) {
    super();
    this.owner = owner;
  }

  public void focusGained(final FocusEvent f) {
    owner.comboBox.selectAll();
  }

}
