/*
 * Handles Next clicks: interactive runs advance once per click. Unattended runs queue another
 * click after each successful advance, chaining through the steps until advance returns false.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class NextButtonListener implements ActionListener {
  final InstallerFrame installer;
  NextButtonListener(InstallerFrame inst){
    this.installer=inst;
  }
  public void actionPerformed(ActionEvent ev) {
    if (installer.unattended){
      if (installer.advance()) {
        SwingUtilities.invokeLater(new NextClickTask(this));
      }
    }
    else {
      installer.advance();
    }
  }
} // NextButtonListener
