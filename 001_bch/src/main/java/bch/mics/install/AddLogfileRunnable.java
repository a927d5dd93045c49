/*
 * Appends one found heliumlog file as a new table row and sets the column widths again.
 * loadLogfile queues it with invokeLater, so the rows list is only changed on the event thread,
 * even when the crawler thread found the file.
 */
package bch.mics.install;

import bch.mics.MicsSupport;

import java.io.File;

import javax.swing.JTable;

class AddLogfileRunnable implements Runnable {

	AddLogfileRunnable(LogImportTab importer, File file, 
					   LogfileTableModel model, JTable table) {
		this.importer = importer;
		this.file = file;
		this.model = model;
		this.table = table;
	}
	final LogImportTab importer;
	final File file;
	final LogfileTableModel model;
	final JTable table;

	@Override
	public void run() {
		MicsSupport.debugLog("\t" +  file + " found");
		//add to memory
		model.rows.add(new LogfileEntry(importer, file));
		// fireTableStructureChanged makes the JTable rebuild its columns, which drops their
		// widths, so the preferred widths of 30 and 280 are applied again afterwards.
		model.fireTableStructureChanged();
		table.getColumnModel().getColumn(0).setPreferredWidth(30);
		table.getColumnModel().getColumn(1).setPreferredWidth(280);
	}
}
