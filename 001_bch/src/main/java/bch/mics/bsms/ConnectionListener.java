/*
 * Receives a client's notifications of successful connections and error messages.
 */
package bch.mics.bsms;

public interface ConnectionListener {

	void onConnected();
	void onError2(String errorMsg);

}
