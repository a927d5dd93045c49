package stubs.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.device.UnitJobs.closeFrame;
import static stubs.device.UnitJobs.events;
import static stubs.device.UnitJobs.fileWith;
import static stubs.device.UnitJobs.tab;
import static stubs.device.UnitJobs.texts;

import bch.mics.ui.TestHome;

import java.awt.Container;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.download.GuiDriver;

/** RS_JAC: the shield monitored by the CMU of the stand-in's JAC (CMURS) and the BSMS. */
class RsJacTest extends StandInTest {

    @BeforeAll
    static void startMics() throws Exception {
        startStandIn();
        UnitJobs.set("jac", "CMU_RS_SYSTEM_ERROR_TEXT", "string:60000#12#ERROR#Compressor flow too low");
        Properties settings = UnitJobs.jac(2);
        settings.setProperty("IsShieldTemperatureSensorPresent", "true");
        settings.setProperty("RS_TEMPERATURE_MONITORING_VERSION", "3");
        TestHome.start(settings);
        GuiDriver.answer("EMail Configuration on JAC", "No");
    }

    @Test
    void shieldIsLoggedReportedToTheJacShownAndPlotted() throws Exception {
        fileWith("logs/rs_jac/rstemperature.log", ";48.30;true\n");
        fileWith("logs/rs_jac/pttemperature.log", ";52.10;true\n");
        fileWith("logs/rs_jac/cmu_rstemperature.log", ";77.40;0\n");
        fileWith("logs/rs_jac/compressor.log", ";true;0;6.20;0;24.50;0;22.00\n");
        // the BSMS temperatures go to the JAC; the JAC's error is raised once
        assertEquals(48.3, ((Number) standIn.store.get("jac", "CMU_RS_TEMPERATURE2")).doubleValue(), 1e-4);
        UnitJobs.waitFor(() -> events().contains("Compressor flow too low (12)"));

        Container tab = tab("Radiation Shield");
        String labels = texts(tab);
        for (String s : new String[] {"77.4 K", "48.3 K", "52.1 K", "6.2 l/min", "System RUNNING"}) {
            assertTrue(labels.contains(s), s + " in " + labels);
        }
        GuiDriver.click(GuiDriver.button(tab, "Plots"));
        UnitJobs.choose("Overview");
        assertEquals("MICS - RS Plot", closeFrame("RS Plot"));
        GuiDriver.click(GuiDriver.button(tab, "Plots"));
        UnitJobs.choose("Tower Temperature (BSMS)");
        closeFrame("Tower Temperature (BSMS) Plot");
        GuiDriver.click(GuiDriver.button(tab, "Show"));
        GuiDriver.dialog("RS_JAC Event Log").dispose();
    }
}
