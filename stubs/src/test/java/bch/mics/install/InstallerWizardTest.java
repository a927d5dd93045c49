package bch.mics.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.download.GuiDriver.answer;
import static stubs.download.GuiDriver.await;
import static stubs.download.GuiDriver.button;
import static stubs.download.GuiDriver.choose;
import static stubs.download.GuiDriver.click;
import static stubs.download.GuiDriver.find;
import static stubs.download.GuiDriver.onEdt;
import static stubs.download.GuiDriver.script;

import bch.mics.MicsSupport;
import bch.mics.bis.parser.BisData;
import bch.mics.bis.parser.BisUtils;
import bch.mics.config.MicsConfig;
import bch.utility.dialog.calendar.FilePathField;

import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.download.DownloadServer;
import stubs.download.GuiDriver;
import stubs.smtp.SmtpStandIn;

/**
 * The installer wizard, step by step, on the test's MICS_HOME (target/mics) as a user who is not
 * root: an installation from an installer folder made of the shipped files/ and installscripts/,
 * the configuration of an existing installation, the silent mode, export and import of settings,
 * the BIS download from the download stand-in, the test mail to the SMTP stand-in and the CRCO
 * test against an FTP server.
 */
class InstallerWizardTest {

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

  @Test
  void installsStepByStep() throws Exception {
    File bis = new File(target, "bisfile/magnet.dat");
    bis.getParentFile().mkdirs();
    Files.writeString(bis.toPath(), BIS);
    open(media, false);

    // 1 destination: MICS_HOME, fixed
    assertEquals(home.getAbsolutePath(), find(step(0), JTextField.class, f -> !f.isEditable()).getText());
    // 2 import: the TopSpin heliumlog that the diskless path names is offered and ticked
    Container importStep = next();
    JTable table = find(importStep, JTable.class, t -> true);
    await("TopSpin heliumlog", () -> table.getRowCount() > 0);
    // 3 BIS file: picked
    Container bisStep = next();
    onEdt(() -> pathField(bisStep).setFile(bis));
    // 4 system options, 5 data source: the TopSpin logfiles folder is found through the same path
    next();
    Container source = next();
    assertTrue(button(source, "TopSpin").isSelected());
    assertEquals(logfiles.getAbsoluteFile(), pathField(source).getValue().getAbsoluteFile());
    // 6 e-mail: SMTP server, sender, recipients, support address
    Container mail = next();
    List<JTextField> fields = new ArrayList<JTextField>();
    find(mail, JTextField.class, f -> !fields.add(f));
    onEdt(() -> {
      fields.get(0).setText("localhost");
      fields.get(1).setText("mics@example.org");
      fields.get(2).setText("ops@example.org");
      fields.get(3).setText("service@example.org");
    });
    // 7 confirm, finish
    next();
    assertEquals("Finish", frame.nextButton.getText().trim());
    finish("Installation Done");

    BisData written = new BisData(new File(home, "bis/bisdata.dat"));
    assertTrue(written.isCheckSumCorrect());
    assertEquals(6766, written.grpcryostat.serial.val().intValue());
    Properties conf = conf(new File(home, "conf/mics.conf"));
    assertEquals(MicsSupport.fingerprintFile(new File(home, "bis/bisdata.dat")), conf.getProperty("BIS_FP"));
    assertEquals(MicsSupport.fingerprintFile(new File(home, "mics.jar")), conf.getProperty("APP_FP"));
    assertEquals("localhost", conf.getProperty("MICS_SMTP"));
    assertEquals("ops@example.org", conf.getProperty("ALE_param"));
    assertEquals("false", conf.getProperty("BSMS_ACTIVATED_FOR_HE_N2_KEY"));
    assertEquals(logfiles.getAbsolutePath(), conf(new File(home, "conf/standalone.conf")).getProperty("logfiles"));
    assertEquals("false", conf(new File(home, "conf/n2_sensor.conf")).getProperty("N2_SENSOR_PRESENT_KEY"));
    assertTrue(new File(home, "conf/installation_settings.conf").exists());
    assertTrue(Files.readString(new File(home, "logs/heliumlogcache.log").toPath()).contains("76.5"));
    assertTrue(new File(home, "conf/micsws.p12").exists(), "web server certificate");
    assertTrue(new File(home, "jre/bin/java").exists() && new File(home, "micsconfig").exists() && new File(home, "DummyBisData.dat").exists());
    assertTrue(new File(home, "installscripts/bruker-mics.desktop").exists());
  }

