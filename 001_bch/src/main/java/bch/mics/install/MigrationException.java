/*
 * Checked exception that holds only a message and has no cause.
 */
package bch.mics.install;

public class MigrationException extends Exception {

    public MigrationException(String msg) {
	super(msg);
    }

}
