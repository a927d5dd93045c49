/*
 * Preset action that copies the displayed current field into the target field and applies it.
 */
package bch.mics.monitoringunits.bmms.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetCurrentTargetListener implements ActionListener {
    final BmmsStatusPanel panel;

    SetCurrentTargetListener(BmmsStatusPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // When the label shows "-" after a failed read, parsing throws and nothing is sent.
            // applyTargetField reports its own errors.
            int current = Integer.parseInt(this.panel.fieldLabel.getText().trim());
            this.panel.targetField.setText("" + current);
            this.panel.applyTargetField();
        }
        catch (Exception ex) {
			// ignored: the displayed current field is not a plain integer
        }
    }
}
