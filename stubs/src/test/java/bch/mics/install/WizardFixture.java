package bch.mics.install;

import static stubs.download.GuiDriver.answer;
import static stubs.download.GuiDriver.await;
import static stubs.download.GuiDriver.button;
import static stubs.download.GuiDriver.click;
import static stubs.download.GuiDriver.find;
import static stubs.download.GuiDriver.onEdt;
import static stubs.download.GuiDriver.script;

import bch.mics.MicsSupport;
import bch.mics.bis.parser.BisUtils;
import bch.mics.config.MicsConfig;
import bch.utility.dialog.calendar.FilePathField;

import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import stubs.download.GuiDriver;

/**
 * The installer wizard on the test's MICS_HOME (target/mics) as a user who is not root, started
 * from an installer folder made of the shipped files/ and installscripts/: its folders, fixtures
 * and the helpers that click through its steps.
 */
abstract class WizardFixture {

  static final File target = new File(System.getProperty("user.dir"), "target");
  static final File home = new File(System.getenv("MICS_HOME"));
  static final File media = new File(target, "installer");
  static final File topspin = new File(target, "topspin");
  static final File logfiles = new File(topspin, "prog/logfiles");
  /** A BIS file of a magnet with an N2 vessel; BIS with its checksum. */
  static final String RAW = ("$Bis,1,20101001,100000,MAGNET,1#$Production,Z102134,01253,,,BCH,20101001#"
      + "$Name,BZH043'60'70F09_D355-54-6766#$Job,1.0,1178109#$Magnet,1.0,BZH,43,600.0,14.1,,,,70.0,0.0,NMR,F,13#"
      + "$Cryostat,1.0,D355,6766,54.0,0.0#$HeData,1.0,133.1,750.0,100.8,150.0,28.0,35.4,69.1#"
      + "$HeSensor,1.0,Z58114,Z28630,688.0,0.0,18.7,398.0,35.3,32.1,641.4,99.7,133.1,1086.0#"
      + "$N2Data,1.1,241.4,18.0,400.0,28.4,1124#$Cryofac,1.0,0.00,1.00,7.24,-0.50,-1.09,-1.22,3.56,0.91,-1.03,-0.08#$EndBis,00,00#");
  static final String BIS = withChecksum(RAW);

  InstallerFrame frame;
  String userDir;
  PrintStream out = System.out;
  PrintStream err = System.err;

  static String withChecksum(String bis) {
    int cs = BisUtils.bisCalcCheckSum(bis);
    return bis.substring(0, bis.toLowerCase().lastIndexOf("$endbis,") + 8) + String.format("%02X,%02X#", cs / 256, cs % 256);
  }

  @BeforeEach
  void installerFolder() throws Exception {
    userDir = System.getProperty("user.dir");
    GuiDriver.delete(home);
    GuiDriver.delete(media);
    File shipped = new File(System.getProperty("mics.media"));
    copy(new File(shipped, "files"), new File(media, "files"));
    copy(new File(shipped, "installscripts"), new File(media, "installscripts"));
    script(new File(media, "jre/bin/java"), "echo 'openjdk version \"17\"' >&2");
    Files.writeString(new File(media, "mics.jar").toPath(), "the program");
    // a TopSpin whose diskless path the installer asks files/topspin/pathScript for
    logfiles.mkdirs();
    Files.writeString(new File(logfiles, "heliumlog").toPath(),
        "Sat Jan 21 02:31:45 2012 : Helium level = 76.940% , Nitrogen level =   67.160%\n"
            + "Sun Jan 22 02:31:45 2012 : Helium level = 76.500% , Nitrogen level =   60.160%\n");
    script(new File(media, "files/topspin/pathScript"), "echo " + topspin);
    // this installer folder preselects TopSpin as data source, so that no BSMS is probed
    editConf(new File(media, "files/conf/mics.conf"), "BSMS_ACTIVATED_FOR_HE_N2_KEY", "false");
    GlobalState.loadedBisFiles.clear();
    GlobalState.debugMode = false;
  }

