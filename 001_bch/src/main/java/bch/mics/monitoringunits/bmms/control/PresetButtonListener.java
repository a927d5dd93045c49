/*
 * Forwards the presets button's event to showPresetMenu, which uses the event source and button
 * height to place the popup.
 */
package bch.mics.monitoringunits.bmms.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PresetButtonListener implements ActionListener {
    final BmmsStatusPanel panel;

    PresetButtonListener(BmmsStatusPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        this.panel.showPresetMenu(e);
    }
}
