/*
 * Keeps the download controls in line with the chosen platform by toggling auto-install and
 * renaming a default archive name in the download path.
 */
package bch.mics.update;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import bch.utility.common.DesktopUtil;
import bch.utility.common.StringUtil;

class PlatformSelectionListener implements ItemListener {

  final UpdateManager owner;

  PlatformSelectionListener(UpdateManager owner) {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e) {
    boolean win32 = owner.platformCombo.getSelectedItem().toString().
        equalsIgnoreCase("Win32");
    // Auto-install is enabled only when the chosen platform matches the running OS.
    owner.autoInstallBox.setEnabled(win32 == DesktopUtil.isWindows());
    // The old name is built from the other platform. Example: with onlineVersion " 2.1 " and Win32
    // chosen, "mics_linux_v2.1.zip" is replaced by "mics_win32_v2.1.zip".
    String oldName = "mics_" +
                     (win32 ? "linux" : "win32") + "_v" + owner.onlineVersion.trim() +
                     ".zip";
    String newName = "mics_" +
                     owner.platformCombo.getSelectedItem().toString().toLowerCase() +
                     "_v" + owner.onlineVersion.trim() + ".zip";
    // Only a path that still contains the old default name is rewritten, so a name the user typed
    // is kept.
    if (owner.downloadPathField.getText().toLowerCase().indexOf(oldName) >= 0) {
      String s = StringUtil.replaceAll(owner.downloadPathField.getText(), oldName, newName);
      owner.downloadPathField.setText(s);
    }
  }

}
