/*
 * Round-trips MicsConfig through its file in the current format, reads the Properties XML format,
 * and checks that encoded values survive a save.
 */
package bch.mics.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MicsConfigTest {

  @TempDir
  File dir;

  @Test
  void savesAndLoadsMicsConf() throws Exception {
    File file = new File(dir, "mics.conf");
    MicsConfig config = new MicsConfig();
    config.initialize();
    config.setProperty("MagnetCustomName", "Magnet A");
    // The email flag of notification setting 2 is stored as the ERR_email property, as the last
    // assertion of this test shows.
    config.getNotificationSettings(2).setEmail(true);
    config.saveConfig(file);
    // The current format is not Properties XML; the file is read as ISO-8859-1.
    assertFalse(Files.readString(file.toPath(), StandardCharsets.ISO_8859_1).contains("<properties>"));

    MicsConfig loaded = MicsConfig.loadConfig(file.getPath());
    assertEquals("Magnet A", loaded.getProperty("MagnetCustomName"));
    assertTrue(loaded.getNotificationSettings(2).isEmail());
    assertEquals("true", loaded.getProperty("ERR_email"));
  }

  @Test
  void readsTheOldPropertiesXml() throws Exception {
    File file = new File(dir, "old.conf");
    Properties old = new Properties();
    old.setProperty("BIS_FP", "abc");
    old.setProperty("NOT_snd", "true");
    try (OutputStream out = new FileOutputStream(file)) {
      // Written with Properties.storeToXML, the XML layout the loader still accepts.
      old.storeToXML(out, "mics");
    }
    MicsConfig loaded = MicsConfig.loadConfig(file.getPath());
    assertEquals("abc", loaded.getProperty("BIS_FP"));
    // NOT_snd set to true comes back as the beep flag of notification setting 0.
    assertTrue(loaded.getNotificationSettings(0).isBeep());
  }

  @Test
  void encodedSettingsRoundTrip() throws Exception {
    File file = new File(dir, "mics.conf");
    MicsConfig config = new MicsConfig();
    config.initialize();
    config.setEncodedProperty("MICS_SMTP_PASSWORD_ENC", "s3cret pass");
    // The property holds an encoded form, not the plain text; getDecodedProperty turns it back
    // even after a save and load.
    assertNotEquals("s3cret pass", config.getProperty("MICS_SMTP_PASSWORD_ENC"));
    config.saveConfig(file);
    assertEquals("s3cret pass", MicsConfig.loadConfig(file.getPath()).getDecodedProperty("MICS_SMTP_PASSWORD_ENC", null));
  }
}
