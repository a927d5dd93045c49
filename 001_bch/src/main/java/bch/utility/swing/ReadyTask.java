/*
 * Queued by the GradientPanel constructor; once it runs, updateUI rebuilds the gradient.
 */
package bch.utility.swing;

class ReadyTask implements Runnable {
	final GradientPanel panel;
	ReadyTask(GradientPanel panel) {
		this.panel = panel;
	}
	@Override
	public void run() {
		panel.ready = true;
	}
}
