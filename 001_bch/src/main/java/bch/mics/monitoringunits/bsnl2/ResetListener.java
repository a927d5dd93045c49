/*
 * Shows the nitrogen level plot for the owning panel's monitoring unit when the bound action
 * fires, through the panel's static helper.
 */
package bch.mics.monitoringunits.bsnl2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
    final BsnlStatusPanel owner;

    ResetListener(BsnlStatusPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BsnlStatusPanel.showNitrogenLevelPlot(owner.monitoringUnit);
    }
}
