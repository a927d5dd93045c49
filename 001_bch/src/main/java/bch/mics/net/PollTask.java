/*
 * Runs one candidate's probe on a pool thread. A normal return reports the address through the
 * poller, while any throwable is swallowed so the other candidates keep going.
 */
package bch.mics.net;

import bch.mics.MicsSupport;

class PollTask extends Thread {

    final ProxyAddress address;
    final PollListener listener;
    final ProxyPoller poller;
    
    PollTask( final ProxyPoller poller, final ProxyAddress address, final PollListener listener ) {
	this.poller = poller;
	this.address = address;
	this.listener = listener;
    }

    @Override
    public void run() {
	// Skips the probe once another task has already succeeded.
	if ( poller.found.get() ) {
	    return;
	}
	try {
	    address.probe.run();
	    poller.onFound(listener, address);
	    MicsSupport.debugLog("FOUND: " + address.toString());
	} catch (Throwable t) {
	    // probe failed; the other addresses are still polled
	}
    }
    
}
