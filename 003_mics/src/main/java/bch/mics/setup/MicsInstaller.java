/*
 * Checks and grants write access to installation folders, and reads a MICS version and date out of
 * packaged archives. On Windows, grantFullAccess hands off to DesktopUtil group grants and may ask
 * once for a group through chooseUserGroup; elsewhere it probes the folder with
 * isWritableDirectory and canAppendTo. readVersionFile extracts version.txt through
 * extractZipEntry and parses it with parseVersionLine. readVersionFromClass pulls a class file
 * through readJarEntry and readStream, defines it with ByteClassLoader and reads its static fields
 * by reflection. The only shared state is the cached group name, and the version readers log
 * failures and return null.
 */
package bch.mics.setup;

import bch.mics.MicsEnvironment;
import bch.utility.swing.DialogButtonPanel;
import bch.utility.swing.ComponentFactory;
import bch.utility.common.DesktopUtil;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Helpers for folder access rights and for reading the MICS version from
 * archives.
 */
public final class MicsInstaller {

  /**
   * Group picked in the dialog on an earlier Windows call; it stays null until a group is picked,
   * so a cancelled dialog is shown again on the next call.
   */
  private static String cachedUserGroup = null;

  /**
   * Tests real write permission by creating a file named CHECK plus the nano clock, which makes a
   * clash with an existing file unlikely; createNewFile returns false if it does clash.
   */
  public static boolean isWritableDirectory(final File dir) {
    if (!dir.exists()) return false;
    if (!dir.isDirectory()) return false;

    final File f = new File(dir, "CHECK" + System.nanoTime());
    try {
      return f.createNewFile();
    }
    catch (Exception e) {
      return false;
    }
    finally {
      // Runs on every path; if the probe file was never created, the delete returns false and only
      // an exit-time delete is registered.
      if (!f.delete()) f.deleteOnExit();
    }
  }

