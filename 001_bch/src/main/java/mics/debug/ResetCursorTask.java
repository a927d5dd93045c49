package mics.debug;

import java.awt.Cursor;

/**
 * Re-enables the browse button and restores the default mouse cursor.
 */
class ResetCursorTask implements Runnable {
	final ArchiveScanner owner;
	ResetCursorTask(ArchiveScanner owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		// Changes Swing components, so it belongs on the event dispatch thread.
		owner.frame.browseButton.setEnabled(true);
		owner.frame.setCursor(Cursor.getDefaultCursor());
	}
}
