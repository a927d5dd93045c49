/*
 * Queued by setProgressText; turns on the bar's painted string and shows the text there, on the
 * event thread.
 */
package bch.utility.swing;

class ProgressTextTask implements Runnable {
	final String text;
	final ProgressDialog dialog;
	ProgressTextTask(ProgressDialog dialog, String string) {
		this.dialog = dialog;
		this.text = string;
	}
	@Override
	public void run() {
		dialog.progressBar.setStringPainted(true);
		dialog.progressBar.setString(text);
	}
}
