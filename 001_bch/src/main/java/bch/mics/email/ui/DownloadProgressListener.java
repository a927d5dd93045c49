/*
 * Adapts a ProgressDialog to the ProgressCallback interface, so a download reports its bytes
 * received and can be cancelled from the dialog.
 */
package bch.mics.email.ui;

import bch.utility.net.ProgressCallback;
import bch.utility.swing.ProgressDialog;

final class DownloadProgressListener implements ProgressCallback {
    final ProgressDialog connection;

    DownloadProgressListener(ProgressDialog connection2) {
        connection = connection2;
    }

    public void onProgress(long bytesReceived) {
        // Integer division truncates, so 2500 bytes shows as 2 kBytes.
        connection.setProgressText("downloading: " + bytesReceived / 1000 + " kBytes");
    }

    public boolean isCancelled() {
        return connection.isCancelled();
    }
}
