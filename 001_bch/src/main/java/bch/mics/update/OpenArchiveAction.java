/*
 * Lets the user choose an installation archive and shows the version read from it. Unlike the
 * media browser, it keeps the chosen path as it is.
 */
package bch.mics.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import bch.mics.install.InstallHelper2;

class OpenArchiveAction implements ActionListener {

  final UpdateManager owner;

  OpenArchiveAction(UpdateManager owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new ArchiveFileFilter(owner));
    chooser.setDialogTitle("Choose a MICS Installation Archive");
    if (owner.archivePathField.getText().trim().length() != 0)
      chooser.setSelectedFile(new File(owner.archivePathField.getText().trim()));
    if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
      File f = chooser.getSelectedFile();
      owner.archivePathField.setText((f != null) ? f.getAbsolutePath() : "");
      if (owner.archivePathField.getText().trim().length() > 0) {
        // Shows the first entry of the archive's version info, or "<invalid>" when that entry is
        // null. A cancelled dialog changes neither field.
        String[] info = InstallHelper2.getVersionInfo(new File(owner.archivePathField.
            getText().trim()));
        owner.archiveVersionField.setText( (info[0] != null) ? info[0] : "<invalid>");
      }
      else
        owner.archiveVersionField.setText("");
    }
  }

}
