/*
 * Turns the window's close button into the same confirmed abort as Cancel, because the frame
 * itself does nothing on close.
 */
package bch.mics.install;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter{
  final InstallerFrame installer;
  WindowCloseHandler(InstallerFrame inst){
    this.installer=inst;
  }
  public void windowClosing(WindowEvent e){
		super.windowClosing(e);
    installer.confirmAbort(true,true);
  }
} // WindowCloseHandler
