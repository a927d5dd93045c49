package bch.mics;

import bch.utility.common.TimeUtil;
import bch.utility.common.DesktopUtil;
import bch.utility.common.ProcessUtil;
import bch.utility.common.FlagHolder;
import bch.utility.common.StringUtil;

import java.awt.Color;
import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.prefs.Preferences;

/**
 * Static helpers for admin detection, locating the home folder, logging and shared per-thread
 * formats.
 */
public final class MicsEnvironment {

  private static final Color headerColor = new Color(0, 128, 0);

  public static boolean debugEnabled = false;

  static Properties systemProperties = null;
  static Properties userProperties = null;

  private static final Map cache = new TreeMap();

  private static String cachedHome = null;
  private static Boolean cachedAdmin = null;

  /**
   * @return true if user is member of Administrators group on Win or root on
   *         Linux.
   */
  public static boolean isAdmin() {
    // Computed on the first call and then reused, so later changes to the user's rights are not
    // seen in this process.
    if (cachedAdmin == null) {
      if (DesktopUtil.isWindows())
        cachedAdmin = isWindowsAdmin();
      else
        cachedAdmin = isUnixAdmin();
    }
    return cachedAdmin.booleanValue();
  }

  /**
   * True only when `id -u` prints 0 and $LOGNAME equals `whoami`. A root shell reached under
   * another login name therefore reports false. Any exception gives false.
   */
  public static boolean isUnixAdmin() {
    try {
      Process process = Runtime.getRuntime().exec("id -u");
      StringBuilder builder = new StringBuilder();
      // Waits up to 20000 ms, that is 20 s, for the command.
      ProcessUtil.collectOutputChecked(process, 20000L, 0, builder, null);

      String output = StringUtil.replaceAll(builder.toString().trim(), "\n", "");
      logDebug("user id: '" + output + "'");
      boolean isRoot = output.equals("0");

      // the login name has to match the effective user
      process = Runtime.getRuntime().exec(
        new String[] { "/bin/sh", "-c", "[ $LOGNAME == `whoami` ];echo $?" });
      // The shell echoes the exit status of the test, so "0" means the names matched.
      builder = new StringBuilder();
      ProcessUtil.collectOutputChecked(process, 20000L, 0, builder, null);

      output = StringUtil.replaceAll(builder.toString().trim(), "\n", "");
      boolean envMatches = output.equals("0");
      logDebug("environment matches: " + envMatches);

      return isRoot && envMatches;
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Runs in two steps. First it finds which localized admin group name appears in the `net
   * localgroup` listing, whose group lines start with '*'. Then it lists that group's members and
   * matches USERNAME or USERDOMAIN\USERNAME, ignoring case.
   */
  public static boolean isWindowsAdmin() {
    String user = System.getenv("USERNAME");
    String fullName = System.getenv("USERDOMAIN") + "\\" + user;

    // check all localized names of the admin group
    String[] cmds = { "administrators", "administratoren", "administrateurs" };
    String checkCmd = "cmd /c net localgroup ";

    String adminCmd = null;
    try {
      Process p = Runtime.getRuntime().exec(checkCmd);
      StringBuilder pout = new StringBuilder();

      ProcessUtil.collectOutputChecked(p, 20000L, 0, pout, null);

      String[] p2 = StringUtil.split(pout.toString().trim(), "\n");
      for (String s : p2)
        for (String cmd : cmds)
          if (s.trim().toLowerCase().startsWith("*" + cmd)) {
            adminCmd = checkCmd + cmd;
            // This break leaves only the inner loop, so scanning continues and the last matching
            // line decides adminCmd.
            break;
          }
    }
    catch (Exception e) {
      logDebug(checkCmd);
      logDebug(e.getMessage());
    }
    logDebug(adminCmd);

    boolean isAdmin = false;
    try {
      // If no admin group was found, adminCmd is null, exec throws, and the catch leaves the
      // result false.
      Process p = Runtime.getRuntime().exec(adminCmd);
      StringBuilder pout = new StringBuilder();

      ProcessUtil.collectOutputChecked(p, 20000L, 0, pout, null);

      String[] p2 = StringUtil.split(pout.toString().trim(), "\n");
      for (String s : p2)
        if (s.trim().equalsIgnoreCase(user)
          || s.trim().equalsIgnoreCase(fullName)) {
          isAdmin = true;
          break;
        }
    }
    catch (Exception e) {
      logDebug(adminCmd);
      logDebug(e.getMessage());
    }

    logDebug("\tuser '" + fullName + "' is part of local admin group: "
      + isAdmin);
    return isAdmin;
  }

  public static final File getMicsHome() {
    return locateMicsHome(null);
  }

  /**
   * Checks the MICS_HOME environment variable first, then the system preference of the same name.
   * Blank values are skipped. Returns null when neither is set or reading fails. The folder's
   * existence is not checked. When given, progress records which source was used.
   */
  public static final File locateMicsHome(final FlagHolder progress) {
    try {
      // first check env var MICS_HOME
      String p = (String) System.getenv().get("MICS_HOME");
      if (p != null && p.trim().length() > 0) {
        File f = new File(p);
        if (progress != null) progress.setEnabled(true);
        return f;
      }

      // second, check prefs
      p = Preferences.systemRoot().get("MICS_HOME", "");
      if (p != null && p.trim().length() > 0) {
        File f = new File(p);
        if (progress != null) progress.setEnabled(false);
        return f;
      }
    }
    catch (Exception e) {
      log(" Cannot read MICS_HOME: " + e.getMessage());
    }

    return null;
  }

  public static void log(final String msg) {
    // Every line is prefixed with an ISO timestamp from this thread's own format.
    System.out.println(TimeUtil.formatNow((DateFormat) isoTimestampFormat.get()) + ": " + msg);
  }

  public static void logDebug(final String msg) {
    if (MicsFiles.verboseLogging) log(msg);
  }


  // per-thread number and date formats, the format classes are not thread safe
  public static final ThreadLocal optionalDecimalFormat
    = new OptionalDecimalFormatHolder();

  public static final ThreadLocal integerFormat
    = new IntegerFormatHolder();

  public static final ThreadLocal oneDecimalFormat
    = new OneDecimalFormatHolder();

  public static final ThreadLocal twoDecimalFormat
    = new TwoDecimalFormatHolder();

  public static final ThreadLocal threeDecimalFormat
    = new ThreeDecimalFormatHolder();

  public static final ThreadLocal groupedIntegerFormat
    = new GroupedIntegerFormatHolder();

  private static DecimalFormatSymbols symbols = null;

  /**
   * Built once and shared, with '.' as the decimal separator and an apostrophe for grouping, so
   * 1234567 prints as 1'234'567. Callers must not modify it.
   */
  static final DecimalFormatSymbols getFormatSymbols() {
    if (symbols == null) {
      symbols = DecimalFormatSymbols.getInstance();
      symbols.setDecimalSeparator('.');
      symbols.setGroupingSeparator('\'');
    }
    return symbols;
  }

  public static final ThreadLocal dateFormat
    = new DateOnlyFormatHolder();

  public static final ThreadLocal dateTimeSecondsFormat
    = new DateTimeSecondsFormatHolder();

  public static final ThreadLocal dateTimeMinutesFormat
    = new DateTimeMinutesFormatHolder();

  public static final ThreadLocal timeFormat
    = new TimeFormatHolder();

  public static final ThreadLocal isoTimestampFormat
    = new IsoTimestampFormatHolder();
}
