/*
 * Hostname verifier whose verify result is whatever the current HttpsURLConnection default
 * verifier returns for the same hostname and session.
 */
package bch.mics.remotemon;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AcceptAllHostnames implements HostnameVerifier {
  final RemoteMonitorClient owner;
  AcceptAllHostnames(RemoteMonitorClient owner) {
    this.owner = owner;
  }
  public boolean verify(String hostname, SSLSession session) {
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }
}
