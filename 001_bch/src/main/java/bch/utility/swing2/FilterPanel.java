package bch.utility.swing2;

import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A search line over a sortable table: the table shows only the rows that contain the typed
 * text in the chosen column (or in any column); the buttons select all shown rows or none.
 */
public class FilterPanel extends JPanel {

  final SortableTableModel model;

  final JTextField textField = new JTextField(20);

  final ColumnChooser comboBox;

  public FilterPanel(final String title, final Icon icon, final SortableTableModel model) {
    super(new FlowLayout(FlowLayout.LEFT, 3, 0));
    this.model = model;
    String[] columns = new String[model.getColumnCount() + 1];
    columns[0] = "All Columns";
    for (int i = 1; i < columns.length; i++) {
      columns[i] = model.getColumnName(i - 1);
    }
    comboBox = new ColumnChooser(columns);
    // The title looks like a label; a click on it moves the focus to the text field.
    JButton titleButton = new JButton(title, icon);
    titleButton.setBorderPainted(false);
    titleButton.setContentAreaFilled(false);
    titleButton.setFocusPainted(false);
    titleButton.addActionListener(new RequestFocusListener(this));
    textField.addKeyListener(new OwnerKeyReleaseListener(this));
    textField.addFocusListener(new TextFieldFocusListener(this));
    comboBox.addActionListener(new OwnerActionListener(this));
    comboBox.addFocusListener(new ComboFocusListener(this));
    JButton allButton = new JButton("Select All");
    allButton.addActionListener(new OwnerTrueListener(this));
    JButton noneButton = new JButton("Select None");
    noneButton.addActionListener(new OwnerFalseListener(this));
    add(titleButton);
    add(textField);
    add(comboBox);
    add(allButton);
    add(noneButton);
  }

  void applyFilter() {
    // index 0 is "All Columns", which the model reads as column -1
    model.setFilter(textField.getText(), comboBox.getSelectedIndex() - 1);
  }

  void setAllSelected(final boolean selected) {
    if (model.mainTable == null)
      return;
    if (selected)
      model.mainTable.selectAll();
    else
      model.mainTable.clearSelection();
  }

  /**
   * The column chooser; selectAll selects the text of its editor.
   */
  static class ColumnChooser extends JComboBox {
    ColumnChooser(final Object[] items) {
      super(items);
    }

    void selectAll() {
      getEditor().selectAll();
    }
  }
}
