/*
 * Base table model that adds row-level services on top of AbstractTableModel: type guessing from
 * the first row, value comparison for sorting, case-insensitive text filtering, a selection set
 * kept by row index, and listeners told of sort or layout changes. Subclasses supply the data
 * through getValueAt, getRowCount and getColumnCount, which every helper here reads. Selection is
 * stored by index, so it does not follow a row when rows move.
 */
package bch.utility.swing2;

import java.util.HashSet;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;

public abstract class AbstractRowTableModel extends AbstractTableModel {

  public AbstractRowTableModel() {
    super();
  }

  @Override
	public Class getColumnClass(int c) {
    // The class comes from row 0 alone, so a column whose first cell is null reports Object.
    if (getColumnCount() == 0 || getRowCount() == 0)
      return Object.class;
    if (c < 0) {
      System.out.println("Bad column in getColumnClass: " + c);
      return Object.class;
    }
    Object v = getValueAt(0, c);
    if (v == null)
      return Object.class;
    return v.getClass();
  }


  
  public int compareValues(final int row1, final int row2, final int col) {
    Object v1 = getValueAt(row1, col);
    Object v2 = getValueAt(row2, col);
    // Values of one shared Comparable class use their own ordering; any other pair, nulls
    // included, compares by string form, so Integer 10 against String "9" is negative because "1"
    // < "9".
    if (v1 != null && v2 != null && v1.getClass() == v2.getClass()) {
      if (v1 instanceof Comparable) {
        return ((Comparable) v1).compareTo(v2);
      } else if (v1 instanceof Boolean) {
        return compareBooleans(((Boolean) v1).booleanValue(), ((Boolean) v2).booleanValue());
      }
    }
    String s1 = "" + v1;
    return s1.compareTo("" + v2);
  }


  public int getColumnAlignment(final int col) {
    // Returns 2 for every column; subclasses override it to vary the value.
    return 2;
  }


  public boolean rowMatches(final int row, final String filter) {
    if (filter == null || filter.equals(""))
      return true;
    // Matching is a case-insensitive substring search: filter "ab" matches a cell showing "xABy";
    // null cells never match.
    String f = filter.toUpperCase();
    for (int c=0; c<getColumnCount(); c++) {
      Object v = getValueAt(row, c);
      if (v != null && v.toString().toUpperCase().indexOf(f) >= 0)
        return true;
    }
    return false;
  }

  // a column of -1 matches against all columns
  public boolean rowMatchesColumn(final int row, final int column, final String filter) {
    if (column == -1)
      return rowMatches(row, filter);
    if (filter == null || filter.equals(""))
      return true;
    String f = filter.toUpperCase();
    Object v = getValueAt(row, column);
    if (v != null && v.toString().toUpperCase().indexOf(f) >= 0)
      return true;
    return false;
  }



  public int getSortColumn(final int submodelColumn) {
    return -1;
  }

  /**
   * Preferred width of a column in characters; -1 leaves the table's default width.
   */
  public int getColumnWidth(final int column) {
    return -1;
  }


  /**
   * Holds selected row indices as Integer objects; autoboxing in setRowSelected and
   * Integer.valueOf in isRowSelected give keys that compare equal.
   */
  private HashSet selectedRows = new HashSet();

  public void setRowSelected(final int row, final boolean b) {
    if (b)
      selectedRows.add(row);
    else
      selectedRows.remove(row);
  }

  public boolean isRowSelected(final int row) {
    return selectedRows.contains(Integer.valueOf(row));
  }

  public void clearSelection() {
    // Only indices below the current row count are removed; entries beyond it stay in the set.
    for (int i=0; i<getRowCount(); i++) {
      setRowSelected(i, false);
    }
  }

  public int[] getSelectedRows() {
    Vector yes = new Vector();
    // Scans under the model's own lock, and the result comes out in ascending row order.
    synchronized(this) {
      for (int i=0; i<getRowCount(); i++) {
        if (isRowSelected(i)) {
          yes.add(i);
        }
      }
      int[] result = new int[yes.size()];
      for (int i=0; i<result.length; i++) {
        result[i] = ((Integer) yes.elementAt(i)).intValue();
      }
      return result;
    }
  }

  private final Vector listeners = new Vector();

  public final void addModelListener(final StateChangeListener l) {
    synchronized(listeners) {
      // A listener added twice is kept once.
      if (! listeners.contains(l))
        listeners.addElement(l);
    }
  }


  public final void fireModelChanged() {
    StateChangeListener[] ll = null;
    synchronized(listeners) {
      // Copies the list under its lock and notifies outside it, so a listener may register others
      // without blocking; calls run from the last added to the first, each with a new event.
      ll = (StateChangeListener[]) listeners.toArray(new StateChangeListener[listeners.size()]);
    }
    for (int i=ll.length-1; i>=0; i--) {
      ll[i].onSortChanged(new ChangeEvent(this));
    }
  }

  public void fireModelUpdated() {
    // Same snapshot and reverse order as fireModelChanged, but each listener gets onLayoutChanged.
    StateChangeListener[] ll = null;
    synchronized(listeners) {
      ll = (StateChangeListener[]) listeners.toArray(new StateChangeListener[listeners.size()]);
    }
    for (int i=ll.length-1; i>=0; i--) {
      ll[i].onLayoutChanged(new ChangeEvent(this));
    }
  }

  public static int compareDoubles(final double d1, final double d2) {
    // NaN on either side fails both tests and gives -1.
    if (d1 == d2)
      return 0;
    if (d1 > d2)
      return 1;
    return -1;
  }


  public static int compareBooleans(final boolean b1, final boolean b2) {
    if (b1 == b2)
      return 0;
    // true sorts after false.
    if (b1)
      return 1;
    return -1;
  }



}
