/*
 * Table model over its own list of log entries with four columns: severity icon, severity name,
 * formatted timestamp and message. Every access to the list synchronizes on it, so setEvents can
 * replace the contents while readers fetch rows. Sorting on the date column compares raw
 * timestamps rather than formatted text. The filter methods match the severity name, formatted
 * date and message by substring after upper-casing the pattern.
 */
package bch.mics.e.eventlog;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.event.EventAction;
import bch.mics.event.LogEntry;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing2.AbstractRowTableModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class EventTableModel extends AbstractRowTableModel  {

	private ImageIcon warningIcon		=	ResourceLoader.getInstance().getIcon("bch/mics/pics/warning.gif");
	private ImageIcon notificationIcon=	ResourceLoader.getInstance().getIcon("bch/mics/pics/notification.gif");
	private ImageIcon errorIcon		=	ResourceLoader.getInstance().getIcon("bch/mics/pics/error.gif");
	private ImageIcon criticalIcon	=	ResourceLoader.getInstance().getIcon("bch/mics/pics/error.gif");
	public static final String[] columnNames = new String[] { "#", "Type", "Date", "Event"};
	/**
	 * Relative widths per column, returned by getColumnWidth; an index outside the array gives -1.
	 */
	private static final int[] columnWidths = new int[] {3, 7, 11, 30};
	private final List<LogEntry> events= new ArrayList<>();

	/** constructor */
	public EventTableModel(List<LogEntry> r) {
		this.warningIcon= EventAction.getIcon(1);
		this.notificationIcon= EventAction.getIcon(0);
		this.errorIcon= EventAction.getIcon(2);
		this.criticalIcon= EventAction.getIcon(3);
		setEvents(r);
	}

	/** replaces the shown events and refreshes the table */
	public void setEvents(List<LogEntry> r) {
		// Listeners get fireModelChanged before the list is replaced and fireModelUpdated after
		// it. The entries are added to this model's own list, so later changes to the caller's
		// list do not appear here.
		fireModelChanged();
		synchronized (this.events) {
			this.events.clear();
			this.events.addAll(r);
		}
		fireTableDataChanged();
		fireModelUpdated();
	}

	@Override
	public int getColumnWidth(int column) {
		return (column>=0 && column <this.columnWidths.length)? this.columnWidths[column]: -1;
	}

	@Override
	public int compareValues(int row1, int row2, int column) {
		// Column 2 compares timestamps numerically; the other columns use the base comparison.
		if (column==2) {
			synchronized (this.events) {
				LogEntry r1= this.events.get(row1);
				LogEntry r2= this.events.get(row2);
				return compareLongs(r1.getTimestamp(), r2.getTimestamp());
			}
		} else return super.compareValues(row1, row2, column);
	}

	/** compares two long values, gives back the comparison code */
	public static int compareLongs(long t1, long t2) {
		// Returns 0, 1 or -1, e.g. (5, 3) gives 1 and (3, 5) gives -1.
		if (t1==t2) return 0;
		if (t1 > t2) return 1;
		return -1;
	}

	@Override
	public boolean rowMatches(int row, String upperMatch) {
		// An empty pattern matches every row. Otherwise a row matches if its upper-cased severity
		// name, formatted date or upper-cased message contains the pattern, e.g. "err" matches a
		// row whose severity name contains ERR.
		if (upperMatch.equals("")) return true;
		upperMatch= upperMatch.toUpperCase();
		LogEntry r;
		synchronized (this.events) {
			r= this.events.get(row);
		}
		String typeName= MicsConstants.severityName(r.getType());
		if (typeName.toUpperCase().indexOf(upperMatch) != -1) return true;
		SimpleDateFormat format= MicsSupport.fullDateTimeFormat.get();
		if (format.format(r.getTimestamp()).indexOf(upperMatch) != -1) return true;
		return r.getMessage().toUpperCase().indexOf(upperMatch) != -1;
	}

	@Override
	public boolean rowMatchesColumn(int row, int column, String upperMatch) {
		// Column -1 means any column; other columns outside 1 to 3, such as the icon column 0,
		// never match a non-empty pattern.
		if (column==-1) return rowMatches(row, upperMatch);
		if (upperMatch.equals("")) return true;
		upperMatch= upperMatch.toUpperCase();
		LogEntry r;
		synchronized (this.events) {
			r= this.events.get(row);
		}
		if (column==1) {
			String typeName= MicsConstants.severityName(r.getType());
			if (typeName.toUpperCase().indexOf(upperMatch) != -1) return true;
		} else if (column==2) {
			SimpleDateFormat format= MicsSupport.fullDateTimeFormat.get();
			if (format.format(r.getTimestamp()).indexOf(upperMatch) != -1) return true;
		} else if (column==3) {
			String message= r.getMessage();
			if (message.toUpperCase().indexOf(upperMatch) != -1) return true;
		}
		return false;
	}

	@Override
	public int getRowCount() {
		synchronized (this.events) {
			return this.events.size();
		}
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		// An index past the end gives "?".
		return (column<this.columnNames.length)? this.columnNames[column]: "?";
	}

	/**
	 * Returns a snapshot so callers can iterate over it without holding the lock.
	 */
	public List<LogEntry> copyEvents() {
		synchronized (this.events) {
			return new ArrayList<>(this.events);
		}
	}

	public LogEntry getEvent(int row) {
		synchronized (this.events) {
			return this.events.get(row);
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		LogEntry r;
		synchronized (this.events) {
			r= this.events.get(row);
		}
		// Column 0 returns the icon for the entry's type and the other columns return strings; an
		// unknown column gives null.
		switch(column) {
		case 0: return EventAction.getIcon(r.getType());
		case 1: return MicsConstants.severityName(r.getType());
		case 2: return MicsSupport.fullDateTimeFormat.get().format(r.getTimestamp());
		case 3: return r.getMessage();
		}

		return null;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Cells are read-only, and writes are ignored.
	 */
	@Override
	public void setValueAt(Object val, int row, int col) {

	}
}
