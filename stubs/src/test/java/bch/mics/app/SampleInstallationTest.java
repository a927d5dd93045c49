package bch.mics.app;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.ui.TestHome;
import stubs.device.ControllerStandIn;

/** The program started on the sample installation: the BSMS stand-in's He level reaches the He log. */
class SampleInstallationTest {

  @Test
  void firstReadingReachesTheLogFile() throws Exception {
    File home = MicsSupport.getMicsHome();
    FileUtils.deleteDirectory(home);
    FileUtils.copyDirectory(new File("sample/mics"), home);
    File conf = new File(home, "conf/mics.conf");
    Properties settings = new Properties();
    try (InputStream in = new FileInputStream(conf)) {
      // mics.conf is an XML properties file, so it is read and written back in that format.
      settings.loadFromXML(in);
    }
    TestHome.installRunningJar(home, settings);
    try (OutputStream out = new FileOutputStream(conf)) {
      settings.storeToXML(out, null);
    }
    File values = new File("target/sample-controller.properties");
    Files.writeString(values.toPath(), Files.readString(new File("controller.properties").toPath())
        .replace("bsms.HELEVEL=float:72.5", "bsms.HELEVEL=float:61.5"));
    ControllerStandIn standIn = new ControllerStandIn(values, 5500, 20002);
    try {
      System.setProperty("logfiles", new File(home, "topspin").getPath());
      MicsConstants.testMode = true;
      MicsApp.main(new String[0]);
      File heLog = new File(home, "logs/heliumlogcache.log");
      List<String> lines = List.of();
      // At most 100 polls 200 ms apart, about 20 s; until the log file exists, the lines read so
      // far are kept.
      for (int i = 0; i < 100 && !String.join("\n", lines).contains(";61.5"); i++) {
        Thread.sleep(200);
        lines = heLog.exists() ? Files.readAllLines(heLog.toPath()) : lines;
      }
      assertTrue(String.join("\n", lines).contains(";61.5"), String.join("\n", lines));
    } finally {
      standIn.stop();
    }
  }
}
