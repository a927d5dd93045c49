/*
 * Static helpers for fetching a TLS server's certificate chain, inspecting certificates and
 * writing them into keystore files. fetchServerChain connects through a socket factory built
 * around ChainCapturingTrustManager and a hostname verifier that accepts every host. It returns
 * whatever chain the handshake passed to that trust manager. findRootCertificate and findIssuer
 * walk such a chain by matching issuer names to subject names. putCertificate, importKeyStore and
 * findCertificate each load a keystore of the platform default type from its file. putCertificate
 * also writes the whole store back after a single change.
 */
package bch.utility.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Enumeration;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import bch.utility.io.FileUtils;

public class CertificateTools {

	/**
	 * Prints one block per certificate, where x is the zero-based index shown as x+1. The block
	 * includes SHA-1 and MD5 digests of the DER encoding, and any failure only prints a stack
	 * trace.
	 */
	public static void printCertificate(PrintStream alert, X509Certificate cx, int x) {
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA1");
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			alert.println(" " + (x + 1) + " Subject " + cx.getSubjectDN());
			alert.println("   Issuer  " + cx.getIssuerDN());

			sha1.update(cx.getEncoded());
			alert.println("   sha1    " + toHex(sha1.digest()));
			md5.update(cx.getEncoded());
			alert.println("   md5     " + toHex(md5.digest()));
			alert.println("   subject     " + cx.getSubjectX500Principal());
			alert.println("   issuer      " + cx.getIssuerX500Principal());
			alert.println();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static X509Certificate[] fetchServerChain(URL url, Proxy proxy) throws IOException {
		
		// disable revocation checking for the time until collecting the
		// certificated
		String checkRevocation = System.getProperty("com.sun.net.ssl.checkRevocation");
		String checkCrlDp = System.getProperty("com.sun.security.enableCRLDP");
		String ocspEnable = Security.getProperty("ocsp.enable");
		try {
			// Its chain field is filled during the handshake by checkServerTrusted, which accepts
			// any server chain.
			ChainCapturingTrustManager customTrustManager = new ChainCapturingTrustManager();
			SSLSocketFactory chainCapturingFactory = createSocketFactory(customTrustManager);
			// These are JVM-wide properties, so any other TLS connection opened before the finally
			// block runs sees the same settings.
			System.setProperty("com.sun.net.ssl.checkRevocation", "false");
			System.setProperty("com.sun.security.enableCRLDP", "false");
			Security.setProperty("ocsp.enable", "false");

			// disable host name verification
			HostnameVerifier verifier = new TrustAllHostnameVerifier();
			 
			// A URL whose connection is not HTTPS fails this cast, and the ClassCastException is
			// wrapped as an IOException below.
			HttpsURLConnection con = proxy == null ? (HttpsURLConnection) url.openConnection() : (HttpsURLConnection) url.openConnection(proxy);
			if (verifier != null) {
				con.setHostnameVerifier(verifier);
			}
			// createSocketFactory returns null if the TLS context cannot be built. In that case
			// the connection keeps its default factory and the captured chain stays null.
			if (chainCapturingFactory != null) {
				con.setSSLSocketFactory(chainCapturingFactory);
			}
 
			// puts the customTrustManager into the chain and make a call
			try {
				con.setConnectTimeout(10000);
				con.setReadTimeout(10000);
				con.setUseCaches(false);
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("User-Agent", "MICS");
				// The TLS handshake made while connecting is what fills the captured chain; no
				// response is read.
				con.connect();
			} catch (SSLException e) {
				throw e;
			} finally {
				con.disconnect();
			}
			// Null when no handshake reached the capturing trust manager.
			return customTrustManager.chain;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			// restore the previous settings; properties that were unset are not set to null
			if (checkRevocation != null) {
				System.setProperty("com.sun.net.ssl.checkRevocation", checkRevocation);
			} else {
				System.clearProperty("com.sun.net.ssl.checkRevocation");
			}
			if (checkCrlDp != null) {
				System.setProperty("com.sun.security.enableCRLDP", checkCrlDp);
			} else {
				System.clearProperty("com.sun.security.enableCRLDP");
			}
			// An ocsp.enable that was unset comes back as "false", because java.security.Security
			// offers no way to remove a property.
			Security.setProperty("ocsp.enable", ocspEnable != null ? ocspEnable : "false");
			// Replaces the default HTTPS socket factory with one from a fresh, default-initialised
			// TLS context.
			resetSslDefaults();
		}
	}

	/**
	 * Wraps the single trust manager in a TLS context with default key managers. Returns null
	 * instead of throwing when the context cannot be created.
	 */
	private static SSLSocketFactory createSocketFactory(X509TrustManager tm) {
		SSLContext context = null;
		TrustManager managers[] = new TrustManager[] { tm };
		try {
			context = SSLContext.getInstance("TLS");
			context.init(null, managers, new SecureRandom());
			return context.getSocketFactory();
		} catch (Exception e) {
			return null;
		}
	}

	private static void resetSslDefaults() {
		SSLContext context = null;
		try {
			context = SSLContext.getInstance("TLS");
			// Null arguments select the default key managers, trust managers and random source.
			context.init(null, null, null);
			SSLSocketFactory factory = context.getSocketFactory();
			HttpsURLConnection.setDefaultSSLSocketFactory(factory);
		} catch (Exception e) {
			// noop
		}
	}

	private final static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Formats each byte as two lowercase hex digits followed by a space, so {0x0A, 0xFF} gives "0a
	 * ff " with a trailing space. The builder is sized to exactly three characters per byte.
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 3);
		// Masking with 0xFF maps negative bytes into 0 to 255 before the shift, so byte 0xFF gives
		// index 15 rather than a negative index.
		for (byte b : bytes) {
			// Look up high nibble char
			sb.append(HEX_DIGITS[(b & 0xFF) >> 4]);
			// Look up low nibble char
			sb.append(HEX_DIGITS[b & 0x0F]);
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * walks up a certificate chain along its issuers and yields the root
	 * certificate
	 */
	public static X509Certificate findRootCertificate(X509Certificate[] certs) {
		// certs must hold at least one element. An empty array fails here, outside the try, and is
		// not turned into null.
		X509Certificate certificate = certs[0];
		X509Certificate descendant = null;
		// Caps the walk at 100 steps. Issuer names that form a cycle, such as two certificates
		// naming each other as issuer, therefore end in null instead of looping forever.
		int n = 0;
		try {
			do {
				descendant = findIssuer(certificate, certs);
				if (descendant != null) {
					certificate = descendant;
				}
				if (++n > 100) {
					throw new IOException("no root cert found");
				}
			} while (descendant != null);
			// The result is the first certificate for which no other array entry has a matching
			// subject, such as a self-signed root.
			return certificate;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * walks up the list of certificates and returns the issuing certificate
	 */
	private static X509Certificate findIssuer(X509Certificate child, X509Certificate[] certs) {
		X509Certificate descendant;
		for (X509Certificate certificate : certs) {
			// The child is skipped by reference, so a self-signed certificate is not its own
			// issuer. A separate, equal copy in the array would still match.
			if (child == certificate) {
				continue;
			}
			descendant = certificate;
			// When several certificates share the subject name, the first one in array order wins.
			if (descendant.getSubjectX500Principal().equals(child.getIssuerX500Principal())) {
				return descendant;
			}
		}
		return null;
	}

	/**
	 * Writes PEM with the MIME Base64 encoder, which wraps lines at 76 characters with CRLF. No
	 * line break follows the END marker. Any failure, including one from close, is rethrown
	 * unchanged through sneakyThrow, so callers get the original checked exception although none
	 * is declared.
	 */
	public static void exportPem(X509Certificate cert, File file) {
		try {
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				Base64.Encoder encoder = Base64.getMimeEncoder();

				out.write("-----BEGIN CERTIFICATE-----".getBytes(Charset.forName("UTF-8")));
				out.write("\r\n".getBytes(Charset.forName("UTF-8")));
				out.write(encoder.encode(cert.getEncoded()));
				out.write("\r\n".getBytes(Charset.forName("UTF-8")));
				out.write("-----END CERTIFICATE-----".getBytes(Charset.forName("UTF-8")));
			} finally {
				if (out != null) {
					out.flush();
					out.close();
				}
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * returns the SHA-1 fingerprint of the certificate
	 */
	public static byte[] sha1Fingerprint(Certificate cert) {
		// Any failure gives null rather than an exception, including a null certificate or an
		// encoding error.
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			digest.update(cert.getEncoded());
			return digest.digest();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * imports all X509 certificates found in the keystore into the destination
	 */
	public static int importKeyStore(File srcKeyStore, char[] password, File destKeyStore, char[] destPassword) throws IOException {
		// Copies every alias under the same name. A non-X509 entry stops the import with an
		// IOException, but entries already copied stay in the destination. Each copy goes through
		// putCertificate, which reloads and rewrites the destination file once per alias.
		InputStream fis = null;
		FileOutputStream keystore = null;
		try {
			fis = new FileInputStream(srcKeyStore);
			// get the keystore
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			// load it from the truststore
			ks.load(fis, password);
			int i = 0;
			Enumeration<String> en = ks.aliases();
			while (en.hasMoreElements()) {
				String alias = en.nextElement();
				Certificate cert = ks.getCertificate(alias);
				if (!(cert instanceof X509Certificate)) {
					throw new IOException("'" + alias + "' certificate format is not X509Certificate in " + srcKeyStore);
				} else {
					putCertificate(destKeyStore, destPassword, (X509Certificate) cert, alias);
					System.out.println("\t'" + alias + "' imported");
					++i;
				}
			}
			// Counts only certificates written, so an empty source returns 0.
			return i;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			if (fis != null) {
				fis.close();
			}
			if (keystore != null) {
				keystore.close();
			}
		}
	}

	/**
	 * Loads the keystore from its file, adds or replaces the certificate entry under alias, and
	 * stores the whole keystore back to the same file with the same password. The file must
	 * already exist, since it is opened for reading first. Any failure is wrapped in an
	 * IOException.
	 */
	public static void putCertificate(File keyStore, char[] password, X509Certificate cx, String alias) throws IOException {
		InputStream fis = null;
		FileOutputStream keystoreOut = null;
		try {
			fis = new FileInputStream(keyStore);
			// get the keystore
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			// load it from the truststore
			ks.load(fis, password);
			// Deleting first lets an alias that held another entry type be overwritten, which
			// setCertificateEntry alone rejects.
			if (ks.containsAlias(alias)) {
				ks.deleteEntry(alias);
			}
			ks.setCertificateEntry(alias, cx);
			// The output stream is opened only after the in-memory change succeeds, because
			// opening it truncates the file.
			keystoreOut = new FileOutputStream(keyStore);
			ks.store(keystoreOut, password);
			keystoreOut.flush();
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			if (fis != null) {
				fis.close();
			}
			if (keystoreOut != null) {
				keystoreOut.close();
			}
		}
	}

	/**
	 * Matches alias case-insensitively by scanning all aliases and returns the first match. A
	 * missing file, no match or any read error gives null, with errors printed to standard error.
	 * A non-X509 entry under the alias also ends as null, through the caught cast failure.
	 */
	public static X509Certificate findCertificate(File keystore, char[] password, String alias) {
		FileInputStream fis = null;
		try {
			if (!keystore.exists()) {
				return null;
			}
			fis = new FileInputStream(keystore);
			// get the keystore
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			// load it from the truststore
			ks.load(fis, password);

			Enumeration<String> en = ks.aliases();
			while (en.hasMoreElements()) {
				String candidate = en.nextElement();
				if (alias.equalsIgnoreCase(candidate)) {
					return (X509Certificate) ks.getCertificate(candidate);
				}
			}
			return null;
		} catch (Exception e) {
			System.err.println("error reading certificate '" + alias + "' from keystore " + keystore.getAbsolutePath() + ": " + e.getMessage());
			return null;
		} finally {
			FileUtils.closeQuietly(fis);
		}
	}

	/**
	 * rethrows a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original Throwable is thrown as is. The
		// RuntimeException return type only lets callers write "throw sneakyThrow(t)".
		throw (T) thrown;
	}
}
