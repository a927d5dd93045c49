/*
 * Poll listener that copies the port of the found address into the AtomicInteger created by
 * SoapJacConnection.scanPorts. Exhaustion changes nothing, so the caller keeps its initial -1.
 */
package bch.mics.enums;

import bch.mics.net.PollListener;
import bch.mics.net.ProxyAddress;

import java.util.concurrent.atomic.AtomicInteger;

class PortResultListener implements PollListener {
    
    final AtomicInteger result;
    final SoapJacConnection owner;

    PortResultListener(SoapJacConnection owner, AtomicInteger result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onFound(ProxyAddress info) {
        result.set(info.port);
    }
    
    @Override
    public void onExhausted() {
    }
}
