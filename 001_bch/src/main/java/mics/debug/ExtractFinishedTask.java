/*
 * Event-thread task run after every extraction attempt, good or bad; it re-enables the viewer's
 * archive button and restores the default cursor.
 */
package mics.debug;

import java.awt.Cursor;

class ExtractFinishedTask implements Runnable {
    final ArchiveExtractThread extractThread;

    ExtractFinishedTask(final ArchiveExtractThread extractThread) {
        this.extractThread = extractThread;
    }

    @Override
    public void run() {
        extractThread.viewer.archiveChooserBtn.setEnabled(true);
        extractThread.viewer.setCursor(Cursor.getDefaultCursor());
    }

}
