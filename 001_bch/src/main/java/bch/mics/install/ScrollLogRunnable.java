/*
 * Scrolls LogImportTab's result pane back to its top-left corner; finishStep queues it with
 * invokeLater after filling the pane with converted file names.
 */
package bch.mics.install;

import java.awt.Point;
import java.awt.Rectangle;

class ScrollLogRunnable implements Runnable {

	ScrollLogRunnable(LogImportTab importer) {
		super();
		this.importer = importer;
	}
	final LogImportTab importer;
	@Override
	public void run() {
		importer.resultPane.scrollRectToVisible(new Rectangle(new Point(0, 0)));
	}
}
