/*
 * Unpacks a chosen zip archive into a new folder under the system temp directory on a background
 * thread, then calls the viewer's startAnalysis. The viewer's isAnalysing flag is true while this
 * runs. On any failure the temp folder is removed, the BIS and properties views are cleared
 * through queued tasks, and an error dialog is shown. Success or failure, an ExtractFinishedTask
 * is queued to re-enable the archive button and reset the cursor.
 */
package mics.debug;

import bch.utility.io.FileUtils;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class ArchiveExtractThread extends Thread {
    final File archive;
    final MicsArchiveViewer viewer;

    ArchiveExtractThread(final MicsArchiveViewer viewer, final File file) {
        super();
        this.viewer = viewer;
        this.archive = file;
    }

    @Override
    public void run() {
        super.run();
        try {
            viewer.isAnalysing = true;
            // The temp file is only a way to find the system temp directory; it is deleted at
            // once.
            final File tempFile = File.createTempFile("micsdownload", "");
            final File parentFile = tempFile.getParentFile();
            tempFile.delete();
            if (!parentFile.isDirectory()) {
                throw new IOException(viewer.tempDir + " is not a directory");
            }
            // The millisecond suffix gives each extraction its own folder.
            viewer.tempDir = new File(parentFile, "micsdebug" + System.currentTimeMillis());
            // Cleared until unzip succeeds, because ArchiveFile names are built relative to this
            // folder.
            viewer.tempMicsHome = null;
            if (!viewer.tempDir.exists() && !viewer.tempDir.mkdir()) {
                throw new IOException("cannot create dir "
                        + viewer.tempDir);
            }
            System.out.println("extracting files for analysis to " + viewer.tempDir);
            FileUtils.unzip(this.archive, viewer.tempDir);
            viewer.tempMicsHome = new File(viewer.tempDir, "mics");
            viewer.startAnalysis();
        } catch (Exception e1) {
            MicsArchiveViewer.cleanup(viewer.tempDir);
            // The BIS and properties tabs no longer show an archive whose files are gone.
            SwingUtilities.invokeLater(new BisPreviewUpdateTask(viewer, false, null));
            SwingUtilities.invokeLater(new MetaDataTableUpdater(viewer, false, null));
            JOptionPane.showMessageDialog(viewer, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            e1.printStackTrace();
        } finally {
            SwingUtilities.invokeLater(new ExtractFinishedTask(this));
            viewer.isAnalysing = false;
        }
    }


}
