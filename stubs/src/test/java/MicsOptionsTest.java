/*
 * Runs the program's entry point with the options that print or change settings and then exit, and
 * captures what it prints. run swaps System.out for a buffer and keeps exit trapped, so each call
 * must end in an exit with status 0. The test checks the version text, checks that -printconfig on
 * a prepared home lists a custom setting after the built-in ones, and checks that -setparam,
 * answered through two queued dialog replies, writes the new value and keeps the old one in
 * mics.conf.last.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import bch.mics.config.MicsConfig;
import bch.mics.ui.Dialogs;
import bch.mics.ui.TestHome;
import stubs.download.GuiDriver;

/** MICS's options that end the program: -version, -printconfig, -setparam. */
class MicsOptionsTest {

  /** Runs MICS.main up to its System.exit; returns what it printed. */
  static String run(String... args) {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    GuiDriver.trapExit();
    System.setOut(new PrintStream(printed, true));
    try {
      MICS.main(args);
      // Reaching this line means main returned instead of exiting, which counts as a failure.
      throw new AssertionError("MICS did not exit");
    } catch (SecurityException e) {
      // A trapped exit is expected to surface as this exception, so any status other than 0 fails
      // here.
      assertEquals("exit 0", e.getMessage());
    } finally {
      // Restored in finally so that a failed run leaves neither the buffer as standard output nor
      // exit trapped for later tests.
      System.setOut(out);
      GuiDriver.releaseExit();
    }
    return printed.toString();
  }

  @Test
  void printsVersionAndConfigAndSetsAParameter() throws Exception {
    assertEquals("2.23 (2025-09-29)", run("-version").trim());

    Properties settings = new Properties();
    settings.setProperty("MagnetCustomName", "Magnet A");
    File home = TestHome.prepare(settings);
    String config = run("-printconfig");
    assertTrue(config.contains("\nMagnetCustomName=Magnet A\n"), config);
    // Built-in keys such as BIS_FP come before the custom one in the printout.
    assertTrue(config.indexOf("BIS_FP=") < config.indexOf("MagnetCustomName="));

    // The first reply names the parameter and the second gives its value; the spaces around both
    // check that they are trimmed, so "Magnet B " is stored as "Magnet B".
    CompletableFuture<Void> answers = Dialogs.answer(Dialogs.option(JOptionPane.OK_OPTION, " MagnetCustomName "),
        Dialogs.option(JOptionPane.OK_OPTION, "Magnet B "));
    run("-setparam");
    answers.join();
    assertEquals("Magnet B", MicsConfig.loadConfig(new File(home, "conf/mics.conf").getPath()).getProperty("MagnetCustomName"));
    assertEquals("Magnet A", MicsConfig.loadConfig(new File(home, "conf/mics.conf.last").getPath()).getProperty("MagnetCustomName"));
  }
}