  @Test
  void configuresAnExistingInstallationAndKeepsABackupOfItsBis() throws Exception {
    existingInstallation();
    File other = new File(target, "bisfile/other.dat");
    other.getParentFile().mkdirs();
    Files.writeString(other.toPath(), withChecksum(RAW.replace("BZH,43,", "BZH,44,")));
    open(home, false);
    assertTrue(frame.getTitle().startsWith("MICS Configuration"));
    next();
    Container bisStep = next();
    assertTrue(button(bisStep, "Keep already installed BIS file").isSelected());
    select(bisStep, "Select BIS file:");
    onEdt(() -> pathField(bisStep).setFile(other));
    next();
    next();
    Container mail = next();
    assertEquals("service@example.org", find(mail, JTextField.class, f -> f.getText().startsWith("service")).getText());
    next("valid email settings", "OK");
    finish("Configuration Done");

    String[] backups = new File(home, "bis").list((d, n) -> n.startsWith("bisdata.dat."));
    assertEquals(1, backups.length);
    assertEquals(BIS, Files.readString(new File(home, "bis/" + backups[0]).toPath()));
    assertEquals(44, new BisData(new File(home, "bis/bisdata.dat")).grpmagnet.serial.val().intValue());
    Properties conf = conf(new File(home, "conf/mics.conf"));
    assertEquals("", conf.getProperty("MagnetCustomName"), "another magnet: its name is cleared");
    assertEquals("the installed program", Files.readString(new File(home, "mics.jar").toPath()), "nothing is copied");
  }

  @Test
  void installsSilentlyOverAnInstallation() throws Exception {
    existingInstallation();
    open(media, true);
    answer("Installation Done", "OK");
    assertEquals("the program", Files.readString(new File(home, "mics.jar").toPath()));
    assertEquals(1, new File(home, "bis").list().length, "the installed BIS kept, no backup");
    Properties conf = conf(new File(home, "conf/mics.conf"));
    assertEquals(MicsSupport.fingerprintFile(new File(home, "mics.jar")), conf.getProperty("APP_FP"));
    assertEquals("NMR 600", conf.getProperty("MagnetCustomName"));
  }

  @Test
  void exportsTheSettingsAndImportsThemOnAnotherComputer() throws Exception {
    existingInstallation();
    editConf(new File(home, "conf/mics.conf"), "REMOTEMON_ACTIVATED", "true", "REMOTEMON_SYSTEM_UID", "4711");
    File exports = new File(target, "exports");
    GuiDriver.delete(exports);
    exports.mkdirs();
    open(home, false);
    JButton export = find(step(0), JButton.class, b -> b.getText().isEmpty() && b.isEnabled());
    click(export);
    choose("Select Destination Directory", exports);
    await("export", () -> exports.list().length == 1);
    File archive = exports.listFiles()[0];
    assertTrue(archive.getName().matches("mics-43'600'70F_D355-54-6766_.*\\.export"), archive.getName());
    onEdt(frame::dispose);

    // the new computer: an empty MICS_HOME
    GuiDriver.delete(home);
    home.mkdirs();
    open(media, false);
    JButton importButton = find(step(0), JButton.class, b -> b.getText().isEmpty() && b.isEnabled());
    click(importButton);
    choose("Select MICS Export File", archive);
    answer("Magnet BIS", "Yes");
    await("import", () -> new File(home, "conf/mics.conf").exists());
    await("import", () -> new File(home, "bis/bisdata.dat").exists());
    Properties conf = conf(new File(home, "conf/mics.conf"));
    assertEquals("NMR 600", conf.getProperty("MagnetCustomName"));
    assertEquals("false", conf.getProperty("REMOTEMON_ACTIVATED"));
    assertEquals("-1", conf.getProperty("REMOTEMON_SYSTEM_UID"));
    assertEquals(BIS, Files.readString(new File(home, "bis/bisdata.dat").toPath()));
    next();
    assertEquals("service@example.org", GlobalState.supportMail, "the destination step reads the imported settings");
  }

  @Test
  void downloadsTheBisFileAndRefusesOneWithABadChecksum() throws Exception {
    File served = new File(target, "download");
    new File(served, "bis").mkdirs();
    Files.writeString(new File(served, "bis/43_6766.dat").toPath(), BIS);
    Files.writeString(new File(served, "bis/44_6766.dat").toPath(), BIS.replace("BZH,43,", "BZH,44,"));
    DownloadServer server = new DownloadServer(served, 443);
    server.trust(new File(System.getProperty("javax.net.ssl.trustStore")));
    server.start();
    try {
      open(media, false);
      next();
      Container bisStep = next();
      select(bisStep, "Download BIS file:");
      click(button(bisStep, "Download..."));

      MagnetBisDownloadFrame download = awaitDownloadFrame();
      onEdt(() -> {
        download.chSerialField.setText("44");
        download.cryostatSerialField.setText("6766");
      });
      click(download.chDownloadButton);
      answer("BIS file checksum is incorrect", "OK");

      onEdt(() -> download.chSerialField.setText("43"));
      await("download button", download.chDownloadButton::isEnabled);
      click(download.chDownloadButton);
      answer("Magnet BIS", "Yes");
      await("download frame closed", () -> !download.isShowing());
      Container options = next();
      assertNotNull(options);
      assertEquals(43, GlobalState.bisData.grpmagnet.serial.val().intValue());
    } finally {
      server.stop();
    }
  }

