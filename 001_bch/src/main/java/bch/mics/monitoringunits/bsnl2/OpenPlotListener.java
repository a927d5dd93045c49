/*
 * Opens a new combined plot window for the owning panel's monitoring unit whenever the bound
 * action fires; each firing creates another frame.
 */
package bch.mics.monitoringunits.bsnl2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenPlotListener implements ActionListener {
    final BsnlStatusPanel owner;

    OpenPlotListener(BsnlStatusPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new PlotWindow(owner.monitoringUnit);
    }
}
