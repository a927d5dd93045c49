package bch.mics.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.download.GuiDriver.await;
import static stubs.download.GuiDriver.zip;

import bch.mics.config.MicsConfig;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

import stubs.download.DownloadServer;
import stubs.download.GuiDriver;

/**
 * What the Administration panel does for updates, against the download stand-in: the automatic
 * check (micsupdate.php and the version rule it applies) and "Download &amp; Install", which
 * installs the verified archive in the background.
 */
class AdministrationUpdateTest {

  static final File target = new File(System.getProperty("user.dir"), "target");
  static final File home = new File(System.getenv("MICS_HOME"));
  static final File served = new File(target, "download");
  static final File marker = new File(target, "installer-ran.txt");

  @Test
  void checksForAnUpdateAndInstallsItInTheBackground() throws Exception {
    GuiDriver.delete(home);
    new File(home, "conf").mkdirs();
    served.mkdirs();
    marker.delete();
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(2048);
    KeyPair key = gen.generateKeyPair();
    Files.writeString(new File(home, "conf/pk.dat").toPath(), Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
    Files.writeString(new File(served, "signing.key").toPath(), Base64.getEncoder().encodeToString(key.getPrivate().getEncoded()));
    zip(new File(served, "mics_linux.zip"), "version.txt", "2.24 (2025-10-30)", "install/linux/install",
        "echo \"installed $*\" > " + marker, "install/linux/mics.jar", "");
    Files.writeString(new File(served, "status").toPath(), "2");
    DownloadServer server = new DownloadServer(served, 443);
    server.trust(new File(System.getProperty("javax.net.ssl.trustStore")));
    server.start();
    try {
      MicsConfig config = new MicsConfig();
      LicenseEntry online = InstallHelper2.fetchServerVersion(config);
      assertEquals("2.24", online.productName);
      assertEquals(ActivationState.EARLY_ACCESS, online.state);
      // the panel passes the server's version first, then the installed one
      assertTrue(InstallHelper2.isUpdateNeeded(online.productName, online.licenseKey, "2.23", "2025-09-29"));
      assertFalse(InstallHelper2.isUpdateNeeded("2.22", "2025-01-15", "2.23", "2025-09-29"));
      assertFalse(InstallHelper2.isUpdateNeeded("2.23", "2025-09-29", "2.23", "2025-09-29"));

      JProgressBar bar = new JProgressBar(0, 100);
      MicsDownloadThread download = new MicsDownloadThread("MICS-Updater-Thread", config, bar, null, true);
      download.start();
      download.join(30000);
      await("installer", marker::exists);
      assertTrue(Files.readString(marker.toPath()).contains("-silent"));
    } finally {
      server.stop();
    }
  }
}
