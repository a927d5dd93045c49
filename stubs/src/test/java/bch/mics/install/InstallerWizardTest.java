package bch.mics.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.download.GuiDriver.answer;
import static stubs.download.GuiDriver.await;
import static stubs.download.GuiDriver.button;
import static stubs.download.GuiDriver.choose;
import static stubs.download.GuiDriver.click;
import static stubs.download.GuiDriver.find;
import static stubs.download.GuiDriver.onEdt;

import bch.mics.MicsSupport;
import bch.mics.bis.parser.BisData;
import bch.mics.monitoringunits.units.MonitoringUnit;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import stubs.device.ControllerStandIn;
import stubs.download.GuiDriver;
import stubs.ftp.CrcoFtpServer;
import stubs.smtp.SmtpStandIn;

/**
 * The installer wizard, step by step, on the test's MICS_HOME (target/mics) as a user who is not
 * root: an installation from an installer folder made of the shipped files/ and installscripts/,
 * the configuration of an existing installation, the silent mode, export and import of settings,
 * the dummy BIS, the test mail to the SMTP stand-in, the CRCO test against the CRCO's FTP stand-in
 * and the BSMS test against the controller stand-in.
 */
class InstallerWizardTest extends WizardFixture {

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
    assertFalse(new File(home, "test_write_access.file").exists(), "the write access check leaves no file");
  }

  /** The TopSpin levels go into the BNL N2 and the RZ helium log once, however often they are imported. */
  @Test
  void importsTheTopSpinLevelsOnceIntoTheBnlAndRzLogs() throws Exception {
    Boolean bnl = GlobalState.bnlInstalled, rz = GlobalState.rzSystem;
    GlobalState.bisFolder = home;
    GlobalState.bnlInstalled = GlobalState.rzSystem = true;
    try {
      InstallHelper.importLogs(List.of(new File(logfiles, "heliumlog")));
      InstallHelper.importLogs(List.of(new File(logfiles, "heliumlog")));
    } finally {
      GlobalState.bnlInstalled = bnl;
      GlobalState.rzSystem = rz;
    }
    for (String log : new String[] {"logs/bnl/n2level.log", "logs/rz_jac/helevel.log"}) {
      assertEquals(2, Files.readAllLines(new File(home, log).toPath()).stream().filter(l -> !l.startsWith("#")).count(), log);
    }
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
    int port = freePort();
    CrcoFtpServer crco = new CrcoFtpServer(new File(target, "crco"), port);
    crco.start();
    try {
      open(media, false);
      next();
      Container bisStep = next();
      onEdt(() -> pathField(bisStep).setFile(bis));
      Container options = next();
      select(options, "BSNL liquefier installed");
      assertTrue(find(options, JCheckBox.class, c -> c.getText().startsWith("N2 level sensor")).isSelected());
      JComboBox<?> type = find(options, JComboBox.class, c -> c.getItemAt(0) == MonitoringUnit.CRCO);
      JTextField ip = find(options, JTextField.class, f -> "the IP address of the CRCO computer (BSNL only)".equals(f.getToolTipText()));
      onEdt(() -> {
        type.setSelectedItem(MonitoringUnit.CRCO);
        ip.setText("127.0.0.1:" + port);
      });
      click(button(options, "Test"));
      answer("CRCO Connection Working", "OK");
      int closed = freePort();
      onEdt(() -> ip.setText("127.0.0.1:" + closed));
      click(button(options, "Test"));
      answer("CRCO Connection Failure", "OK");
    } finally {
      crco.stop();
    }
  }

  @Test
  void testsTheBsmsAsDataSource() throws Exception {
    existingInstallation();
    // the console generation "Other" reaches the BSMS on port 5500
    ControllerStandIn bsms = new ControllerStandIn(new File("controller.properties"), 5500, freePort());
    try {
      open(home, false);
      for (int i = 0; i < 4; i++) next();
      Container source = step(4);
      select(source, "BSMS");
      JTextField address = find(source, JTextField.class, f -> f.getToolTipText() != null && f.getToolTipText().startsWith("the IP address of the BSMS"));
      onEdt(() -> address.setText("127.0.0.1"));
      click(button(source, "Test"));
      assertTrue(answer("BSMS Connection Working", "OK").contains("Address: 127.0.0.1:5500"));
      next();
      assertTrue(GlobalState.bsmsActivated);
      assertEquals("127.0.0.1", GlobalState.serverUrl);
    } finally {
      bsms.stop();
    }
  }
}
