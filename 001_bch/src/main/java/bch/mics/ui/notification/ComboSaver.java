/*
 * Runnable that NotificationPanel queues for each event and EditModeListener runs on Save; it
 * parses the combo's selected severity name and sets the code on the event only when it differs.
 */
package bch.mics.ui.notification;

import bch.mics.MicsConstants;
import bch.mics.event.Event;

import javax.swing.JComboBox;

class ComboSaver implements Runnable {
    final NotificationPanel owner;
    final JComboBox comboBox;
    final Event item;

    ComboSaver(NotificationPanel panel, JComboBox combo, Event event) {
        owner = panel;
        this.comboBox = combo;
        this.item = event;
    }

    @Override
    public void run() {
        int t = MicsConstants.parseSeverity(comboBox.getSelectedItem().toString());
        if (item.getType() != t) {
            item.setType(t);
        }
    }
}