  MagnetBisDownloadFrame awaitDownloadFrame() throws Exception {
    MagnetBisDownloadFrame[] found = new MagnetBisDownloadFrame[1];
    await("download frame", () -> {
      for (java.awt.Frame f : java.awt.Frame.getFrames()) {
        if (f instanceof MagnetBisDownloadFrame && f.isShowing()) found[0] = (MagnetBisDownloadFrame) f;
      }
      return found[0] != null;
    });
    return found[0];
  }

  @Test
  void sendsATestMailThroughTheSmtpServer() throws Exception {
    existingInstallation();
    File mails = new File(target, "mails");
    GuiDriver.delete(mails);
    SmtpStandIn smtp = new SmtpStandIn(0, mails);
    smtp.start();
    try {
      open(home, false);
      for (int i = 0; i < 5; i++) next();
      Container mail = step(5);
      List<JTextField> fields = new ArrayList<JTextField>();
      find(mail, JTextField.class, f -> !fields.add(f));
      onEdt(() -> {
        fields.get(0).setText("localhost");
        fields.get(1).setText("mics@example.org");
      });
      click(find(mail, JButton.class, b -> "advanced mail settings (SMTP-Auth and SSL/TLS)".equals(b.getToolTipText())));
      JDialog advanced = GuiDriver.dialog("Advanced STMP Settings");
      JTextField port = find(advanced.getContentPane(), JTextField.class, f -> f.getColumns() == 4);
      onEdt(() -> port.setText("" + smtp.getPort()));
      click(button(advanced.getContentPane(), "Test"));
      JDialog ask = GuiDriver.dialog("Who should receive the test message");
      JTextField recipient = find(ask.getContentPane(), JTextField.class, f -> true);
      onEdt(() -> recipient.setText("ops@example.org"));
      click(button(ask.getContentPane(), "OK"));
      answer("Mail Sent", "OK");
      String sent = Files.readString(smtp.getMails().get(0).toPath());
      assertTrue(sent.contains("X-Envelope-To: ops@example.org") && sent.contains("MICS Test Mail"), sent);
      click(button(advanced.getContentPane(), "Ok"));
      await("advanced settings stored", () -> ("" + smtp.getPort()).equals(GlobalState.smtpPort));
    } finally {
      smtp.stop();
    }
  }

  @Test
  void dummyBisLeavesOnlyTheHeliumViewer() throws Exception {
    open(media, false);
    next();
    Container bisStep = next();
    select(bisStep, "No BIS file (He viewer only)");
    Container options = next();
    assertTrue(GlobalState.bisData.isDummy());
    assertFalse(button(options, "BSNL liquefier installed").isEnabled());
    assertFalse(button(options, "Aeon RS (N2 free)").isEnabled());
    Container source = next();
    assertFalse(button(source, "BSMS").isEnabled());
  }

  @Test
  void testsTheCrcoConnectionOfABsnl() throws Exception {
    File bis = new File(target, "bisfile/magnet.dat");
    bis.getParentFile().mkdirs();
    Files.writeString(bis.toPath(), BIS);
    File crco = new File(target, "crco");
    new File(crco, "transfer/crco_to_mics").mkdirs();
    Files.writeString(new File(crco, "transfer/crco_to_mics/actual_crco_val.dat").toPath(), "VERSION=1.0\r\nN2LEVEL=71.5\r\nEND\r\n");
    org.apache.ftpserver.FtpServerFactory factory = new org.apache.ftpserver.FtpServerFactory();
    org.apache.ftpserver.listener.ListenerFactory listener = new org.apache.ftpserver.listener.ListenerFactory();
    listener.setPort(0);
    factory.addListener("default", listener.createListener());
    org.apache.ftpserver.usermanager.impl.BaseUser user = new org.apache.ftpserver.usermanager.impl.BaseUser();
    user.setName("anonymous");
    user.setPassword("crco");
    user.setHomeDirectory(crco.getPath());
    factory.getUserManager().save(user);
    org.apache.ftpserver.FtpServer ftp = factory.createServer();
    ftp.start();
    try {
      int port = ((org.apache.ftpserver.impl.DefaultFtpServer) ftp).getListener("default").getPort();
      open(media, false);
      next();
      Container bisStep = next();
      onEdt(() -> pathField(bisStep).setFile(bis));
      Container options = next();
      select(options, "BSNL liquefier installed");
      JComboBox<?> type = find(options, JComboBox.class, c -> c.getItemAt(0) == bch.mics.monitoringunits.units.MonitoringUnit.CRCO);
      JTextField ip = find(options, JTextField.class, f -> "the IP address of the CRCO computer (BSNL only)".equals(f.getToolTipText()));
      onEdt(() -> {
        type.setSelectedItem(bch.mics.monitoringunits.units.MonitoringUnit.CRCO);
        ip.setText("127.0.0.1:" + port);
      });
      assertTrue(find(options, JCheckBox.class, c -> c.getText().startsWith("N2 level sensor")).isSelected());
      click(button(options, "Test"));
      answer("CRCO Connection Working", "OK");
      onEdt(() -> ip.setText("127.0.0.1:1"));
      click(button(options, "Test"));
      answer("CRCO Connection Failure", "OK");
    } finally {
      ftp.stop();
    }
  }
}
