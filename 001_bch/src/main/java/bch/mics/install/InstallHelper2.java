/*
 * Installation helpers for MICS on Windows and Linux. They run platform scripts through cmd or
 * /bin/sh to set firewall rules, autostart, desktop shortcuts and the MICS_HOME variable, and they
 * check or grant write access to install folders. They also copy file trees with a progress dialog
 * and read version data from a jar's class file or from a version.txt zip entry. Further helpers
 * query the update server, build diagnostic export properties and derive activation codes. The
 * only shared state is cachedUserGroup, which the first Windows grantFullAccess call that has to
 * ask the user fills in and later calls reuse.
 */
package bch.mics.install;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.config.MicsConfig;
import bch.mics.net.ProxyConfigurator;
import bch.mics.ui.MainFrame;
import bch.utility.stats.arrays.ArrayUtil;
import bch.utility.common.DesktopUtil;
import bch.utility.common.FlagHolder;
import bch.utility.common.PasswordUtil;
import bch.utility.common.ProcessUtil;
import bch.utility.common.StringUtil;
import bch.utility.common.TimeUtil;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.DialogButtonPanel;
import bch.utility.swing.ProgressDialog;
import bch.utility.io.FileUtils;
import bch.utility.net.HttpUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import lombok.SneakyThrows;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * helper functions used for installation
 */
public final class InstallHelper2
{
//cache user group (see below)
  private static String cachedUserGroup = null;

/*
 *  LINUX SPECIFIC
 */

  public static String[] listNetworkInterfaces(boolean incLoopback)
  {
    // Runs "ip link show" through the shell and reads only header lines. For a line such as "2:
    // eth0: <BROADCAST,...>", splitting on ":" gives three or more segments, and segment 1 is the
    // interface name.
    try
    {
      String sh = "/bin/sh";

      String[] cmd1 = {sh, "-c", "ip link show"};
      Process process = Runtime.getRuntime().exec(cmd1, null);
      String output = ProcessUtil.collectOutputChecked(process, 20000L, 0, null, null);

      // A TreeSet sorts the names and drops duplicates, so the returned array is in alphabetical
      // order.
      Set<String> netifnames = new TreeSet<String>();
      String lineSep = System.getProperty("line.separator");
      String[] lines = StringUtil.split(output, lineSep);
      if (lines != null && lines.length > 0)
      {
        for (String line : lines)
        {
          String linetrim = line.trim();
          // Header lines start with the interface index. The indented detail lines start with a
          // letter once trimmed, so they are skipped.
          if (linetrim.length() > 0 && Character.isDigit(linetrim.charAt(0)))
          {
            String[] segs = StringUtil.split(linetrim, ":");
            if (segs != null && segs.length > 2)
            {
              String netif = segs[1].trim();
              // The loopback device "lo" is kept only when incLoopback is set; the comparison
              // ignores case.
              if (incLoopback || !netif.equalsIgnoreCase("lo"))
                netifnames.add(netif);
            }
          }
        }
      }

      // Callers get null, not an empty array, when nothing is found, and also when the command or
      // the parsing throws.
      if(netifnames.size() <= 0)
        return null;
      return netifnames.toArray(new String[netifnames.size()]);
    }
    catch (Exception e)
    {
      System.out.println("cannot detect network devices:");
      e.printStackTrace();
      return null;
    }
  }

  public static void configureFirewall(File toolsDir, String spectNetif) throws IOException
  {
    // On Windows, setfirewall.vbs from toolsDir is run first with "remove" and then with
    // "install". On Linux, setfirewall.sh is run the same way, with the interface passed in the
    // environment.
    if(DesktopUtil.isWindows())
    {
      File micsvbs = new File(toolsDir, "setfirewall.vbs");
      System.out.println("executing script " + micsvbs.getAbsolutePath());

    //remove previous rule
      try
      {
        // The tools folder path is wrapped in quotes so that a path with spaces reaches the script
        // as one argument through cmd /C.
        String[] cmd_ = {"cmd", "/C", micsvbs.getAbsolutePath(), "\"" + toolsDir.getAbsolutePath() + "\"", "remove"};
        // Older Windows releases, as judged by isWindows7OrLater, get an extra "marker" argument.
        // The shortcut and environment-variable scripts follow the same convention.
        if (!DesktopUtil.isWindows7OrLater())
          cmd_ = ArrayUtil.appendString(cmd_, "marker");
        Process process = Runtime.getRuntime().exec(cmd_, null, micsvbs.getParentFile());
        // Failures while removing the old rule are swallowed, so a missing earlier rule doesn't
        // stop installation. The install step below is not guarded, and its failures reach the
        // caller.
        ProcessUtil.collectOutputChecked(process, 20000L, 0, null, null);
      }
      catch (Exception swallow)
      {
      }

    //install new rule
      String[] cmd = {"cmd", "/C", micsvbs.getAbsolutePath(), "\"" + toolsDir.getAbsolutePath() + "\"", "install"};
      if (!DesktopUtil.isWindows7OrLater())
        cmd = ArrayUtil.appendString(cmd, "marker");
      Process process = Runtime.getRuntime().exec(cmd, null, micsvbs.getParentFile());
      String resStdOut = ProcessUtil.collectOutputChecked(process, 20000L, 0, null, null);
      System.out.println("\tscript returned: " + resStdOut);
    }
    else
    {
      File micssh = new File(toolsDir, "setfirewall.sh");
      System.out.println("spectrometer interface set to=" + spectNetif + ", executing script " + micssh.getAbsolutePath());

    //remove previous rule
      try
      {
        // The script is named relative to its own folder, which becomes the working directory on
        // the next line.
        ProcessBuilder processBuilder = new ProcessBuilder("/bin/sh", micssh.getName(), "remove");
        processBuilder.directory(micssh.getParentFile());
        // The interface name travels as an environment variable rather than an argument. A null
        // spectNetif makes the environment map throw NullPointerException, which only the remove
        // step swallows.
        processBuilder.environment().put("BRUKER_SPECT_NETIF", spectNetif);
        Process process = processBuilder.start();
        ProcessUtil.collectOutputChecked(process, 20000L, 0, null, null);
      }
      catch (Exception swallow)
      {
      }

    //install new rule
      ProcessBuilder processBuilder = new ProcessBuilder("/bin/sh", micssh.getName(), "install");
      processBuilder.directory(micssh.getParentFile());
      processBuilder.environment().put("BRUKER_SPECT_NETIF", spectNetif);
      Process process = processBuilder.start();
      String resStdOut = ProcessUtil.collectOutputChecked(process, 20000L, 0, null, null);
      System.out.println("\tscript returned: " + resStdOut);
    }
  }

  public static void configureAutostart(File toolsDir) throws IOException
  {
    // Picks the platform variant; neither checks whether autostart is already present.
    if (DesktopUtil.isWindows())
      installAutostartWindows(toolsDir);
    else
      installAutostartLinux(toolsDir);
  }

/*
 *  WINDOWS SPECIFIC
 */

