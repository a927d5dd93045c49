/*
 * Supplies the archive table with eleven columns taken from ArchiveEntry getters, one row per
 * archive. setArchives merges new entries into the existing rows, sorts them with
 * ArchiveComparator and marks the last entry of each run of equal BZH. Every access to the row
 * list is synchronized on it, and each change is wrapped in fireModelChanged / fireModelUpdated
 * followed by a table data event.
 */
package mics.debug;

import bch.mics.MicsSupport;
import bch.utility.swing2.AbstractRowTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Table model for the archive info.
 *
 */
class ArchiveTableModel extends AbstractRowTableModel {
	/**
	 * Guarded by its own monitor, because setArchives runs from the EDT while rows may be read
	 * elsewhere.
	 */
	final List rows = new ArrayList();
	final DebugViewer owner;
	
	public ArchiveTableModel(DebugViewer owner) {
		super();
		this.owner = owner;
	}

	public void clear() {
		fireModelChanged();
		synchronized (rows) {
			rows.clear();
		}
		fireModelUpdated();
		fireTableDataChanged();
	}

	public void setArchives(List archives) {
		fireModelChanged();		
		synchronized (rows) {
			// Appends rather than replaces, so rows already present are kept and re-sorted
			// together with the new ones.
			rows.addAll(archives);
			
			// sort the combined archives
			Collections.sort(rows, new ArchiveComparator(owner));
			
			// select the last item for each group of same BZH values
			ArchiveEntry previousEntry = null;
			// Selection marks a group end: with BZH order A, A, B, the second A is selected when B
			// appears, and the trailing B is selected after the loop; all others are reset to
			// false.
			for (Iterator rowsIter = rows.iterator(); rowsIter.hasNext();) {
				ArchiveEntry entry = (ArchiveEntry) rowsIter.next();
				if(previousEntry != null && !entry.getBzh().equals(previousEntry.getBzh())) {
					previousEntry.setSelected(true);
				}
				entry.setSelected(false);
				previousEntry = entry;
			}
			if(previousEntry != null) {
				previousEntry.setSelected(true);
			}
		}
		fireModelUpdated();		
		fireTableDataChanged();
	}

	@Override
	public int getColumnCount() {
		return 11;
	}
	

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return "#";
		case 1:
			return "File";
		case 2:
			return "Folder";
		case 3:
			return "BZH";
		case 4:
			return "Type";
		case 5:
			return "Creation";
		case 6:
			return "Size [MB]";
		case 7:
			return "Remarks";
		case 8:
			return "MICS";
		case 9:
			return "OS";
		case 10:
			return "MICS_HOME";
		default:
			return "<error>";
		}
	}

	@Override
	public int getRowCount() {
		synchronized (rows) {
			return rows.size();
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		ArchiveEntry entry;
		synchronized (rows) {
			entry = (ArchiveEntry) rows.get(rowIndex);
		}
		
		switch (columnIndex) {
		case 0:
			// Column 0 shows the current sorted row index, not a stored number.
			return new Integer(rowIndex);
		case 1:
			// Column 1 returns the entry itself, whose toString gives the file name; the cell
			// renderer reads the entry back from this column.
			return entry;
		case 2:
			return entry.file.getParentFile().getName();
		case 3:
			return entry.getBzh();
		case 4:
			return entry.getHardwareType();
		case 5:
			return entry.creationTime != null ? MicsSupport.minuteDateTimeFormat.get().format(entry.creationTime) : "";
		case 6:
			// Truncates to whole kilobytes first: 2,345,678 bytes gives 2345 kB, then 2.345 MB.
			double kb = (int) (entry.file.length() / 1000.0);
			double mb = kb * 1000.0 / 1000000.0;
			return mb;
		case 7:
			return entry.getDescription();
		case 8:
			return entry.getMicsVersion();
		case 9:
			return entry.getOsName();
		case 10:
			return entry.getMicsHome();
		default:
			return "<error>";
		}
	}
	
	@Override
	public int getColumnWidth(int columnIndex) {
		switch (columnIndex) {
		case 0: // index
			return 3;
		case 1: // file
			return 26;
		case 2: // folder
			return 6;
		case 3: // bzh
			return 10;
		case 4: // hardware type
			return 8;
		case 5: // creation date
			return 12;
		case 6: // size
			return 6;
		case 7: // remarks
			return 16;
		case 8: // mics version
			return 5;
		case 9: // os
			return 7;
		case 10: // mics_home
			return 16;
		default:
			return super.getColumnWidth(columnIndex);
		}
	}

	
}
