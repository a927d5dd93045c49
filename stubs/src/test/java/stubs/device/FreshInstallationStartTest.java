package stubs.device;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import bch.mics.MicsConstants;
import bch.mics.app.MicsApp;
import bch.mics.ui.TestHome;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** A start with -Dlogfiles on a fresh installation, whose conf/standalone.conf names no folder (its logfiles blank). */
class FreshInstallationStartTest {

    @Test
    void asksNothingAndReadsTheHeliumlogOfTheLogfilesFolder() throws Exception {
        File home = TestHome.prepare(new Properties());
        File shipped = new File(System.getProperty("mics.media"), "files/conf/standalone.conf");
        Files.copy(shipped.toPath(), new File(home, "conf/standalone.conf").toPath());
        MicsConstants.testMode = true;
        // a question about another heliumlog would hold the start
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> MicsApp.main(new String[0]));
        UnitJobs.fileWith("logs/heliumlogcache.log", ";65.0");
    }
}
