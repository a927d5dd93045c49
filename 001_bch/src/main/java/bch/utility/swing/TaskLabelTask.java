/*
 * Queued by setTaskText; besides the wait label it blanks the bar string and refreshes the time
 * status.
 */
package bch.utility.swing;

/**
 * change helper text above "progress bar" to "text ..."
 */
class TaskLabelTask implements Runnable {
	final String text;
	final ProgressDialog dialog;
	TaskLabelTask(ProgressDialog dialog, String string) {
		this.dialog = dialog;
		this.text = string;
	}
	@Override
	public void run() {
		String text2 = text + " ...";
		dialog.waitLabel.setText(text2);
		dialog.progressBar.setString("");
		dialog.updateTimeText();
	}
}
