package bch.utility.swing2;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Shows the rows of an AbstractRowTableModel sorted by one column and filtered by a text. A
 * plain click on a column header sorts by that column, a second click reverses the order; with
 * the popup enabled, the header's popup menu shows and hides columns.
 */
public class SortableTableModel extends AbstractTableModel {

    final AbstractRowTableModel rowModel;

    /**
     * Row-model column the rows are sorted by; -1 keeps the row model's order.
     */
    int sortColumn;

    boolean ascending = true;

    /**
     * Row-model columns shown left of the main table by a secondary table. No secondary table is
     * built here, so this stays 0.
     */
    int columnOffset = 0;

    final boolean popupEnabled;

    JTable mainTable = null;

    JTable secondaryTable = null;

    private final SortHeaderMouseListener headerListener = new SortHeaderMouseListener(this);

    private final ColumnComparator comparator = new ColumnComparator(this);

    private boolean sortingEnabled = true;

    /**
     * Hidden columns by row-model index.
     */
    private final Map hiddenColumns = new HashMap();

    private String filterText = "";

    private int filterColumn = -1;

    /**
     * Row-model row (Integer) of each view row; replaced as a whole, never changed in place.
     */
    private List rows = new ArrayList();

    /**
     * Keeps the row model's order, with the column popup.
     */
    public SortableTableModel(AbstractRowTableModel rowModel) {
        this(rowModel, -1, true);
    }

    public SortableTableModel(AbstractRowTableModel rowModel, int initialSortColumn, boolean popupEnabled) {
        this.rowModel = rowModel;
        this.sortColumn = initialSortColumn;
        this.popupEnabled = popupEnabled;
        rowModel.addTableModelListener(new TableModelRefresher(this));
        rowModel.addModelListener(new StateChangeForwarder(this));
        rebuildRowIndex();
    }

    /**
     * Attaches the table that shows this model: header clicks sort, and the row model's column
     * widths apply.
     */
    public void setTable(JTable table) {
        this.mainTable = table;
        setSortingEnabled(this.sortingEnabled);
        updateColumns();
    }

    public void setSortingEnabled(boolean enabled) {
        this.sortingEnabled = enabled;
        if (this.mainTable != null) {
            this.mainTable.getTableHeader().removeMouseListener(this.headerListener);
            if (enabled) {
                this.mainTable.getTableHeader().addMouseListener(this.headerListener);
            }
        }
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
        applySort();
        updateSortIcons();
    }

    public void sort() {
        applySort();
    }

    /**
     * Reads the rows again, filters and sorts them.
     */
    public void updateIndexes() {
        rebuildRowIndex();
        fireTableDataChanged();
    }

    /**
     * Shows only the rows whose column (-1: any column) contains the text, ignoring case.
     */
    public void setFilter(String text, int column) {
        this.filterText = text;
        this.filterColumn = column;
        updateIndexes();
    }

