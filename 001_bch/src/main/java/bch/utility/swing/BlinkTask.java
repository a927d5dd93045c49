/*
 * Timer task that swaps a BlinkingIcon between two icons on each run and repaints the component
 * the icon was last painted on.
 */
package bch.utility.swing;

import java.util.TimerTask;

import javax.swing.Icon;

class BlinkTask extends TimerTask {
	
	boolean visibleState = true;
	final Icon onIcon;
	final Icon offIcon;
	final BlinkingIcon owner;
	BlinkTask(BlinkingIcon blinkingIcon, Icon onIcon, Icon offIcon) {
		super();
		owner = blinkingIcon;
		this.onIcon = onIcon;
		this.offIcon = offIcon;
	}
	@Override
	public void run() {
		// The phase flips even before the owner has been painted, but icons change only once paint
		// has recorded a host.
		visibleState = ! visibleState;
		if (owner.host != null) {
			updateIcon();
		}
	}
	private void updateIcon() {
		if (visibleState) {
			owner.setIcon(onIcon);
		} else {
			owner.setIcon(offIcon);
		}
		if (owner.host != null) {
			owner.host.repaint();
		}			
	}
	/* (non-Javadoc)
	 * @see java.util.TimerTask#cancel()
	 */
	@Override
	public boolean cancel() {
		// Cancelling resets to the on icon and always returns true, whatever super.cancel()
		// reported.
		super.cancel();
		visibleState = true;
		updateIcon();
		return true;
	}		
}
