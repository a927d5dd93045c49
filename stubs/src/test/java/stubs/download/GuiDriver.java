package stubs.download;

import static org.junit.jupiter.api.Assertions.fail;

import bch.mics.ui.Dialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the installer's and the update manager's windows and dialogs from a test thread. */
public final class GuiDriver {

  private GuiDriver() {
  }

  /** The first component of the type below root that matches, or null. */
  public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
    for (Component c : root.getComponents()) {
      if (type.isInstance(c) && match.test(type.cast(c))) return type.cast(c);
      if (c instanceof Container) {
        T found = find((Container) c, type, match);
        if (found != null) return found;
      }
    }
    return null;
  }

  public static AbstractButton button(Container root, String text) {
    return find(root, AbstractButton.class, b -> text.equals(b.getText() == null ? null : b.getText().trim()));
  }

  /** Clicks later on the event thread, so that a modal dialog it opens does not block the caller. */
  public static void click(AbstractButton b) {
    SwingUtilities.invokeLater(b::doClick);
  }

  public static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Waits for a showing dialog whose title or message contains text. */
  public static JDialog dialog(String text) throws Exception {
    for (int i = 0; i < 600; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          JDialog d = (JDialog) w;
          JOptionPane pane = find(d.getContentPane(), JOptionPane.class, p -> true);
          String message = pane != null ? String.valueOf(pane.getMessage()) : "";
          if ((d.getTitle() != null && d.getTitle().contains(text)) || message.contains(text)) {
            Dialogs.settle();
            return d;
          }
        }
      }
      Thread.sleep(50);
    }
    fail("no dialog '" + text + "'");
    return null;
  }

  /** Answers the dialog showing text with the button of that label; returns the dialog's message. */
  public static String answer(String text, String buttonLabel) throws Exception {
    JDialog d = dialog(text);
    JOptionPane pane = find(d.getContentPane(), JOptionPane.class, p -> true);
    String message = pane != null ? String.valueOf(pane.getMessage()) : d.getTitle();
    click(button(d.getContentPane(), buttonLabel));
    return message;
  }

  /** Picks a file in the file chooser dialog showing title. */
  public static void choose(String title, File file) throws Exception {
    JDialog d = dialog(title);
    JFileChooser chooser = find(d.getContentPane(), JFileChooser.class, c -> true);
    onEdt(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
  }

  /** Waits until the condition holds. */
  public static void await(String what, java.util.function.BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) Thread.sleep(50);
    if (!condition.getAsBoolean()) fail("timed out waiting for " + what);
  }

  /** The exit statuses that System.exit was called with are recorded here, instead of exiting. */
  public static final StringBuilder exits = new StringBuilder();

  public static void trapExit() {
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {
      }

      @Override
      public void checkExit(int status) {
        // JFrame.setDefaultCloseOperation(EXIT_ON_CLOSE) asks too, without exiting
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
          if (e.getMethodName().equals("setDefaultCloseOperation")) return;
        }
        exits.append(status).append(' ');
        throw new SecurityException("exit " + status);
      }
    });
  }

  /** Lets System.exit end the JVM again. */
  public static void releaseExit() {
    System.setSecurityManager(null);
  }

  /** Waits until System.exit was called n times. */
  public static void awaitExits(int n) throws Exception {
    await(n + " exits", () -> exits.toString().trim().split(" +").length >= n && exits.length() > 0);
  }

  /** A zip with the given entries: name, content, name, content... */
  public static File zip(File file, String... entries) throws IOException {
    file.getParentFile().mkdirs();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
      for (int i = 0; i < entries.length; i += 2) {
        out.putNextEntry(new ZipEntry(entries[i]));
        out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
      }
    }
    return file;
  }

  /** An executable shell script. */
  public static File script(File file, String body) throws IOException {
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), "#!/bin/sh\n" + body + "\n");
    file.setExecutable(true);
    return file;
  }

  /** Deletes f with its contents; a link (e.g. MICS_HOME/jre to the JDK) goes, not what it points at. */
  public static void delete(File f) {
    File[] children = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
    if (children != null) for (File c : children) delete(c);
    f.delete();
  }
}
