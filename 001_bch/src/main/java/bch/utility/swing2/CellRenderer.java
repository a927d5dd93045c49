/*
 * Renders each table cell by picking a component according to the value's runtime type, then
 * applying the focus border, font, value and selection colours before returning it. Each kind of
 * component is created once per renderer and reused for every cell. The default label's alignment
 * comes from the row model only when a model is set, and the no-argument constructor leaves it
 * null.
 */
package bch.utility.swing2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * A table cell renderer that provides various renderers for each field type. A single
 * instance of the table cell renderer is maintained for each cell type. Since a
 * {@code TableCellRenderer} is a reused component, there is no warrant in continuing to
 * create these on a as needed basis.
 */
public class CellRenderer implements TableCellRenderer {
    protected final FormattedTextPanel nullRenderer = new FormattedTextPanel(this);
    protected final ArrayLabel defaultRenderer = new ArrayLabel(this);
    protected final CellRenderer2 colorRenderer = new CellRenderer2(this);
    protected final BooleanCellRenderer booleanRenderer = new BooleanCellRenderer(this);
    protected final IconLabel iconRenderer = new IconLabel(this);

    protected Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
    protected Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");

    protected final SortableTableModel table;
    int rowHeight = 10;

    public CellRenderer() {
        table = null;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
        Component component;
        CellComponent cellComponent = selectRenderer(value, column);

        if (hasFocus) {
            cellComponent.setBorder(focusBorder);
        } else {
            cellComponent.setBorder(noFocusBorder);
        }

        // Font values are shown as a description in their own face, so a 12-point "Dialog" font
        // reads "Font Dialog, size=12".
        if(value instanceof Font){
            Font font = (Font) value;
            cellComponent.setValue("Font " + font.getFontName() + ", size=" + font.getSize());
            cellComponent.setFont(font);
        }
        else {
            cellComponent.setFont(table.getFont());
            cellComponent.setValue(value);
        }

        // Color values are skipped here, so they keep whatever colours their renderer set rather
        // than the table's selection or normal colours.
        if (!(value instanceof Color)) {
            if (isSelected) {
                cellComponent.setForeground(UIManager.getColor("Table.selectionForeground"));
                cellComponent.setBackground(UIManager.getColor("Table.selectionBackground"));
            } else {
                cellComponent.setForeground(UIManager.getColor("Table.foreground"));
                cellComponent.setBackground(UIManager.getColor("Table.background"));
            }
        }
        // This cast needs every component returned by selectRenderer to also be a Component.
        component = (Component) cellComponent;
        return component;
    }

    /**
     * The checks run in order, so null is caught before any instanceof test. Double and Float
     * values share the null renderer.
     */
    private CellComponent selectRenderer(Object value, int column) {
        if (value == null) return nullRenderer;
        if (value instanceof Double || value instanceof Float) return nullRenderer;
        if (value instanceof Color) return colorRenderer;
        if (value instanceof Boolean) return booleanRenderer;
        if (value instanceof ImageIcon) return iconRenderer;
        if (table != null) {
            // The view column is converted to a model column before its alignment is looked up.
            // The alignment is reset on every call because the default label is shared across
            // columns.
            int modelColumn = table.getModelColumn(column);
            defaultRenderer.setHorizontalAlignment(table.getRowModel().getColumnAlignment(modelColumn));
        }
        return defaultRenderer;
    }
}