    /**
     * Sets the preferred column widths (row-model widths in characters) and the header texts.
     */
    public void updateColumns() {
        if (this.mainTable == null) {
            return;
        }
        int charWidth = this.mainTable.getFontMetrics(this.mainTable.getFont()).charWidth('M');
        Enumeration columns = this.mainTable.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn) columns.nextElement();
            int width = this.rowModel.getColumnWidth(column.getModelIndex() + this.columnOffset);
            if (width > 0) {
                column.setPreferredWidth(width * charWidth);
            }
        }
        updateHeaders();
        updateSortIcons();
    }

    public void setColumnVisible(int column, boolean visible) {
        if (this.mainTable == null) {
            return;
        }
        TableColumnModel columnModel = this.mainTable.getColumnModel();
        if (!visible) {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                if (columnModel.getColumn(i).getModelIndex() == column) {
                    this.hiddenColumns.put(Integer.valueOf(column), columnModel.getColumn(i));
                    columnModel.removeColumn(columnModel.getColumn(i));
                    return;
                }
            }
        } else if (this.hiddenColumns.containsKey(Integer.valueOf(column))) {
            columnModel.addColumn((TableColumn) this.hiddenColumns.remove(Integer.valueOf(column)));
            // back in place: after the shown columns that come before it in the row model
            int position = 0;
            for (int i = 0; i < columnModel.getColumnCount() - 1; i++) {
                if (columnModel.getColumn(i).getModelIndex() < column) {
                    position++;
                }
            }
            columnModel.moveColumn(columnModel.getColumnCount() - 1, position);
        }
    }

    /**
     * Row-model row of a view row, -1 for a row that is not shown.
     */
    public int getModelRow(int viewRow) {
        List index = this.rows;
        return viewRow >= 0 && viewRow < index.size() ? ((Integer) index.get(viewRow)).intValue() : -1;
    }

    public int getModelColumn(int viewColumn) {
        return (this.mainTable != null ? this.mainTable.convertColumnIndexToModel(viewColumn) : viewColumn)
                + this.columnOffset;
    }

    public AbstractRowTableModel getRowModel() {
        return this.rowModel;
    }

    /**
     * The row-model column that sorts a table column.
     */
    int getSortIndex(int column) {
        int index = this.rowModel.getSortColumn(column);
        return index < 0 ? column : index;
    }

    void applySort() {
        List index = new ArrayList(this.rows);
        sortIndex(index);
        this.rows = index;
        fireTableDataChanged();
    }

    /**
     * Header texts and sort mark follow the row model.
     */
    void applyLayout() {
        updateHeaders();
        updateSortIcons();
    }

    void updateHeaders() {
        if (this.mainTable == null) {
            return;
        }
        Enumeration columns = this.mainTable.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn) columns.nextElement();
            column.setHeaderValue(this.rowModel.getColumnName(column.getModelIndex() + this.columnOffset));
        }
    }

    /**
     * Marks the header of the sort column with an up (ascending) or down arrow.
     */
    void updateSortIcons() {
        if (this.mainTable == null) {
            return;
        }
        Enumeration columns = this.mainTable.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn) columns.nextElement();
            if (getSortIndex(column.getModelIndex()) + this.columnOffset == this.sortColumn) {
                column.setHeaderValue(this.rowModel.getColumnName(column.getModelIndex() + this.columnOffset)
                        + (this.ascending ? " \u25b2" : " \u25bc"));
            }
        }
        this.mainTable.getTableHeader().repaint();
    }

    /**
     * The rows moved: repaint the tables.
     */
    void refreshSortState() {
        if (this.mainTable != null) {
            this.mainTable.repaint();
        }
        if (this.secondaryTable != null) {
            this.secondaryTable.repaint();
        }
    }

    void rebuildRowIndex() {
        List index = new ArrayList();
        for (int i = 0; i < this.rowModel.getRowCount(); i++) {
            if (this.rowModel.rowMatchesColumn(i, this.filterColumn, this.filterText)) {
                index.add(Integer.valueOf(i));
            }
        }
        sortIndex(index);
        this.rows = index;
    }

    private void sortIndex(List index) {
        if (this.sortColumn >= 0) {
            Collections.sort(index, this.comparator);
        }
    }

    static void showPopup(SortableTableModel model, MouseEvent e) {
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < model.rowModel.getColumnCount(); i++) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(model.rowModel.getColumnName(i),
                    !model.hiddenColumns.containsKey(Integer.valueOf(i)));
            item.addActionListener(new ColumnVisibilityListener(model, Integer.valueOf(i), item));
            menu.add(item);
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    @Override
    public int getRowCount() {
        return this.rows.size();
    }

    @Override
    public int getColumnCount() {
        return this.rowModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return this.rowModel.getColumnName(column);
    }

    @Override
    public Class getColumnClass(int column) {
        return this.rowModel.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return this.rowModel.getValueAt(getModelRow(row), column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return this.rowModel.isCellEditable(getModelRow(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        this.rowModel.setValueAt(value, getModelRow(row), column);
    }
}