  private static boolean canAppendTo(final File f) {
    try {
      // Append mode creates the file if it is missing and adds one byte, so any failure to open,
      // write or close means no write access.
      final FileOutputStream fout = new FileOutputStream(f, true);
      fout.write(1);
      fout.flush();
      fout.close();
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * Shows a modal dialog listing the local groups and returns the trimmed choice, or null when
   * buttons.isClosed() is false, which the caller treats as cancel.
   */
  public static String chooseUserGroup(final String groupName,
    final JFrame parent, final List allGroups) {
    JDialog dialog = new JDialog(parent, "Installation problem (not fatal)",
      true);
    dialog
      .add(
        ComponentFactory
          .createTextBlock("Your Windows system has no defined user group named \""
            + groupName
            + "\".\nPlease check your topspin installation.\n"
            + "\nThe mics folder MUST have read-write access for all users of topspin.\nHere you can specify the user group to grant full access for the mics folder.\nAll the topspin users and mics users on this computer should be member of this group.\n "),
        BorderLayout.NORTH);
    Vector vec = new Vector(allGroups);
    JComboBox box = new JComboBox(vec);
    box.setMaximumRowCount(20);

    for (final Iterator it = vec.iterator(); it.hasNext();) {
      String s = (String) it.next();
      // Preselects the first entry that matches a localized name of the standard Users group in
      // any letter case; with no match, the combo box keeps its default first item.
      if (s.equalsIgnoreCase("Users") || s.equalsIgnoreCase("Benutzer")
        || s.equalsIgnoreCase("Utilisateurs") || s.equalsIgnoreCase("Benuetzer")
        || s.equalsIgnoreCase("Ben\u00fctzer")) {
        box.setSelectedItem(s);
        break;
      }
    }
    // Made editable after the preselection so the user can also type a group that is not in the
    // list.
    box.setEditable(true);

    JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    panel1.add(new JLabel("Select the users group:  "));
    panel1.add(box);
    dialog.add(panel1, BorderLayout.CENTER);

    DialogButtonPanel buttons = new DialogButtonPanel(dialog, true, true, "Ok");
    dialog.add(buttons, BorderLayout.SOUTH);

    dialog.pack();
    dialog.setLocationRelativeTo(parent);
    // Blocks here until the modal dialog is closed.
    dialog.setVisible(true);

    if (!buttons.isClosed()) return null;
    return ("" + box.getSelectedItem()).trim();
  }

  /**
   * On Windows, grants full access to the group "NmrUser", or to a user-chosen group if that group
   * does not exist, and returns what DesktopUtil reports. On other systems, makes f writable and then
   * probes that files can be created and appended to.
   */
  public static boolean grantFullAccess(final File f, final JFrame parent) {
    if (DesktopUtil.isWindows()) {
      // Default group, kept when listing fails, when the group exists, or when the dialog is
      // cancelled or left blank.
      String groupName = "NmrUser";

      try {
        List groups = DesktopUtil.listLocalGroups();
        boolean exists = false;

        for (Iterator it = groups.iterator(); it.hasNext();)
          if (((String) it.next()).equalsIgnoreCase(groupName)) {
            exists = true;
            break;
          }

        if (!exists) {
          // A chosen group is cached, so the dialog is not shown again and every later folder
          // reuses the answer.
          String u = cachedUserGroup;
          if (u == null) {
            u = chooseUserGroup(groupName, parent, groups);
            cachedUserGroup = u;
          }

          // cancel is null
          if (u != null && u.trim().length() > 0) groupName = u;
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      boolean changed = false;
      try {
        // The result from DesktopUtil is returned as is; a thrown error makes the result false.
        changed = DesktopUtil.grantAccess(f, groupName);
      }
      catch (Exception e) {
        System.out.println("Cannot set full access for " + groupName + " for "
          + f);
        e.printStackTrace();
      }

      return changed;
    }

    // Starts true; each failed probe clears it, and any exception also gives false.
    boolean hasWriteAccess = true;

    try {
      // The probes run only if DesktopUtil reports that the rights change succeeded.
      if (DesktopUtil.grantFullAccess(f)) {
        if (!isWritableDirectory(f)) hasWriteAccess = false;

        // check if we can write in the directory
        File test = new File(f, "test_write_access.file");
        // A leftover file that already exists counts as writable; otherwise the file must be
        // creatable.
        if (!test.exists() && !test.createNewFile()) hasWriteAccess = false;
        if (!test.delete()) {
          test.deleteOnExit();
          System.out.println("Can't delete " + test);
        }

        // check if we can create and write to file
        if (!canAppendTo(test)) hasWriteAccess = false;
        if (!test.delete()) test.deleteOnExit();
      }
      else
        hasWriteAccess = false;
    }
    catch (Exception e) {
      hasWriteAccess = false;
    }

    return hasWriteAccess;
  }

  /*
   * methods for reading the MICS version *****************************
   */

  public static String[] readVersionFile(final File micsFile) {
    // The temp file receives version.txt from the archive and is deleted in the finally block
    // whether or not parsing works; any failure is logged and gives null.
    try {
      File tmpVersion = File.createTempFile("micsversion", "");
      try {
        extractZipEntry(micsFile, "version.txt", tmpVersion);
        // A single line such as "v (d)" yields {"v", "d"}.
        String[] p = parseVersionLine(tmpVersion);

        return p;
      }
      finally {
        tmpVersion.delete();
      }
    }
    catch (Exception e) {
      MicsEnvironment.log(e.getMessage());
    }
    return null;
  }

  public static String[] readVersionFromClass(final File jarFile) {
    try {
      // Finds the class file in any package folder of the jar and defines it under the fixed name
      // bch.mics.MicsConstants in a fresh loader, separate from any class of that name in the
      // running program's own loader.
      byte[] bytes = readJarEntry(jarFile, "MicsConstants.class");
      ByteClassLoader cl = new ByteClassLoader();
      Class constants = cl.defineClassFromBytes(
        "bch.mics.MicsConstants", bytes);

      File f = new File("bch/mics/MicsConstants.class");
      if (f.exists()) f.delete();

      // get(null) reads a static field; a missing field throws, which ends in the outer catch and
      // gives null.
      String v = (String) constants.getDeclaredField("MICS_VERSION").get(null);
      // split version
      String date = "";
      if (v != null) {
        // Splits "V (D)" at the brackets: "4.2 (X)" gives i1=4 and i2=6, so the date is "X" and
        // the version is "4.2"; without both brackets the date stays empty.
        int i1 = v.indexOf("(");
        int i2 = v.indexOf(")");
        if (i1 >= 0 && i2 >= 0) {
          date = v.substring(i1 + 1, i2).trim();
          v = v.substring(0, i1).trim();
        }
      }
      else {
        v = "";
      }

      // a MICS_DATE field, if present, overrides the date
      try {
        // A missing MICS_DATE field throws and is ignored, so the date from the version string is
        // kept.
        String micsDate = (String) constants.getDeclaredField("MICS_DATE").get(null);
        if (v != null) date = micsDate.trim();
      }
      catch (Exception e) {
      }

      // date is empty, in the current format or converted from the old one
      if (!"".equals(date)) {
        // A date that the current format parses is kept. Otherwise it is read as month name, day
        // and year and rewritten in the current format, and if that also fails it is kept
        // unchanged.
        try {
          ((SimpleDateFormat) MicsEnvironment.dateFormat.get()).parse(date);
        }
        catch (Exception e) {
          // old date format
          SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
          Date date2;
          try {
            date2 = df.parse(date);
            String date3 = ((SimpleDateFormat) MicsEnvironment.dateFormat.get()).format(date2);
            date = date3;
          }
          catch (Exception e1) {
            e1.printStackTrace();
          }
        }
      }

      return new String[] { v, date };
    }
    catch (Exception e) {
      MicsEnvironment.log(e.getMessage());
    }
    return null;
  }

  /**
   * Reads the whole file, requires exactly two space-separated parts and strips brackets from the
   * second; a missing file or any other part count gives null.
   */
  public static String[] parseVersionLine(final File f) {
    try {
      if (!f.exists()) return null;
      String s = FileUtils.readString(f).trim();
      // assumes that version and date are seperated by a space
      String[] p = StringUtil.split(s, " ");
      if (p == null || p.length != 2) return null;

      String v = p[0].trim();
      String d = p[1].trim();

      // remove optional brackets
      if (d.contains("(")) d = d.replace("(", "");
      if (d.contains(")")) d = d.replace(")", "");

      return new String[] { v, d };
    }
    catch (Exception e) {
      MicsEnvironment.log(e.getMessage());
    }
    return null;
  }

  /**
   * Throws instead of returning null, with separate messages for a missing jar, one that cannot be
   * opened, and one without the entry; readVersionFromClass logs these messages.
   */
  private static byte[] readJarEntry(final File jarFile, final String name)
    throws Exception {
    if (!jarFile.exists())
      throw new Exception(jarFile + " doesn't exist");

    JarFile jar = null;
    try {
      jar = new JarFile(jarFile);
    }
    catch (Exception e) {
      throw new Exception(jarFile + " is corrupt.", e);
    }

    // scan the entries until the requested file is found
    try {
      Enumeration entries = jar.entries();
      JarEntry entry;
      InputStream in;
      while (entries.hasMoreElements()) {
        entry = (JarEntry) entries.nextElement();
        // A slash is required before the name, so only entries inside some folder match, never one
        // at the jar root; the first match wins.
        if (!entry.isDirectory() && entry.getName().endsWith("/" + name)) {
          in = jar.getInputStream(entry);
          // The entry is read fully before the finally block closes the jar, because the entry
          // stream depends on the open jar.
          byte[] b = readStream(in);
          return b;
        }
      }
    }
    finally {
      FileUtils.close(jar);
    }

    throw new Exception(jarFile + " doesn't contain the " + name + " file");
  }

  /**
   * Unlike readJarEntry, the entry name must match the whole path, ignoring case, so version.txt
   * must sit at the archive root.
   */
  private static void extractZipEntry(final File zipFile, final String entry,
    final File targetFile) throws Exception {
    if (!zipFile.exists())
      throw new Exception(zipFile + " doesn't exist");

    ZipFile zip = null;
    try {
      zip = new ZipFile(zipFile);
    }
    catch (Exception e) {
      throw new Exception(zipFile + " is corrupt.", e);
    }

    // scan the entries until the requested file is found
    try {
      Enumeration entries = zip.getEntries();
      ZipArchiveEntry e;
      InputStream in;
      while (entries.hasMoreElements()) {
        e = (ZipArchiveEntry) entries.nextElement();
        if (!e.isDirectory() && e.getName().equalsIgnoreCase(entry)) {
          in = zip.getInputStream(e);
          try {
            // Copy errors are printed, not thrown, so the method still returns normally after a
            // failed copy.
            FileUtils.copyToFile(in, targetFile.getAbsolutePath());
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          finally {
            FileUtils.close(in);
          }
          return;
        }
      }
    }
    finally {
      FileUtils.close(zip);
    }

    throw new Exception(
      zipFile + " doesn't contain the " + entry + " file");
  }

  /**
   * Copies the stream into memory in 8192-byte chunks until read returns -1, then closes the
   * stream.
   */
  static private byte[] readStream(final InputStream in)
    throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      int r;
      byte[] buf = new byte[8192];

      while ((r = in.read(buf)) != -1)
        out.write(buf, 0, r);

      in.close();

      return out.toByteArray();
    }
    finally {
      in.close();
    }
  }
}
