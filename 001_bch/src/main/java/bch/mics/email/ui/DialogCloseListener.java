/*
 * Sends the window frame's close button to EmailConfigDialog.close, which is needed because the
 * dialog's default close operation does nothing.
 */
package bch.mics.email.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

  final EmailConfigDialog dialog ;

  DialogCloseListener(EmailConfigDialog dialog) {
    this.dialog = dialog;
  }

  public void windowClosing(WindowEvent e) {
    super.windowClosing(e);
    dialog.close();
  }
}
