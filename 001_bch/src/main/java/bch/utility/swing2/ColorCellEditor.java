package bch.utility.swing2;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ColorCellEditor extends AbstractCellEditor
                             implements ActionListener, TableCellEditor {

    Color currentColor;
    JButton button;
    JColorChooser colorChooser;
    JDialog dialog;
    

    public ColorCellEditor() {
      button = new JButton();
      button.setActionCommand("edit");
      button.addActionListener(this);
      button.setBorderPainted(false);

      //Set up the dialog that the button brings up.
      colorChooser = new JColorChooser();
      // Built once and reused. The dialog is modal and only OK has a handler, so Cancel leaves
      // currentColor as it was.
      dialog = JColorChooser.createDialog(button,
                                        "Pick a Color",
                                        true,  //modal
                                        colorChooser,
                                        this,  //OK button handler
                                        null); //no CANCEL button handler
    }

    /**
     * Handles events from the editor button and from
     * the dialog's OK button.
     */
    public void actionPerformed(ActionEvent e) {
      if ("edit".equals(e.getActionCommand())) {
        //The user has clicked the cell, so
        // bring up the dialog.
        button.setBackground(currentColor);
        colorChooser.setColor(currentColor);
        // Blocks until the modal dialog closes. The OK handler has already set currentColor by
        // then, so fireEditingStopped reports the chosen color.
        dialog.setVisible(true);

        fireEditingStopped(); //Make the renderer reappear.

      } else { //User pressed dialog's "OK" button.
        // Any command other than "edit" is taken as the dialog's OK button.
        currentColor = colorChooser.getColor();
      }
    }

    //Implement the one CellEditor method that AbstractCellEditor doesn't.
    public Object getCellEditorValue() {
      return currentColor;
    }

    //Implement the one method defined by TableCellEditor.
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
      // A non-Color value keeps the color from the previous edit.
      if (value instanceof Color)
        currentColor=(Color) value;
      return button;
    }
  }
