/*
 * Routes a Cancel button click to the installer frame, which asks for confirmation before ending
 * the process.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
  final InstallerFrame installer;
  CancelListener(InstallerFrame inst){
    this.installer=inst;
  }
  public void actionPerformed(ActionEvent ev){
    installer.confirmAbort(true,true);
  }
} // CancelListener
