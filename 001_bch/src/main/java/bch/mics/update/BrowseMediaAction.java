/*
 * Lets the user choose a directory of external media, then fills the owner's path and version
 * fields from the version file found there.
 */
package bch.mics.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import bch.mics.install.InstallHelper2;

class BrowseMediaAction implements ActionListener {

  final UpdateManager owner;

  BrowseMediaAction(UpdateManager owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle("Select External Media");
    // Opens the chooser at the path already in the field when that path is not blank.
    if (owner.cdPathField.getText().trim().length() != 0)
      chooser.setCurrentDirectory(new File(owner.cdPathField.getText().trim()));
    // A cancelled dialog leaves both fields unchanged.
    if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
      File f = chooser.getSelectedFile();
      // A null selection clears the path, which then falls through to clearing the version field.
      owner.cdPathField.setText( (f != null) ? f.getAbsolutePath() : "");
      if (owner.cdPathField.getText().trim().length() > 0) {
        f = new File(owner.cdPathField.getText().trim());
        File vFile = owner.findVersionFile(f);
        // When the version file exists, its first entry is shown, or "<invalid>" if that entry is
        // null. The path field is reset to the file's parent directory, so it points at where the
        // version file actually lies.
        if (vFile.exists()) {
          String[] info = InstallHelper2.readVersionFile(vFile);
          owner.cdVersionField.setText( (info[0] != null) ? info[0] :
                                       "<invalid>");
          owner.cdPathField.setText(vFile.getParent());
        }
        else
          owner.cdVersionField.setText("<no version.txt>");
      }
      else
        owner.cdVersionField.setText("");
    }
  }

}
