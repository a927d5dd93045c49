package stubs.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.MicsSupport;
import bch.mics.bsms.BsmsCommunicationManager;
import bch.mics.bsms.BsmsException;
import bch.mics.bsms.CommandStatus;
import bch.mics.bsms.DcmpRegisterMap;
import bch.mics.bsms.ServerType;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.bmms.drift.BmmsData;
import bch.mics.monitoringunits.bmms.drift.DriftStatus;
import bch.mics.monitoringunits.field.log.FieldValue;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.monitoringunits.shimlog.RtShimValues;
import bch.mics.net.ProxyException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The BSMS jobs against the stand-in's BsmsControlServer, through the BsmsCommunicationManager
 * that the program started on an AV4 console with an N2 sensor: the BSMS is not on the
 * configured port, so the program scans for it from the console's port on.
 */
class BsmsJobsTest extends StandInTest {

    static BsmsCommunicationManager bsms;

    @BeforeAll
    static void startProgram() throws Exception {
        corbaPort = Integer.parseInt(ServerType.AV4.port);
        while (!free(corbaPort)) {
            corbaPort++;
        }
        soapPort = freePort();
        File n2 = new File(MicsSupport.getMicsHome(), "conf/n2_sensor.conf");
        n2.getParentFile().mkdirs();
        Properties sensor = new Properties();
        sensor.setProperty("N2_SENSOR_PRESENT_KEY", "true");
        try (OutputStream out = new FileOutputStream(n2)) {
            sensor.storeToXML(out, null);
        }
        start("BSMS_ACTIVATED_FOR_HE_N2_KEY", "true", "BSMS_CONSOLE_GENERATION", "" + ServerType.AV4.code,
                "BSMS_IP_KEY", "127.0.0.1", "BSMS_PORT_KEY", "" + freePort(), "BSMS_CORBA_INSTANCE", "BsmsControlServer",
                "BSMS_SERVICE_WEB_PORT", "-1");
        n2.delete();
        bsms = MonitorManager.getInstance().getBsmsConnection();
        // as the monitor task does before each run
        bsms.reset();
    }

    static boolean free(int port) {
        try (ServerSocket s = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    void connectScansForTheBsmsAndReadsItsFirmware() throws Exception {
        assertTrue(bsms.isConnected());
        assertEquals("127.0.0.1:" + corbaPort, bsms.getAddress());
        assertEquals(expected("bsms", "ELCBFW").split(" ")[1], bsms.getRemoteAddress());
        assertEquals(expected("bsms", "MCB_LOADED_FW"), bsms.getServiceAddress());
    }

    @Test
    void readsHeliumAndNitrogenLevels() throws Exception {
        List he = new ArrayList();
        bsms.readLevels2(he);
        Measurement m = (Measurement) he.get(0);
        assertEquals(expectedNumber("bsms", "HELEVEL"), m.value(), 1e-6);
        long measured = System.currentTimeMillis() - 1000 * (long) expectedNumber("bsms", "HELEVELTIMEMEAS");
        assertTrue(Math.abs(m.timestamp() - measured) <= 60000);
        List n2 = new ArrayList();
        bsms.readLevels(n2);
        assertEquals(expectedNumber("bsms", "NLEVEL"), ((NitrogenEntry) n2.get(0)).value(), 1e-6);
    }

    @Test
    void readsRadiationShieldTemperatures() throws Exception {
        // a magnet with RS monitoring: the same join with the RS flag
        BsmsCommunicationManager bsms = BsmsCommunicationManager.initialize("127.0.0.1", "" + corbaPort,
                "BsmsControlServer", false, "" + corbaPort, false, true);
        assertEquals(expectedNumber("bsms", "NLEVELVOLTAGE") > 0, bsms.readRsTemperatureV1().isDisconnected());
        assertEquals(expectedNumber("bsms", "MAG_RAD_SHIELD_TEMP"), bsms.readRsTemperatureV2().value(), 1e-4);
        assertEquals(expectedNumber("bsms", "MAG_PTUBE_TOWER_TEMP"), bsms.readRsTowerTemperature().value(), 1e-4);
    }

    @Test
    void readsTheField() throws Exception {
        FieldValue field = bsms.readFieldValue();
        assertEquals(expectedNumber("bsms", "FIELD"), field.getFieldUnit(), 1e-6);
        assertEquals(expectedNumber("bsms", "BF0PROTON_HIGHRES"), field.getBaseFrequency(), 1e-6);
    }

    @Test
    void readsAllFortyRtShimTerms() throws Exception {
        RtShimValues shims = bsms.readRtShimValues();
        assertEquals(expectedNumber("bsms", "SHIMTEMP"), shims.temperature, 1e-4);
        for (int i = 1; i < DcmpRegisterMap.shimTerms.length; i++) {
            String term = DcmpRegisterMap.shimTerms[i];
            int value = RtShimValues.class.getField(term.replaceAll("[()-]", "")).getInt(shims);
            assertEquals((int) expectedNumber("bsms", term), value, term);
        }
    }

    @Test
    void readsTheBmmsDriftData() throws Exception {
        BmmsData d = bsms.readBmmsData();
        assertEquals(Math.round(expectedNumber("bsms", "TRUEFIELD")), d.currentField);
        assertEquals(Math.round(expectedNumber("bsms", "DCMPTARGETFIELD")), d.targetField);
        assertEquals(DriftStatus.fromCode((int) expectedNumber("bsms", "DCMPOPMODE")), d.driftStatus);
        assertEquals(CommandStatus.fromCode((int) expectedNumber("bsms", "LOCK")), d.regulationStatus);
        assertEquals(Boolean.parseBoolean(expected("bsms", "DCMP_REG_STABLE")), d.locked);
        assertEquals(expectedNumber("bsms", "DCMPUI"), d.pumpVoltageC, 1e-6);
    }

    @Test
    void writesTheDriftCompressorCommands() throws Exception {
        bsms.setDriftCompressorRegulated(false);
        assertEquals(DriftStatus.BSMS_DEF_DRIFT_CMP_CMD_STATUS_RUN, bsms.readBmmsData().driftStatus);
        bsms.setDriftCompressorOff();
        assertEquals(DriftStatus.BSMS_DEF_DRIFT_CMP_CMD_STATUS_POWER_OFF, bsms.readBmmsData().driftStatus);
        bsms.setDriftCompressorTargetField(8123);
        assertEquals(8123, bsms.readBmmsData().targetField);
        bsms.setDriftCompressorRegulated(true);
        assertEquals(DriftStatus.BSMS_DEF_DRIFT_CMP_CMD_STATUS_RUN_REGULATED, bsms.readBmmsData().driftStatus);
        dropParameter("bsms", null);
    }

    @Test
    void unknownParameterFailsTheReadButKeepsTheConnection() throws Exception {
        dropParameter("bsms", "TRUEFIELD");
        try {
            ProxyException e = assertThrows(ProxyException.class, bsms::readBmmsData);
            assertTrue(e.getMessage().contains("BsmsParamNotAvailable"), e.getMessage());
            assertTrue(bsms.isConnected());
        } finally {
            dropParameter("bsms", null);
        }
    }

    @Test
    void deadPortFailsTheConnect() throws Exception {
        int dead = freePort();
        BsmsCommunicationManager none = BsmsCommunicationManager.initialize("127.0.0.1", "" + dead,
                "BsmsControlServer", false, "" + dead, false, false);
        assertThrows(BsmsException.class, none::reset);
        assertFalse(none.isConnected());
    }
}
