/*
 * Clicks Next programmatically on the event dispatch thread, continuing the unattended chain of
 * steps.
 */
package bch.mics.install;

class NextClickTask implements Runnable {
  final NextButtonListener listener;
  NextClickTask(NextButtonListener listener) {
    this.listener=listener;
  }
  public void run() {
    listener.installer.nextButton.doClick();
  }
}
