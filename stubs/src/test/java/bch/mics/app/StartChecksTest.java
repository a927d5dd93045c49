package bch.mics.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import bch.mics.ui.Dialogs;
import bch.mics.ui.TestHome;

/** A BIS file that no longer matches the fingerprint of the installation stops the start. */
class StartChecksTest {

  static class Exit extends Error {
    final int status;

    Exit(int status) {
      this.status = status;
    }
  }

  @Test
  void changedBisFileEndsTheStart() throws Exception {
    File home = TestHome.prepare(new Properties());
    File bis = new File(home, "bis/bisdata.dat");
    Files.writeString(bis.toPath(), Files.readString(bis.toPath()) + "\n");
    String[] message = new String[1];
    CompletableFuture<Void> answer = Dialogs.answer(Dialogs.on(JOptionPane.class, p -> {
      message[0] = String.valueOf(p.getMessage());
      p.setValue(JOptionPane.OK_OPTION);
    }));
    SecurityManager old = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      // Every permission passes here, unlike java.lang.SecurityManager, which throws
      // SecurityException for one not granted; only checkExit refuses, so System.exit ends in
      // Exit.
      @Override public void checkPermission(Permission perm) { }
      // an Error: the start catches every Exception around this exit
      @Override public void checkExit(int status) { throw new Exit(status); }
    });
    try {
      MicsApp.main(new String[0]);
      throw new AssertionError("the start went on");
    } catch (Exit e) {
      assertEquals(-1, e.status);
    } finally {
      System.setSecurityManager(old);
    }
    answer.join();
    assertTrue(message[0].contains("BIS file inkonsistent"), message[0]);
  }
}
