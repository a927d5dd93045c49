package bch.utility.swing2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * A simple listener of focus events that selects the content upon gaining focus.
 */
class SelectAllOnFocusListener extends FocusAdapter {
    final NumberCellEditor textField;

    SelectAllOnFocusListener(NumberCellEditor textField) {
        this.textField = textField;
    }

    /**
     * Runs on every focus gain, so each return to the editor selects its full content again.
     */
    public void focusGained(FocusEvent e) {
        // Select all text in the text field when it gains focus
        textField.selectAll();
    }
}