  public static void installAutostartWindows(File installDir) throws IOException
  {
    try
    {
      // Note the argument order here is mode first and then the quoted install folder, unlike the
      // firewall script. Any failure, including a script error, is rethrown wrapped in an
      // IOException.
      File micsvbs = new File(installDir, "installscripts/set_autostart.vbs");
      String[] cmd = {"cmd", "/C", micsvbs.getAbsolutePath(), "install", "\"" + installDir.getAbsolutePath() + "\""};

      MicsSupport.debugLog("\texecuting " + Arrays.toString(cmd));

      Process process = Runtime.getRuntime().exec(cmd, null, micsvbs.getParentFile());
      String output = ProcessUtil.collectOutputChecked(process, 20000L, 0, null, null);

      MicsSupport.debugLog("\tscript returned: " + output);
    }
    catch (Exception e)
    {
      throw new IOException(e);
    }
  }

/*
** LINUX SPECIFIC
*/

  public static void installAutostartLinux(File toolsDir) throws IOException
  {
    try
    {
    // user autostart folder
      File home = new File(System.getProperty("user.home"));
      // The per-user autostart folder is ~/.config/autostart. isLinuxAutostartSet checks the same
      // file name, so the two must change together.
      File config = new File(home, ".config");
      File autostart = new File(config, "autostart");
      if (!autostart.exists())
        autostart.mkdirs();

      // The result of mkdirs is not used; existence is checked again so that a failed create
      // becomes an IOException.
      if (!autostart.exists())
        throw new IOException("could not create " + autostart);

      // addRunmics is false here, so the autostart entry's Exec points at runmicsctrl rather than
      // runmics.
      String content = buildDesktopEntry(toolsDir, "2.23", false);
      FileUtils.writeString(content, new File(autostart, "bruker-mics.desktop"));
    }
    catch (Exception e)
    {
      throw new IOException(e);
    }
  }

  public static boolean isAutostartSet(File instHome)
  {
    boolean state;
    if (DesktopUtil.isWindows())
      state = isWindowsAutostartSet(instHome);
    else
    {
      state = isLinuxAutostartSet();

      // On Linux, when no entry exists and the current user is an admin per isUnixAdmin, the
      // method reports true and returns before the final log line.
      if (!state && MicsSupport.isUnixAdmin())
      {
        MicsSupport.debugLog("autostartIsSetForCurrentUser: skipped for root");
        return true;
      }
    }

    MicsSupport.debugLog("autostartIsSetForCurrentUser: " + state + " (" + System.getProperty("user.name") + ")");
    return state;
  }

/*
** WINDOWS SPECIFIC
*/

  public static boolean isWindowsAutostartSet(File installDir)
  {
    try
    {
      // The script prints every autostart folder to check. The result is true as soon as any of
      // them holds MICS.lnk.
      File micsvbs = new File(installDir, "installscripts/get_autostart_folders.vbs");
      String[] cmd = {"cmd", "/C", "cscript", "/nologo", "\"" + micsvbs.getAbsolutePath() + "\""};

      MicsSupport.debugLog("\texecuting " + Arrays.toString(cmd));

      Process process = Runtime.getRuntime().exec(cmd, null, micsvbs.getParentFile());
      StringBuilder stdout = new StringBuilder();
      StringBuilder stderr = new StringBuilder();
      String output = ProcessUtil.collectOutputChecked(process, 20000L, 0, stdout, stderr);

      MicsSupport.debugLog("\tscript returned: " + output);


      // Only captured stdout is parsed, one folder per CRLF-terminated line; trimming first drops
      // the trailing line break.
      String[] lines = stdout.toString().trim().split("\r\n");
      if (lines != null)
      {
        for (String startFolderPath : lines)
        {
          File startFolder = new File(startFolderPath);
          File lnk = new File(startFolder, "MICS.lnk");
          if (lnk.exists())
            return true;
        }
      }
    }
    catch (Exception e)
    {
      // Any error reports true, so a failing check counts as autostart already being present.
      MicsSupport.log("error in checkWindowsAutostartSetForCurrentUser: " + e.getMessage());
      e.printStackTrace();
      return true;
    }

    return false;
  }

/*
** LINUX SPECIFIC
*/

  public static boolean isLinuxAutostartSet()
  {
    // Checks the exact file that installAutostartLinux writes; its contents are not inspected.
    File home = new File(System.getProperty("user.home"));
    File config = new File(home, ".config");
    File autostart = new File(config, "autostart");

    File desktopEntry = new File(autostart, "bruker-mics.desktop");
    return desktopEntry.exists();
  }

  public static void createSystemPrefsFolder()
  {
    // Prepares the JRE system preferences folder with a lock file and an empty prefs.xml, which
    // setMicsHomeSystemPref then reads through Preferences.systemRoot. If creating the folder
    // throws, the method stops; the later two steps only log their errors.
    File sysPrefStruct = new File("/etc/.java/.systemPrefs/");
        try
        {
            if (!sysPrefStruct.exists())
                sysPrefStruct.mkdirs();
        }
        catch (Exception e)
        {
            System.err.println("error: cannot create prefs folder structure: " + e.getMessage());
            return;
        }

        try
        {
      //ensure lock file in the jre system prefs folder: /etc/.java/.systemPrefs/.system.lock
            File fLock = new File(sysPrefStruct, ".system.lock");
            // The lock file is created only when absent, and access is granted on the folder
            // afterwards in either case.
            if (!fLock.exists())
                fLock.createNewFile();
            DesktopUtil.grantFullAccess(sysPrefStruct);
    }
    catch (Exception e)
    {
      System.err.println("error: cannot adjust jre system prefs folder structure: "
          + e.getMessage());
    }

        try
        {
      //ensure default jre prefs file: /etc/.java/.systemPrefs/prefs.xml
            File fPrefs = new File(sysPrefStruct, "prefs.xml");
            if (!fPrefs.exists())
            {
                // A minimal preferences document with an empty map. It is written only when
                // prefs.xml is missing, so existing system preferences are kept.
                String defaultPrefsConf = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r\n<!DOCTYPE map SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">\r\n<map MAP_XML_VERSION=\"1.0\"/>";
                FileUtils.writeText(fPrefs, defaultPrefsConf);
                DesktopUtil.grantFullAccess(fPrefs);
            }
        }
        catch (Exception e)
        {
            System.err.println("error: cannot create jre system prefs: " + e.getMessage());
        }
    }

  public static void createDesktopShortcut(File toolsDir) throws IOException, InterruptedException
  {
    // Picks the platform variant; on Linux this touches every user folder under /home.
    if (DesktopUtil.isWindows())
      createWindowsDesktopShortcut(toolsDir);
    else
      createLinuxDesktopShortcuts(toolsDir);
  }

/*
** WINDOWS SPECIFIC
*/

