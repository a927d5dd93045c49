/*
 * Opens a new EventLogDialog for the GYR category, passing 100, each time the Show button is
 * pressed.
 */
package bch.mics.monitoringunits.plot;

import bch.mics.event.EventCategory;
import bch.mics.e.eventlog.EventLogDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowMessagesListener implements ActionListener {
    final MagnetStatusPanel panel;
    ShowMessagesListener(MagnetStatusPanel panel) {
        this.panel = panel;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        new EventLogDialog(EventCategory.GYR, 100);
    }
}
