package stubs.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.app.MicsApp;
import bch.mics.config.EmailConfig;
import bch.mics.config.MicsConfig;
import bch.mics.email.ui.ErrorMessage;
import bch.mics.email.ui.JacConfigException;
import bch.mics.email.ui.JacConnection;
import bch.mics.email.ui.SensorReading;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.helium.measurement.MeasurementStatus;
import bch.mics.net.ProxyException;

import ch.bruker.cmu.config.CmuPublicDefinitions;
import ch.bruker.cu5.config.Cu5PublicDefinitions;
import ch.bruker.jac.config.JacPublicDefinitions.SystemType;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JAC jobs against the stand-in's JacController (CORBA) and JacSoapControl (SOAP), through
 * the JacConnection that the program started for its BNL and the one it joins for an AV4/INES
 * console, on the program's mics.conf.
 */
class JacJobsTest extends StandInTest {

    @BeforeAll
    static void startProgram() throws Exception {
        corbaPort = freePort();
        soapPort = freePort();
        start("BNL_PRESENT", "true", "JAC_IP_KEY", "127.0.0.1", "JAC_PORT_KEY", "" + corbaPort,
                "JAC_SOAP_IP_CMUBNL", "127.0.0.1", "JAC_SOAP_PORT_CMUBNL", "" + soapPort,
                "JAC_WARN_EMAIL_NOT_CONFIGURED", "false");
    }

    static JacConnection corba() {
        return MonitorManager.getInstance().getJacService();
    }

    static JacConnection soap() throws Exception {
        return JacConnection.connect(SystemType.CMUBNL, MicsApp.getInstance().getMagnetName(), MicsApp.getInstance().getConfig());
    }

    @Test
    void corbaConnectionReadsTypeVersionStatesLevelsPressuresTemperaturesCompressorAndErrors() throws Exception {
        JacConnection jac = corba();
        assertEquals(SystemType.CMUBNL, jac.getSystemType());
        assertEquals(expectedNumber("jac", "CMU_SOFTWARE_VERSION"), jac.getCmuInterfaceVersion(), 1e-9);
        assertTrue(jac.isWaterCooled());
        assertEquals(CmuPublicDefinitions.BnlSystemState.RUNNING, jac.readBnlSystemState());
        assertTrue(jac.readIoStatus().bsmsAvailable);
        assertEquals(MeasurementStatus.MEASUREMENT_SUCCEEDED, jac.readHeLevel().getStatus());
        assertEquals(expectedNumber("jac", "CMU_HE_LEVEL"), jac.readHeLevel().value(), 1e-4);
        assertEquals(expectedNumber("jac", "CMU_N2_LEVEL"), jac.readN2Level().value(), 1e-4);
        assertEquals(expectedNumber("jac", "CMU_N2PRESSURE"), jac.readN2Pressure().value(), 1e-4);
        assertEquals(expectedNumber("jac", "CMU_BNL_N2PRESSURE_LIMIT_MIN_COOLDOWN_START"), jac.getN2PressureCooldownStart(), 1e-4);
        assertEquals(expectedNumber("jac", "CMU_PT100_TEMPERATURE0"), jac.readPt100Temperature().getTemperature(), 1e-4);
        SensorReading compressor = jac.readCompressorBnlState();
        assertEquals(Boolean.parseBoolean(expected("jac", "CMU_COMPRESSOR_STATE")), compressor.isFlagged());
        assertEquals(expectedNumber("jac", "CMU_COMPRESSOR_FLOW"), compressor.getLowLimit(), 1e-4);
        assertEquals(expectedNumber("jac", "CMU_COMPRESSOR_TEMP"), compressor.getHighLimit(), 1e-4);
        assertEquals(expectedNumber("jac", "CMU_CONTROLLER0_HEATER_TOTAL_W"), jac.readCmuHeaterPower().getPower(), 1e-4);
        // the "MICS connection missing" warning (18) is left out
        List errors = jac.readBnlErrors();
        assertEquals(1, errors.size());
        ErrorMessage error = (ErrorMessage) errors.get(0);
        assertEquals("12", error.code);
        assertEquals("Compressor flow too low", error.text);
    }

