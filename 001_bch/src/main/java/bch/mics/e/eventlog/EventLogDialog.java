/*
 * Non-modal, always-on-top dialog over the main frame that shows the most recent entries of one
 * category from the monitor manager's event log, using an event log panel. The constructor builds,
 * sizes, centers and displays the dialog, so creating one is enough to show it.
 */
package bch.mics.e.eventlog;

import bch.mics.monitor.MonitorManager;
import bch.mics.event.EventCategory;
import bch.mics.event.LogEntry;
import bch.mics.ui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JDialog;

public class EventLogDialog extends JDialog {


	/** constructor */
	public EventLogDialog(EventCategory type, int size) {
		super(MainFrame.getInstance());
		this.setTitle(type+" Event Log (last "+size+" entries)");
		this.setModal(false);
		this.setAlwaysOnTop(true);

		this.getContentPane().setLayout(new BorderLayout());


		List<LogEntry> r=MonitorManager.getInstance().getEventLog().getRecentByCategory(type,size);
		EventLogPanel panel= new EventLogPanel(r);
		this.getContentPane().add(panel, BorderLayout.CENTER);

		this.setSize(new Dimension(750, 350));
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}
}
