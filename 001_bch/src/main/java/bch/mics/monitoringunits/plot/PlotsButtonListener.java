/*
 * Connects the Plots button to MagnetStatusPanel.showPopupMenu, passing the button so the popup
 * opens directly beneath it.
 */
package bch.mics.monitoringunits.plot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class PlotsButtonListener implements ActionListener {
    final MagnetStatusPanel panel;
    final JButton button;


    PlotsButtonListener(MagnetStatusPanel panel, JButton button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.showPopupMenu(button);
    }
}
