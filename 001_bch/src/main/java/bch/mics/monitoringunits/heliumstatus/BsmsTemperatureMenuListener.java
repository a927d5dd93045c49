/*
 * Opens the shared shield-temperature plot with the BSMS log entries of the owning panel's
 * monitoring unit whenever the BSMS menu entry is chosen.
 */
package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of BSMS temperature menu.
 */
class BsmsTemperatureMenuListener implements ActionListener
{
    final RadiationShieldPanel owner;


    BsmsTemperatureMenuListener(RadiationShieldPanel owner)
    {
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent event)
    {
        RadiationShieldPanel.showBsmsTemperaturePlot(owner.monitoringUnit);
    }
}
