/*
 * A check box that takes its font from the look-and-feel's "smallFont" key each time its UI is
 * rebuilt.
 */
package bch.mics.update;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

class SmallFontCheckBox extends JCheckBox {

  final UpdateManager owner;

  SmallFontCheckBox(UpdateManager owner, String text, boolean selected) {
    super(text, selected);
    this.owner = owner;
  }
  public void updateUI() { // called only from constructor AND(!!!) when LookAndFeel is changed
    super.updateUI();
    // If the key is missing, getFont returns null, and setFont(null) makes the box inherit its
    // parent's font.
    Font f = UIManager.getFont("smallFont");
    setFont(f);
  }


}
