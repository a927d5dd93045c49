package stubs.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.device.UnitJobs.fileWith;
import static stubs.device.UnitJobs.tab;
import static stubs.device.UnitJobs.texts;

import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.ui.TestHome;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JSlider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.download.GuiDriver;

/**
 * N2_TS without a sensor: the refill dialog takes the level after the refill, and the level is
 * estimated from it.
 */
class NitrogenWithoutSensorTest {

    @BeforeAll
    static void startMics() throws Exception {
        UnitJobs.n2Sensor(null);
        Properties settings = new Properties();
        settings.setProperty("BSMS_CONSOLE_GENERATION", "0");
        TestHome.start(settings, UnitJobs.N2_BIS);
    }

    @Test
    void refillWithTheLevelAfterItStartsTheEstimate() throws Exception {
        Container tab = tab("Nitrogen");
        UnitJobs.waitFor(() -> texts(tab).contains("No N2 refill information is available."));
        GuiDriver.click(GuiDriver.button(tab, "New Entry"));
        JDialog dialog = GuiDriver.dialog("Refill Operation");
        GuiDriver.onEdt(() -> {
            UnitJobs.collect(dialog, JCheckBox.class, new ArrayList<JCheckBox>()).get(0).doClick();
            UnitJobs.collect(dialog, JSlider.class, new ArrayList<JSlider>()).get(0).setValue(80);
        });
        UnitJobs.fill(dialog, "Ok", null, "Carl", "60", "");
        GuiDriver.answer("Confirm Refill Entry", "Yes");
        fileWith("logs/refill.log", ";1;Carl;60;;80.0\n");

        NitrogenMonitoringUnit n2 = (NitrogenMonitoringUnit) MonitorManager.getInstance().findUnit(NitrogenMonitoringUnit.class);
        UnitJobs.runUntil(() -> n2.getLatestLevel() != null);
        NitrogenEntry estimate = n2.getLatestLevel();
        assertTrue(estimate.persisted);
        assertEquals(80, estimate.value(), 0.1);
        UnitJobs.waitFor(() -> texts(tab).contains("The N2 level is estimated, based on refill information and specified loss."));
    }
}
