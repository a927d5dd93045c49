/*
 * Sends transfer sequences to the remote-monitoring server as HTTP POST requests and reads the
 * results from single-valued response headers. The constructor builds the data and info endpoint
 * URLs and three TLS check flags from the configuration. Every public request method goes through
 * postRequest. postRequest serializes requests per client and applies JVM-wide revocation and
 * socket-factory settings. It then opens the connection, and on a handshake failure it can run the
 * certificate import dialog and retry once. Callers decide the outcome from the "responsecode"
 * header value, and sendOk records whether the last request got HTTP 200.
 */
package bch.mics.remotemon;

import bch.mics.MicsSupport;
import bch.mics.bis.parser.BisData;
import bch.mics.config.MicsConfig;
import bch.mics.net.ProxyConfigurator;
import bch.utility.common.PasswordUtil;
import bch.utility.net.CertificateTools;

import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.swing.SwingUtilities;

public class RemoteMonitorClient {
  private final MicsConfig config;
  
  private final String dataUrl;
  private final String infoUrl;
  
  /**
   * This is true initially. postRequest clears it at its start and sets it again only on HTTP 200,
   * so an exception or a non-200 reply leaves it false.
   */
  private boolean sendOk = true;
  private final String baseUrl;
  /**
   * postRequest synchronizes on this object, so concurrent requests through one client wait for
   * each other. Each client has its own lock, because new Boolean creates a fresh object.
   */
  private Boolean lock = new Boolean(true); // limit to one request at a time
  private boolean hostnameCheck;
  private boolean certValidation;
  private boolean revocationCheck;
  /**
   * This flag is passed to importRootCertificate as its restartRequired argument.
   */
  private final boolean interactive;

  public RemoteMonitorClient(MicsConfig config, boolean interactive) {
    this.config = config;
    this.interactive = interactive;

    // Main service URL
    String protocol;
    String host;
    String port;
    String urlBase;
    
    protocol = config.getProperty("REMOTEMON_SERVER_PROTOCOL", "https");
    host = config.getProperty("REMOTEMON_SERVER_HOST", "monitoring.example");
    port = config.getProperty("REMOTEMON_SERVER_PORT", "443");
    
    // The base URL holds only the protocol and host. The port and path are added per endpoint, and
    // the bare base is also used to resolve the proxy.
    baseUrl = protocol + "://" + host;
    urlBase = config.getProperty("REMOTEMON_SERVER_URL", "/mics/DataAcquisition");
    dataUrl = baseUrl + ":" + port + urlBase;
    
    urlBase = config.getProperty("REMOTEMON_SERVER_URL_INFO", "/mics/SystemState");
    // The info URL is only used by sendData.
    infoUrl = baseUrl + ":" + port + urlBase;           
    
    // A check is on only when its value equals "true", ignoring case. Any other value, such as
    // "yes" or "1", turns it off.
    hostnameCheck = "true".equalsIgnoreCase(config.getProperty("REMOTEMON_VC_HOST", "true"));
    certValidation = "true".equalsIgnoreCase(config.getProperty("REMOTEMON_VC", "true"));
    revocationCheck = "true".equalsIgnoreCase(config.getProperty("REMOTEMON_VC_REV", "true"));
    
    // The three values are logged only when at least one check is disabled.
    if(!hostnameCheck || !certValidation || !revocationCheck) {
      MicsSupport.debugLog("REMOTEMON_VC_HOST:\t" + hostnameCheck);
      MicsSupport.debugLog("REMOTEMON_VC:\t" + certValidation);
      MicsSupport.debugLog("REMOTEMON_VC_REV:\t" + revocationCheck);
    }    
  }
  
