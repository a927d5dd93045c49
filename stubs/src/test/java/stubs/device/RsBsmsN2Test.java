package stubs.device;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.device.UnitJobs.events;
import static stubs.device.UnitJobs.fileWith;
import static stubs.device.UnitJobs.tab;
import static stubs.device.UnitJobs.texts;

import bch.mics.ui.TestHome;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * RS_BSMS_N2: the 1st generation shield temperature, the NTC voltage on the BSMS's N2 channel
 * (negative while the sensor is connected), converted to K.
 */
class RsBsmsN2Test extends StandInTest {

    @BeforeAll
    static void startMics() throws Exception {
        startStandIn();
        UnitJobs.set("bsms", "NLEVELVOLTAGE", "float:-0.5");
        Properties settings = UnitJobs.bsms();
        settings.setProperty("IsShieldTemperatureSensorPresent", "true");
        settings.setProperty("RS_TEMPERATURE_MONITORING_VERSION", "1");
        settings.setProperty("RS_TEMPERATURE_ALARM_VALUE", "45");
        TestHome.start(settings);
    }

    @Test
    void voltageIsConvertedLoggedAlarmedAndShown() throws Exception {
        fileWith("logs/rstemperaturelogcache.log", ";-0.500;47.86\n");
        UnitJobs.waitFor(() -> events().contains("Radiation shield max temperature ( 45.0K ) exceeded: 47.9K"));
        assertTrue(texts(tab("Radiation Shield")).contains("47.9K"));

        // a positive voltage: the sensor is disconnected
        UnitJobs.set("bsms", "NLEVELVOLTAGE", "float:0.2");
        UnitJobs.runUntil(() -> events().contains("The temperature sensor seems to be disconnected or defective."));
    }
}
