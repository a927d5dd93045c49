/*
 * Queued by ClearLogsListener after clearing, it scrolls the owning tab's result pane to its
 * top-left corner once the new text is laid out.
 */
package bch.mics.install;

import java.awt.Rectangle;

class ScrollResultRunnable implements Runnable {

	ScrollResultRunnable(ClearLogsListener owner) {
		this.owner = owner;
	}
	final ClearLogsListener owner;
	@Override
	public void run() {
		owner.owner.resultPane.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}
}
