/*
 * Downloads the archive for the selected platform, checks its signature, and then either installs
 * it or reports where it was saved. Both outcomes end the process. On failure the error is shown,
 * the progress bar is reset, the buttons and cursor are restored and the file is deleted.
 */
package bch.mics.update;

import java.awt.Cursor;
import java.awt.Desktop;
import java.io.File;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import bch.utility.common.DesktopUtil;
import bch.utility.net.HttpUtil;

class DownloadThread extends Thread {

  final UpdateManager owner;

  DownloadThread(UpdateManager owner) {
    this.owner = owner;
  }

  public void run() {
    super.run();
    final UpdateManager owner = this.owner;
    final JProgressBar prgrssBar = this.owner.progressBar;
    // An absolute path typed in the field is used as the target. A blank field gets a fresh temp
    // file in java.io.tmpdir, and that path is written back to the field.
    File f = null;
    if (this.owner.downloadPathField.getText().trim().length() > 0)
      f = new File(this.owner.downloadPathField.getText().trim()).getAbsoluteFile();
    try {
      if (f == null) {
        f = File.createTempFile("micsdownload", ".zip"); // this is an absolute path to the temporary file on the very local system (java.io.tmpdir)
        this.owner.downloadPathField.setText(f.getAbsolutePath());
      }
      UpdateManager.setProgress(prgrssBar, 5, "Downloading MICS archive...");
      // The platform choice picks both the download query parameter and the signature to fetch, so
      // archive and signature always match the same platform.
      boolean win32 = this.owner.platformCombo.getSelectedItem().toString()
          .equalsIgnoreCase("Win32");
      String osName = win32 ? "win32" : "linux";
      String sUrl = "https://download.example/micsapp/micsdownload.php?os=" + osName;
      URL url = new URL(sUrl);
      long expectedSize = 80000000;
      HttpUtil.downloadFile(url, null, f, new DownloadProgressListener(this, prgrssBar));
      // now check signature
      byte[] sigBytes = UpdateManager.fetchSignature(win32);
      // Verification runs on the finished download, before any install step.
      UpdateManager.verifySignature(owner.progressBar, f, sigBytes); // verify signature
      if (owner.autoInstallBox.isSelected()) {
        // archive file will be deleted on exit
        File tmp = File.createTempFile("micsdownload", "");
        File tmpDir = tmp.getParentFile();
        tmp.delete();
        System.out.println("extracting temporary to " + tmpDir);
        // System.exit below skips the finally block, so deleteOnExit is what removes the archive
        // after installing.
        f.deleteOnExit();
        UpdateManager.installArchive(owner, prgrssBar, f, tmpDir, true, false);
      }
      else {
        UpdateManager.setProgress(prgrssBar, 100, "Done.");
        if (DesktopUtil.isDesktopAvailable() &&
            Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
          Desktop.getDesktop().open(f.getParentFile());
        JOptionPane.showMessageDialog(owner,
            f.getName() +
            " successfully downloaded to\n" +
            f.getParentFile(),
            "Download Successful", JOptionPane.INFORMATION_MESSAGE);
      }
      // On success the process exits here. The finally block does not run, so a non-installed
      // download is left on disk for the user.
      System.exit(0);
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(owner, "Download Error:\n" + ex.getMessage(),
      "Error",
      JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
      UpdateManager.setProgress(prgrssBar, 0, "0%");
    }
    finally {
      owner.installButton.setEnabled(true);
      owner.configureButton.setEnabled(true);
      owner.setCursor(Cursor.getDefaultCursor());
      // Reached only after a failure, so any partial download is deleted, including one at a path
      // the user chose.
      if (f != null) {
        f.deleteOnExit();
        f.delete();
      }
    }
  }
}
