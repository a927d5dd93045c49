/*
 * Starts the program as separate JVM processes on a prepared home, with the test's class path, and
 * talks to the running instance through ClientFactory. The first process runs standalone without a
 * tray icon. Once it answers a status request with the user name, a start with -ui must exit with
 * 0 while the first keeps running, and a start with -kill must exit with 0 and make the first one
 * exit with 0 too. StarterRunTest reuses runningUser.
 */
package bch.mics.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import bch.mics.ui.TestHome;

/** MICS started as its users start it: a second start raises the running one, -kill stops it. */
class SingleInstanceTest {

  static Process mics(File home, String... options) throws Exception {
    // Five fixed entries (java, the logfiles property, -cp, the class path and the main class),
    // then the options from index 5 on.
    String[] cmd = new String[5 + options.length];
    cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
    cmd[1] = "-Dlogfiles=" + new File(home, "topspin");
    cmd[2] = "-cp";
    cmd[3] = System.getProperty("java.class.path");
    cmd[4] = "MICS";
    System.arraycopy(options, 0, cmd, 5, options.length);
    // Output is discarded, so the child never blocks on a full pipe that nobody reads.
    return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
  }

  /** The user name that the running MICS answers with once it listens (30 s at most), else null. */
  static String runningUser() throws Exception {
    String user = null;
    // Up to 120 tries 250 ms apart, 30 s in all; connect gives null until the instance listens.
    for (int i = 0; i < 120 && user == null; i++) {
      Thread.sleep(250);
      MonitorConnection con = ClientFactory.connect();
      user = con != null ? con.requestStatus() : null;
    }
    return user;
  }

  @Test
  void showsTheRunningInstanceAndShutsItDown() throws Exception {
    File home = TestHome.prepare(new Properties());
    Process running = mics(home, "-standalone", "-notray");
    assertEquals(System.getProperty("user.name"), runningUser());

    Process second = mics(home, "-ui");
    assertTrue(second.waitFor(30, TimeUnit.SECONDS));
    assertEquals(0, second.exitValue());
    assertTrue(running.isAlive());

    Process kill = mics(home, "-kill");
    assertTrue(kill.waitFor(30, TimeUnit.SECONDS));
    assertEquals(0, kill.exitValue());
    assertTrue(running.waitFor(30, TimeUnit.SECONDS));
    assertEquals(0, running.exitValue());
  }
}
