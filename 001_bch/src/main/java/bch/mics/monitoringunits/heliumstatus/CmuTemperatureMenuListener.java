/*
 * Opens the shared shield-temperature plot with the CMU log entries of the owning panel's
 * monitoring unit whenever the CMU menu entry is chosen.
 */
package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of CMU temperature menu.
 */
class CmuTemperatureMenuListener implements ActionListener
{
    final RadiationShieldPanel owner;


    CmuTemperatureMenuListener(RadiationShieldPanel owner)
    {
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent event)
    {
        RadiationShieldPanel.showCmuTemperaturePlot(owner.monitoringUnit);
    }
}
