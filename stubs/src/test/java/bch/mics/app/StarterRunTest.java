/*
 * Builds an installed layout in a prepared home: the install jars, a jre link to the test's own
 * Java, and APP_FP in mics.conf set to the fingerprint of the copied mics.jar. Starter is then run
 * with a heliumlog path and micsctrl_silent, with MICS_HOME in its environment, and must exit with
 * 0 within 30 s. The program it started has to keep running and answer with the user name. The
 * test then shuts that program down through a client connection and waits until no connection can
 * be made.
 */
package bch.mics.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import bch.mics.MicsSupport;
import bch.mics.ui.TestHome;

/** The launcher runs the installed mics.jar in a JVM of its own, from the installed layout. */
class StarterRunTest {

  @Test
  void startsTheInstalledProgram() throws Exception {
    File home = TestHome.prepare(new Properties());
    for (File jar : new File("../001_bch/target/install").listFiles((d, n) -> n.endsWith(".jar"))) {
      FileUtils.copyFileToDirectory(jar, home);
    }
    File jre = new File(home, "jre");
    // Removes a link or empty folder left by an earlier run, since createSymbolicLink fails when
    // the path already exists.
    jre.delete();
    Files.createSymbolicLink(jre.toPath(), new File(System.getProperty("java.home")).toPath());
    Properties conf = new Properties();
    try (InputStream in = new FileInputStream(new File(home, "conf/mics.conf"))) {
      conf.loadFromXML(in);
    }
    // The fingerprint is taken from the copied jar, the exact file the launcher finds in the home.
    conf.setProperty("APP_FP", MicsSupport.fingerprintFile(new File(home, "mics.jar")));
    try (OutputStream out = new FileOutputStream(new File(home, "conf/mics.conf"))) {
      conf.storeToXML(out, null);
    }

    ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("java.class.path"), "Starter", new File(home, "topspin/heliumlog").getPath(), "micsctrl_silent");
    pb.environment().put("MICS_HOME", home.getPath());
    Process starter = pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    assertTrue(starter.waitFor(30, TimeUnit.SECONDS));
    // The launcher itself ends with 0 while the program it started keeps running in a JVM of its
    // own, as the next check shows.
    assertEquals(0, starter.exitValue());

    assertEquals(System.getProperty("user.name"), SingleInstanceTest.runningUser());
    ClientFactory.connect().shutdown();
    // Up to 120 polls 250 ms apart, 30 s in all, until connect gives null.
    for (int i = 0; i < 120 && ClientFactory.connect() != null; i++) {
      Thread.sleep(250);
    }
    assertEquals(null, ClientFactory.connect());
    // On a symbolic link, delete removes only the link, not the Java installation it points to.
    jre.delete();
  }
}
