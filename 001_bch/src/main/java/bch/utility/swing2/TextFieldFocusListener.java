/*
 * Selects all text in the owner FilterPanel's text field when it gains focus, so new typing
 * replaces it.
 */
package bch.utility.swing2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class TextFieldFocusListener extends FocusAdapter {
  
  final FilterPanel owner;

  TextFieldFocusListener(final FilterPanel owner) {
    super();
    this.owner = owner;
  }

  public void focusGained(final FocusEvent t) {
    owner.textField.selectAll();
  }

}
