/*
 * Runs Starter, through this class's main, in a child JVM whose MICS_HOME holds only an empty
 * micsupdater.jar and a fake java that records its arguments. A daemon thread answers the Install
 * MICS question with Yes, and the test checks which jar was started.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A MICS_HOME that holds only micsupdater.jar: the launcher offers the installation and runs it. */
class StarterUpdaterTest {

  @TempDir
  File home;

  /** Runs Starter and answers its "Install MICS" question with Yes. */
  public static void main(String[] args) throws Exception {
    // Polls every 50 ms for a showing dialog titled Install MICS and clicks its Yes button. It may
    // click more than once while the dialog stays up.
    Thread yes = new Thread(() -> {
      while (true) {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing() && "Install MICS".equals(((JDialog) w).getTitle())) {
            JButton b = find((JDialog) w, "Yes");
            if (b != null) b.doClick();
          }
        }
        try { Thread.sleep(50); } catch (InterruptedException e) { return; }
      }
    });
    // Daemon, so this endless loop does not keep the child JVM alive after Starter.main returns.
    yes.setDaemon(true);
    yes.start();
    Starter.main(args);
  }

  static JButton find(java.awt.Container c, String text) {
    for (java.awt.Component child : c.getComponents()) {
      if (child instanceof JButton && text.equals(((JButton) child).getText())) return (JButton) child;
      if (child instanceof java.awt.Container) {
        JButton b = find((java.awt.Container) child, text);
        if (b != null) return b;
      }
    }
    return null;
  }

  @Test
  void offersToInstallWithTheUpdater() throws Exception {
    new File(home, "micsupdater.jar").createNewFile();
    File args = new File(home, "args.txt");
    File java = new File(home, "jre/bin/java");
    java.getParentFile().mkdirs();
    Files.writeString(java.toPath(), "#!/bin/sh\nfor a in \"$@\"; do echo \"$a\"; done > " + args + ".tmp; mv " + args + ".tmp " + args + "\n");
    java.setExecutable(true);

    ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "StarterUpdaterTest", home + "/logs/heliumlog", "mics");
    pb.environment().put("MICS_HOME", home.getPath());
    Process p = pb.inheritIO().start();
    assertTrue(p.waitFor(30, TimeUnit.SECONDS));
    // Polls up to 10 s for the fake java's record. The exit status is not checked here.
    for (int i = 0; i < 100 && !args.exists(); i++) Thread.sleep(100);
    List<String> list = Files.readAllLines(args.toPath());
    assertEquals(new File(home, "micsupdater.jar").getAbsolutePath(), list.get(list.indexOf("-jar") + 1));
    assertFalse(list.stream().anyMatch(a -> a.startsWith("-XX:PermSize")), "JDK 17 refuses -XX:PermSize");
  }
}
