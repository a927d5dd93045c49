package bch.mics.update;

import java.awt.Font;

import javax.swing.JProgressBar;
import javax.swing.UIManager;

class SmallProgressBar extends JProgressBar {

  final UpdateManager owner;

  SmallProgressBar(UpdateManager owner, int min, int max) {
    super(min, max);
    this.owner = owner;
  }

  public void updateUI() { // called only from constructor AND(!!!) when LookAndFeel is changed
    super.updateUI();
    // Set after super.updateUI(), so a look-and-feel change does not restore the default font.
    Font f = UIManager.getFont("smallFont");
    setFont(f);
  }


}
