/*
 * Checked exception that carries only a message, for configuration errors.
 */
package bch.mics.config;

public class ConfigException extends Exception {

	public ConfigException(String message) {
		super(message);
	}

}
