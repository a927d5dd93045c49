/*
 * Handles the Clear button. After a Yes/No warning it truncates the known log files through
 * LogImportTab.clearOrConvertLogs and writes the cleared file names, or the error message, into
 * the owner's result pane. It then shows that pane, disables the button and queues a scroll to the
 * top of the pane.
 */
package bch.mics.install;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class ClearLogsListener implements ActionListener {

    /**
     * Creates a new instance of ClearLogsListener
     */
    ClearLogsListener(LogImportTab owner, JPanel parentPanel, File bisFolder) {
        this.owner = owner;
		this.parentPanel = parentPanel;
		// LogImportTab passes the bis folder itself here, not its logs subfolder;
		// clearOrConvertLogs builds each log path below it.
		logsDir = bisFolder;
    }
	//data
	final JPanel parentPanel;
	final File logsDir;
	final LogImportTab owner;

    @Override
    public void actionPerformed(ActionEvent e) {
        //confirm clearing the entire logfile history
        StringBuilder                      message = new StringBuilder();
        message.append("Clearing the MICS logfiles will erase the entire history\n");
        message.append("of the state of your magnet system as recorded by MICS!\n\n");
        message.append("Please be aware that this operation cannot be undone and might\n");
        message.append("hinder future analysis of your system in case of problems.\n\n");
        message.append("Do you really want to do that?");
        // Any answer other than Yes, including closing the dialog, leaves the files untouched.
        int                                operation = JOptionPane.showConfirmDialog(parentPanel, message.toString(), "Clear MICS Logfiles", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        //do cleaning
        if(operation == JOptionPane.YES_OPTION) {
            // If a MigrationException reports failed files, its message replaces the list. The
            // finally block still shows the panel and disables Clear, so the button stays disabled
            // after any attempt.
            try {
				List               clear = owner.clearOrConvertLogs(logsDir, true);
				StringBuilder      result = new StringBuilder((clear.size()) + " logfiles cleared:\n\n");
				for(Iterator it = clear.iterator(); it.hasNext(); ) {
					File              delFile = (File)(it.next());
					result.append(delFile.getName() + "\n");
				}
				owner.resultPane.setText(result.toString());
			}
			catch(Exception exc) {
				owner.resultPane.setText(exc.getMessage());
			}
			finally {
				owner.resultPanel.setVisible(true);
				owner.clearButton.setEnabled(false);
				owner.resultPane.setBackground(new Color(255, 213, 213));
			}
			// The scroll is queued with invokeLater so it runs after the pending layout of the new
			// text rather than against the old content.
			Runnable           scroller = new ScrollResultRunnable(this);
			SwingUtilities.invokeLater(scroller);
		}
    }
}