  public static void createWindowsDesktopShortcut(File installDir) throws IOException
  {
    // The shortcut target handed to the script is runmics.bat in the install folder, quoted for
    // cmd.
    File micsvbs = new File(installDir, "installscripts/create_desktop_shortcut.vbs");
    File runmicsc = new File(installDir, "runmics.bat");
    System.out.println("executing script " + micsvbs.getAbsolutePath());

    String[] cmd = {"cmd", "/C", micsvbs.getAbsolutePath(), "\"" + runmicsc.getAbsolutePath() + "\""};
    if (!DesktopUtil.isWindows7OrLater())
      cmd = ArrayUtil.appendString(cmd, "marker");

    Process process = Runtime.getRuntime().exec(cmd, null, micsvbs.getParentFile());
    String resStdOut = ProcessUtil.collectOutputChecked(process, 20000L, 0, null, null);
    System.out.println("\tscript returned: " + resStdOut);
  }

/*
 *  LINUX SPECIFIC
 */

  public static void createLinuxDesktopShortcuts(File toolsDir) throws IOException, InterruptedException
  {
    // Writes one shared entry into /usr/local/share/applications or, failing that,
    // /usr/share/applications. It then writes a copy into the Desktop folder of every entry under
    // /home that SubdirectoryFilter accepts.
    File homedir = new File("/home");
    if (!homedir.exists())
    {
      System.out.println("no directory " + homedir + " found");
      return;
    }

    File[] users = homedir.listFiles(new SubdirectoryFilter());

    // addRunmics is true, so these shortcuts launch runmics, not runmicsctrl.
    String content = buildDesktopEntry(toolsDir, "2.23", true);

    File sharedDesktop = new File("/usr/local/share/applications");

    try
    {
      // /usr/local is preferred. If neither folder exists, the "folder not present" exception is
      // caught below and only logged, so the per-user loop still runs.
      if(sharedDesktop.exists())
      {
      // create desktop shortcut in /usr/local/share/applications/
        FileUtils.writeString(content, new File(sharedDesktop, "bruker-mics.desktop"));
        System.out.println(sharedDesktop + ": desktop entry created");
      }
      else
      {
        sharedDesktop = new File("/usr/share/applications");
        if(!sharedDesktop.exists())
        {
          throw new IOException("folder not present");
        }
        else
        {
        // create desktop shortcut in /usr/share/applications/
          FileUtils.writeString(content, new File(sharedDesktop, "bruker-mics.desktop"));
          System.out.println(sharedDesktop + ": desktop entry created");
        }
      }
    }
    catch(Exception e)
    {
    // not written to shared desktop
      System.out.println(sharedDesktop + ": not created: " + e.getMessage());
    }

    // Per-user problems are collected instead of thrown at once, so every user gets processed. All
    // messages are thrown together in one IOException at the end.
    StringBuilder lastProblems = new StringBuilder();

    for (File user : users)
    {
      File desktopDir = new File(user, "Desktop");
      if (!desktopDir.exists())
      {
        // A newly made Desktop folder is handed to the user whose folder name matches it, using
        // setOwner.
        if (desktopDir.mkdirs())
          setOwner(desktopDir, user.getName());
        else
          System.out.println("cannot create " + desktopDir);
      }

      File desktopShortcut = new File(desktopDir, "bruker-mics.desktop");
      try
      {
        // A write failure does not skip the owner and access steps below; each of the three steps
        // records its own message.
        FileUtils.writeString(content, desktopShortcut);
      }
      catch (Exception e)
      {
        String msg = "cannot write application shortcut to user desktop: " + desktopShortcut;
        System.out.println(msg);
        e.printStackTrace();
        lastProblems.append(msg).append("\n");
      }

      try
      {
        // The user name is taken from the home folder name, and the group is assumed to carry the
        // same name.
        setOwner(desktopShortcut, user.getName());
      }
      catch (Exception e)
      {
        String msg = "cannot set owner: " + desktopShortcut;
        System.out.println(msg);
        e.printStackTrace();
        lastProblems.append(msg).append("\n");
      }

      try
      {
        DesktopUtil.grantFullAccess(desktopShortcut);
      }
      catch (Exception e)
      {
        String msg = "cannot set RW attribs: " + desktopShortcut;
        System.out.println(msg);
        e.printStackTrace();
        lastProblems.append(msg).append("\n");
      }
    }

    String errors = lastProblems.toString();
    if (errors.length() > 0)
      throw new IOException(errors);
  }

  public static String buildDesktopEntry(File toolsDir, String version, boolean addRunmics)
  {
    // Builds desktop-entry text with one key=value per line, each ending in "\n". For toolsDir
    // /opt/mics/tools and addRunmics true, Exec is "/opt/mics/tools/runmics" in quotes and Path is
    // /opt/mics/tools. The icon is mics.png in toolsDir either way.
    String exec;
    String icon;
    if (addRunmics)
    {
      exec = new File(toolsDir, "runmics").getAbsolutePath();
      icon = new File(toolsDir, "mics.png").getAbsolutePath();
    }
    else
    {
      exec = new File(toolsDir, "runmicsctrl").getAbsolutePath();
      icon = new File(toolsDir, "mics.png").getAbsolutePath();
    }

    StringBuilder sb = new StringBuilder();
    sb.append("[Desktop Entry]").append("\n");
    sb.append("Categories=Acme;").append("\n");
    sb.append("Comment=Magnet Information & Control System").append("\n");
    sb.append("Encoding=UTF-8").append("\n");
    // The Exec value is quoted so that a tools path with spaces stays a single command.
    sb.append("Exec=\"").append(exec).append("\"").append("\n");
    sb.append("GenericName=Magnet Information & Control System").append("\n");
    sb.append("Icon=").append(icon).append("\n");
    sb.append("MimeType=").append("\n");
    sb.append("Name=MICS").append("\n");
    // Path sets the launcher's working directory to toolsDir.
    sb.append("Path=").append(toolsDir.getAbsolutePath()).append("\n");
    sb.append("Terminal=false").append("\n");
    sb.append("Type=Application").append("\n");
    sb.append("Version=").append(version).append("\n");
    sb.append("X-KDE-SubstituteUID=false").append("\n");
    sb.append("X-KDE-Username=").append("\n");
    return sb.toString();
  }

// puts user:group as owner/group (see result of 'ls -l')
  public static void setOwner(File file, String user) throws IOException, InterruptedException
  {
    // Runs chown with the user name and then chgrp with the same name as the group. A null result
    // or any non-empty output is logged as a failure, and the method neither stops nor throws for
    // it.
    List<String> cmd = Arrays.asList("chown", user, file.getAbsolutePath());
    System.out.println(cmd);
    String out = ProcessUtil.execAndCapture(cmd);
    if (out == null || out.trim().length() > 0)
      System.out.println("Cannot set owner to " + user + " for file " + file + ":\n" + out);
  //assume group with same name
    cmd = Arrays.asList("chgrp", user, file.getAbsolutePath());
    System.out.println(cmd);
    out = ProcessUtil.execAndCapture(cmd);
    if (out == null || out.trim().length() > 0)
      System.out.println("Cannot set owner to " + user + " for file " + file + ":\n" + out);
  }

/*
 *  WINDOWS + LINUX
 */

