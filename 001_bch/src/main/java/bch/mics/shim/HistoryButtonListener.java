/*
 * Opens a modal "Cryo currents history" dialog centred on the main frame, holding a new
 * ShimTablePanel on each click.
 */
package bch.mics.shim;

import bch.mics.ui.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class HistoryButtonListener implements ActionListener {
    final MagnetPanel panel;

    HistoryButtonListener(MagnetPanel magnetPanel) {
        this.panel = magnetPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ShimTablePanel shimTablePanel = new ShimTablePanel();
        JDialog dialog = new JDialog(MainFrame.getInstance(), "Cryo currents history", true);
        dialog.add(shimTablePanel, BorderLayout.CENTER);
        dialog.setSize(400, 250);
        dialog.setLocationRelativeTo(MainFrame.getInstance());
        // Because the dialog is modal, setVisible blocks until it is closed, and DISPOSE_ON_CLOSE
        // then releases it, so no dialog is reused.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
    }
}
