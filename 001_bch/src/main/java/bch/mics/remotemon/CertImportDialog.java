/*
 * Shows a modal dialog that offers to import a server's root certificate into the JVM truststore
 * and into a custom.jks file beside it. It is meant to run on the Swing event thread, and it
 * reports the user's choice back through a shared one-element boolean array. When a restart is
 * required, it first brings up the main window. After a successful import, it warns the user and
 * shuts the application down. The caller keeps the results in the array while this object runs.
 */
package bch.mics.remotemon;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.monitoringunits.remote.security.KeystorePassword;
import bch.utility.net.CertificateDialog;
import bch.utility.resources.ResourceLoader;

import java.awt.Window;
import java.io.File;
import java.security.cert.X509Certificate;

import javax.swing.JOptionPane;

final class CertImportDialog implements Runnable {    
  final boolean restartNeeded;
  final Window parentWindow;
  final X509Certificate[] chain;
  final X509Certificate rootCert;
  /**
   * This array is shared with the creator, which reads it after run returns. Only index 0 is
   * written, and it is set to true only after a confirmed import.
   */
  final boolean[] importedFlag;
  
  CertImportDialog(boolean restartNeeded, Window parentWindow, X509Certificate[] chain,
      X509Certificate rootCert, boolean[] result) {
    this.restartNeeded = restartNeeded;
    this.parentWindow = parentWindow;
    this.chain = chain;
    this.rootCert = rootCert;
    this.importedFlag = result;
  }
  
  @Override
  public void run() {
  
    // The same password is handed to the dialog for both keystore files.
    final char[] password = KeystorePassword.PASSWORD;
    // Precondition: the javax.net.ssl.trustStore property must be set, because new File(null)
    // throws NullPointerException.
    final String jreTsPath = System.getProperty("javax.net.ssl.trustStore");
    File jreTs = new File(jreTsPath);
    // The custom truststore lives in the same directory as the JVM truststore, under the fixed
    // name custom.jks.
    final File customTs = new File(jreTs.getParentFile(), "custom.jks");
    MicsSupport.log("\tjava runtime truststore: " + jreTs);
    MicsSupport.log("\tcustom truststore: " + customTs);
  
    // The main window is shown before the modal dialog opens, so the dialog has a visible
    // application behind it.
    if (restartNeeded) {
      MicsApp.getInstance().showMainWindow();
    }
    
    // ask user to import the certificates
    File[] keystores = new File[] { jreTs, customTs };
    // This call blocks until the user closes the modal dialog. It gets the first certificate of
    // the chain, the root to import, the full chain, the alias and both keystore files. The
    // returned value tells whether the import happened.
    boolean imported = CertificateDialog.showModal(parentWindow,
        "EXAMPLE Remote-Monitoring",
        chain[0],
        rootCert,
        chain,
        "brkrRemoteMonitoringCa", keystores, password,
          "<html><body style=\"font-family: arial; font-size: 10px;\"><b>Note</b>"
              + "<br/>The root certificate used to connect to the EXAMPLE Remote-Monitoring"
              + " server<br/>is not in the list of the application's trusted certificates."
              + "<br/><br/><b>Please check the certificate carefully and contact your local IT if " 
              + "you are in doubt.</b><br/>" 
              + "<br/>If you trust the issuer of the certificate, please import the "
              + "certificate using the import button below.<br/>" +
              (restartNeeded ? "<br/><b>Note that MICS needs to be restarted after the import.</b><br/>" : "") +
              "<br/></body></html>", true,
          "Note: Remote-Monitoring will not work without import!");

    if(imported) {
      MicsSupport.log("\t" + chain.length + " certificates imported");
      // The shutdown is requested before the flag is set, so the caller may never get to read the
      // result in this case.
      if(restartNeeded) {
        JOptionPane.showMessageDialog(parentWindow, "MICS will be shutdown now in order to apply the " +
            "changes.\n\nPlease restart MICS and verify the connection to the Remote-Monitoring server.", 
            "Restart MICS", JOptionPane.WARNING_MESSAGE, ResourceLoader.getInstance().getIcon("bch/mics/pics/info.png"));
        MicsApp.getInstance().shutdown();
      }
      importedFlag[0] = true;
    } else {
      MicsSupport.log("\tcertificate import cancelled by user");
    }
  
  }
  
}
