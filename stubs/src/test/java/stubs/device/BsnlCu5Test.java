package stubs.device;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.device.UnitJobs.events;
import static stubs.device.UnitJobs.fileWith;
import static stubs.device.UnitJobs.tab;
import static stubs.device.UnitJobs.texts;

import bch.mics.ui.TestHome;

import ch.bruker.cu5.config.Cu5PublicDefinitions.BsnlCommand;

import java.awt.Container;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.download.GuiDriver;

/** BSNL_CU5: the nitrogen liquefier on the stand-in's CU5 JAC, its logs, error events, enable and disable. */
class BsnlCu5Test extends StandInTest {

    @BeforeAll
    static void startMics() throws Exception {
        startStandIn();
        UnitJobs.set("jac", "CU5_BSNL_ERROR_TEXT", "string:30000#E5001#ERROR#Pressure too low");
        Properties settings = UnitJobs.jac(9);
        settings.setProperty("IsN2LiquefierPresent", "true");
        settings.setProperty("BSNL_TYPE", "3");
        settings.setProperty("JAC_WARN_EMAIL_NOT_CONFIGURED", "false");
        TestHome.start(settings);
    }

    @Test
    void logsRaisesTheErrorEnablesAndDisables() throws Exception {
        fileWith("logs/bsnl_cu5/n2level.log", ";" + expected("jac", "CU5_N2_LEVEL"));
        fileWith("logs/bsnl_cu5/bsnl_n2pressure.log", ";" + expected("jac", "CU5_N2_PRESSURE"));
        fileWith("logs/bsnl_cu5/bsnl_temperature.log", ";" + expected("jac", "CU5_BSNL_TEMPERATURE"));
        fileWith("logs/bsnl_cu5/heaterpower.log", ";" + expected("jac", "CU5_BSNL_HEATER_POWER"));
        fileWith("logs/bsnl_cu5/bsnl_state.log", ";");
        fileWith("logs/bsnl_cu5/cu5_state.log", ";");
        UnitJobs.waitFor(() -> events().contains("BSNL_CU5: ERROR: \r\nPressure too low (E5001)"));

        Container tab = tab("Nitrogen (BSNL)");
        String power = expected("jac", "CU5_BSNL_HEATER_POWER") + " W";
        // the tab shows what the next run reads
        UnitJobs.runUntil(() -> texts(tab).contains(power));
        GuiDriver.click(GuiDriver.button(tab, "Enable"));
        UnitJobs.waitFor(() -> Integer.valueOf(BsnlCommand.ENABLE.value).equals(standIn.store.get("jac", "CU5_BSNL_COMMAND")));
        GuiDriver.click(GuiDriver.button(tab, "Disable"));
        GuiDriver.answer("DISABLE the BSNL unit", "Yes");
        UnitJobs.waitFor(() -> Integer.valueOf(BsnlCommand.DISABLE.value).equals(standIn.store.get("jac", "CU5_BSNL_COMMAND")));
        String ops = fileWith("logs/bsnl_cu5/bsnloperation.log", "BSNL/CU5 disable command sent");
        assertTrue(ops.contains("BSNL/CU5 enable command sent"), ops);
    }
}
