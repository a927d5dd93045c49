/*
 * Deferred start of the heliumlog search: it runs on the event thread after the table panel is
 * built and calls LogImportTab.crawlTopSpin with the shared table model.
 */
package bch.mics.install;

import javax.swing.JTable;

class LoadTableRunnable implements Runnable {

	/**
	 * Creates a new instance of LoadTableRunnable
	 */
	LoadTableRunnable(LogImportTab importTab, JTable table) {
        this.owner = importTab;
		this.table = table;
    }
	//data
	final LogImportTab owner;
	final JTable table;

	@Override
	public void run() {
		owner.crawlTopSpin(table, owner.tableModel);
	}
}
