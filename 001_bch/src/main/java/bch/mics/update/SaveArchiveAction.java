/*
 * Lets the user choose where the downloaded archive will be saved. Only the path field is updated,
 * and nothing is written to disk.
 */
package bch.mics.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class SaveArchiveAction implements ActionListener {

  final UpdateManager owner;

  SaveArchiveAction(UpdateManager owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent ae) {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new ArchiveFileFilter(owner));
    chooser.setDialogTitle("Choose Destination Archive");
    if (owner.downloadPathField.getText().trim().length() == 0) {
      // Proposes a default name when the field is blank, relative to the chooser's current
      // directory. Example: platform "Linux" and version "3.0" give "mics_linux_v3.0.zip".
      String fn = "mics_" +
          owner.platformCombo.getSelectedItem().toString().toLowerCase() + "_v" +
          owner.onlineVersion.trim() + ".zip";
      chooser.setSelectedFile(new File(fn));
    }
    else
      chooser.setSelectedFile(new File(owner.downloadPathField.getText().trim()));
    if (chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
      File f = chooser.getSelectedFile();
      // A cancelled dialog leaves the field unchanged, and a null selection clears it.
      owner.downloadPathField.setText((f != null) ? f.getAbsolutePath() : "");
    }
  }

}
