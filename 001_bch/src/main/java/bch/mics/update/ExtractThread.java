/*
 * Installs a local archive on a worker thread, using the temp directory for extraction. It shows
 * any error in a dialog, restores the owner's buttons and cursor, and always ends the process.
 */
package bch.mics.update;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JOptionPane;

class ExtractThread extends Thread {

  final File archive;
  final UpdateManager owner;

  ExtractThread(UpdateManager owner, File archive) {
    this.owner = owner;
    this.archive = archive;
  }

  public void run() {
    super.run();
    try {
      // Creating and deleting a temp file is used only to find the temp directory.
      File tmp = File.createTempFile("micsdownload", "");
      File tmpDir = tmp.getParentFile();
      tmp.delete();
      UpdateManager.installArchive(owner, owner.progressBar,
                                   archive, tmpDir, true,
                                   owner.silentMode);
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(owner, ex.getMessage(),
      "Error",
      JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
    }
    finally {
      owner.installButton.setEnabled(true);
      owner.configureButton.setEnabled(true);
      owner.setCursor(Cursor.getDefaultCursor());
    }
    // Runs after both success and failure. On failure it waits until the modal error dialog is
    // dismissed.
    System.exit(0);
  }
}
