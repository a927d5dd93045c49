/*
 * Table cell editor for Font values: a borderless button that, when pressed, asks FontChooser for
 * a font starting from the cell's current one, then ends the edit.
 */
package bch.utility.swing2;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import bch.utility.swing.FontChooser;

class FontCellEditor extends AbstractCellEditor
  implements ActionListener, TableCellEditor {

  Font font;
  JButton button = new JButton();
  
  final TypedCellEditor owner;

  public FontCellEditor(final TypedCellEditor owner) {
    super();
    this.owner = owner;
    button.setActionCommand("edit");
    button.addActionListener(this);
    button.setBorderPainted(false);
  }

  public void actionPerformed(ActionEvent e) {
    if ("edit".equals(e.getActionCommand())) {
      font = FontChooser.chooseFont(button, font);
      // Ending the edit makes the table read getCellEditorValue, which returns the font just
      // stored.
      fireEditingStopped(); //Make the renderer reappear.
    }
  }

  public Object getCellEditorValue() {
    return font;
  }

  public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
    // A value that is not a Font leaves the previous font in place.
    if (value instanceof Font)
      font=(Font) value;
    return button;
  }
}
