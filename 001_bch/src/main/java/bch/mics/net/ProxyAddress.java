/*
 * Host and port of one proxy candidate, plus the probe whose normal return marks it usable; it
 * prints as host:port.
 */
package bch.mics.net;

public class ProxyAddress {

    public final String host;
    public final int port;
    public final Runnable probe;
    final ProxyPoller poller;
    
    public ProxyAddress(ProxyPoller poller, String host, int port, Runnable probe) {
	this.poller = poller;
	this.host = host;
	this.port = port;
	this.probe = probe;
    }

    @Override
    public String toString() {
	return host + ":" + port;
    }

}