    @Test
    void soapConnectionReadsTypeStatesAndErrors() throws Exception {
        JacConnection jac = soap();
        assertEquals(SystemType.CMUBNL, jac.getSystemType());
        assertEquals(soapPort, jac.getPort());
        String[] names = expected("jac", "CU5_FSM_STATE.names").split("\\|");
        assertEquals(names[(int) expectedNumber("jac", "CU5_FSM_STATE")], jac.readCu5State().device.getDescription());
        assertEquals(Cu5PublicDefinitions.SensorState.OK, jac.readCu5N2Pressure().getSensorState());
        assertEquals(expectedNumber("jac", "CU5_BSNL_TEMPERATURE"), jac.readCu5BsnlTemperature().getValue(), 1e-4);
        // the "CF: " prefix is cut
        assertEquals("Compressor off", ((ErrorMessage) jac.readCfErrors().get(0)).text);
    }

    @Test
    void writesTimeCommandsAndEmailSettings() throws Exception {
        JacConnection jac = corba();
        long before = System.currentTimeMillis();
        jac.writeTimeInfo();
        assertEquals(TimeZone.getDefault().getID(), standIn.store.get("jac", "TIME_ZONE"));
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        long sent = gmt.parse((String) standIn.store.get("jac", "JAC_MICS_GMT_TIME")).getTime();
        assertTrue(sent >= before && sent <= System.currentTimeMillis());

        jac.sendBnlCommand(CmuPublicDefinitions.BnlSystemCommand.STOP);
        assertEquals(CmuPublicDefinitions.BnlSystemCommand.STOP.value, standIn.store.get("jac", "CMU_BNL_SYSTEM_COMMAND"));
        jac.sendRzCommand(CmuPublicDefinitions.RzSystemCommand.SWEEP);
        assertEquals(CmuPublicDefinitions.RzSystemCommand.SWEEP.value, standIn.store.get("jac", "CMU_RZ_SYSTEM_COMMAND"));
        jac.sendBsnlCommand(Cu5PublicDefinitions.BsnlCommand.STOP_BUZZER);
        assertEquals(Cu5PublicDefinitions.BsnlCommand.STOP_BUZZER.value, standIn.store.get("jac", "CU5_BSNL_COMMAND"));

        jac.writeEmailConfig(new EmailConfig("smtp.example", "mics@example", "ops@example", "mics", "secret", 465, true, false, "TLSv1.2"));
        assertEquals(MicsApp.getInstance().getMagnetName(), standIn.store.get("jac", "JAC_SYSTEM_NAME"));
        EmailConfig read = jac.readEmailConfig();
        assertEquals("smtp.example", read.host);
        assertEquals("ops@example", read.recipients);
        assertEquals(465, read.port);
        assertTrue(read.ssl && !read.tls);
        assertTrue(jac.isEmailConfigured());
        dropParameter("jac", null);
    }

    @Test
    void requestsATestMail() throws Exception {
        corba().sendTestEmail();
        assertEquals(Boolean.TRUE, standIn.store.get("jac", "JAC_EMAIL_TEST"));
        dropParameter("jac", null);
    }

    @Test
    void unknownParameterFailsTheReadOverCorbaAndSoap() throws Exception {
        JacConnection viaCorba = corba();
        JacConnection viaSoap = soap();
        dropParameter("jac", "CMU_N2_LEVEL");
        try {
            for (JacConnection jac : new JacConnection[] {viaCorba, viaSoap}) {
                ProxyException e = assertThrows(ProxyException.class, jac::readN2Level);
                assertTrue(e.getMessage().contains("JacParamNotAvailable"), e.getMessage());
            }
        } finally {
            dropParameter("jac", null);
        }
    }

    @Test
    void deadPortFailsTheCorbaConnect() throws Exception {
        MicsConfig config = new MicsConfig();
        config.putAll(MicsApp.getInstance().getConfig());
        config.setProperty("JAC_PORT_KEY", "" + freePort());
        assertThrows(JacConfigException.class,
                () -> JacConnection.connect("127.0.0.1", "JAC_DEVICE_ADVERTISER_SERVICE", "Magnet 1", config, 500));
    }
}
