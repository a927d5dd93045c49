/*
 * Runnable queued for each event that has a parameter; on Save it copies the field's text into the
 * event's param only when the text differs from the current value.
 */
package bch.mics.ui.notification;

import bch.mics.event.Event;

import javax.swing.JTextField;

class MailFieldSaver implements Runnable {
    final JTextField field;
    final Event item;
    final NotificationPanel owner;

    MailFieldSaver(NotificationPanel panel, JTextField field, Event event) {
        this.owner = panel;
        this.field = field;
        this.item = event;
    }

    @Override
    public void run() {
        String s = field.getText();
        if (!item.getParam().equals(s)) {
            item.setParam(s);
        }
    }
}
