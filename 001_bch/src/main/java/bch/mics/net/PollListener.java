/*
 * Receives the outcome of a poll: the address that succeeded, or that none did.
 */
package bch.mics.net;

public interface PollListener {

    void onFound(ProxyAddress address);

    void onExhausted();

}
