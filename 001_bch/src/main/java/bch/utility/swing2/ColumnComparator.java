package bch.utility.swing2;

import java.util.Comparator;

/**
 * Compares two rows by their values in the current sort column.
 */
class ColumnComparator implements Comparator {
    final SortableTableModel owner;

    ColumnComparator(SortableTableModel owner){
        this.owner = owner;
    }

    /** Compares the values of the two rows in the sort column. When {@code ascending} is
     * {@code true} this produces an ascending sort, otherwise the arguments are swapped to
     * produce a descending sort.
     */
    public int compareColumnIndices(Integer one, Integer two) {
        // Descending order swaps the arguments instead of negating the result, so a comparison
        // returning Integer.MIN_VALUE cannot overflow.
        if (owner.ascending){
            return owner.rowModel.compareValues(one.intValue(),two.intValue(),owner.sortColumn);
        }
        else {
            return owner.rowModel.compareValues(two.intValue(),one.intValue(),owner.sortColumn);
        }
    }

    @Override
    public int compare(Object one, Object two) {
        // Elements must be Integer row indices; any other type throws ClassCastException.
        return compareColumnIndices((Integer) one, (Integer) two);
    }
}
