package stubs.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.device.UnitJobs.closeFrame;
import static stubs.device.UnitJobs.events;
import static stubs.device.UnitJobs.fileWith;
import static stubs.device.UnitJobs.tab;
import static stubs.device.UnitJobs.texts;

import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.alarms.RadiationShieldAlarm;
import bch.mics.monitoringunits.alarms.ShieldTempTooOldAlarm;
import bch.mics.monitoringunits.n2.RsTemperatureV1;
import bch.mics.monitoringunits.rstemperature.RsTemperatureMonitor;
import bch.mics.monitoringunits.vt.RsTemperatureV2;
import bch.mics.ui.TestHome;

import java.awt.Container;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.download.GuiDriver;

/** RS_BSMS_VT: the 2nd generation shield temperature (MAG_RS) read from the stand-in's BSMS. */
class RsBsmsVtTest extends StandInTest {

    @BeforeAll
    static void startMics() throws Exception {
        startStandIn();
        Properties settings = UnitJobs.bsms();
        settings.setProperty("IsShieldTemperatureSensorPresent", "true");
        settings.setProperty("RS_TEMPERATURE_MONITORING_VERSION", "2");
        settings.setProperty("RS_TEMPERATURE_ALARM_VALUE", "45");
        TestHome.start(settings);
    }

    @Test
    void shieldTemperatureIsLoggedAlarmedShownAndPlotted() throws Exception {
        String cache = fileWith("logs/rstemperaturelogcache.log", ";48.30\n");
        assertTrue(cache.startsWith("# contains radiation shield temperature measurements"), cache);
        UnitJobs.waitFor(() -> events().contains("Radiation shield max temperature ( 45.0K ) exceeded: 48.3K"));

        Container tab = tab("Radiation Shield");
        String labels = texts(tab);
        assertTrue(labels.contains("48.3K") && labels.contains("45.0K"), labels);
        GuiDriver.click(GuiDriver.button(tab, "Temperature Plot"));
        assertEquals("MICS - Radiation Shield Plot", closeFrame("Radiation Shield"));
    }

    /** Over the alarm value (not at it), older than RS_WARN_AGE_HOURS (2), never for a disconnected sensor. */
    @Test
    void alarmLimits() throws Exception {
        RsTemperatureMonitor rs = (RsTemperatureMonitor) MonitorManager.getInstance().findUnit(RsTemperatureMonitor.class);
        fileWith("logs/rstemperaturelogcache.log", ";48.30\n");
        List readings = rs.getReadings();
        long now = System.currentTimeMillis();
        synchronized (readings) {
            readings.clear();
            readings.add(new RsTemperatureV2(48.25, now - 7100000L));
            assertTrue(new RadiationShieldAlarm(rs, 48.2).isPersistent());
            assertFalse(new RadiationShieldAlarm(rs, 48.25).isPersistent());
            assertFalse(new ShieldTempTooOldAlarm(rs).isPersistent());
            readings.set(0, new RsTemperatureV2(48.25, now - 7300000L));
            assertTrue(new ShieldTempTooOldAlarm(rs).isPersistent());
            readings.set(0, new RsTemperatureV1(0.2, now - 7300000L));
            assertFalse(new ShieldTempTooOldAlarm(rs).isPersistent());
            assertFalse(new RadiationShieldAlarm(rs, 2).isPersistent());
        }
    }
}
