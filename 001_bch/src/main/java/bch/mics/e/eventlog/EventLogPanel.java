/*
 * Panel that shows log entries in a sortable, read-only table and opens a detail message when a
 * row is double-clicked. The table model holds the entries, and a sorting wrapper sits between the
 * model and the JTable. The double-click listener uses that wrapper to map a view row back to a
 * model row. setEvents passes new entries to a refresher that runs on the Swing event thread and
 * replaces the model's contents.
 */
package bch.mics.e.eventlog;

import bch.mics.event.EventAction;
import bch.mics.event.LogEntry;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
import bch.utility.swing2.SortableTableModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class EventLogPanel extends BackgroundPanel implements TabContent {
	/** eventTableModel */
	EventTableModel tableModel= null;
	/**
	 * These fields are package-visible so the row listener and the refresher can reach the model,
	 * sorter and table.
	 */
	SortableTableModel sorter= null;
	JTable table= null; //sorted table
	private final List<LogEntry> entries= new ArrayList<>();

	/** constructor */
	public EventLogPanel(List<LogEntry> r) {
		super(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		this.add(createPanel(r), BorderLayout.CENTER);
	}

	/** sets the list of {@link LogEntry}s and forces a refresh. */
	public void setEvents(List<LogEntry> events) {
		// invokeLater keeps model updates on the event dispatch thread, whatever thread calls
		// this.
		SwingUtilities.invokeLater(new ListRefresher(this, events));
	}

	private JPanel createPanel(List<LogEntry> r) {
		JPanel panel= new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Event Log"));
		panel.setOpaque(false);
		this.tableModel= new EventTableModel(r);
		// The sorter is keyed on column 2, the date column; it is applied by the sort() call below
		// once the table is attached.
		this.sorter= new SortableTableModel(this.tableModel, 2, false);
		this.table= new JTable(this.sorter);

		JScrollPane scroll= new JScrollPane(this.table);
		panel.add(scroll, BorderLayout.CENTER);
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);

      this.table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      // The viewport is sized from the table's preferred size at creation time.
      this.table.setPreferredScrollableViewportSize(this.table.getPreferredSize());
		// Column 0 holds only the severity icon, so it is capped at 30 pixels.
		this.table.getColumnModel().getColumn(0).setMaxWidth(30);
      this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.table.setRowHeight(26);
      // The table is attached to the sorter before the first sort.
      this.sorter.setTable(this.table);
      this.sorter.sort();

      this.table.addMouseListener(new RowDoubleClickListener(this));
      return panel;
	}

	@Override
	public ImageIcon getMonitoringUnits() {
		return null;
	}

	@Override
	public String getCurrentUnit() {
		return "Event Log";
	}

	/** opens up a window to show details of the log entry */
	public static void showEventDetails(JComponent root, LogEntry r) {
		// The entry's full text goes into a read-only area with the panel background, scrolled to
		// the top, and the dialog shows the icon for the entry's type.
		JTextArea area= new JTextArea(r.toText(), 7, 55);
		area.setEditable(false);
		area.setBackground(UIManager.getColor("Panel.background"));
		area.setCaretPosition(0);

		ImageIcon icon= EventAction.getIcon(r.getType());
		JOptionPane.showMessageDialog(root,
			new JScrollPane(area),
			"MICS Event",
			JOptionPane.INFORMATION_MESSAGE,
			icon
		);
	}




}
