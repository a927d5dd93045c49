/*
 * Opaque label cell that shows an Object[] as Arrays.toString text, such as [a, b], and any other
 * value, null included, by its string form.
 */
package bch.utility.swing2;

import java.util.Arrays;

import javax.swing.JLabel;

class ArrayLabel extends JLabel implements CellComponent {

  final CellRenderer source;

  public ArrayLabel(final CellRenderer source) {
    super();
    this.source = source;
    setOpaque(true);
  }
  
  
  public void setValue(final Object v) {
    if (v instanceof Object[]) {
      Object[] s = (Object[]) v;
      setText(Arrays.toString(s));
    } else {
      setText("" + v);
    }
  }
  
}