  @AfterEach
  void close() throws Exception {
    System.setProperty("user.dir", userDir);
    System.setOut(out);
    System.setErr(err);
    if (frame != null) onEdt(frame::dispose);
  }

  static void copy(File from, File to) throws Exception {
    if (from.isDirectory()) {
      to.mkdirs();
      for (File f : from.listFiles()) copy(f, new File(to, f.getName()));
    } else {
      Files.copy(from.toPath(), to.toPath());
      to.setExecutable(from.canExecute());
    }
  }

  static Properties conf(File f) throws Exception {
    // mics.conf is written in MicsConfig's own form
    if (f.getName().equals("mics.conf")) return MicsConfig.loadConfig(f.getPath());
    Properties p = new Properties();
    try (FileInputStream in = new FileInputStream(f)) {
      p.loadFromXML(in);
    }
    return p;
  }

  static void editConf(File f, String... keyValues) throws Exception {
    Properties p = f.exists() ? conf(f) : new Properties();
    for (int i = 0; i < keyValues.length; i += 2) p.setProperty(keyValues[i], keyValues[i + 1]);
    f.getParentFile().mkdirs();
    try (FileOutputStream o = new FileOutputStream(f)) {
      p.storeToXML(o, "test");
    }
  }

  /** An installation as the installer leaves it, from the test's installer folder. */
  void existingInstallation() throws Exception {
    copy(new File(media, "files"), home);
    Files.writeString(new File(home, "mics.jar").toPath(), "the installed program");
    new File(home, "bis").mkdirs();
    Files.writeString(new File(home, "bis/bisdata.dat").toPath(), BIS);
    editConf(new File(home, "conf/mics.conf"), "MICS_SUPPORTMAIL", "service@example.org", "ALE_param", "ops@example.org",
        "MagnetCustomName", "NMR 600", "APP_FP", MicsSupport.fingerprintFile(new File(home, "mics.jar")),
        "BIS_FP", MicsSupport.fingerprintFile(new File(home, "bis/bisdata.dat")));
    editConf(new File(home, "conf/standalone.conf"), "logfiles", logfiles.getPath());
    new File(home, "logs").mkdirs();
  }

  /** Opens the wizard with the given working directory, as the install and micsconfig scripts do. */
  void open(File workingDir, boolean silent) throws Exception {
    System.setProperty("user.dir", workingDir.getPath());
    // as MICS.main sets it before it starts the installer
    if (System.getProperty("javax.net.ssl.trustStore") == null) {
      System.setProperty("javax.net.ssl.trustStore", new File(home, "conf/cacerts.jks").getPath());
    }
    Class<?> mics = Class.forName("MICS", false, getClass().getClassLoader());
    onEdt(() -> frame = new InstallerFrame(mics, silent));
    await("first step", () -> frame.tabs.getTabCount() == 1);
  }

  Container step(int i) {
    return (Container) frame.tabs.getComponentAt(i);
  }

  /** Next, and the next step's panel. */
  Container next() throws Exception {
    int count = frame.tabs.getTabCount();
    click(frame.nextButton);
    await("step " + (count + 1), () -> frame.tabs.getTabCount() > count);
    return step(count);
  }

  /** Next, answering the warning it shows. */
  Container next(String warning, String answer) throws Exception {
    int count = frame.tabs.getTabCount();
    click(frame.nextButton);
    GuiDriver.answer(warning, answer);
    await("step " + (count + 1), () -> frame.tabs.getTabCount() > count);
    return step(count);
  }

  void select(Container step, String text) throws Exception {
    AbstractButton b = button(step, text);
    onEdt(() -> b.doClick());
  }

  FilePathField pathField(Container step) {
    return find(step, FilePathField.class, f -> true);
  }

  /** Finish, the web server certificate and the installation thread, up to its closing dialog. */
  void finish(String title) throws Exception {
    click(frame.nextButton);
    answer(title, "OK");
  }

  static int freePort() throws Exception {
    try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
      return s.getLocalPort();
    }
  }
}