  public static boolean isWritableDirectory(File file)
  {
    // Probes real write permission by creating a uniquely named CHECK<nanoTime> file, instead of
    // trusting permission flags.
    if (!file.exists())
      return false; //doesnt even exist
    if (!file.isDirectory())
      return false; //not a dir

  //exist and is dir --> try to create dummy file
    File fCheck = new File(file, "CHECK" + System.nanoTime());
    try
    {
      // createNewFile returns false if the name already exists, which is then reported as not
      // writable.
      return fCheck.createNewFile();
    }
    catch (Exception e)
    {
      return false;
    }
    finally
    {
      // Runs on every path. If the probe file can't be deleted, or was never created, deletion is
      // scheduled for JVM exit.
      if (!fCheck.delete())
        fCheck.deleteOnExit();
    }
  }

  /**
   * Opens the file in append mode and writes one byte, so existing content stays. Any exception,
   * including a missing parent folder, yields false.
   */
  private static boolean canWriteFile(File file)
  {
    try
    {
      FileOutputStream fos = new FileOutputStream(file, true);
      fos.write(1);
      fos.flush();
      fos.close();
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /**
   * Checks twice: first the create-file probe in isWritableDirectory, then a second probe file
   * actually written through a stream.
   */
  public static boolean canWriteToDirectory(File file)
  {
    if (!isWritableDirectory(file))
      return false;

  //exist and is dir --> try to write dummy file
    File fCheck = new File(file, "CHECK" + System.nanoTime());
    try
    {
      FileOutputStream fos = new FileOutputStream(fCheck, false);
      fos.write(1);
      fos.flush();
      fos.close();
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
    finally
    {
      if (!fCheck.delete())
        fCheck.deleteOnExit();
    }
  }

  /**
   * Deletes depth-first. A missing path returns quietly, and a plain file is deleted directly
   * because listFiles gives null for it. The first file or folder that can't be deleted throws and
   * leaves the rest in place.
   */
  public static void deleteRecursively(File file) throws IOException
  {
    if (!file.exists())
      return;

    File[] files = file.listFiles();
    if (files != null)
    {
      for (File fc : files)
      {
        if (fc.isDirectory())
        {
          deleteRecursively(fc);
          continue;
        }
        if (!fc.delete())
          throw new IOException("cannot delete file " + fc);
      }
    }
    if (!file.delete())
      throw new IOException("cannot delete folder " + file);
  }

  public static void copyFiles(File srcdir, File destdir, ProgressDialog progDialog)
  {
    // An empty skip set and null exclusions mean no file is filtered or skipped.
    copyFilesFiltered(srcdir, destdir, progDialog, new TreeSet<String>(), null, null);
  }

  @SneakyThrows
  public static boolean setMicsHomeEnvironment(File micsHome, File installDir)
  {
    // If MICS_HOME already names micsHome, nothing is done and false is returned. File.equals
    // compares path strings, so another spelling of the same folder still counts as different.
    String envMicsHome = System.getenv("MICS_HOME");
    if (envMicsHome != null && envMicsHome.trim().length() > 0)
    {
      File envMicsHomeF = new File(envMicsHome);
      System.out.println("exists: " + envMicsHome);
      if (envMicsHomeF.equals(micsHome))
        return false;
    }


    // On Windows the return value is false even after a successful set; true comes only from the
    // Linux branch after /etc/profile is written.
    if (DesktopUtil.isWindows())
    {
      File micsvbs = new File(installDir, "installscripts/set_environment_variable.vbs");
      System.out.println("executing script " + micsvbs.getAbsolutePath());

    // set env var through script
      String[] cmd = {"cmd", "/c", micsvbs.getAbsolutePath(), "\"" + micsHome.getAbsolutePath() + "\""};
      if (!DesktopUtil.isWindows7OrLater())
        cmd = ArrayUtil.appendString(cmd, "marker");

      Process process = Runtime.getRuntime().exec(cmd, null, micsvbs.getParentFile());
      String resStdOut = ProcessUtil.collectOutputChecked(process, 20000L, 0, null, null);
      System.out.println("\tscript returned: " + resStdOut);

    // read back the value
      File micsvbs1 = new File(installDir, "installscripts/get_environment_variable.vbs");
      System.out.println("executing script " + micsvbs1.getAbsolutePath());

      // Reads the value back with a second script, because this process's own System.getenv does
      // not see the change. A mismatch throws, and SneakyThrows lets the checked Exception escape
      // undeclared.
      String[] cmd1 = {"cscript", "/nologo", micsvbs1.getAbsolutePath()};
      Process process1 = Runtime.getRuntime().exec(cmd1, null, micsvbs1.getParentFile());
      StringBuilder outerr1 = new StringBuilder();
      ProcessUtil.collectOutputChecked(process1, 20000L, 0, outerr1, null);
      envMicsHome = outerr1.toString().trim();
      System.out.println("\tcheck returned: " + envMicsHome);
      File detectedHome = new File(envMicsHome);
      if (!detectedHome.equals(micsHome))
        throw new Exception("\tCould not set MICS_HOME system environment variable to: " + micsHome);
    }
    else
    {
    //set env var in "linux" "/etc/profile"
      File profileScript = new File("/etc/profile");
      System.out.println("Setting MICS_HOME environment variable in " + profileScript + ": MICS_HOME=" + micsHome.getAbsolutePath());
      List<String> envLines = FileUtils.readLines(profileScript);

      int indexToReplace = -1;
      // Finds the first non-comment line that contains "export MICS_HOME=". Lines starting with
      // "#" after trimming are ignored, so a commented-out entry stays and a new line is appended
      // instead.
      for (int i = 0; i < envLines.size(); i++)
      {
        String curline = envLines.get(i).trim();
        if (!curline.startsWith("#"))
        {
          if (curline.indexOf("export MICS_HOME=") >= 0)
          {
            indexToReplace = i;
            break;
          }
        }
      }
      boolean commentedExportLineExists = envLines.indexOf("export MICS_HOME=") >= 0;

      // The path is quoted so that spaces survive the shell. For micsHome /opt/mics the line
      // becomes export MICS_HOME="/opt/mics".
      String newText = "export MICS_HOME=\"" + micsHome.getAbsolutePath() + "\"";
      if (indexToReplace < 0)
      {
        envLines.add(newText);
        System.out.println("\tline '" + newText + "' appended to " + profileScript);
      }
      else
      {
        String oldText = envLines.get(indexToReplace);
        envLines.set(indexToReplace, newText);
        System.out.println("\tline in " + profileScript + " '" + oldText + "' replaced by '" + newText + "'");
      }

      // The whole file is rewritten with "\n" line ends, including the lines that were not
      // changed.
      FileUtils.writeLines(envLines, profileScript, "\n");
      System.out.println("\t" + profileScript + " saved");
      return true;
    }
    return false;
  }

  @SneakyThrows
  public static void setMicsHomeSystemPref(File java, File micsHome, File micsJarTmp)
  {
    // Reads the current MICS_HOME system preference. Only when it is blank or names another path
    // does a child JVM run the given jar with -setMicsHome to set it.
    Preferences prefs = Preferences.systemRoot();
    String prefsMicsHome = prefs.get("MICS_HOME", "");

    if (prefsMicsHome.trim().length() <= 0 || !new File(prefsMicsHome).equals(micsHome))
    {
    //execute helper process that sets the MICS_HOME system pref
      List<String> javaArgs = Arrays.asList(java.getAbsolutePath(), "-Xms32M", "-Xmx200M", "-jar", micsJarTmp.getAbsolutePath(), "-setMicsHome", micsHome.getAbsolutePath());
      ProcessBuilder processBuilder = new ProcessBuilder(javaArgs);
      System.out.println("Setting MICS_HOME system pref through external process with ext JRE " + java);
      Process process = processBuilder.start();

      StringBuilder out = new StringBuilder();
      StringBuilder err = new StringBuilder();
      // Waits for the child with a 30000L limit, capturing stdout and stderr separately.
      ProcessUtil.collectOutput(process, 30000L, out, err);
      String procReplyOut = out.toString().trim();
      String procReplyErr = err.toString().trim();
      // Only one reply is logged, preferring stdout over stderr.
      if(procReplyOut.length() > 0)
        System.out.println("\tProcess Reply (out)='" + procReplyOut + "'");
      else if(procReplyErr.length() > 0)
        System.out.println("\tProcess Reply (err)='" + procReplyErr + "'");

      // Success is judged by the child's stdout starting with the absolute micsHome path; anything
      // else throws.
      if (!procReplyOut.startsWith(micsHome.getAbsolutePath()))
        throw new Exception("Cannot set MICS_HOME system pref to: " + micsHome);
    }
  }

//reads diskless path from topspin: pathScript.exe/pathScript with option 'diskless'
//full path to diskless or null if not diskless
  public static File findDisklessPath(File topspinHome)
  {
    // The tool is pathScript.exe on Windows and pathScript elsewhere, under files/topspin of
    // topspinHome. Null comes back when the tool is missing, exits non-zero, prints nothing,
    // prints a path that doesn't exist, or throws.
    File tsPathScript = new File(new File(topspinHome, "files/topspin"), (DesktopUtil.isWindows() ? "pathScript.exe" : "pathScript"));
    try
    {
      if (!tsPathScript.exists())
      {
        MicsSupport.log(tsPathScript + " does not exist. TS diskless cannot be determined.");
        return null;
      }

      System.out.println("running pathScript tool to determine diskless on TS<4.x ...");
      ProcessBuilder pbuild = new ProcessBuilder(Arrays.asList(tsPathScript.getAbsolutePath(), "diskless"));
      Process pscript = pbuild.start();
      bch.utility.process.ProcessRunner pr = bch.utility.process.ProcessRunner.runProcess(pscript);
      // Output is read from the runner only after waitFor, so it is complete by then.
      if (pscript.waitFor() != 0)
        return null;

      String out = pr.getOutput();
      String err = pr.getErrors();
      System.out.println("\tout: " + out); //contains desired diskless path
      System.out.println("\terr: " + err);
      if (out != null && out.trim().length() > 0)
      {
        File tDiskless = new File(out.trim());
        if (tDiskless.exists())
          return tDiskless;
      }
    }
    catch (Exception e)
    {
      MicsSupport.log("error running " + tsPathScript + ": " + e.getMessage());
    }
    return null;
  }

  @SneakyThrows
  public static String detectJavaVersion(File java)
  {
    try
    {
      // Runs "java -version". The banner is checked on stderr first and then on stdout, and it
      // must start with "java version"; other banners, such as ones starting "openjdk version",
      // throw.
      ProcessBuilder pb = new ProcessBuilder(Arrays.asList(java.getAbsolutePath(), "-version"));
      Process p = pb.start();
      bch.utility.process.ProcessRunner pr = bch.utility.process.ProcessRunner.runProcess(p);
      if (p.waitFor() == 0)
      {
        String out = pr.getOutput();
        String err = pr.getErrors();
        String result;
        if (err.trim().startsWith("java version"))
          result = err;
        else if (out.trim().startsWith("java version"))
          result = out;
        else
          throw new Exception("cannot detect java version");

        // Returns the text between the first pair of double quotes, for example java version
        // "1.8.0_202" gives 1.8.0_202. Without a quote pair the whole banner is returned.
        int ofs = result.indexOf('\"');
        if (ofs < 0)
        {
          return result;
        }
        ofs++;
        int end = result.indexOf('\"', ofs);
        if (end < 0)
        {
          return result;
        }

        return result.substring(ofs, end);
      }
      else
        throw new Exception(pr.getErrors());
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  @SneakyThrows
  public static void copyFilesFiltered(File source, File target, ProgressDialog progDialog, Set<String> skipWhenExisting, Set<String> excludeFolders, Set<String> excludeFiles)
  {
    // Files are gathered first with the folder and name exclusions, and their total size drives a
    // percent-based progress bar.
    List<File> files = new ArrayList<File>();
    FileUtils.listFilesFiltered(source, files, excludeFolders, excludeFiles);

    long totalBytes = FileUtils.totalSize(files);

    System.out.println("Copying " + files.size() + " files (" + FileUtils.formatSize(FileUtils.totalSize(files)) + ") files from " + source + " to " + target);
    System.out.println("\tignoring filenames: " + excludeFiles);
    System.out.println("\tignoring directories: " + excludeFolders);

    if (progDialog != null)
    {
      progDialog.setTotal(100);
      progDialog.setTaskText("Copying " + source.getName());
    }

    long soFar = 0L;
    // The relative name is the absolute path minus the source prefix and one separator. For source
    // /a/src, the file /a/src/x/y.txt gives x/y.txt, which is then resolved under target.
    int prefixLen = source.getAbsolutePath().length();
    if (!source.getName().endsWith("/") && !source.getName().endsWith("\\"))
      prefixLen++;

    for (File file : files)
    {
      if (progDialog != null)
      {
        // Cancellation is checked before each file. It throws "Cancelled.", which leaves the files
        // already copied in target.
        if (progDialog.isCancelled())
          throw new Exception("Cancelled.");
      }
      String fname = file.getAbsolutePath().substring(prefixLen);
      if (progDialog != null)
      {
        // Progress counts bytes, not files: 250 of 1000 bytes shows 25.
        progDialog.setProgress((int)(100 * soFar / (double)totalBytes), fname);
      }
      try
      {
        File fileToWrite = new File(target, fname);
        // A skip applies only when the target already exists and its simple name, not its relative
        // path, is in skipWhenExisting. Skipped bytes still count toward progress.
        if (fileToWrite.exists() && skipWhenExisting != null)
        {
          if (skipWhenExisting.contains(fileToWrite.getName()))
          {
            soFar += file.length();
            continue;
          }
        }
        FileUtils.copyFile(file, fileToWrite);
        soFar += file.length();
      }
      catch (Exception e)
      {
        // The first failed copy is logged and rethrown, ending the whole copy.
        System.out.println("\tCOPY FAILED: " + fname + " => " + new File(target, fname) + " : " + e.getMessage());
        throw e;
      }
    }
    System.out.println("\tcopy done");
  }

  public static String askUserGroup(String defaultGroup, JFrame parent, List<String> groups)
  {
    // Modal dialog, so setVisible below blocks until it is closed.
    JDialog dialog = new JDialog(parent, "Installation problem (not fatal)", true);
    StringBuilder desc = new StringBuilder();
    desc.append("Your Windows system has no defined user group named \"").append(defaultGroup).append("\".\n")
        .append("Please check your topspin installation.\n\n")
        .append("The mics folder MUST have read-write access for all users of topspin.\n")
        .append("Here you can specify the user group to grant full access for the mics folder.\n")
        .append("All the topspin users and mics users on this computer should be member of this group.\n ");
    dialog.add(ComponentFactory.createTextBlock(desc.toString()), BorderLayout.NORTH);

    Vector<String> items = new Vector<String>(groups);
    final JComboBox combo = new JComboBox(items);
    combo.setMaximumRowCount(20);
    // Preselects the first group whose name matches one of the listed spellings of the standard
    // users group, ignoring case. Otherwise the combo keeps its default first item.
    for (String group : items)
      if (group.equalsIgnoreCase("Users") || group.equalsIgnoreCase("Benutzer") || group.equalsIgnoreCase("Utilisateurs") || group.equalsIgnoreCase("Benuetzer") || group.equalsIgnoreCase("Benützer"))
      {
        combo.setSelectedItem(group);
        break;
      }

    // Editable, so a group missing from the list can be typed in.
    combo.setEditable(true);
    JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    left.add(new JLabel("Select the users group:  "));
    left.add(combo);

    dialog.add(left, BorderLayout.CENTER);
    DialogButtonPanel dialogButtonPanel = new DialogButtonPanel(dialog, true, true, "Ok");
    dialog.add(dialogButtonPanel, BorderLayout.SOUTH);

    dialog.pack();

    dialog.setLocationRelativeTo(parent);
    dialog.setVisible(true);

    // Returns null whenever the button panel's isClosed reports false; otherwise the chosen or
    // typed text, trimmed.
    if(!dialogButtonPanel.isClosed())
      return null;

    return ("" + combo.getSelectedItem()).trim();
  }

  public static boolean grantFullAccess(File target, JFrame parent)
  {
    boolean fullAccessSet = true;
    if (DesktopUtil.isWindows())
    {
      // On Windows, access goes to NmrUser when that local group exists, compared ignoring case.
      // Otherwise the user is asked for a group.
      String userGroup = "NmrUser"; //if group "NmrUser" is not defined, the user is asked for a group
      boolean groupAvail = false;
      try
      {
        List<String> grps = DesktopUtil.listLocalGroups();
        for (String grp : grps)
        {
          if (grp.equalsIgnoreCase(userGroup))
          {
            groupAvail = true;
            break;
          }
        }
        if (!groupAvail)
        {
          String cachedUserGroup1 = cachedUserGroup;
          // A non-null answer is cached for later calls. A cancelled dialog leaves the cache null,
          // so the next call asks again. A blank answer keeps NmrUser.
          if (cachedUserGroup1 == null) //ask only once
          {
            cachedUserGroup1 = askUserGroup(userGroup, parent, grps);
            cachedUserGroup = cachedUserGroup1;
          }
          if (cachedUserGroup1 != null && cachedUserGroup1.trim().length() > 0)
            userGroup = cachedUserGroup1;
        }
      }
      catch (Exception e)
      {
        // Errors while listing groups are only printed, and the grant then goes to whatever group
        // was settled on so far.
        e.printStackTrace();
      }

      try
      {
        fullAccessSet = DesktopUtil.grantAccess(target, userGroup);
      }
      catch (Exception e)
      {
        System.out.println("Cannot set full access for " + userGroup + " for " + target);
        e.printStackTrace();
        fullAccessSet = false;
      }
    }
    else // Unix
    {
      fullAccessSet = true;
      File mf;

      try
      {
        // On Unix the grant is verified by writing: a probe in the folder and then one byte
        // appended to test_write_access.file. Any failed check, or an exception, gives false.
        boolean ok = DesktopUtil.grantFullAccess(target);
        if (ok)
        {
        // check if mics folder can be written
          if (!isWritableDirectory(target))
            fullAccessSet = false;

        // test_write_access.file
          mf = new File(target, "test_write_access.file");
          if (!mf.exists() && !mf.createNewFile())
            fullAccessSet = false;

          if (!canWriteFile(mf))
            fullAccessSet = false;

          // The test file is removed right away, or at JVM exit if deletion fails.
          if (!mf.delete())
          {
            mf.deleteOnExit();
            System.out.println("Can't delete " + mf);
          }
        }
        else
        {
          fullAccessSet = false;
        }
      }
      catch (Exception e)
      {
        fullAccessSet = false;
      }
    }
    return fullAccessSet;
  }

  public static String[] getVersionInfo(File micsHome) //based on MICS JAR
  {
    try
    {
      // micsHome is opened as a zip file. Its top-level version.txt is extracted to a temporary
      // file, parsed, and then the temporary file is deleted. Any failure returns null.
      File extractedVersionFile = File.createTempFile("micsversion", "");
      try
      {
        extractZipEntry(micsHome, "version.txt", extractedVersionFile);
        String[] version = readVersionFile(extractedVersionFile);
        return version;
      }
      finally
      {
        extractedVersionFile.delete();
      }
    }
    catch (Exception e)
    {
      MicsSupport.log(e.getMessage());
      return null;
    }
  }

  public static String[] getVersionFromClassFile(File instMicsJar)
  {
    try
    {
      // Loads MicsConstants.class bytes from the jar and defines them as bch.mics.MicsConstants
      // through ByteClassLoader. The static MICS_VERSION field is then read reflectively with
      // get(null).
      byte[] contents = readEntryFromJar(instMicsJar, "MicsConstants.class");
      ByteClassLoader classLoader = new ByteClassLoader();
      Class<?> micsConstantsClass = classLoader.defineFromBytes("bch.mics.MicsConstants", contents);

      //get version from extracted MICS
      File classFile = new File("bch/mics/MicsConstants.class");
      // Removes a bch/mics/MicsConstants.class file relative to the working directory if one
      // exists.
      if(classFile.exists())
        classFile.delete();
      Field field1 = micsConstantsClass.getDeclaredField("MICS_VERSION");

      Object result = field1.get(null);
      String resultStr = (String)result;

      String version = resultStr;
      String date = "";
      if (version != null)
      {
        // A version such as "4.1 (build)" is split into version "4.1" and date "build". Without
        // both parentheses the date stays empty.
        int ofss = version.indexOf("(");
        int endd = version.indexOf(")");
        if (ofss >= 0 && endd >= 0)
        {
          date = version.substring(ofss + 1, endd).trim();
          version = version.substring(0, ofss).trim();
        }
      }
      else
        version = "";

    //get build date from extracted MICS
      try
      {
        // A MICS_DATE field, when present, replaces any date taken from the parentheses; a missing
        // field is ignored.
        Field field2 = micsConstantsClass.getDeclaredField("MICS_DATE");
        Object result2 = field2.get(null);
        if (version != null)
          date = ((String)result2).trim();
      }
      catch (Exception e1)
      {
      }

      // A date that doesn't parse with micsOnlyDateFormat is tried as "MMM dd, yyyy" and then
      // reformatted. If that fails too, the date is kept as it was. The month names are read in
      // the default locale.
      if(!"".equals(date)) //try to convert MICS_DATE iff it is not empty
      {
        //MICS specific yyyy-MM-dd
        try
        {
          SimpleDateFormat parser = MicsSupport.micsOnlyDateFormat.get();
          parser.parse(date); //is it already in correct format?
        }
        catch(Exception possibleStringDate)
        {
          //possibly old date format? e.g. Feb 21, 2008
          SimpleDateFormat oldParser = new SimpleDateFormat("MMM dd, yyyy");
          try
          {
            Date d = oldParser.parse(date);
            date = MicsSupport.micsOnlyDateFormat.get().format(d);
          }
          catch(Exception e)
          {
            e.printStackTrace();
          }
        }
      }

      return new String[]{version, date};
    }
    catch (Exception e)
    {
      MicsSupport.log(e.getMessage());
      return null;
    }
  }

  public static String[] readVersionFile(File file)
  {
    try
    {
      if (!file.exists())
        return null;

      // Expects exactly two space-separated tokens, a version and a date in parentheses. "4.1
      // (build)" gives {"4.1", "build"}; any other token count returns null.
      String text = FileUtils.readText(file).trim();
      String[] parts = StringUtil.split(text, " ");
      if (parts == null || parts.length != 2)
        return null;

      String version = parts[0].trim();
      String date = parts[1].trim();
      if (date.contains("("))
        date = date.replace("(", "");
      if (date.contains(")"))
        date = date.replace(")", "");

      return new String[]{version, date};
    }
    catch (Exception e)
    {
      MicsSupport.log(e.getMessage());
      return null;
    }
  }

  @SneakyThrows
  private static byte[] readEntryFromJar(File mics, String entryName)
  {
    try
    {
      // Matches the first non-directory entry whose name ends in "/" plus entryName.
      // bch/mics/MicsConstants.class matches "MicsConstants.class", but an entry at the jar root
      // does not, and a same-named file in another package matches if it comes first.
      if (!mics.exists())
        throw new Exception(mics + " doesn't exist");

      JarFile jf = null;
      InputStream jis = null;
      try
      {
        try
        {
          jf = new JarFile(mics);
        }
        catch (Exception e)
        {
          throw new Exception(mics + " is corrupt.", e);
        }

        for (Enumeration e = jf.entries(); e.hasMoreElements(); )
        {
          JarEntry entry = (JarEntry)e.nextElement();
          if (!entry.isDirectory())
          {
            if (entry.getName().endsWith("/" + entryName))
            {
              jis = jf.getInputStream(entry);
              return readStream(jis);
            }
          }
        }
        throw new Exception(mics + " doesn't contain the " + entryName + " file");
      }
      catch (Exception e)
      {
        throw e;
      }
      finally
      {
        // The jar is closed whether the entry was found or not. The returned bytes are fully read
        // before that happens.
        FileUtils.closeJarQuietly(jf);
      }
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  @SneakyThrows
  private static void extractZipEntry(File zipFile, String filename, File extractFile)
  {
    try
    {
      // The entry name must equal filename ignoring case, so only an entry at that exact path
      // matches, for example a top-level version.txt.
      if (!zipFile.exists())
        throw new Exception(zipFile + " doesn't exist");

      ZipFile zip = null;
      InputStream jis = null;
      try
      {
        try
        {
          zip = new ZipFile(zipFile);
        }
        catch (Exception e)
        {
          throw new Exception(zipFile + " is corrupt.", e);
        }

        for (Enumeration e = zip.getEntries(); e.hasMoreElements(); )
        {
          ZipArchiveEntry entry = (ZipArchiveEntry)e.nextElement();
          if (!entry.isDirectory())
          {
            if (entry.getName().equalsIgnoreCase(filename))
            {
              jis = zip.getInputStream(entry);
              try
              {
                // Copy errors are only printed, and the method returns after the first match
                // either way.
                FileUtils.copyStreamToFile(jis, extractFile.getAbsolutePath());
              }
              catch (Exception ex)
              {
                ex.printStackTrace();
              }
              finally
              {
                FileUtils.closeQuietly(jis);
              }
              return;
            }
          }
        }
        throw new Exception(zipFile + " doesn't contain the " + filename + " file");
      }
      catch (Exception e)
      {
        throw e;
      }
      finally
      {
        FileUtils.closeZipQuietly(zip);
      }
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  private static byte[] readStream(InputStream in) throws IOException
  {
    try
    {
      // Reads in 8192-byte chunks until read returns -1, collecting everything in memory.
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      int read;
      byte[] buff = new byte[8192];
      while ((read = in.read(buff)) != -1)
      {
        bout.write(buff, 0, read);
      }
      in.close();
      return bout.toByteArray();
    }
    finally
    {
      in.close();
    }
  }

  public static String configureSelinux(File micsFolder)
  {
    try
    {
      String shell = "/bin/sh";
      String script = "configure-selinux.sh";

      // Runs configure-selinux.sh from micsFolder with that folder as its argument. The result is
      // either the script output or an exception message, both as plain strings.
      ProcessBuilder procbuild = new ProcessBuilder(shell, script, micsFolder.getAbsolutePath());
      procbuild.directory(micsFolder);
      Process proc = procbuild.start();
      return ProcessUtil.collectOutputChecked(proc, 20000L, 0, null, null);
    }
    catch (Exception e)
    {
      return e.getMessage();
    }
  }

  public static void showUpdateProgress(MainFrame parent, MicsConfig config, boolean unattended)
  {
    // Adds the progress bar to the SOUTH of the main window and hands it to MicsDownloadThread,
    // which runs the update download on its own thread.
    final JProgressBar mbar = new SmallProgressBar(0, 100);

    JPanel wrap = new JPanel(new BorderLayout());
    wrap.setBorder(BorderFactory.createLoweredBevelBorder());
    wrap.add(BorderLayout.CENTER, mbar);
    mbar.setStringPainted(true);
    mbar.setForeground(MicsConstants.headerColor);

    parent.getContentPane().add (mbar, BorderLayout.SOUTH);
    ((JPanel)parent.getContentPane()).updateUI();

    MicsDownloadThread downloadThread = new MicsDownloadThread("MICS-Updater-Thread", config, mbar, parent, unattended);
    downloadThread.start();
  }

  public static LicenseEntry fetchServerVersion(MicsConfig config)
  {
    try
    {
      // The proxy is resolved for the update host from the config before the text reply is
      // fetched.
      Proxy proxy = ProxyConfigurator.resolveProxy(config, "https://updates.example");
      URL qurl = new URL("https://updates.example/micsapp/micsupdate.php");
      String res = HttpUtil.fetchTextVia(proxy, qurl, "utf-8");
      // The reply must hold at least three ";"-separated fields: version, date and a numeric
      // status code that ActivationState.fromCode maps. Fewer fields, or a non-numeric status,
      // gives null.
      String[] parts = res.split(";");
      if (parts != null && parts.length > 2)
      {
        String versFromServer = parts[0].trim();
        String dateFromServer = parts[1].trim();
        String statusCodeFromServer = parts[2].trim();
        ActivationState activationState = ActivationState.fromCode(Integer.parseInt(statusCodeFromServer));
        return new LicenseEntry(versFromServer, dateFromServer, activationState);
      }
    }
    catch (Exception e)
    {
      MicsSupport.debugLog("error retrieving MICS version from server: " + e.getMessage());
    }

    return null;
  }

  public static boolean isUpdateNeeded(String serverVersion, String serverDate, String installedVersion, String installedDate) throws IOException
  {
    // A fresh formatter is made for each call because SimpleDateFormat is not thread-safe.
    SimpleDateFormat micsOnlyDateFormat_ = new SimpleDateFormat("yyyy-MM-dd");

    try
    {
      // Equal versions, ignoring case, never need an update. Otherwise an update is needed unless
      // the installed date is later than the server date, so differing versions with equal dates
      // give true.
      if (serverVersion.equalsIgnoreCase(installedVersion))
        return false;

      long dateServer = micsOnlyDateFormat_.parse(serverDate).getTime();
      long dateInstalled = micsOnlyDateFormat_.parse(installedDate).getTime();

      if(dateInstalled > dateServer)
      {
        return false;
      }

      return true;
    }
    catch(Exception e)
    {
      // Parse failures and null arguments surface as IOException.
      throw new IOException(e);
    }
  }

  public static final Properties createExportProperties() throws IOException
  {
    Properties props = new SortedProperties();
    try
    {
      // Each system property falls back to "" because Properties, being a Hashtable, rejects null
      // values.
      props.put("CREATION_TIME", TimeUtil.formatNow(MicsSupport.isoTimestampFormat.get()));

      props.put("MICS_ARGUMENTS", System.getProperty("MICS_ARGUMENTS", ""));

      props.put("user.language", System.getProperty("user.language", ""));
      props.put("os.name", System.getProperty("os.name", ""));
      props.put("os.version", System.getProperty("os.version", ""));
      props.put("os.arch", System.getProperty("os.arch", ""));
      props.put("java.runtime.version", System.getProperty("java.runtime.version", ""));
      props.put("java.version", System.getProperty("java.version", ""));
      props.put("java.class.version", System.getProperty("java.class.version", ""));
      props.put("java.home", System.getProperty("java.home", ""));
      props.put("file.encoding", System.getProperty("file.encoding", ""));
      props.put("sun.java.command", System.getProperty("sun.java.command", ""));
      props.put("java.vendor", System.getProperty("java.vendor", ""));
      props.put("java.vm.name", System.getProperty("java.vm.name", ""));

      List<String> vmargs = ManagementFactory.getRuntimeMXBean().getInputArguments();
      props.put("RUNTIME_ARGUMENTS", vmargs.toString());

      props.put("MICS_VERSION", "2.23");
      props.put("MICS_DATE", "2025-09-29");
      props.put("LOCALE", Locale.getDefault().toString());
      String lid = TimeZone.getDefault().getID();
      props.put("TIMEZONE", "" + lid);

      try
      {
      //read mics home
        FlagHolder benvar = new FlagHolder(true);
        // findMicsHome sets the FlagHolder to record where MICS_HOME came from, and that flag
        // picks the label written next. A failure here stores the error message as the value
        // instead of failing the export.
        File micsHome = MicsSupport.findMicsHome(benvar);
        props.put("MICS_HOME", micsHome.getAbsolutePath());
        props.put("MICS_HOME_DEFINITIONTYPE", benvar.isEnabled() ? "environment variable" : "system preferences");
      }
      catch (Exception e)
      {
        props.put("MICS_HOME", "Cannot read MICS_HOME: " + e.getMessage());
      }

    //linux specifics
      if (!DesktopUtil.isWindows())
      {
        // On Linux the desktop session entries and the release name are added; a missing release
        // name is stored as "".
        Map<String, String> mapDesktopSession = DesktopUtil.getDesktopSessionInfo();
        props.putAll(mapDesktopSession);

        String lrhl = DesktopUtil.getRedhatReleaseName();
        props.put("LINUX_OS_VERSION", (lrhl != null ? lrhl : ""));
      }
    }
    catch (Exception e)
    {
      // Any other failure is wrapped in an IOException that carries only the message text.
      throw new IOException("Error creating properties for export: " + e.getMessage());
    }

    return props;
  }

  public static final Properties loadPropertiesXml(File file) throws IOException
  {
    Properties props = new Properties();
    FileInputStream fis = null;
    try
    {
      // Reads the XML properties format; the stream is closed in finally even when loading fails.
      fis = new FileInputStream(file);
      props.loadFromXML(fis);
    }
    catch (Exception e)
    {
      throw e;
    }
    finally
    {
      if (fis != null)
        fis.close();
    }
    return props;
  }

  public static final String buildActivationCode(int prodId, int licType, String curSerial)
  {
    StringBuilder res = new StringBuilder();

    // Takes the last three characters of the serial, so a serial shorter than three characters
    // throws StringIndexOutOfBoundsException.
    String part1 = curSerial.substring(curSerial.length() - 3); //last 3 digits

    String prodId2 = PasswordUtil.hash(PasswordUtil.hash("" + prodId)).toUpperCase();
    String dateAsserted2 = PasswordUtil.hash(PasswordUtil.hash("" + licType)).toUpperCase();
    // The code has the form XXXX-SSS-YYYY. XXXX is the first four characters of the uppercased
    // double hash of prodId, SSS the serial's last three characters, and YYYY the same
    // four-character cut of the double hash of licType. A serial "12345678" gives "678" in the
    // middle.
    res.append(prodId2.substring(0, 4)).append("-").append(part1).append("-").append(dateAsserted2.substring(0, 4));
    return res.toString();
  }
}
