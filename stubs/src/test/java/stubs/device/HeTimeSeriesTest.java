package stubs.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static stubs.device.UnitJobs.events;

import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.ui.TestHome;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** HE_TS: the He level from TopSpin's heliumlog, its cache log, the refill estimate, its alarms and the loss alarm. */
class HeTimeSeriesTest {

    @Test
    void readsTheHeliumlogEstimatesTheRefillAndAlarms() throws Exception {
        // 50 % nine days ago, 1 % less each day, the last 2 hours ago: 0.75 l a % below 50 % over
        // the minimum of 36.5 % lasts 4.4 days at the fitted loss
        SimpleDateFormat ts = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.ENGLISH);
        long last = System.currentTimeMillis() - 2 * 3600000L;
        StringBuilder log = new StringBuilder();
        for (int i = 9; i >= 0; i--) {
            log.append(ts.format(last - i * 86400000L)).append(" : Helium level = ").append(41 + i).append(".000% , Nitrogen level =  80.000%\n");
        }
        TestHome.heliumLog = log.toString();
        // the loss alarm on: it fires above half the BIS loss of 31.1 ml/h
        Properties settings = new Properties();
        settings.setProperty("He_Loss_Active", "true");
        settings.setProperty("He_Loss_Alarm_Factor", "0.5");
        TestHome.start(settings);

        UnitJobs.fileWith("logs/heliumlogcache.log", ";41.0");
        HeliumMonitoringUnit he = (HeliumMonitoringUnit) MonitorManager.getInstance().findUnit(HeliumMonitoringUnit.class);
        assertEquals("HE_TS", he.getName2());
        assertEquals(41.0, he.getLastMeasurement().value());
        assertEquals(4.4, he.getRefillEstimate().days, 0.05);
        UnitJobs.waitFor(() -> events().contains("Min allowed He level will be reached in 4 days")
                && events().contains("He refill due in 4 days") && events().contains("He loss too high: 31 ml/h"));
        java.awt.Container tab = UnitJobs.tab("Helium");
        UnitJobs.waitFor(() -> UnitJobs.texts(tab).contains(" in 4 days"));
    }
}
