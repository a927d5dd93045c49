/*
 * Constructs a new PlotWindow for the owning panel's monitoring unit on every click of the
 * Overview entry; nothing is cached between clicks.
 */
package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of Overview menu.
 */
class OverviewMenuListener implements ActionListener
{
    final RadiationShieldPanel owner;


    OverviewMenuListener(RadiationShieldPanel owner)
    {
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent event)
    {
        new PlotWindow(owner.monitoringUnit);
    }
}
