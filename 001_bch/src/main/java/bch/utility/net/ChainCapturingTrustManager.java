/*
 * Trust manager that accepts every server and client chain without checks. It keeps the most
 * recent server chain in the package-visible chain field, where fetchServerChain reads it.
 */
package bch.utility.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class ChainCapturingTrustManager implements X509TrustManager {

	X509Certificate[] chain;

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		this.chain = chain;
	}

	@Override
	public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
	}
}
