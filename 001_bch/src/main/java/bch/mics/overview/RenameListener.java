package bch.mics.overview;

import bch.mics.app.MicsApp;
import bch.mics.monitor.MonitorManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * An actionlistener performing the magnet renaming.
 * Instances of this class represent an actionlisteners that are used to change
 * the custom name of the magnet represented by an instance of OverviewPanel.
 */
class RenameListener implements ActionListener {
	final JLabel         label;    // the label that displays the magnet name
	final OverviewPanel overview;  // the overview panel using this listener
	RenameListener(OverviewPanel overview, JLabel label){
		this.overview = overview;
		this.label = label;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The dialog returns null only on cancel. An empty entry is accepted and saved as the
		// name.
		String name = JOptionPane.showInputDialog(overview, "Please enter the new name", label.getText());
		if(name == null) return;	// user has canceled
		label.setText(name);
		MicsApp.getInstance().getConfig().put("MagnetCustomName", name);	// update config
		// The config is saved right away, so the name survives a restart even if the service
		// update below is skipped.
		MicsApp.getInstance().getConfig().onConfigChanged();
		if (MicsApp.getInstance().isAnyMonitoringUnit()) {
			MonitorManager.getInstance().getJacService().setSystemName(name);
		}
	}
}
