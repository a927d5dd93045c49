package stubs.device;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static stubs.device.UnitJobs.closeFrame;
import static stubs.device.UnitJobs.events;
import static stubs.device.UnitJobs.fileWith;
import static stubs.device.UnitJobs.tab;
import static stubs.device.UnitJobs.texts;

import bch.mics.ui.TestHome;

import ch.bruker.cmu.config.CmuPublicDefinitions;

import java.awt.Container;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.download.GuiDriver;

/**
 * The "Helium Liquefier" and "Radiation Shield" tabs of an RZ system (CMURZ on the stand-in's JAC,
 * with a sweep coil), the rz_jac logs and the error events of RZ_HE and RZ_RS.
 */
class RzTabsTest extends StandInTest {

    @BeforeAll
    static void startMics() throws Exception {
        startStandIn();
        UnitJobs.set("jac", "CMU_HE_PRESSURE", "float:1050.0");
        UnitJobs.set("jac", "CMU_RZ_HE_ERROR_TEXT", "string:30000#10#ERROR#He pressure too high");
        UnitJobs.set("jac", "CMU_RZ_RS_ERROR_TEXT", "string:30000#3#ERROR#Shield temperature too high");
        Properties settings = UnitJobs.jac(5);
        settings.setProperty("RZ_PRESENT", "true");
        settings.setProperty("DNP_SWEEPCOIL_PRESENT_KEY", "true");
        TestHome.start(settings);
        GuiDriver.answer("EMail Configuration on JAC", "No");
        fileWith("logs/rz_jac/cmu_rstemperature.log", ";77.40;0\n");
    }

    @Test
    void heliumLiquefierTab() throws Exception {
        Container tab = tab("Helium Liquefier");
        assertTrue(texts(tab).contains("6.2 l/min"), texts(tab));
        String[][] plots = {{"Overview", "RZ - He Liquefaction"}, {"Heater Power", "Heater Power Plot"},
            {"Helium Pressure", "Helium Pressure Plot"}, {"Helium Level", "Helium Level Level Plot"}};
        for (String[] plot : plots) {
            GuiDriver.click(GuiDriver.button(tab, "Plots"));
            UnitJobs.choose(plot[0]);
            closeFrame(plot[1]);
        }
        GuiDriver.click(GuiDriver.button(tab, "Start"));
        UnitJobs.waitFor(() -> Integer.valueOf(1).equals(standIn.store.get("jac", "CMU_RZ_SYSTEM_COMMAND")));
        GuiDriver.click(GuiDriver.button(tab, "Field Sweep"));
        GuiDriver.answer("enable the field-sweep mode", "Yes");
        UnitJobs.waitFor(() -> Integer.valueOf(CmuPublicDefinitions.RzSystemCommand.SWEEP.value).equals(standIn.store.get("jac", "CMU_RZ_SYSTEM_COMMAND")));
        fileWith("logs/rz_jac/rzoperation.log", "RZ/JAC field-sweep mode initiated");
        // stopping asks first (and then for the service password)
        GuiDriver.click(GuiDriver.button(tab, "Stop"));
        GuiDriver.answer("STOP the liquefaction unit", "No");
        assertEquals(CmuPublicDefinitions.RzSystemCommand.SWEEP.value, standIn.store.get("jac", "CMU_RZ_SYSTEM_COMMAND"));
        GuiDriver.click(GuiDriver.button(tab, "Refill Procedure"));
        GuiDriver.answer("Helium Refill Procedure", "OK");
    }

    @Test
    void radiationShieldTab() throws Exception {
        Container tab = tab("Radiation Shield");
        String labels = texts(tab);
        assertTrue(labels.contains("77.4 K") && labels.contains("49 K"), labels);
        // the two temperature plots share one window
        String[][] plots = {{"Overview", "RZ - Radiation Shield"}, {"Shield Temperature (CMU)", "MICS - Shield Temperature (CMU) Plot"},
            {"Shield Temperature (BSMS)", "MICS - Shield Temperature (CMU) Plot"}};
        for (String[] plot : plots) {
            GuiDriver.click(GuiDriver.button(tab, "Plots"));
            UnitJobs.choose(plot[0]);
            closeFrame(plot[1]);
        }
    }

    @Test
    void logsAndErrorsOfBothUnits() throws Exception {
        fileWith("logs/rz_jac/helevel.log", ";" + expected("jac", "CMU_HE_LEVEL"));
        fileWith("logs/rz_jac/heaterpower.log", ";");
        fileWith("logs/rz_jac/bsms_rstemperature.log", ";");
        UnitJobs.waitFor(() -> events().contains("RZ_HE: ERROR: \r\nHe pressure too high (10)")
                && events().contains("RZ_RS: ERROR: \r\nShield temperature too high (3)"));
    }
}
