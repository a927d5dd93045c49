/*
 * Preset action that writes 8000 into the target field and sends it through applyTargetField,
 * which reports errors and resets the text color.
 */
package bch.mics.monitoringunits.bmms.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetTargetFieldListener implements ActionListener {
    final BmmsStatusPanel panel;

    SetTargetFieldListener(BmmsStatusPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        this.panel.targetField.setText("8000");
        this.panel.applyTargetField();
    }
}
