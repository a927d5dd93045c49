package bch.utility.swing2;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Edits an Integer, Float or Double cell as right-aligned text and gives back a value of the
 * same type. Text that is no such number keeps the editor open.
 */
class NumberCellEditor extends DefaultCellEditor {
    final JTextField field;
    private Class type = Double.class;

    NumberCellEditor() {
        super(new JTextField());
        field = (JTextField) getComponent();
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.addFocusListener(new SelectAllOnFocusListener(this));
    }

    void selectAll() {
        field.selectAll();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        type = value.getClass();
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        String text = field.getText().trim();
        if (type == Integer.class) return Integer.valueOf(text);
        if (type == Float.class) return Float.valueOf(text);
        return Double.valueOf(text);
    }

    @Override
    public boolean stopCellEditing() {
        try {
            getCellEditorValue();
        } catch (NumberFormatException e) {
            return false;
        }
        return super.stopCellEditing();
    }
}
