/*
 * Queued by setProgress; on the event thread it sets the bar value, replaces the bar string unless
 * text is null, and refreshes the time status.
 */
package bch.utility.swing;

class ProgressUpdateTask implements Runnable {
	final int value;
	final String text;
	final ProgressDialog dialog;
	ProgressUpdateTask(ProgressDialog dialog, int value, String text) {
		this.dialog = dialog;
		this.value = value;
		this.text = text;
	}
	@Override
	public void run() {
		if (dialog.firstUpdate) {
			dialog.firstUpdate = false;
			dialog.progressBar.setIndeterminate(false);
			dialog.progressBar.setStringPainted(true);
		}
		dialog.progressBar.setValue(value);
		if (text != null)	dialog.progressBar.setString(text);
		dialog.updateTimeText();
	}
}
