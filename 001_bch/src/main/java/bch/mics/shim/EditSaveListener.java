package bch.mics.shim;

import bch.mics.monitor.MonitorManager;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Toggle handler for a MagnetPanel. Selected means edit mode. Deselecting saves the settings and
 * returns the fields to read-only.
 */
class EditSaveListener implements ActionListener {
    final JToggleButton button;
    final MagnetPanel owner;

    EditSaveListener(MagnetPanel magnetPanel, JToggleButton button) {
        this.owner = magnetPanel;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (button.isSelected()) {
            button.setText(" Save ");
            button.setIcon(ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/save_small.gif"));
            owner.populateShims(MonitorManager.getInstance2().getCryoCurrents(), true);
            owner.populateActual(MonitorManager.getInstance2().getMainCurrent(), true);
        } else {
            // Saving runs first, while the fields still hold the edited values. The populate calls
            // after it refill them from the monitor.
            owner.saveSettings();
            owner.populateShims(MonitorManager.getInstance2().getCryoCurrents(), false);
            owner.populateActual(MonitorManager.getInstance2().getMainCurrent(), false);
            button.setText(" Edit ");
            button.setIcon(ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/change.gif"));
        }
        // Every channel field and the actual field follow the button state, so editability always
        // matches the Edit/Save label.
        for (Map.Entry entry : (Set<Map.Entry>) owner.fieldsByChannel.entrySet())
            ((JTextField) entry.getValue()).setEditable(button.isSelected());
        owner.actualField.setEditable(button.isSelected());
    }
}
