package bch.mics.enums;

import bch.mics.net.ProxyAddress;
import bch.mics.net.ProxyPoller;

import ch.bruker.jac.config.JacPublicDefinitions.SystemType;

/**
 * Poller over host/port probes. Every instance polls in sequence, because sequential is private and
 * never reassigned.
 */
public class PortScanner extends ProxyPoller {

    private static boolean sequential = true;
    
    private PortScanner() {
        super(sequential);
    }

    public static PortScanner create() {
        return new PortScanner();
    }
    
    /**
     * Returns this so that probes can be chained.
     */
    public PortScanner addProbe(String host, int port, String url, SystemType systemType) {
        PortProbe probe = new PortProbe(this, host, port, url, systemType);
        addAddress(new ProxyAddress(this, host, port, probe));
        return this;
    }

}
