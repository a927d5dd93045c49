package bch.mics.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static stubs.download.GuiDriver.answer;
import static stubs.download.GuiDriver.await;
import static stubs.download.GuiDriver.button;
import static stubs.download.GuiDriver.click;
import static stubs.download.GuiDriver.onEdt;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import stubs.download.DownloadServer;

/**
 * The BIS file downloaded in the wizard's BIS step from the download stand-in, and one with a bad
 * checksum refused.
 */
class BisDownloadTest extends WizardFixture {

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
}
