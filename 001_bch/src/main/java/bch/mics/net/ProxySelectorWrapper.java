/*
 * Selector that sends local hosts direct and hands every other URI to the selector it wraps, or
 * sends it direct when there is none. Failure reports are passed on to the wrapped selector.
 */
package bch.mics.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

class ProxySelectorWrapper extends ProxySelector {

	final ProxySelector delegate;
	final String nonProxyPrefix;
	
	ProxySelectorWrapper(ProxySelector delegate, String nonProxyPrefix) {
		this.delegate = delegate;
		this.nonProxyPrefix = nonProxyPrefix;
	}

	@Override
	public List<Proxy> select(URI uri) {
        if (uri == null ) {
            throw new IllegalArgumentException("URI is null");
        }
        if ( uri.getHost( ).startsWith( nonProxyPrefix ) || uri.getHost().startsWith( "127.0.0.1" ) || uri.getHost().startsWith( "localhost" ) ) {
        	List<Proxy> noProxy = new ArrayList<>();
        	noProxy.add( Proxy.NO_PROXY );
        	return noProxy;
        }
        if (delegate != null) {
            return delegate.select(uri);
        }
        List<Proxy> noProxy = new ArrayList<>();
        noProxy.add( Proxy.NO_PROXY );
        return noProxy;
	}

	@Override
	public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        // Null arguments are rejected; with no delegate the failure report is simply dropped.
        if (uri == null || sa == null || ioe == null) {
            throw new IllegalArgumentException("Arguments can't be null.");
        }
        if (delegate != null) {
        	delegate.connectFailed(uri, sa, ioe);
        }
	}

}
