/*
 * Startup step that asks whether to open an archive or browse a folder, then creates the matching
 * viewer. In offline mode there is no dialog: archive mode is chosen directly, the JRE check is
 * skipped and the window title is marked OFFLINE.
 */
package mics.debug;

import bch.utility.resources.ResourceLoader;

import javax.swing.JOptionPane;

final class StartupDialogTask implements Runnable {
    final boolean offline;

    StartupDialogTask(final boolean offline) {
        this.offline = offline;
    }

    @Override
    public void run() {
        final String[] options = {"Open Archive", "Browse Folder"};
        final int selection;
        if (offline) {
            // Offline always means the first option, "Open Archive".
            selection = 0;
        } else
            selection = JOptionPane.showOptionDialog(null, "Select", "Open MICS Debug Viewer", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, ResourceLoader.getInstance().getIcon("/bch/mics/pics/mics.gif"), options, options[0]);

        // Closing the dialog without a choice opens nothing and runs no JRE check.
        if (selection == JOptionPane.CLOSED_OPTION) {
            return;
        }

        if (!offline) {
            // Runs only in online mode, and only after a choice was made in the dialog.
            MicsArchiveViewer.checkAndUpdateWeblauncherJRE();
        }

        if (selection == 0) {
            final MicsArchiveViewer viewer = new MicsArchiveViewer();
            if (offline)
                viewer.setTitle(viewer.getTitle() + " (OFFLINE)");
            viewer.chooseArchive();
        } else if (selection == 1) {
            // "Browse Folder" opens a DebugViewer instead of the archive viewer.
            new DebugViewer();
        }
    }

}
