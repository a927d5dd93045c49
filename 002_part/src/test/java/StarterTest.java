/*
 * Tests the Starter launcher two ways. Argument errors run Starter.main in this JVM, with exit
 * turned into an exception and a watcher thread that reads and closes the error dialog. Valid
 * commands run Starter in a child JVM against a temporary MICS_HOME, where a fake jre/bin/java
 * writes out the arguments it gets, so the test can read back the java command the launcher built.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The launcher's argument checks (they need a display) and the java command it builds. */
class StarterTest {

  @TempDir
  File home;

  /** Runs Starter.main; returns the message of the dialog it shows before it exits. */
  static String dialogOf(String... args) throws Exception {
    final String[] message = new String[1];
    Thread closer = new Thread(() -> {
      while (message[0] == null) {
        for (Window w : Window.getWindows()) {
          JOptionPane pane = w instanceof JDialog && w.isShowing() ? find((JDialog) w) : null;
          if (pane != null) {
            message[0] = String.valueOf(pane.getMessage());
            // Closing the dialog lets Starter.main, which showed it, go on to its exit. The
            // watcher loop ends once a message is set.
            w.dispose();
          }
        }
        try { Thread.sleep(50); } catch (InterruptedException e) { return; }
      }
    });
    closer.start();
    SecurityManager old = System.getSecurityManager();
    // Every permission is allowed except exit. System.exit then throws a SecurityException with
    // the status in its message, which returns control to the test instead of ending the test JVM.
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(Permission perm) { }
      @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try {
      Starter.main(args);
      fail("Starter did not exit");
    } catch (SecurityException expected) {
      assertEquals("exit 0", expected.getMessage());
    } finally {
      System.setSecurityManager(old);
    }
    // Waits up to 5 s for the watcher. The message stays null if no dialog was seen in that time.
    closer.join(5000);
    return message[0];
  }

  /**
   * Searches the children depth-first and returns the first JOptionPane. The container itself is
   * not tested, which is enough for a dialog that holds the pane.
   */
  static JOptionPane find(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof JOptionPane) return (JOptionPane) child;
      if (child instanceof Container) {
        JOptionPane p = find((Container) child);
        if (p != null) return p;
      }
    }
    return null;
  }

  @Test
  void refusesWrongArguments() throws Exception {
    assertTrue(dialogOf("only-one").startsWith("BAD CALL: 1 arguments passed"));
    assertTrue(dialogOf("heliumlog", "start").contains("the passed command start is NOT one of"));
  }

  /** Runs the launcher against a fake installation whose java records its arguments. */
  List<String> launch(String command) throws Exception {
    for (String f : new String[] { "bis", "jre/bin" }) new File(home, f).mkdirs();
    for (String f : new String[] { "mics.jar", "mail.jar", "activation.jar" }) new File(home, f).createNewFile();
    File args = new File(home, "args.txt");
    // launch runs three times on the same folder in one test, so the previous run's record goes
    // first and the poll below waits for this run's file.
    args.delete();
    File java = new File(home, "jre/bin/java");
    // The script writes one argument per line to a temporary file and then renames it, so args.txt
    // appears only when complete.
    Files.writeString(java.toPath(), "#!/bin/sh\nfor a in \"$@\"; do echo \"$a\"; done > " + args + ".tmp; mv " + args + ".tmp " + args + "\n");
    java.setExecutable(true);

    ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "Starter", home + "/logs/heliumlog", command);
    pb.environment().put("MICS_HOME", home.getPath());
    Process p = pb.inheritIO().start();
    assertTrue(p.waitFor(30, TimeUnit.SECONDS));
    assertEquals(0, p.exitValue());
    // The fake java may still be writing after Starter exits, so this polls up to 100 × 100 ms.
    for (int i = 0; i < 100 && !args.exists(); i++) Thread.sleep(100);
    List<String> list = Files.readAllLines(args.toPath());
    int jar = list.indexOf("-jar");
    assertEquals(new File(home, "mics.jar").getAbsolutePath(), list.get(jar + 1));
    assertTrue(list.subList(0, jar).contains("-Dlogfiles=" + home + "/logs"));
    return list.subList(jar + 2, list.size());
  }

  @Test
  void buildsTheJavaCommandForEachCommand() throws Exception {
    List<String> mics = launch("mics");
    assertTrue(mics.contains("-ui"));
    assertFalse(mics.contains("-admin"));
    List<String> admin = launch("MICSADM");
    assertTrue(admin.contains("-admin") && admin.contains("-ui"));
    List<String> silent = launch("micsctrl_silent");
    assertFalse(silent.contains("-admin") || silent.contains("-ui"));
  }
}
