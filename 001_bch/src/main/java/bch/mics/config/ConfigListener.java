/*
 * Callback for configuration changes; MicsConfig both implements it and forwards each call to its
 * own registered listeners.
 */
package bch.mics.config;

public interface ConfigListener {
	public void onConfigChanged();
}
