/*
 * Holds a progress bar with a label and a value, and applies both to the bar when run, setting the
 * label before the value.
 */
package bch.mics.update;

import javax.swing.JProgressBar;

final class ProgressUpdate implements Runnable {

  final JProgressBar bar;
  final String text;
  final int value;

  ProgressUpdate(JProgressBar bar, String text, int value) {
    this.bar = bar;
    this.text = text;
    this.value = value;
  }

  public void run() {
    bar.setString(text);
    bar.setValue(value);
  }
}
