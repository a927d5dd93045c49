/*
 * Builds an HTTPS setup for the embedded status server by running the JRE's keytool seven times in
 * a row. A throwaway root CA is generated in conf/_root.p12, and its certificate is exported as a
 * PEM into web_monitoring. A server key pair in conf/micsws.p12 gets a signing request, the root
 * signs it, and then the root and signed certificates are imported back into micsws.p12. The steps
 * share the alias, paths and passwords computed up front and read each other's output files, so
 * their order matters. Small helpers split a request path from its query and derive the PEM name,
 * alias and CA common name from a host name.
 */
package bch.mics.report;

import bch.mics.MicsSupport;
import bch.utility.common.ProcessUtil;
import bch.utility.net.HttpUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CertificateUtil {
	
    /**
     * Splits at the first "?" only: "/status?a=1?b" gives ["/status", "a=1?b"], and "/status"
     * gives ["/status", null]. A null query throws NullPointerException at indexOf.
     */
    public static String[] splitQuery(String query) {
    	String[] ret = new String[2];
    	
        
        String path = null;
    	String queryString = null;
        
        int i = query.indexOf("?");
        if (i >= 0) {
        	path = query.substring(0, i);
        	queryString = query.substring(i + 1);
        }
        else {
        	path = query;
        }
        
        ret[0] = path;
        ret[1] = queryString;
        
        return ret;
    }
    

    /**
     * Maps lowercase file extensions to icon image names: all raster formats share gif.gif, and
     * exe and com share binary.gif. Hashtable rejects null keys, so lookups must pass a non-null
     * extension.
     */
    private static final Map mimeIcons = new Hashtable();
    static {
    	mimeIcons.put("", "txt.gif");
        mimeIcons.put("exe", "binary.gif");
        mimeIcons.put("com", "binary.gif");
    	mimeIcons.put("gif", "gif.gif");
    	mimeIcons.put("jpeg", "gif.gif");
    	mimeIcons.put("jpg", "gif.gif");
    	mimeIcons.put("png", "gif.gif");
        mimeIcons.put("tiff", "gif.gif");
    	mimeIcons.put("bmp", "gif.gif");
    	mimeIcons.put("pdf", "pdf.gif");
    	mimeIcons.put("html", "html.gif");
    	mimeIcons.put("htm", "html.gif");
    	mimeIcons.put("txt", "txt.gif");
    }
    

    /**
     * Runs the keytool steps in order with the given host name as subject; each step catches its
     * own exception, logs it, and the next step still runs. The root store password is the name's
     * hash code followed by a 128-bit random number in base 36, and setting bit 127 keeps that
     * number at 25 digits. storePass protects both micsws.p12 and its key. The root store, with
     * its private key, is deleted at the end, so each call makes a new root.
     */
    public static final void generateCertificates(String commonName, char[] storePass) {
    	File micsHome = MicsSupport.getMicsHome();
    	
    	String javaHome = System.getProperty("java.home");    	
    	File keytool = new File(new File(javaHome, "bin"), "keytool");
    	
    	// password of the temporary root CA keystore
    	char[] TEMP_PASS = ("" + commonName.hashCode() + new BigInteger(128, new SecureRandom()).setBit(127).toString(36)).toCharArray();
    	
    	// IPv4 addresses skip the dns: subject alternative name that is added when signing in step
    	// 5.
    	boolean ipNumber = HttpUtil.isIpv4Address(commonName);
    	    	
    	// The alias is "micsroot_" plus the lowercased short host, e.g. "Srv01.lab.example" gives
    	// "micsroot_srv01"; it names the root entry in both keystores.
    	String certAlias = certAlias(commonName);

    	String caKeystoreName = "_root.p12";
    	File confFolder = new File(micsHome, "conf");
    	if (!confFolder.exists()) {
    		confFolder.mkdirs();
    	}
    	
    	File caKeystore = new File(confFolder, caKeystoreName);
    	
    	try {
    		// create the root CA key pair in a temporary keystore
    		List cmdList = new ArrayList();
    		// The arguments go to exec as an array, so paths with spaces stay single arguments
    		// without shell quoting.
    		cmdList.add(keytool.getAbsolutePath());
    		cmdList.add("-genkeypair");
    		cmdList.add("-alias");
    		cmdList.add(certAlias);
    		cmdList.add("-dname");
    		cmdList.add("CN=" + certCommonName(commonName) + ",OU=Monitoring,O=Example Instruments Ltd,L=Sampletown,ST=ZH,C=CH");
    		cmdList.add("-validity");
    		// The root's 3960-day validity outlasts the 3600-day server certificate it signs.
    		cmdList.add("3960");
    		cmdList.add("-keyalg");
    		cmdList.add("RSA");
    		cmdList.add("-keysize");
    		cmdList.add("2048");
    		cmdList.add("-ext");
    		// Marks the root key as a CA, as a critical extension, with path length 1.
    		cmdList.add("bc:critical=ca:true,pathlen:1");
    		cmdList.add("-keystore");
    		cmdList.add(caKeystore.getAbsolutePath());
    		cmdList.add("-storetype");
    		cmdList.add("PKCS12");
    		cmdList.add("-storepass");
    		cmdList.add(new String(TEMP_PASS));
    		
    		ProcessUtil.waitFor(Runtime.getRuntime().exec((String[]) cmdList.toArray(new String[cmdList.size()])), true);
    		MicsSupport.log("\t-> CERT step 1 OK");
    	}
    	catch (final Exception e) {
    		MicsSupport.log("certificate error 1: " + e.getMessage());
    		e.printStackTrace();
    		// On failure the partial root store is removed now, and deleteOnExit asks for removal
    		// again at JVM exit in case the delete did not succeed.
    		caKeystore.delete();
        	caKeystore.deleteOnExit();
    	}
    	
    	java.io.File micsHtmlFolder = new java.io.File(micsHome, "web_monitoring");
        if (!micsHtmlFolder.exists()) {
        	micsHtmlFolder.mkdirs();
        }
        
        // export the root CA certificate as .pem into web_monitoring
        File caPemFile = new File(micsHtmlFolder, certFileName(commonName));
        
        try {
        	List cmdList = new ArrayList();
    		cmdList.add(keytool.getAbsolutePath());
    		// With -rfc the root certificate is written as Base64 PEM text into web_monitoring,
    		// the file that showHttpsOptions in StatusServerDialog points users to.
    		cmdList.add("-exportcert");
    		cmdList.add("-rfc");
    		cmdList.add("-keystore");
    		cmdList.add(caKeystore.getAbsolutePath());
    		cmdList.add("-alias");
    		cmdList.add(certAlias);
    		cmdList.add("-storepass");
    		cmdList.add(new String(TEMP_PASS));
    		cmdList.add("-file");
    		cmdList.add(caPemFile.getAbsolutePath());

        	ProcessUtil.waitFor(Runtime.getRuntime().exec((String[]) cmdList.toArray(new String[cmdList.size()])), true);
        	MicsSupport.log("\t-> CERT step 2 OK");
        }
        catch (final Exception e2) {
    		MicsSupport.log("certificate error 2: " + e2.getMessage());
    		e2.printStackTrace();
    	}
        
        // create the server key pair in micsws.p12
        File micswsKeystore = new File(new File(micsHome, "conf"), "micsws.p12");  
        try {
        	List cmdList = new ArrayList();
    		cmdList.add(keytool.getAbsolutePath());
    		cmdList.add("-genkeypair");
    		cmdList.add("-alias");
    		cmdList.add("micsws");
    		cmdList.add("-dname");
    		// The server subject uses the full commonName as given, unlike the root's "MICS Root
    		// (...)" common name.
    		cmdList.add("CN=" + commonName + ",OU=Monitoring,O=Example Instruments Ltd,L=Sampletown,ST=ZH,C=CH");
    		cmdList.add("-validity");
    		cmdList.add("3600");
    		cmdList.add("-keyalg");
    		cmdList.add("RSA");
    		cmdList.add("-keysize");
    		cmdList.add("2048");
    		cmdList.add("-keystore");
    		cmdList.add(micswsKeystore.getAbsolutePath());
    		cmdList.add("-storetype");
    		cmdList.add("PKCS12");
    		cmdList.add("-keypass");
    		// The key and the store share storePass, so the later steps open both with one
    		// password.
    		cmdList.add(new String(storePass));
    		cmdList.add("-storepass");
    		cmdList.add(new String(storePass));

        	ProcessUtil.waitFor(Runtime.getRuntime().exec((String[]) cmdList.toArray(new String[cmdList.size()])), true);    
        	MicsSupport.log("\t-> CERT step 3 OK");
        }
        catch (final Exception e3) {
    		MicsSupport.log("certificate error 3: " + e3.getMessage());
    		e3.printStackTrace();
    	}
        
        // create a signing request for the server key
        String TMP_REQ_NAME = "_micsws.csr";
        File micsCsrFile = new File(new File(micsHome, "conf"), TMP_REQ_NAME);
         
        try {
        	List cmdList = new ArrayList();
        	cmdList.add(keytool.getAbsolutePath());
        	cmdList.add("-keystore");
        	cmdList.add(micswsKeystore.getAbsolutePath());
        	cmdList.add("-keypass");
        	cmdList.add(new String(storePass));
        	cmdList.add("-storepass");
        	cmdList.add(new String(storePass));
        	// Writes a PKCS#10 request for the micsws key into conf/_micsws.csr, which step 5
        	// reads as its input.
        	cmdList.add("-certreq");
        	cmdList.add("-alias");
        	cmdList.add("micsws");
        	cmdList.add("-file");
        	cmdList.add(micsCsrFile.getAbsolutePath());
    		
    		ProcessUtil.waitFor(Runtime.getRuntime().exec((String[]) cmdList.toArray(new String[cmdList.size()])), true);    	
    		MicsSupport.log("\t-> CERT step 4 OK");
        }
        catch (final Exception e4) {
    		MicsSupport.log("certificate error 4: " + e4.getMessage());
    		e4.printStackTrace();
    		micsCsrFile.delete();
    		micsCsrFile.deleteOnExit();
    	}
    	
        // sign the request with the root CA
        String TMP_REQ_RESPONSE_NAME = "_server.pem";
        File micsResponseFile = new File(new File(micsHome, "conf"), TMP_REQ_RESPONSE_NAME);
          
        try {
        	List cmdList = new ArrayList();
        	cmdList.add(keytool.getAbsolutePath());
        	cmdList.add("-keystore");
        	cmdList.add(caKeystore.getAbsolutePath());
        	cmdList.add("-storepass");
        	cmdList.add(new String(TEMP_PASS));
        	cmdList.add("-gencert");
        	cmdList.add("-alias");
        	cmdList.add(certAlias);
        	cmdList.add("-validity");
        	cmdList.add("3600");
        	cmdList.add("-ext");
        	// These extensions limit the signed certificate to TLS server use: key usage for
        	// signing and key encipherment, and extended usage serverAuth.
        	cmdList.add("ku:critical=digitalSignature,keyEncipherment");
        	cmdList.add("-ext");
        	cmdList.add("eku:critical=serverAuth");
        	if (ipNumber == false) {
	        	cmdList.add("-ext");
        		cmdList.add("san=dns:" + commonName);
        	}
        	cmdList.add("-infile");
        	cmdList.add(micsCsrFile.getAbsolutePath());
        	cmdList.add("-rfc");
        	cmdList.add("-outfile");
        	cmdList.add(micsResponseFile.getAbsolutePath());
        	
    		ProcessUtil.waitFor(Runtime.getRuntime().exec((String[]) cmdList.toArray(new String[cmdList.size()])), true);
    		MicsSupport.log("\t-> CERT step 5 OK");
        }
        catch (final Exception eext5) {
    		MicsSupport.log("certificate error 5: " + eext5.getMessage());
    		eext5.printStackTrace();
    		micsResponseFile.delete();
    		micsResponseFile.deleteOnExit();
    	}
        
        // import the root CA certificate into micsws.p12
        try {
        	List cmdList = new ArrayList();
    		cmdList.add(keytool.getAbsolutePath());
    		cmdList.add("-keystore");
    		cmdList.add(micswsKeystore.getAbsolutePath());
    		cmdList.add("-storepass");
    		cmdList.add(new String(storePass));
    		// The root must be in micsws.p12 before step 7, because keytool imports a certificate
    		// reply only if it can build the chain to a trusted certificate. -noprompt skips the
    		// trust confirmation.
    		cmdList.add("-importcert");
    		cmdList.add("-trustcacerts");
    		cmdList.add("-noprompt");
    		cmdList.add("-alias");
    		cmdList.add(certAlias);
    		cmdList.add("-file");
    		cmdList.add(caPemFile.getAbsolutePath());
    		
    		ProcessUtil.waitFor(Runtime.getRuntime().exec((String[]) cmdList.toArray(new String[cmdList.size()])), true);
    		MicsSupport.log("\t-> CERT step 6 OK");
        }
        catch (final Exception e5) {
    		MicsSupport.log("certificate error 6: " + e5.getMessage());
    		e5.printStackTrace();
    	}
    	
        // import the signed server certificate into micsws.p12
        try {
        	List cmdList = new ArrayList();
        	cmdList.add(keytool.getAbsolutePath());
        	cmdList.add("-keystore");
        	cmdList.add(micswsKeystore.getAbsolutePath());
        	cmdList.add("-keypass");
        	cmdList.add(new String(storePass));
        	cmdList.add("-storepass");
        	cmdList.add(new String(storePass));
        	// Importing under the existing micsws alias replaces the self-signed certificate from
        	// step 3 with the root-signed one and keeps the private key.
        	cmdList.add("-importcert");
        	cmdList.add("-alias");
        	cmdList.add("micsws");
        	cmdList.add("-file");
        	cmdList.add(micsResponseFile.getAbsolutePath());
    		
    		ProcessUtil.waitFor(Runtime.getRuntime().exec((String[]) cmdList.toArray(new String[cmdList.size()])), true);
    		MicsSupport.log("\t-> CERT step 7 OK");
        }
        catch (final Exception ecliente6) {
    		MicsSupport.log("certificate error 7: " + ecliente6.getMessage());
    		ecliente6.printStackTrace();
    	}
    	    	
        // cleanup...
        caKeystore.delete();
    	// Removing the temporary files leaves micsws.p12 and the exported PEM as the lasting
    	// outputs.
    	caKeystore.deleteOnExit();
    	
    	micsCsrFile.delete();
    	micsCsrFile.deleteOnExit();
    	
    	micsResponseFile.delete();
    	micsResponseFile.deleteOnExit();
    }
    
    /**
     * IPv4 addresses are kept whole; otherwise the text before the first dot is returned, e.g.
     * "srv01.lab.example" gives "srv01". A name with no dot, or with a dot at index 0, is returned
     * unchanged.
     */
    private static String shortHost(String hostName) {
    	if (HttpUtil.isIpv4Address(hostName)) {
    		return hostName;
    	}
    	
    	int i = hostName.indexOf(".");
    	if (i > 0) {
    		return hostName.substring(0, i);
    	}
    	
    	return hostName;
    }
    
    /**
     * Lowercases before shortening, so "SRV01.Lab" and "srv01" both yield "micsroot_srv01.pem";
     * showHttpsOptions uses this to locate the exported file.
     */
    public static String certFileName(String hostName) {
    	return "micsroot_" + shortHost(hostName.toLowerCase()) + ".pem";
    }
    
    private static String certAlias(String hostName){
    	return "micsroot_" + shortHost(hostName.toLowerCase());
    }
    
    /**
     * Gives the root CA's subject common name, e.g. "MICS Root (srv01)".
     */
    private static String certCommonName(String hostName) {
    	return "MICS Root (" + shortHost(hostName.toLowerCase()) + ")";
    }
}
