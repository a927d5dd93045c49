/*
 * Asks for the HTTP status of a path on a host and port, bypassing any proxy, and reports the
 * target reachable only for status 200; a null status counts as unreachable.
 */
package bch.mics.proxy;

import bch.mics.MicsConstants;
import bch.utility.net.HttpUtil;

import java.net.Proxy;

public class UrlStatusChecker {
	public UrlStatusChecker() {
	}

	public boolean isReachable(String host, int port, String path) {
		boolean reachable = false;
		Integer statusCode = HttpUtil.probeHttpStatus(Proxy.NO_PROXY, host, port, path, MicsConstants.verbose);
		if (statusCode != null) {
			reachable = statusCode.intValue() == 200;
		}
		return reachable;
	}

}
