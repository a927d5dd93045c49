/*
 * Routes a click on the Plots button to the owning panel, which builds the plot popup and anchors
 * it under the button stored here.
 */
package bch.mics.monitoringunits.heliumstatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Listener of Plots button.
 */
class PlotsButtonListener implements ActionListener
{
    final JButton button;
    final RadiationShieldPanel owner;


    PlotsButtonListener(RadiationShieldPanel owner, JButton button)
    {
        this.owner = owner;
        this.button = button;
    }


    @Override
    public void actionPerformed(ActionEvent event)
    {
        owner.showPlotMenu(button);
    }
}
