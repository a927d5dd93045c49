/*
 * Shows MonitorManager's shim history model in a scrollable table, with columns kept at their own
 * widths instead of auto-resizing, and selection by column only, matching the model's
 * one-column-per-snapshot layout.
 */
package bch.mics.shim;

import bch.mics.monitor.MonitorManager;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ShimTablePanel extends JPanel
{
	final JTable table;
	
	public ShimTablePanel()
	{
		super(new BorderLayout());
		
		final ShimHistoryTableModel shimHistory = MonitorManager.getInstance().getCurrentHistory();
		table = new JTable(shimHistory);
		
		add(new JScrollPane(table), BorderLayout.CENTER);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnSelectionAllowed(true);
		table.setRowSelectionAllowed(false);
	}
}
