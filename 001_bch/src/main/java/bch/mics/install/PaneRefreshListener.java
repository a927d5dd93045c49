/*
 * Button listener that forwards each click to DestinationStep.importSettingsAndLogs2 with the
 * panel and text pane given at construction, so the same import and display routine runs again on
 * every press.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextPane;

class PaneRefreshListener implements ActionListener {

    /**
     * Creates a new instance of PaneRefreshListener
     */
    PaneRefreshListener(DestinationStep owner, JPanel panel, JTextPane pane) {
        this.owner = owner;
		this.panel = panel;
		this.pane = pane;
    }
	//data
	final DestinationStep owner;
	final JPanel panel;
	final JTextPane pane;

    @Override
    public void actionPerformed(ActionEvent e) {
		owner.importSettingsAndLogs2(panel, pane);
    }
}
