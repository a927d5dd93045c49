package bch.mics.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.download.GuiDriver.answer;
import static stubs.download.GuiDriver.await;
import static stubs.download.GuiDriver.awaitExits;
import static stubs.download.GuiDriver.click;
import static stubs.download.GuiDriver.exits;
import static stubs.download.GuiDriver.find;
import static stubs.download.GuiDriver.onEdt;
import static stubs.download.GuiDriver.script;
import static stubs.download.GuiDriver.zip;

import bch.mics.MicsConstants;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.download.DownloadServer;
import stubs.download.GuiDriver;

/**
 * The update manager against the download stand-in: online version, download with signature
 * check, installation from the download, a zip or a media folder, and "Configure MICS". The
 * installers it starts are scripts that leave a marker; its System.exit is trapped.
 */
class UpdateManagerTest {

  static final File target = new File(System.getProperty("user.dir"), "target");
  static final File home = new File(System.getenv("MICS_HOME"));
  static final File served = new File(target, "download");
  static final File marker = new File(target, "installer-ran.txt");
  static DownloadServer server;
  static KeyPair key;

  UpdateManager manager;

  @BeforeAll
  static void startServer() throws Exception {
    GuiDriver.trapExit();
    served.mkdirs();
    server = new DownloadServer(served, 443);
    server.trust(new File(System.getProperty("javax.net.ssl.trustStore")));
    server.start();
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(2048);
    key = gen.generateKeyPair();
  }

  @AfterAll
  static void stopServer() {
    server.stop();
    GuiDriver.releaseExit();
  }

  @BeforeEach
  void installedVersion() throws Exception {
    GuiDriver.delete(home);
    new File(home, "conf").mkdirs();
    // the installed mics.jar holds the program's MicsConstants (2.23, 2025-09-29)
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(home, "mics.jar")));
        InputStream in = MicsConstants.class.getResourceAsStream("MicsConstants.class")) {
      jar.putNextEntry(new ZipEntry("bch/mics/MicsConstants.class"));
      in.transferTo(jar);
    }
    Files.writeString(new File(home, "conf/pk.dat").toPath(), Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
    Files.writeString(new File(served, "signing.key").toPath(), Base64.getEncoder().encodeToString(key.getPrivate().getEncoded()));
    serve("2.24 (2025-10-30)");
    marker.delete();
    exits.setLength(0);
  }

  @AfterEach
  void close() throws Exception {
    if (manager != null) onEdt(manager::dispose);
  }

  /** The archive the stand-in serves: its version and an installer that leaves the marker. */
  static File serve(String version) throws Exception {
    return archive(new File(served, "mics_linux.zip"), version);
  }

  static File archive(File file, String version) throws Exception {
    return zip(file, "version.txt", version, "install/linux/install", "echo \"installed $*\" > " + marker,
        "install/linux/mics.jar", "");
  }

  /** Starts the update manager as micsupdater.jar does, allowing the web connection. */
  UpdateManager start(String... args) throws Exception {
    new Thread(() -> UpdateManager.main(args)).start();
    answer("Web Connection", "Yes");
    await("update manager", () -> {
      for (Frame f : Frame.getFrames()) {
        if (f instanceof UpdateManager && f.isShowing()) manager = (UpdateManager) f;
      }
      return manager != null;
    });
    return manager;
  }

  String status() {
    return find(manager.getContentPane(), JTextArea.class, a -> a.getText().startsWith("Your MICS") || a.getText().startsWith("No MICS") || a.getText().startsWith("MICS version")).getText();
  }

  @Test
  void comparesTheOnlineVersionWithTheInstalledOne() throws Exception {
    start();
    assertEquals(VersionStatus.OLD.getMessage(), status());
    assertTrue(manager.downloadRadio.isSelected());
    assertTrue(manager.downloadPathField.getText().endsWith("mics_linux_v2.24.zip"));
    onEdt(manager::dispose);
    manager = null;

    serve("2.23 (2025-09-29)");
    start();
    assertEquals(VersionStatus.UP_TO_DATE.getMessage(), status());
    onEdt(manager::dispose);
    manager = null;

    // another version, but older than the installed one
    serve("2.22 (2025-01-15)");
    start();
    assertEquals(VersionStatus.UP_TO_DATE.getMessage(), status());
  }

  @Test
  void opensOnABrokenInstallation() throws Exception {
    Files.writeString(new File(home, "mics.jar").toPath(), "not a jar");
    start();
    assertEquals("<error>", find(manager.getContentPane(), javax.swing.JTextField.class, f -> f.getText().equals("<error>")).getText());
    assertEquals(VersionStatus.OLD.getMessage(), status());
  }

  @Test
  void downloadsVerifiesAndInstalls() throws Exception {
    start();
    assertTrue(manager.autoInstallBox.isSelected());
    click(manager.installButton);
    await("installer", marker::exists);
    awaitExits(1);
    assertEquals("0", exits.toString().trim());
    answer("exit 0", "OK");
  }

  @Test
  void refusesAnArchiveWhoseSignatureDoesNotMatch() throws Exception {
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(2048);
    Files.writeString(new File(served, "signing.key").toPath(), Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded()));
    start();
    click(manager.installButton);
    String message = answer("Download Error", "OK");
    assertFalse(message.contains("exit"), message);
    assertFalse(marker.exists());
    assertEquals("", exits.toString());
  }

  @Test
  void installsFromAZipArchiveInSilentMode() throws Exception {
    File zip = archive(new File(target, "offline/mics_linux_v2.24.zip"), "2.24 (2025-10-30)");
    start("-silent");
    onEdt(() -> {
      manager.archiveRadio.setSelected(true);
      manager.archivePathField.setText(zip.getPath());
    });
    click(manager.installButton);
    await("installer", marker::exists);
    // the script gets -silent alone, with no shell words as arguments
    assertEquals("installed -silent", Files.readString(marker.toPath()).trim());
    answer("exit 0", "OK");
    // the extraction thread exits once more when it ends
    awaitExits(2);
  }

  @Test
  void installsFromAMediaFolder() throws Exception {
    File media = new File(target, "media");
    script(new File(media, "install/linux/install"), "echo \"installed from media\" > " + marker);
    start();
    onEdt(() -> {
      manager.cdRadio.setSelected(true);
      manager.cdPathField.setText(media.getPath());
    });
    click(manager.installButton);
    await("installer", marker::exists);
    awaitExits(1);
  }

  @Test
  void configuresTheInstalledMics() throws Exception {
    script(new File(home, "micsconfig"), "echo \"configure\" > " + marker);
    start();
    click(manager.configureButton);
    await("micsconfig", marker::exists);
    awaitExits(1);
  }
}
