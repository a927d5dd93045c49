/*
 * Opaque label cell that shows an ImageIcon value; any other value shows as ERROR followed by its
 * class name, with the text cleared first.
 */
package bch.utility.swing2;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

class IconLabel extends JLabel implements CellComponent {

  final CellRenderer source;

  public IconLabel(final CellRenderer source) {
    super();
    this.source = source;
    setOpaque(true);
  }
  
  
  public void setValue(final Object v) {
    setText("");
    if (v instanceof ImageIcon) {
      setIcon((ImageIcon) v);
    } else {
      setText("ERROR " + v.getClass().getName());
    }
  }
  
}