  /**
   * Asks the server for a system UID, sending "-1" as the UID. Response code 1 returns the
   * mms_system_uid header. Code 2 only logs the error message. Every other outcome, including a
   * non-200 HTTP status, returns null.
   */
  public String requestUid(TransferSequence seq, boolean importCertificateIfNeeded) 
      throws IOException {

    MicsSupport.debugLog("transmitting " + seq.getType().getCode());
    // The TreeMap uses natural String order, so lookups are case-sensitive and header names must
    // match keys like "responsecode" exactly.
    final Map hd = new TreeMap();

    int responseCode = postRequest(dataUrl, seq, "-1", hd,
        importCertificateIfNeeded, MicsSupport.findMainFrame());
    
    int code;
    if (responseCode == HttpURLConnection.HTTP_OK) {
      // If the responsecode header is missing, parseInt(null) throws NumberFormatException.
      code = Integer.parseInt((String) hd.get("responsecode"));
      MicsSupport.debugLog("\tservlet Response:\t" + code);
      if (code == 1) {
        String uid = (String) hd.get("mms_system_uid");
        MicsSupport.debugLog("\tgot a UID assigned");
        return uid;
      } else if (code == 2) {
        String errorMessage = (String) hd.get("errormessage");
        MicsSupport.debugLog("\terror message:\t" + errorMessage);
      }
    }
    return null;
  }
  

  /**
   * Same exchange as requestUid, but code 0 returns the "adelsec" header as an unparsed string.
   * Code 2 or any other result returns null, so the caller can go on without a delay.
   */
  public String requestDelay(TransferSequence seq, boolean importCertificateIfNeeded, Window parentWindow) 
      throws IOException {

    MicsSupport.debugLog("transmitting " + seq.getType().getCode());
    final Map hd = new TreeMap();

    int responseCode = postRequest(dataUrl, seq, "-1", hd,
        importCertificateIfNeeded, parentWindow);
    
    int code;
    if (responseCode == HttpURLConnection.HTTP_OK) {
      code = Integer.parseInt((String) hd.get("responsecode"));
      MicsSupport.debugLog("\tservlet Response:\t" + code);
      if (code == 0) {
        String seconds = (String) hd.get("adelsec");
        MicsSupport.debugLog("\treceived " + seconds + "s");
        return seconds;
      } else if (code == 2) {// if there is a problem, just ignore delay and log the error message
        String errorMessage = (String) hd.get("errormessage");
        MicsSupport.debugLog("\terror message:\t" + errorMessage);
      }
    }
    return null;
  }

  /**
   * Returns true on servlet code 0. Code 2 throws RemoteMonitorException with the server's
   * message. Any other code, or a non-200 HTTP status, returns false.
   */
  public boolean sendSequence(TransferSequence seq, String uid, boolean importCertificateIfNeeded) 
      throws RemoteMonitorException, IOException {

    MicsSupport.debugLog("transmitting " + seq.getType().getCode());
    final Map hd = new TreeMap();
    
    int responseCode = postRequest(dataUrl, seq, uid, hd, importCertificateIfNeeded, MicsSupport.findMainFrame());  
    
    int code;
    if (responseCode == HttpURLConnection.HTTP_OK) {
      code = Integer.parseInt((String) hd.get("responsecode"));
      MicsSupport.debugLog("\tservlet Response:\t" + code);
      if (code == 0) {
        // A missing early_access header counts as false. The configuration is written and
        // onConfigChanged fires only when the server's value differs from the stored one.
        boolean earlyAccess = "true".equalsIgnoreCase((String) hd.get("early_access"));
        if (earlyAccess != Boolean.parseBoolean(config.getProperty("EARLY_ACCESS_PARTICIPANT", "false"))) {
          config.setProperty("EARLY_ACCESS_PARTICIPANT", "" + earlyAccess);
          config.onConfigChanged();
          MicsSupport.debugLog("EARLY_ACCESS_PARTICIPANT flag set to " + earlyAccess);          
        }
        return true;
      } else if (code == 2) {
        String errorMessage = (String) hd.get("errormessage");
        MicsSupport.debugLog("\terror message:\t" + errorMessage);
 
        throw new RemoteMonitorException(errorMessage);
      }
    }
    return false;
  }

