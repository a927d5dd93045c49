/*
 * Opens the nitrogen pressure plot for the owning panel's monitoring unit when the bound action
 * fires, through the panel's static helper.
 */
package bch.mics.monitoringunits.bsnl2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearListener implements ActionListener {
    final BsnlStatusPanel owner;

    ClearListener(BsnlStatusPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BsnlStatusPanel.showNitrogenPressurePlot(owner.monitoringUnit);
    }
}
