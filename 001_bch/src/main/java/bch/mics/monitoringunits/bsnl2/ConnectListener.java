/*
 * Opens an event log dialog for the BSNL_CU5 event category, passing 100 as its second argument,
 * each time the bound action fires.
 */
package bch.mics.monitoringunits.bsnl2;

import bch.mics.e.eventlog.EventLogDialog;
import bch.mics.event.EventCategory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectListener implements ActionListener {
    final BsnlStatusPanel owner;

    ConnectListener(BsnlStatusPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new EventLogDialog(EventCategory.BSNL_CU5, 100);
    }
}
