/*
 * Handles the Add button: it opens a file chooser that shows only directories and heliumlog files.
 * The chosen file goes to LogImportTab.loadLogfile unless the shared table model already lists it.
 * A missing file shows up as the IOException message in a plain dialog.
 */
package bch.mics.install;

import bch.utility.common.DesktopUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

class AddPathListener implements ActionListener {

	/**
	 * Creates a new instance of AddPathListener
	 */
	AddPathListener(LogImportTab importTab, JPanel panel, JTable table) {
        this.owner = importTab;
		this.panel = panel;
		this.table = table;
    }
	//data
	final LogImportTab owner;
	final JPanel panel;
	final JTable table;

	@Override
	public void actionPerformed(ActionEvent e) {
		//use JFileChooser to select unregistered heliumlog's
		File                       defaultDir;
		// The chooser starts at the drive root on Windows or at /opt elsewhere, and switches to
		// the fixed subfolder beneath it only when that folder exists.
		if(DesktopUtil.isWindows()) {
			defaultDir = new File("c:\\");
		}
		else {
			defaultDir = new File("/opt");
		}
		File                       cand = new File(defaultDir, "Acme");
		if(cand.exists()) {
			defaultDir = cand;
		}
		JFileChooser               chooser = new JFileChooser(defaultDir);
		chooser.addChoosableFileFilter(new HeliumlogFileFilter(this));
		int                        opt = chooser.showDialog(panel, "Select");
		if(opt == JFileChooser.APPROVE_OPTION) {
			File                   selected = chooser.getSelectedFile();
			// containsFile compares File objects with equals, so the same file reached through a
			// different path string is not seen as a duplicate.
			try {
				//check table model
				if(!owner.tableModel.containsFile(selected)) {
					//not yet found, add
					owner.loadLogfile(table, owner.tableModel, selected);
				}
			}
			catch(IOException ioe) {
				//file does not exist
				JOptionPane.showMessageDialog(panel, ioe.getMessage(), "Note", JOptionPane.PLAIN_MESSAGE);
			}
		}
	}
}
