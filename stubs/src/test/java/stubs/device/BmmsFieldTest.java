package stubs.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.device.UnitJobs.fileWith;
import static stubs.device.UnitJobs.tab;

import bch.mics.ui.Dialogs;
import bch.mics.ui.TestHome;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.download.GuiDriver;

/** BMMS, shown with -showbmms, and FIELD on the stand-in's BSMS: their logs, the drift compressor's modes and target field. */
class BmmsFieldTest extends StandInTest {

    static final String BMMS_BIS = TestHome.BIS.replace("$EndBis", "$BMMS_Para,1.0,0.5,0.3,0.2,10,20,50,0.1,0.1,5,5,0.5,100#$EndBis");

    @BeforeAll
    static void startMics() throws Exception {
        startStandIn();
        TestHome.start(UnitJobs.bsms(), BMMS_BIS, "-showbmms");
    }

    @Test
    void fieldIsLogged() throws Exception {
        fileWith("logs/field.log", ";" + expected("bsms", "FIELD"));
    }

    @Test
    void bmmsLogsRunsFixedRegulatedStopsAndTakesTheTargetField() throws Exception {
        fileWith("logs/bmms/field_regulation.log", ";7980");
        fileWith("logs/bmms/pumped_voltages.log", ";" + expected("bsms", "DCMPUI"));
        Container tab = tab("BMMS");
        UnitJobs.waitFor(() -> UnitJobs.texts(tab).contains("7980"));

        String[][] steps = {{"Run Fixed", "BMMS Regulation", "1"}, {"Run Regulated", "BMMS Regulation", "7"}, {"Stop", "BMMS Shutdown", "11"}};
        for (String[] step : steps) {
            GuiDriver.click(GuiDriver.button(tab, step[0]));
            GuiDriver.answer(step[1], "Yes");
            UnitJobs.waitFor(() -> Integer.valueOf(step[2]).equals(standIn.store.get("bsms", "DCMPOPMODE")));
        }
        // the target field, typed and entered
        JTextField target = Dialogs.find(tab, JTextField.class);
        GuiDriver.onEdt(() -> {
            target.setText("8123");
            KeyEvent enter = new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
            for (KeyListener l : target.getKeyListeners()) {
                l.keyPressed(enter);
            }
        });
        assertEquals(8123.0f, standIn.store.get("bsms", "DCMPTARGETFIELD"));
        String ops = fileWith("logs/bmms/bmms_operation.log", ";2;8123");
        for (String op : new String[] {";0;", ";1;", ";3;"}) {
            assertTrue(ops.contains(op), ops);
        }
        dropParameter("bsms", null);
    }
}
