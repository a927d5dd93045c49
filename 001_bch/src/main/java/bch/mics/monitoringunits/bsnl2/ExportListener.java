/*
 * Shows the BSNL temperature plot for the owning panel's monitoring unit when the bound action
 * fires, via the panel's static plot helper.
 */
package bch.mics.monitoringunits.bsnl2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportListener implements ActionListener {
    final BsnlStatusPanel owner;

    ExportListener(BsnlStatusPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BsnlStatusPanel.showBsnlTemperaturePlot(owner.monitoringUnit);
    }
}
