/*
 * Turns downloaded byte counts into a percentage on the owner's progress bar and never asks for
 * cancellation.
 */
package bch.mics.update;

import javax.swing.JProgressBar;

import bch.utility.net.ProgressCallback;

class DownloadProgressListener implements ProgressCallback {

  final JProgressBar prgrssBar;
  final DownloadThread owner;

  DownloadProgressListener(DownloadThread owner, JProgressBar prgrssBar) {
    this.owner = owner;
    this.prgrssBar = prgrssBar;
  }

  public void onProgress(long currSize) {
    // Assumes an 80,000,000-byte archive, so 40,000,000 bytes gives 50 and a larger file goes past
    // 100. The product is computed in long before the cast.
    int progress = (int)( (100 * currSize) / 80000000L);
    UpdateManager.setProgress(prgrssBar, progress, "Downloading MICS archive...");
  }

  public boolean isCancelled() {
    return false;
  }
}
