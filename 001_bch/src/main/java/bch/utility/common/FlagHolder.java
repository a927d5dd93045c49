package bch.utility.common;

/**
 * Mutable holder for a boolean flag, so that it can be passed around and
 * changed by the receiver.
 */
public class FlagHolder {
	boolean enabled = false;

	public FlagHolder(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