  /**
   * Performs one POST of seq to url and fills headerData with the single-valued response headers.
   * It returns the HTTP status code. If allowImport is set, one handshake failure can trigger the
   * certificate import dialog and a single retry.
   */
  private int postRequest(String url, TransferSequence seq, String uid, 
      Map headerData, boolean allowImport, Window parentWindow) throws IOException {
    
    // ensure only one request at a time
    synchronized (lock) {
      // sendOk is cleared first, so any exception thrown below leaves it false.
      sendOk = false;
  
      // prepare target endpoint
      URL endPoint;
      endPoint = new URL(url);
      Proxy proxy = ProxyConfigurator.resolveProxy(config, baseUrl);
  
      // Certification verification
      if (revocationCheck) {
        MicsSupport.debugLog("\tcertificate revocation check active");
        System.setProperty("com.sun.net.ssl.checkRevocation", "true");
        System.setProperty("com.sun.security.enableCRLDP", "true");
        Security.setProperty("ocsp.enable", "true");
      } else {
        MicsSupport.debugLog("\tcertificate revocation check disabled!");
        System.setProperty("com.sun.net.ssl.checkRevocation", "false");
        System.setProperty("com.sun.security.enableCRLDP", "false");
        Security.setProperty("ocsp.enable", "false");
      }
      // Both helpers replace the HttpsURLConnection default socket factory, which only applies to
      // connections opened later. This is why it must happen before openConnection.
      if (!certValidation) {
        MicsSupport.debugLog("\tcertificate validation disabled!");
        useTrustAll();
      } else {
        MicsSupport.debugLog("\tcertificate validation active");
        useDefaultTls();
      }

      HttpURLConnection servletConnection;
      try {
        servletConnection = openConnection(endPoint, proxy, uid, seq);
      } catch (RemoteSslException x) {
        if (allowImport == false) {
          throw new IOException(x);
        } else {
          // try to handle certificate errors
          if (importRootCertificate(config, endPoint, proxy, parentWindow, interactive)) {
            try {
              servletConnection = openConnection(endPoint, proxy, uid, seq);
            } catch (RemoteSslException z) {
              throw new IOException(z);
            }
          } else {
            throw new IOException(x);
          }
        }
      }
   
      // The outer try makes sure disconnect runs even when writing the body or reading the
      // response fails.
      try {
      // send sequence data to servlet
      InputStream in = null;
      OutputStream out = null;
      int count;
      try {
        // The request body is the sequence content encoded as UTF-8 and copied in 4096-byte
        // chunks.
        out = new BufferedOutputStream(servletConnection.getOutputStream());
        in = new BufferedInputStream(new ByteArrayInputStream(seq.getContent().getBytes("UTF-8")));
        final byte[] buffer = new byte[4096];
        while ((count = in.read(buffer)) != -1) {
          out.write(buffer, 0, count);
        }
      } finally {
        // The output is flushed and closed before the input, and before getResponseCode, which
        // completes the request body.
        if (out != null) {
          out.flush();
          out.close();
        }
        if (in != null) {
          in.close();
        }
      }
  
      final int responseCode = servletConnection.getResponseCode();
      String responseBase = servletConnection.getResponseMessage();
      responseBase = "\tHTTP response for " + seq.getType().getCode() + ":\t" + responseCode
          + (responseBase != null ? ("\t" + responseBase) : "");
      MicsSupport.debugLog(responseBase);
  
      // read HTTP headers
      Map headers = servletConnection.getHeaderFields();
      Entry e;
      Iterator i = headers.entrySet().iterator();
      List values;
      while (i.hasNext()) {
        e = (Entry) i.next();
        // Only headers with a non-null key and exactly one value are kept. The null key is the
        // HTTP status line. A header sent twice, for example two Set-Cookie lines, is left out of
        // headerData.
        if (e.getKey() != null && ((List) e.getValue()).size() == 1) {
          values = (List) e.getValue();
          headerData.put(e.getKey(), values.get(0));
        }
      }
      sendOk = (responseCode == HttpURLConnection.HTTP_OK);
      return responseCode;
      } finally {
        servletConnection.disconnect();
      }
    }
  }

