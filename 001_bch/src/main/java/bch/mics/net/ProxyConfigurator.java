/*
 * Applies the configured proxy choices to JVM-wide networking state and works out which proxy a
 * given URL should use. configure sets system properties, may install a selector wrapper for the
 * local network prefix, and replaces the default Authenticator. resolveProxy reads the same proxy
 * mode to pick either a selector-chosen proxy or a manually configured HTTP proxy.
 * selectSystemProxy asks whichever selector is the default at the time, so once configure has
 * installed the wrapper, hosts under the prefix resolve to no proxy.
 */
package bch.mics.net;

import bch.mics.MicsSupport;
import bch.mics.config.MicsConfig;
import bch.utility.common.MailSender;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class ProxyConfigurator {

    /**
     * Setzt die JVM-weiten Proxy-Einstellungen (nonProxyHosts, Verwendung der
     * Systemproxies und Proxy-Authentifizierung) anhand der Konfiguration.
     */
    public static void configure(MicsConfig config) {
	MicsSupport.debugLog("configuring proxy settings...");
		{
		    // With a prefix such as 10.0, the non-proxy list becomes localhost|127.*|[::1]|10.0.*,
		    // while a missing or blank prefix leaves both the property and the default selector
		    // untouched. Each call wraps the current default selector, so calling configure again
		    // nests a new wrapper around the previous one.
		    String prefix = config.getProperty("JAC_SPECTROMETER_NETWORK_PREFIX", null);
		    if ( prefix != null && prefix.trim().length( ) > 0 ) {
			    System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]|" + prefix.trim() + ".*");
			    MicsSupport.debugLog("\tset http.nonProxyHosts to: " + System.getProperty("http.nonProxyHosts") );
			    
			    ProxySelector.setDefault( new ProxySelectorWrapper(ProxySelector.getDefault(), prefix.trim() ) );
		    }
		}
	    ProxyMode mode = config.getProxyMode();
	    MicsSupport.debugLog("\tProxyMode is " + mode);
	    if (mode == ProxyMode.SYSTEM_SETTINGS) {
	    	MicsSupport.debugLog("\tusing system proxy settings");
	    	System.setProperty("java.net.useSystemProxies", "true");
	    } else {
	    	MicsSupport.debugLog("\tsystem proxy settings not used");
	    	System.setProperty("java.net.useSystemProxies", "false");
	    }
	    // Null is passed to setDefault below except in manual mode with authentication turned on,
	    // so any earlier authenticator is cleared in every other case.
	    ProxyAuthenticator authenticator = null;
	    if (mode == ProxyMode.MANUAL_CONFIGURATION) {
		boolean authenticate = "true".equalsIgnoreCase(config.getProperty("REMOTEMON_PROXY_AUTH", "false"));
		String user = config.getProperty("REMOTEMON_PROXY_USERNAME", "");
		String password = MailSender.unprotectText(config.getProperty("REMOTEMON_PROXY_PWD", ""));
		if (authenticate) {
		    authenticator = new ProxyAuthenticator(user, password);
		}
	    }
	    MicsSupport.debugLog("\tproxy authentication " + (authenticator == null ? "disabled" : "enabled"));
	    Authenticator.setDefault(authenticator);
    }
    
    /**
     * Returns null in NO_PROXY mode, and also when the system settings yield no proxy that has an
     * address.
     */
    public static Proxy resolveProxy(MicsConfig config, String url) throws IOException {
	ProxyMode mode = config.getProxyMode();
	Proxy proxy = null;
	if (mode == ProxyMode.SYSTEM_SETTINGS) {
	    proxy = selectSystemProxy(url);
	    if ( proxy != null ) {
	    	InetSocketAddress addr = (InetSocketAddress)proxy.address();
		    MicsSupport.debugLog("\tsystem proxy: " + addr.getHostName() + ":" + addr.getPort());
	    } else {
	    	MicsSupport.debugLog("\tsystem proxy: none");
	    }
	} else if (mode == ProxyMode.MANUAL_CONFIGURATION) {
	    String hostname = config.getProperty("REMOTEMON_PROXY_HOST", "");
	    String port = config.getProperty("REMOTEMON_PROXY_PORT", "");
	    boolean proxyAuth = "true".equalsIgnoreCase(config.getProperty("REMOTEMON_PROXY_AUTH", "false"));
	    MicsSupport.debugLog("\tmanual proxy: " + hostname + ":" + port + (proxyAuth ? " (authenticated)" : " (no authentication)"));
	    try {
		// A blank or non-numeric port makes parseInt throw, and an out-of-range port makes
		// InetSocketAddress throw; both reach the caller as an IOException.
		InetSocketAddress addr = new InetSocketAddress(hostname, Integer.parseInt(port));
		proxy = new Proxy(Proxy.Type.HTTP, addr);
	    } catch (Exception ex) {
		MicsSupport.log("proxy configuration invalid: " + hostname + ":" + port);
		throw new IOException("proxy configuration invalid: " + ex.getMessage());
	    }
	} else {
	    MicsSupport.debugLog("\tno proxy configured");
	}
	return proxy;
    }

    /**
     * Enumeriert die vom Standard-ProxySelector gelieferten Proxies und
     * gibt den ersten verwendbaren zurück.
     */
    public static Proxy selectSystemProxy(String url) {
	Proxy proxy = null;
	List<Proxy> proxies = null;
	try {
	    proxies = ProxySelector.getDefault().select(new URI(url));
	} catch (URISyntaxException ex) {
	    ex.printStackTrace();
	}
	// Proxy.NO_PROXY has a null address, so a DIRECT entry is skipped and null comes back when the
	// list holds nothing else. A malformed url is only printed and also yields null.
	if (proxies != null) {
	    for (Proxy item : proxies) {
		if ((InetSocketAddress) item.address() != null) {
		    proxy = item;
		    break;
		}
	    }
	}
	return proxy;
    }
    
}
