package bch.mics.bsms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.monitoringunits.bmms.drift.DriftStatus;
import bch.mics.monitoringunits.helium.measurement.Measurement;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * -DMOCK_BSMS=true: BsmsCommunicationManager hands out the in-process mockup instead of a client of
 * a BSMS (a window, so this test needs a display).
 */
class BsmsMockupDeviceTest {

    @Test
    void mockupAnswersReadsAndCommandsInProcess() throws Exception {
        System.setProperty("MOCK_BSMS", "true");
        try {
            BsmsCommunicationManager bsms = BsmsCommunicationManager.initialize(null, null, null, false, null, false, false);
            assertTrue(bsms instanceof BsmsMockupDevice);
            BsmsMockupDevice mockup = (BsmsMockupDevice) bsms;
            List he = new ArrayList();
            bsms.readLevels2(he);
            assertEquals(90.0, ((Measurement) he.get(0)).value());
            // the command shows in the form, which the event thread builds
            SwingUtilities.invokeAndWait(mockup::setDriftCompressorOff);
            assertEquals(DriftStatus.BSMS_DEF_DRIFT_CMP_CMD_STATUS_POWER_OFF, bsms.readBmmsData().driftStatus);
            // what the administration panel asks for
            assertNull(bsms.findElcbService());
            assertEquals("ELCB_DUMMY", bsms.getRemoteAddress());
        } finally {
            System.clearProperty("MOCK_BSMS");
            for (Frame f : Frame.getFrames()) {
                if ("BSMS MOCKUP".equals(f.getTitle())) f.dispose();
            }
        }
    }
}
