/*
 * Tries candidate addresses by running each one's probe, where a normal return counts as success,
 * and tells a listener either the first address that succeeded or that none did. Sequential mode
 * probes on the calling thread in insertion order. Otherwise the probes run as PollTasks on a
 * thread pool, and poll blocks until they finish or 60 seconds pass. The found flag, shared with
 * PollTask, allows at most one callback per poll.
 */
package bch.mics.net;

import bch.mics.MicsSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProxyPoller {

    private final List<ProxyAddress> addresses = new ArrayList<ProxyAddress>();
    /**
     * Once set, found is never cleared, so after a success on this instance any later poll reports
     * neither callback.
     */
    final AtomicBoolean found = new AtomicBoolean(false);
    private ExecutorService executor = null;

    private final boolean sequential;
    protected ProxyPoller( boolean sequential ) {
    	this.sequential = sequential;
    }
    
    public ProxyPoller addAddress( ProxyAddress address ) {
	addresses.add(address);
	return this;
    }

    public void poll( final PollListener listener ) {
	if ( sequential ) {
	    MicsSupport.debugLog("polling " + addresses.size() + " addresses in sequence EDT=" + java.awt.EventQueue.isDispatchThread());
	    for ( ProxyAddress address : addresses ) {
	    	try {
	    		address.probe.run();
			    onFound(listener, address);
			    MicsSupport.debugLog("FOUND: " + address.toString());
			    break;   
	    	} catch (Throwable t) {
	    		continue;
	    	}
	    }
	    if ( !found.get() ) {
			listener.onExhausted();
	    }
	} else {
		// Pool size is the address count capped at 50 and at least 1: 3 addresses get 3 threads,
		// 120 get 50, and none gets 1.
		executor = sequential ? Executors.newSingleThreadExecutor( ) : Executors.newFixedThreadPool(Math.max(1, Math.min(addresses.size(), 50)) );
	    MicsSupport.debugLog("polling " + addresses.size() + " addresses with " + (sequential ? "1" : (""+Math.min(addresses.size(), 50))) + " thread(s) EDT=" + java.awt.EventQueue.isDispatchThread());
    	for ( final ProxyAddress address : addresses ) {
    		try {
    			executor.submit( new PollTask(this, address, listener) );
    		} catch (RejectedExecutionException rex) {
    			rex.printStackTrace();
    			break;
    		}
    	}
	    try {
			executor.shutdown();
			executor.awaitTermination(60, TimeUnit.SECONDS);
	    } catch (InterruptedException ex) {
		    ex.printStackTrace();
	    } finally {
			// getAndSet claims the flag, so onExhausted fires only when nothing was found, and a
			// probe that succeeds after the wait has its onFound ignored. shutdownNow then
			// interrupts any probes still running.
			if ( !found.getAndSet(true) ) {
				executor.shutdownNow();
		    	listener.onExhausted();
			}
	    }
	}
    }

    /**
     * The first caller wins. In pooled mode it runs on a worker thread and stops the pool, so
     * queued tasks never start.
     */
    final void onFound(PollListener listener, ProxyAddress address) {
    	if ( found.getAndSet(true) ) {
    		return;
    	}
		if ( listener != null ) {
			listener.onFound(address);
		}
		if ( executor != null ) {
			executor.shutdownNow();
		}
    }
    
}