  /**
   * Display a dialog prompting the user to import the root certificate.
   * 
   * @param notif Config manager.
   * @param endpoint Service URL.
   * @param pm proxy, may be null
   * @param parent parent window of the dialog
   * @param restartRequired whether the application is restarted after the import
   * @return true, if root certificate import was done successfully. false, if root certificate
   *         could not be determined, or certificate import was cancelled.
   */
  private static boolean importRootCertificate(MicsConfig notif, URL endpoint, Proxy pm,
      Window parent, boolean restartRequired) {
    MicsSupport.log("display certificate import:");
    try {
      // The host and port are only used in the log message. A non-numeric port makes parseInt
      // throw, which is caught below and returns false.
      String host = notif.getProperty("REMOTEMON_SERVER_HOST",
          "monitoring.example");
      int port = Integer.parseInt(notif.getProperty("REMOTEMON_SERVER_PORT",
          "443"));
  
      // The chain is fetched through the same proxy as the failed request.
      X509Certificate[] chain = CertificateTools.fetchServerChain(endpoint, pm);
      if (chain == null || chain.length == 0) {
        MicsSupport.log("\tCould not obtain server certificate chain from " + host + ":" + port);
        return false;
      }
      MicsSupport.log("\t" + chain.length + " certificates received from server:");
      for (int i = 0; i < chain.length; i++) {
        CertificateTools.printCertificate(System.out, chain[i], i);
      }
  
      final X509Certificate rootCert = CertificateTools.findRootCertificate(chain);
      if (rootCert == null) {
        MicsSupport.log("\tcannot determine root certificate");
        return false;
      }
  
      MicsSupport.log("\troot for import: " + rootCert.getSubjectDN());
      // This one-element array lets the dialog, which may run on the event thread, hand back its
      // result.
      final boolean[] importResult = new boolean[1];
      importResult[0] = false;
      Runnable r = new CertImportDialog(restartRequired, parent, chain, rootCert, importResult);
  
      // invokeAndWait blocks until the dialog's run has finished. It may not be called from the
      // event thread itself, so in that case the dialog runs directly.
      if (!SwingUtilities.isEventDispatchThread()) {
        SwingUtilities.invokeAndWait(r);
      } else {
        r.run();
      }
      return importResult[0];
    } catch (Exception x) {
      MicsSupport.log("Error displaying certificate error dialog:");
      x.printStackTrace();
    }
    return false;
  }

  public boolean isSendOk() {
    return sendOk;
  }

  /**
   * Sets the TLS socket factory to the default.
   */
  private static void useDefaultTls() {
    // Initializing with three nulls uses the platform's default key managers, trust managers and
    // random source. On failure the exception is dropped and the previous default factory stays in
    // place.
    try {
      final SSLContext sc = SSLContext.getInstance("TLS");
      sc.init(null, null, null);
      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    } catch (Exception x) {
      // ignore
    }
  }
  
