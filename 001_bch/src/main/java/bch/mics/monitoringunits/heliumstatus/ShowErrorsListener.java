/*
 * Handles the Show button under the error table by constructing an event-log dialog for the RZ_RS
 * category, with 100 as the second argument.
 */
package bch.mics.monitoringunits.heliumstatus;

import bch.mics.e.eventlog.EventLogDialog;
import bch.mics.event.EventCategory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of errors show button.
 */
class ShowErrorsListener implements ActionListener
{
    final RadiationShieldPanel owner;


    ShowErrorsListener(RadiationShieldPanel owner)
    {
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent event)
    {
        new EventLogDialog(EventCategory.RZ_RS, 100);
    }
}
