/*
 * Two-column table model over its own rows list of LogfileEntry objects instead of
 * DefaultTableModel's data vector. Column 0 is the editable import checkbox and column 1 the
 * absolute path. AddLogfileRunnable appends rows on the event thread; the renderer and
 * LogImportTab.finishStep read them.
 */
package bch.mics.install;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/** a table model for TopSpin logfiles */
class LogfileTableModel extends DefaultTableModel {

	public LogfileTableModel(LogImportTab importTab) {
		super();
		this.importer = importTab;
	}
	//has a list of TopSpin logfiles
	final List rows = new ArrayList();
	final LogImportTab importer;

	public boolean containsFile(File file)  {
		boolean                result = false;
		for(Iterator it = rows.iterator(); it.hasNext(); ) {
			LogfileEntry       cmp = (LogfileEntry)(it.next());
			if(cmp.file.equals(file)) {
				result = true;
				break;
			}
		}

		return result;
	}

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        switch(column) {
            case 0: 
				return "Import";
			case 1:
				return "Path";
			default:
				return "<error>";
		}
	}

    @Override
    public int getRowCount() {
        // The DefaultTableModel constructor calls getRowCount before the rows field is
        // initialized, so the null check returns 0 at that point.
        return (rows != null)? rows.size() : 0;
    }

    @Override
    public Object getValueAt(int row, int column) {
		// Negative indices return "?" instead of throwing; an index past the end still throws from
		// rows.get.
		if((row >= 0) && (column >= 0)) {
			LogfileEntry		entry = (LogfileEntry)(rows.get(row));
			switch(column) {
				case 0: 
					return entry.selected;
				case 1:
					return entry.file.getAbsolutePath();
				default:
					return "<error>";
			}
		}
		else {
			return "?";
		}
	}

    @Override
    public boolean isCellEditable(int row, int column) {
        if(column == 0) {
            // Only the checkbox of a file longer than 10 bytes can be edited, which matches the
            // greyed rows in CellStatusRenderer.
            return ((LogfileEntry)(rows.get(row))).file.length() > 10;
        }
		else {
			return false;
		}
	}

    @Override
    public void setValueAt(Object value, int row, int column) {
        // A column 0 value must be a Boolean or the cast throws. Writes to other columns are
        // ignored, but every call still fires a full data-changed event.
        if(column == 0) {
			((LogfileEntry)(rows.get(row))).selected = (Boolean)(value);
		}
        fireTableDataChanged();
    }
}