  /**
   * Sets the TLS socket factory to one backed by the platform's default trust managers.
   */
  private static void useTrustAll() {
    try {
      // This differs from useDefaultTls only in passing an explicit SecureRandom. Trust decisions
      // still come from the default trust managers.
      final SSLContext sc = SSLContext.getInstance("TLS");
      sc.init(null, null, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    } catch (Exception x) {
      // ignore.
    }
  }
  
  /**
   * Create connection to endpoint
   * @param endpoint URL
   * @param pm proxy if needed
   * @param uid system uid
   * @param ts sequence object
   * @return opened connection
   * @throws RemoteSslException if SSL error (e.g. due to missing/untrusted certificate)
   * @throws IOException on network or I/O error.
   */
  private HttpURLConnection openConnection(URL endpoint, Proxy pm, String uid, TransferSequence ts) 
      throws RemoteSslException, IOException {
    try {
      String seqId = ts.getType().getCode();
      AcceptAllHostnames hv = null;
      // A custom verifier is installed only when the hostname check is off and the connection is
      // HTTPS. Otherwise the connection keeps its default verifier.
      if(!hostnameCheck) {
        // disable hostname verification of the server
        MicsSupport.debugLog("\thostname verification disabled!");
        hv = new AcceptAllHostnames(this);
      } else {
         MicsSupport.debugLog("\thostname verification active");
      }
      
      // A null proxy means the URL opens its connection without an explicit proxy.
      HttpURLConnection servletConnection = pm == null ? (HttpURLConnection) endpoint.openConnection() 
          : (HttpURLConnection) endpoint.openConnection(pm);
      
      if(hv != null && servletConnection instanceof HttpsURLConnection) {
        ((HttpsURLConnection)servletConnection).setHostnameVerifier(hv);
     }
      
      // Both timeouts are 10 seconds: one limits connecting and the other limits each read.
      servletConnection.setConnectTimeout(10000);
      servletConnection.setReadTimeout(10000);
      servletConnection.setUseCaches(false);
      // doOutput must be set before connecting so that postRequest can write the body.
      servletConnection.setDoOutput(true);
      servletConnection.setRequestMethod("POST"); // set request to be a POST
      servletConnection.setRequestProperty("User-Agent", "MICS");
      servletConnection.setRequestProperty("mms_mon_version", "2.23");
      servletConnection.setRequestProperty("mms_system_uid", uid);
      servletConnection.setRequestProperty("mms_seq_id", seqId);
      // The value is "P" when a proxy is used and "-" otherwise.
      servletConnection.setRequestProperty("mms_cert_val", pm != null ? "P" : "-");
      
      // local time zone offset including daylight saving, in milliseconds
      Calendar cal = Calendar.getInstance();
      // ZONE_OFFSET plus DST_OFFSET gives the local offset. For example, 3600000 + 3600000 during
      // summer time sends "7200000".
      long zone = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
      servletConnection.setRequestProperty("mms_local_time", "" + zone);
      
      // insert token
      String token = PasswordUtil.hash(ts.getContent());
      servletConnection.setRequestProperty("seq_token", token);
      MicsSupport.debugLog("\tseq_token set");
      
      // seq_hash is added only when REMOTEMON_ACT is non-empty after trimming. It is the hash of
      // the token joined with that value.
      String dm = config.getProperty("REMOTEMON_ACT", "").trim();
      if (dm.length() > 0) {
        servletConnection.setRequestProperty("seq_hash", PasswordUtil.hash(token + dm));
        MicsSupport.debugLog("\tseq_hash set");
      }

      // For HTTPS the TLS handshake happens here, so an SSLHandshakeException surfaces at this
      // point. Other IOExceptions pass through unchanged.
      servletConnection.connect();
      return servletConnection;
    } catch (SSLHandshakeException x) {
      throw new RemoteSslException(x);
    }
  }

  /**
   * Converts BisData into a sequence and posts it to the info URL with UID "-1". Any status other
   * than 200 throws IOException, so a normal return always yields 200.
   */
  public int sendData(BisData data, boolean importCertificateIfNeeded, Window parentWindow) 
      throws IOException {
    final TransferSequence ts = SequenceFactory.fromBisData(data);
    final Map hd = new TreeMap();
    final int responseCode = postRequest(infoUrl, ts, "-1", hd, 
        importCertificateIfNeeded, parentWindow);
    if (responseCode != HttpURLConnection.HTTP_OK) {
      throw new IOException("server response code: " + responseCode);
    }
    return responseCode;
  }
  
}
