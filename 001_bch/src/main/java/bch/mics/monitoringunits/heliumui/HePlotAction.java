/*
 * Opens or updates the shared helium level plot for the panel's unit when the plot button is
 * pressed.
 */
package bch.mics.monitoringunits.heliumui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HePlotAction implements ActionListener {
    final HeliumPanel owner;

    HePlotAction(final HeliumPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        HeliumPanel.updateChart(owner.unit);
    }
}
