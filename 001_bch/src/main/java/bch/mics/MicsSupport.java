package bch.mics;

import bch.mics.bis.parser.BisData;
import bch.mics.bis.types.CryostatType;
import bch.utility.common.DesktopUtil;
import bch.utility.common.FlagHolder;
import bch.utility.common.MathUtil;
import bch.utility.common.PasswordUtil;
import bch.utility.common.ProcessUtil;
import bch.utility.common.StringUtil;
import bch.utility.common.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.prefs.Preferences;

import javax.naming.AuthenticationException;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Static helpers for admin detection, locating the home folder, logging and shared per-thread
 * formats.
 */
public final class MicsSupport {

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
  public static boolean isAdministrator() {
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
      debugLog("user id: '" + output + "'");
      boolean isRoot = output.equals("0");

      // the login name has to match the effective user
      process = Runtime.getRuntime().exec(
        new String[] { "/bin/sh", "-c", "[ $LOGNAME = `whoami` ];echo $?" });
      // The shell echoes the exit status of the test, so "0" means the names matched.
      builder = new StringBuilder();
      ProcessUtil.collectOutputChecked(process, 20000L, 0, builder, null);

      output = StringUtil.replaceAll(builder.toString().trim(), "\n", "");
      boolean envMatches = output.equals("0");
      debugLog("environment matches: " + envMatches);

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
      debugLog(checkCmd);
      debugLog(e.getMessage());
    }
    debugLog(adminCmd);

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
      debugLog(adminCmd);
      debugLog(e.getMessage());
    }

    debugLog("\tuser '" + fullName + "' is part of local admin group: "
      + isAdmin);
    return isAdmin;
  }

  public static final File getMicsHome() {
    return findMicsHome(null);
  }

  /**
   * Checks the MICS_HOME environment variable first, then the system preference of the same name.
   * Blank values are skipped. Returns null when neither is set or reading fails. The folder's
   * existence is not checked. When given, progress records which source was used.
   */
  public static final File findMicsHome(final FlagHolder progress) {
    try {
      // first check env var MICS_HOME
      String p = System.getenv().get("MICS_HOME");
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
    System.out.println(TimeUtil.formatNow(isoTimestampFormat.get()) + ": " + msg);
  }

  public static void debugLog(final String msg) {
    if (MicsConstants.verbose) log(msg);
  }


  // per-thread number and date formats, the format classes are not thread safe
  public static final ThreadLocal<DecimalFormat> decimalFormat
    = new OptionalDecimalFormatHolder();

  public static final ThreadLocal<DecimalFormat> integerFormat
    = new IntegerFormatHolder();

  public static final ThreadLocal<DecimalFormat> oneDecimalFormat
    = new OneDecimalFormatHolder();

  public static final ThreadLocal<DecimalFormat> twoDecimalFormat
    = new TwoDecimalFormatHolder();

  public static final ThreadLocal<DecimalFormat> threeDecimalFormat
    = new ThreeDecimalFormatHolder();

  public static final ThreadLocal<DecimalFormat> groupedIntegerFormat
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

  public static final ThreadLocal<SimpleDateFormat> dateOnlyFormat
    = new DateOnlyFormatHolder();

  public static final ThreadLocal<SimpleDateFormat> fullDateTimeFormat
    = new DateTimeSecondsFormatHolder();

  public static final ThreadLocal<SimpleDateFormat> minuteDateTimeFormat
    = new DateTimeMinutesFormatHolder();

  public static final ThreadLocal<SimpleDateFormat> timeFormat
    = new TimeFormatHolder();

  public static final ThreadLocal<SimpleDateFormat> isoTimestampFormat
    = new IsoTimestampFormatHolder();

  public static final ThreadLocal<SimpleDateFormat> micsOnlyDateFormat
    = new DateFormatHolder();

  /**
   * When set (option -standalone), the TopSpin logfile folder is taken from conf/standalone.conf
   * even if the "logfiles" system property is given.
   */
  public static boolean syncLogfilesFromConf = false;

  private static final String LOGFILES_KEY = "logfiles";
  private static final String LOGFILES_HISTORY_KEY = "logfiles.history";

  private static final Map<String, Long> lastThrottledLog = new TreeMap<String, Long>();

  public static void logWarning(final String msg) {
    log("WARNING: " + msg);
  }

  public static void logInfo(final String msg) {
    log("INFO: " + msg);
  }

  /**
   * Logs the message at most once per key within the given number of hours.
   */
  public static synchronized void logThrottled(final String key, final double hours, final String msg) {
    final long now = System.currentTimeMillis();
    final Long last = lastThrottledLog.get(key);
    if (last == null || now - last.longValue() >= (long) (hours * 3600000L)) {
      lastThrottledLog.put(key, Long.valueOf(now));
      log(msg);
    }
  }

  public static void showErrorDialog(final String msg, final String detail) {
    log(msg + " " + detail);
    JOptionPane.showMessageDialog(findMainFrame(), msg + (detail != null ? "\n\n" + detail : ""),
      "MICS Error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * The frame that dialogs are parented to: the first displayable application frame (the main
   * window, or the installer's), null when none is open. It never builds a window.
   */
  public static JFrame findMainFrame() {
    for (Frame f : Frame.getFrames()) {
      if (f instanceof JFrame && f.isDisplayable()) return (JFrame) f;
    }
    return null;
  }

  /**
   * Removes the MICS_HOME system preference. False when it cannot be removed (no rights).
   */
  public static boolean clearMicsHomeSetting() {
    try {
      Preferences prefs = Preferences.systemRoot();
      prefs.remove("MICS_HOME");
      prefs.flush();
      return true;
    }
    catch (Exception e) {
      log(" Cannot remove MICS_HOME: " + e.getMessage());
      return false;
    }
  }

  public static String getLogFilePath() {
    return new File(getMicsHome(), MicsConstants.logFiles[0][1]).getAbsolutePath();
  }

  /** Appends stdout and stderr to the given file from now on. */
  public static void redirectOutputToFile(final String path) throws IOException {
    PrintStream out = new PrintStream(new FileOutputStream(path, true), true);
    System.setOut(out);
    System.setErr(out);
  }

  /** The SHA-256 digest of the file's content as hex text. */
  public static String fingerprintFile(final File file) throws IOException {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      try (InputStream in = new FileInputStream(file)) {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) digest.update(buffer, 0, n);
      }
      return PasswordUtil.encode(digest.digest());
    }
    catch (NoSuchAlgorithmException e) {
      throw new IOException(e);
    }
  }

  /**
   * The TopSpin heliumlog file: in the folder of the "logfiles" system property (set by the
   * starter), or of standalone.conf when that property is missing or syncLogfilesFromConf is set.
   */
  public static File getHeliumLogfile() {
    String dir = System.getProperty(LOGFILES_KEY);
    if (dir == null || syncLogfilesFromConf) {
      File conf = getStandaloneLogDir();
      if (conf != null) return conf;
    }
    return new File(dir != null ? dir : ".", "heliumlog");
  }

  /** The heliumlog file in the folder that standalone.conf names, null when it names none. */
  public static File getStandaloneLogDir() {
    String dir = getStandaloneConf().getProperty(LOGFILES_KEY);
    return dir != null && !dir.isBlank() ? new File(dir, "heliumlog") : null;
  }

  public static Properties getStandaloneConf() {
    return loadConf("standalone.conf");
  }

  public static void saveStandaloneConf(final Properties conf, final String comment) throws IOException {
    try (OutputStream out = new FileOutputStream(new File(new File(getMicsHome(), "conf"), "standalone.conf"))) {
      conf.storeToXML(out, comment);
    }
  }

  public static Properties getN2SensorConf() {
    return loadConf("n2_sensor.conf");
  }

  /** Reads a Properties-XML file of MICS_HOME/conf; empty when missing or unreadable. */
  private static Properties loadConf(final String name) {
    Properties props = new Properties();
    File file = new File(new File(getMicsHome(), "conf"), name);
    if (file.exists()) {
      try (InputStream in = new FileInputStream(file)) {
        props.loadFromXML(in);
      }
      catch (IOException e) {
        log(" Cannot read " + file + ": " + e.getMessage());
      }
    }
    return props;
  }

  /**
   * The history of TopSpin logfile folders, kept in standalone.conf. A given folder is added
   * first; the folders known so far are returned.
   */
  public static synchronized List<File> actualizeLogfiles(final File folder) {
    Properties conf = getStandaloneConf();
    List<File> folders = new ArrayList<File>();
    String history = conf.getProperty(LOGFILES_HISTORY_KEY, "");
    for (String path : StringUtil.split(history, File.pathSeparator)) {
      if (path.length() > 0 && !folders.contains(new File(path))) folders.add(new File(path));
    }
    if (folder != null && !folders.contains(folder.getAbsoluteFile())) {
      folders.add(0, folder.getAbsoluteFile());
      StringBuilder sb = new StringBuilder();
      for (File f : folders) sb.append(sb.length() > 0 ? File.pathSeparator : "").append(f.getPath());
      conf.setProperty(LOGFILES_HISTORY_KEY, sb.toString());
      try {
        saveStandaloneConf(conf, null);
      }
      catch (IOException e) {
        log(" Cannot save the logfile history: " + e.getMessage());
      }
    }
    return folders;
  }

  /** The cryostat type whose coolant and fill match the BIS cryostat group, null when none does. */
  public static CryostatType findCoolantPreset(final BisData bis) {
    for (CryostatType type : CryostatType.values()) {
      if (type.getCoolant().equalsIgnoreCase(bis.grpcryostat.preCool.val())
        && type.getFill().equalsIgnoreCase(bis.grpcryostat.mainCool.val())) return type;
    }
    return null;
  }

  public static String getHostName2() {
    try {
      return InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException e) {
      return "localhost";
    }
  }

  /**
   * The path of f below base with a leading separator ("/logs/a.log" for base/logs/a.log), or
   * null when f does not lie below base (the web server refuses such log paths).
   */
  public static String relativePath(final File base, final File f) {
    java.nio.file.Path b = base.getAbsoluteFile().toPath().normalize(), p = f.getAbsoluteFile().toPath().normalize();
    return p.startsWith(b) && !p.equals(b) ? File.separator + b.relativize(p) : null;
  }

  /**
   * Asks for the service password: false when cancelled. No service password is configured in
   * this installation, so every entered password is refused.
   */
  public static boolean checkServicePassword(final Component parent) throws AuthenticationException {
    JPasswordField field = new JPasswordField(20);
    int answer = JOptionPane.showConfirmDialog(parent, field, "Service Password",
      JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (answer != JOptionPane.OK_OPTION) return false;
    throw new AuthenticationException("invalid service password");
  }

  public static String formatOneDecimal(final double value) {
    return oneDecimalFormat.get().format(value);
  }

  public static String formatTwoDecimals(final double value) {
    return twoDecimalFormat.get().format(value);
  }

  public static String formatThreeDecimals(final double value) {
    return threeDecimalFormat.get().format(value);
  }

  /** Error colour at or below the minimum level, else the OK colour. */
  public static Color getTrafficLightColor(final double value, final double minLevel) {
    return value <= minLevel ? MicsConstants.errorColor : MicsConstants.okColor;
  }

  /** Error colour below low, warning colour below high, else the OK colour. */
  public static Color getThresholdColor(final double value, final double low, final double high) {
    if (value < low) return MicsConstants.errorColor;
    return value < high ? MicsConstants.warningColor : MicsConstants.okColor;
  }

  /** Error colour above the limit, else the OK colour. */
  public static Color getLimitColor(final double value, final double limit) {
    return value > limit ? MicsConstants.errorColor : MicsConstants.okColor;
  }

  /** OK colour inside [low, high], else the error colour. */
  public static Color getRangeColor(final double value, final double low, final double high) {
    return MathUtil.isInRange(value, low, high) ? MicsConstants.okColor : MicsConstants.errorColor;
  }

  public static Color getGreen() {
    return MicsConstants.okColor;
  }

  /** "#RRGGBB" or "RRGGBB" to a colour. */
  public static Color parseHexColor(final String hex) {
    return new Color(Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16));
  }
}
