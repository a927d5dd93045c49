/*
 * X509 trust manager that checks server chains with the platform's default trust store. Each call
 * builds a TrustManagerFactory for the default algorithm, initializes it with a null KeyStore to
 * load the default trusted certificates, and delegates to its first trust manager. Factory setup
 * errors are rethrown as CertificateException. checkClientTrusted performs no check.
 */
package bch.mics.remotemon;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Server certificates are checked against the platform's trusted certificates.
 */
final class TrustAllManager implements X509TrustManager {
  public X509Certificate[] getAcceptedIssuers() {
    return null;
  }
  public void checkClientTrusted(X509Certificate[] certs, String authType) {
  }
  public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // Passing a null KeyStore makes the factory load the platform's default trusted
      // certificates. A fresh factory is built on every check.
      factory.init((KeyStore) null);
      ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(certs, authType);
    } catch (NoSuchAlgorithmException | KeyStoreException e) {
      throw new CertificateException(e);
    }
  }
}
