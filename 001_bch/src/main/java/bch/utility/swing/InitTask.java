/*
 * Sets ready on the event thread; only then does updateUI call onReady.
 */
package bch.utility.swing;

class InitTask implements Runnable {
	InitTask( ShimmerPanel panel){
		this.panel =panel;
		}
final	 ShimmerPanel panel;
	public void run() {
		panel.ready= true;
	}
}
