/*
 * Drives the Edit/Save toggle of NotificationPanel. Entering edit mode unlocks the event combos,
 * the parameter fields and the support mail field, and turns on cell selection in the actions
 * table. Leaving it commits any open table edit, locks everything again, then writes the support
 * mail address and every queued saver back before calling onConfigChanged. Table edits reach their
 * EventActions directly through ActionTableModel.setValueAt, so only combo and field values need
 * the savers.
 */
package bch.mics.ui.notification;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

class EditModeListener implements ActionListener {
    final NotificationPanel owner;
    final JToggleButton button;

    EditModeListener(NotificationPanel panel, JToggleButton button) {
        owner = panel;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (button.isSelected()) {
            // This flag is read by ActionTableModel.isCellEditable and, through that method, by
            // NotificationCellRenderer to grey out cells.
            owner.editable = true;
            for (Iterator iterator = owner.eventComponents.iterator(); iterator.hasNext(); ) {
                JComponent comp = (JComponent) iterator.next();
                // Text fields are created enabled but not editable, so they are toggled with
                // setEditable; combos are created disabled, so they are toggled with setEnabled.
                if (comp instanceof JTextComponent) {
                    ((JTextComponent) comp).setEditable(true);
                } else
                    comp.setEnabled(true);
            }
            owner.supportMailField.setEditable(true);
            owner.eventTable.setRowSelectionAllowed(false);
            owner.eventTable.setCellSelectionEnabled(true);
            button.setIcon(ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/save_small.gif"));
            button.setText("Save");
        } else {
            MicsConfig config = MicsApp.getInstance().getConfig();
            owner.editable = false;

            // Stopping the active cell editor pushes a value still being edited through
            // ActionTableModel.setValueAt into its EventAction, so it is not lost before
            // onConfigChanged runs below.
            TableCellEditor tableCellEditor = owner.eventTable.getCellEditor();
            if (tableCellEditor != null) {
                tableCellEditor.stopCellEditing();
            }
            for (Iterator iterator = owner.eventComponents.iterator(); iterator.hasNext(); ) {
                JComponent comp = (JComponent) iterator.next();
                if (comp instanceof JTextComponent) {
                    ((JTextComponent) comp).setEditable(false);
                } else
                    comp.setEnabled(false);
            }

            owner.supportMailField.setEditable(false);
            owner.eventTable.setRowSelectionAllowed(true);
            owner.eventTable.setCellSelectionEnabled(false);
            button.setIcon(ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/change.gif"));
            button.setText("Edit");

            // The support mail address is stored under MICS_SUPPORTMAIL before the savers run and
            // before onConfigChanged, so the change notice sees it.
            config.setProperty("MICS_SUPPORTMAIL", owner.supportMailField.getText());
            MicsSupport.debugLog(" Save settings back actions");
            // The savers run in insertion order and copy combo severities and parameter texts into
            // their events; each one writes only values that differ from the current ones.
            for (Iterator iterator = owner.actionRunnables.iterator(); iterator.hasNext(); ) {
                Runnable runnable = (Runnable) iterator.next();
                runnable.run();
            }
            config.onConfigChanged();

        }
    }
}
