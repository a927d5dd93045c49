package stubs.device;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.device.UnitJobs.fileWith;
import static stubs.device.UnitJobs.tab;
import static stubs.device.UnitJobs.texts;

import bch.mics.ui.TestHome;

import java.awt.Container;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.download.GuiDriver;

/** N2_TS: the N2 level of a sensor without BSMS, read from TopSpin's heliumlog (80 % there). */
class TopSpinNitrogenTest {

    @BeforeAll
    static void startMics() throws Exception {
        UnitJobs.n2Sensor("350");
        Properties settings = new Properties();
        settings.setProperty("BSMS_CONSOLE_GENERATION", "0");
        TestHome.start(settings, UnitJobs.N2_BIS);
    }

    @AfterAll
    static void noSensor() throws Exception {
        UnitJobs.n2Sensor(null);
    }

    @Test
    void levelIsReadFromTheHeliumlogShownAndPlotted() throws Exception {
        fileWith("logs/nitrogenlogcache.log", ";80.0\n");
        Container tab = tab("Nitrogen");
        UnitJobs.waitFor(() -> texts(tab).contains("The N2 level is read from the TopSpin logfile."));
        GuiDriver.click(GuiDriver.button(tab, "N2-Level Plot"));
        assertTrue(UnitJobs.closeFrame("Nitrogen Level").startsWith("MICS"));
    }
}
