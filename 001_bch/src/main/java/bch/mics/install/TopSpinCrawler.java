/*
 * Background thread that looks for heliumlog files under fixed installation roots and passes each
 * one to LogImportTab.loadLogfile, which moves the table update onto the event thread. On Windows
 * it searches a fixed folder on c: and the ProgramFiles directory; elsewhere it searches /opt and
 * a subfolder of it.
 */
package bch.mics.install;

import bch.mics.MicsSupport;
import bch.utility.common.DesktopUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

class TopSpinCrawler extends Thread {

	TopSpinCrawler(LogImportTab importer, String threadName, JTable table,
				   LogfileTableModel model) {
		super(threadName);
		this.owner = importer;
		this.table = table;
		this.model = model;
	}
	final JTable table;
	final LogfileTableModel model;
	final LogImportTab owner;

	@Override
	public void run() {
		FileFilter             fdir = new RejectAllFilter(this);
        List                   dirs = new ArrayList();
        if(DesktopUtil.isWindows()) {
            //search for topspin dirs
            owner.collectLogfiles(new File("c:\\Acme"), dirs);
            //program files folder
            owner.collectLogfiles(new File(System.getenv("ProgramFiles")), dirs);
        }
        else {
            //linux candidate
            owner.collectLogfiles(new File("/opt"), dirs);
            // collectLogfiles scans each root only one level deep, so /opt and its subfolder cover
            // installs at different depths.
            owner.collectLogfiles(new File("/opt/Acme"), dirs);
        }
        for(int i = 0; i < dirs.size(); i++) {
            File            logFile = (File)(dirs.get(i));
            // A file that vanished between collection and loading only produces a debug log entry,
            // and the loop goes on with the remaining files.
            try {
                owner.loadLogfile(table, model, logFile);
            }
            catch(IOException ioe) {
				MicsSupport.debugLog("\terror: " + ioe.getMessage());
            }
        }
    }
}
