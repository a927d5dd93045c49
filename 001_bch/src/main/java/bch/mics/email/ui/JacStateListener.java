/*
 * Callback interface for refresh events and error messages from a JAC device.
 */
package bch.mics.email.ui;

public interface JacStateListener {
    public void onRefresh();

    public void onError(String msg);
}
