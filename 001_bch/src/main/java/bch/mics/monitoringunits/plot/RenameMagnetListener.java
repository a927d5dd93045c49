/*
 * Handles the magnet-name button. It asks for a new name, prefilled with the label's current text,
 * then updates the label and stores the name under the AuxiliaryMagnetCustomName configuration
 * key. It then pushes the name to the auxiliary JAC service.
 */
package bch.mics.monitoringunits.plot;

import bch.mics.app.MicsApp;
import bch.mics.monitor.MonitorManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

class RenameMagnetListener implements ActionListener {
    final JLabel label;
    final MagnetStatusPanel panel;
    RenameMagnetListener(MagnetStatusPanel panel, JLabel label) {
        this.panel = panel;
        this.label = label;
    }
    @Override
    public void actionPerformed(ActionEvent event) {
        String newName = JOptionPane.showInputDialog(this.panel, "Please enter the new name", this.label.getText());
        // Cancel returns null and changes nothing; an empty string is accepted and stored.
        if (newName == null) return;
        this.label.setText(newName);
        MicsApp.getInstance().getConfig().put("AuxiliaryMagnetCustomName", newName);
        MicsApp.getInstance().getConfig().onConfigChanged();

        // The label and configuration are already changed when this call runs, so an IOException
        // from JAC leaves them changed and is only reported in a dialog.
        try {
            MonitorManager.getInstance().getAuxJacService(true).setSystemName(newName);
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this.panel, "Error connecting to JAC: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
