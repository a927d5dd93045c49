package stubs.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.device.UnitJobs.events;
import static stubs.device.UnitJobs.fileWith;
import static stubs.device.UnitJobs.tab;
import static stubs.device.UnitJobs.texts;

import bch.mics.ui.TestHome;

import ch.bruker.cmu.config.CmuPublicDefinitions.BnlSystemCommand;

import java.awt.Container;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.download.GuiDriver;

/** BNL: the nitrogen liquefier on the stand-in's JAC (CMUBNL), its logs, error events, start and stop. */
class BnlUnitTest extends StandInTest {

    @BeforeAll
    static void startMics() throws Exception {
        startStandIn();
        Properties settings = UnitJobs.jac(3);
        settings.setProperty("BNL_PRESENT", "true");
        settings.setProperty("JAC_WARN_EMAIL_NOT_CONFIGURED", "false");
        TestHome.start(settings);
    }

    @Test
    void logsRaisesTheErrorOnceStartsAndStopNeedsTheServicePassword() throws Exception {
        fileWith("logs/bnl/n2level.log", ";" + expected("jac", "CMU_N2_LEVEL"));
        fileWith("logs/bnl/cmu_n2pressure.log", ";" + expected("jac", "CMU_N2PRESSURE"));
        fileWith("logs/bnl/cmu_pt100temperature.log", ";" + expected("jac", "CMU_PT100_TEMPERATURE0"));
        fileWith("logs/bnl/heaterpower.log", ";" + expected("jac", "CMU_CONTROLLER0_HEATER_TOTAL_W"));
        fileWith("logs/bnl/compressor.log", ";" + expected("jac", "CMU_COMPRESSOR_FLOW"));
        // the error list without the "MICS connection missing" warning, raised once
        String error = "BNL: ERROR: \r\nCompressor flow too low (12)";
        UnitJobs.waitFor(() -> events().contains(error));
        UnitJobs.runUntil(() -> true);
        assertEquals(1, events().split(java.util.regex.Pattern.quote(error), -1).length - 1, events());

        Container tab = tab("Nitrogen Liquefier");
        String power = expected("jac", "CMU_CONTROLLER0_HEATER_TOTAL_W") + " W";
        UnitJobs.waitFor(() -> texts(tab).contains(power));
        GuiDriver.click(GuiDriver.button(tab, "Start"));
        UnitJobs.waitFor(() -> Integer.valueOf(BnlSystemCommand.RUN.value).equals(standIn.store.get("jac", "CMU_BNL_SYSTEM_COMMAND")));
        fileWith("logs/bnl/bnloperation.log", "BNL/JAC start command sent");
        // Stop: confirmed, but no service password is valid here, so the BNL keeps running
        GuiDriver.click(GuiDriver.button(tab, "Stop"));
        GuiDriver.answer("STOP the BNL unit", "Yes");
        GuiDriver.answer("Service Password", "OK");
        GuiDriver.answer("The password is not valid", "OK");
        assertEquals(BnlSystemCommand.RUN.value, standIn.store.get("jac", "CMU_BNL_SYSTEM_COMMAND"));
    }
}
