package stubs.device;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.device.UnitJobs.tab;
import static stubs.device.UnitJobs.texts;

import bch.mics.app.MicsApp;
import bch.mics.ui.Dialogs;
import bch.mics.ui.TestHome;

import java.awt.Container;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.download.GuiDriver;

/** The "Gyrotron" tab, on the stand-in's JAC as the auxiliary CMUCF. */
class GyrotronTabTest extends StandInTest {

    @BeforeAll
    static void startMics() throws Exception {
        startStandIn();
        Properties settings = UnitJobs.jac(6);
        settings.setProperty("GYR_CF_PRESENT", "true");
        TestHome.start(settings);
        GuiDriver.answer("EMail Configuration on JAC", "No");
        UnitJobs.fileWith("logs/gyr_cf_jac/compressor.log", ";6.20;");
    }

    @Test
    void gyrotronTabShowsTheCoolingRenamesAndPlots() throws Exception {
        Container tab = tab("Gyrotron");
        UnitJobs.waitFor(() -> texts(tab).contains("6.2 l/min") && texts(tab).contains("22.0 K"));
        assertTrue(texts(tab).contains("\nGyrotron\n"), texts(tab));

        var answers = Dialogs.answer(Dialogs.option(JOptionPane.OK_OPTION, "Gyro 1"));
        GuiDriver.click(GuiDriver.button(tab, "..."));
        answers.join();
        // the JAC takes the name with its next e-mail configuration
        UnitJobs.waitFor(() -> "Gyro 1".equals(MicsApp.getInstance().getAuxiliaryMagnetName()));
        assertTrue(texts(tab).contains("Gyro 1"));

        GuiDriver.click(GuiDriver.button(tab, "Plots"));
        UnitJobs.choose("Overview");
        UnitJobs.closeFrame("MICS - GYR Plot");
    }
}
