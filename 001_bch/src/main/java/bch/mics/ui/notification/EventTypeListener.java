/*
 * Keeps an event's icon label in step with its severity combo. On each action event it parses the
 * selected name into a severity code with MicsConstants.parseSeverity and shows the icon
 * EventAction returns for that code. Only the label changes; the event itself is updated later by
 * ComboSaver on Save.
 */
package bch.mics.ui.notification;

import bch.mics.MicsConstants;
import bch.mics.event.EventAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class EventTypeListener implements ActionListener {
    final JComboBox comboBox;
    final JLabel label;
    final NotificationPanel owner;

    EventTypeListener(NotificationPanel panel, JComboBox combo, JLabel label) {
        this.owner = panel;
        this.comboBox = combo;
        this.label = label;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String type = comboBox.getSelectedItem().toString();
        int typeCode = MicsConstants.parseSeverity(type);
        ImageIcon icon = EventAction.getIcon(typeCode);
        label.setIcon(icon);
    }
}
