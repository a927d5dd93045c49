/*
 * Lets one JTable column edit values of mixed types. getTableCellEditorComponent picks a delegate
 * by the value's class and records it as the active editor, and the other CellEditor methods then
 * pass through to it. The delegates are created once and reused for every cell.
 */
package bch.utility.swing2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor that picks a delegate by the type of the cell's value and forwards every
 * CellEditor call to the delegate chosen last; only a click is checked by the delegate of the
 * clicked cell. Until a cell has been edited, listener calls do nothing and the other calls
 * return defaults.
 */
public class TypedCellEditor extends AbstractCellEditor implements TableCellEditor {

  protected final ColorCellEditor  colorEditor  = new ColorCellEditor();
  protected final DefaultCellEditor textEditor  = new DefaultCellEditor(new JTextField());
  protected final DefaultCellEditor comboEditor = new DefaultCellEditor(new JComboBox());
  protected final DefaultCellEditor boolEditor  = new DefaultCellEditor(new JCheckBox());
  protected final FontCellEditor    fontEditor  = new FontCellEditor(this);
  protected final NumberCellEditor  numberEditor= new NumberCellEditor();
  
  /**
   * Set by getTableCellEditorComponent and never cleared, so after an edit it still points to the
   * last delegate used.
   */
  private CellEditor activeEditor = null;
  
  /**
   * Centres the checkbox in the cell.
   */
  public TypedCellEditor() {
    ((JCheckBox) boolEditor.getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
  }
  
  @Override
	public void addCellEditorListener(CellEditorListener l) {
    // JTable adds its listener after it asks for the editor component, so the listener reaches the
    // delegate just chosen.
    if (activeEditor != null) {
      activeEditor.addCellEditorListener(l);
    }
  }

  @Override
	public void removeCellEditorListener(CellEditorListener l) {
    if (activeEditor != null) {
      activeEditor.removeCellEditorListener(l);
    }
  }

  @Override
	public void cancelCellEditing() {
    if (activeEditor != null) {
      activeEditor.cancelCellEditing();
    }
  }

  @Override
	public boolean stopCellEditing() {
    if (activeEditor != null) {
      return activeEditor.stopCellEditing();
    }
    // With no active delegate there is nothing to commit, so stopping succeeds.
    return true;
  }

  @Override
	public Object getCellEditorValue() {
    if (activeEditor != null) {
      return activeEditor.getCellEditorValue();
    }
    return null;
  }

  @Override
	public boolean isCellEditable(EventObject e) {
    // A mouse event over a table cell is judged by the delegate for that cell's value, because the
    // active editor may belong to another cell; a click on a String cell goes to the text editor,
    // which waits for a double click.
    if (e instanceof MouseEvent && e.getSource() instanceof JTable) {
      JTable table = (JTable) e.getSource();
      Point p = ((MouseEvent) e).getPoint();
      int row = table.rowAtPoint(p);
      int column = table.columnAtPoint(p);
      // A point outside every row or column gives -1 and falls back to the active editor.
      if (row >= 0 && column >= 0) {
        return editorFor(table.getValueAt(row, column)).isCellEditable(e);
      }
    }
    if (activeEditor != null) {
      return activeEditor.isCellEditable(e);
    }
    return true;
  }

  @Override
	public boolean shouldSelectCell(EventObject e) {
    if (activeEditor != null) {
      return activeEditor.shouldSelectCell(e);
    }
    return true;
  }

  @Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    TableCellEditor editor = editorFor(value);
    activeEditor = editor;
    return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
  }

  private TableCellEditor editorFor(Object value) {
    // Checks run in this order; Integer, Double and Float go to the number editor, while any other
    // type, Long and null included, falls to the text editor.
    if (value instanceof Color) {
      return colorEditor;
    }
    if (value instanceof Boolean) {
      return boolEditor;
    }
    if (value instanceof Font) {
      return fontEditor;
    }
    if (value instanceof Double || value instanceof Float || value instanceof Integer) {
      return numberEditor;
    }
    return textEditor;
  }

}
