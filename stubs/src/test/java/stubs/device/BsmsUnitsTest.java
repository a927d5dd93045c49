package stubs.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.device.UnitJobs.closeFrame;
import static stubs.device.UnitJobs.events;
import static stubs.device.UnitJobs.fileWith;
import static stubs.device.UnitJobs.fill;
import static stubs.device.UnitJobs.raised;
import static stubs.device.UnitJobs.runUntil;
import static stubs.device.UnitJobs.tab;
import static stubs.device.UnitJobs.texts;

import bch.mics.MicsSupport;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.ui.TestHome;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.download.GuiDriver;

/**
 * The units MicsApp registers for a BSMS with an N2 sensor (no shield monitoring), reading the
 * stand-in: N2_BSMS, the Helium and Nitrogen tabs, the refill dialogs, the service unit and the
 * RT-shim log.
 */
class BsmsUnitsTest extends StandInTest {

    static File home;

    @BeforeAll
    static void startMics() throws Exception {
        startStandIn();
        UnitJobs.n2Sensor("350");
        home = TestHome.start(UnitJobs.bsms(), UnitJobs.N2_BIS);
        // the first scheduled run has read every unit once
        fileWith("logs/rtshims.log", "21.50;");
    }

    @AfterAll
    static void noSensor() throws Exception {
        UnitJobs.n2Sensor(null);
    }

    @Test
    void nitrogenLevelIsLoggedShownAndPlotted() throws Exception {
        String cache = fileWith("logs/nitrogenlogcache.log", ";" + expected("bsms", "NLEVEL"));
        assertTrue(cache.startsWith("# timestamp ; nitrogen level [%]"), cache);
        // 64 % above the BIS minimum of 20 % lasts 4.3 days at the BIS loss of 300 ml/h
        assertTrue(events().contains("N2 refill due in 4 days"), events());

        Container tab = tab("Nitrogen");
        String labels = texts(tab);
        assertTrue(labels.contains("The N2 level is read from the BSMS device."), labels);
        assertTrue(labels.contains("4 days"), labels);
        GuiDriver.click(GuiDriver.button(tab, "N2-Level Plot"));
        assertTrue(closeFrame("Nitrogen Level").startsWith("MICS"));
    }

    /** Refill due within 7 days, minimum level within 4, at or below the minimum, loss above 4 %/day. */
    @Test
    void nitrogenAlarmLimits() throws Exception {
        NitrogenMonitoringUnit n2 = (NitrogenMonitoringUnit) MonitorManager.getInstance().findUnit(NitrogenMonitoringUnit.class);
        List levels = n2.getLevelList();
        long now = System.currentTimeMillis();
        String due = "N2 refill due", min = "Min allowed N2 level reached", below = "N2 below minimum allowed level";
        synchronized (levels) {
            levels.clear();
            // days = 70 l over 100 % * (level - 20 %) / 7.2 l a day
            levels.add(new NitrogenEntry(93, now, false));
            assertEquals(List.of(), raised(n2));
            levels.set(0, new NitrogenEntry(91, now, false));
            assertEquals(List.of(due), raised(n2));
            levels.set(0, new NitrogenEntry(60, now, false));
            assertEquals(List.of(due, min), raised(n2));
            levels.set(0, new NitrogenEntry(20, now, false));
            assertEquals(List.of(below), raised(n2));
            levels.clear();
            for (int day = 3; day >= 0; day--) {
                levels.add(new NitrogenEntry(80 + 5 * day, now - day * 86400000L, false));
            }
            assertTrue(raised(n2).contains("Excessive N2 loss detected"), "" + raised(n2));
            levels.clear();
            for (int day = 3; day >= 0; day--) {
                levels.add(new NitrogenEntry(80 + 3 * day, now - day * 86400000L, false));
            }
            assertFalse(raised(n2).contains("Excessive N2 loss detected"), "" + raised(n2));
        }
    }

    @Test
    void heliumTabShowsTheLevelAndPlots() throws Exception {
        Container tab = tab("Helium");
        String labels = texts(tab);
        assertTrue(labels.contains("The He level is read from the BSMS device."), labels);
        GuiDriver.click(GuiDriver.button(tab, "He-Level Plot"));
        assertTrue(closeFrame("Helium").startsWith("MICS"));
    }

    /** New Entry in the Helium and the Nitrogen tab (N2 sensor) appends to logs/refill.log. */
    @Test
    void refillDialogsAppendToTheRefillLog() throws Exception {
        Container he = tab("Helium");
        GuiDriver.click(GuiDriver.button(he, "New Entry"));
        fill(GuiDriver.dialog("Refill Operation"), "Ok", null, "Dora", "50", "after quench");
        fileWith("logs/refill.log", ";0;Dora;50;after quench;-1.0");
        UnitJobs.waitFor(() -> "Dora".equals(UnitJobs.collect(he, JTable.class, new java.util.ArrayList<JTable>()).get(0).getValueAt(0, 1)));

        Container n2 = tab("Nitrogen");
        GuiDriver.click(GuiDriver.button(n2, "New Entry"));
        fill(GuiDriver.dialog("Refill Operation"), "Ok", null, "Carl", null, "weekly");
        String log = fileWith("logs/refill.log", ";1;Carl;70;weekly;-1.0");
        assertTrue(log.startsWith("# timestamp ; refill type (0=HE / 1=N2)"), log);
    }

    @Test
    void serviceLogEntriesAndTheNextOperation() throws Exception {
        Container tab = tab("Service");
        GuiDriver.click(GuiDriver.button(tab, "New Entry"));
        fill(GuiDriver.dialog("Service Operation"), "Ok", null, "Eve", "magnet check", "ok");
        fileWith("logs/service.log", ";Eve;magnet check;ok");

        // the next operation in a week: due within 14 days
        String inAWeek = MicsSupport.dateOnlyFormat.get().format(System.currentTimeMillis() + 7 * 86400000L);
        GuiDriver.click(GuiDriver.button(tab, "Edit"));
        fill(GuiDriver.dialog("Service Operation"), "Ok", inAWeek, "Fred", "cold head exchange", "");
        String log = fileWith("logs/service.log", ";Fred;cold head exchange;");
        assertTrue(log.split("\n")[2].contains(";Fred;cold head exchange;"), log);
        assertTrue(texts(tab).contains(inAWeek));
        runUntil(() -> events().contains("Service operation due on " + inAWeek + ": cold head exchange"));

        // Delete Entry... in the table's popup menu
        JTable table = UnitJobs.collect(tab, JTable.class, new java.util.ArrayList<JTable>()).get(0);
        GuiDriver.onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            MouseEvent e = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3);
            for (MouseListener l : table.getMouseListeners()) {
                l.mousePressed(e);
            }
        });
        UnitJobs.choose("Delete Entry...");
        GuiDriver.answer("delete this service entry", "Yes");
        UnitJobs.waitFor(() -> {
            try {
                return !Files.readString(new File(home, "logs/service.log").toPath()).contains(";Eve;");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    void rtShimsAreLoggedWithFortyOneFields() throws Exception {
        String[] lines = fileWith("logs/rtshims.log", ";" + expected("bsms", "Z0")).split("\n");
        String[] fields = lines[lines.length - 1].split(";");
        assertEquals(41, fields.length);
        assertEquals("21.50", fields[1]);
        assertEquals(expected("bsms", "Z"), fields[2]);
        assertEquals(expected("bsms", "(X2-Y2)Z5"), fields[36]);
        assertEquals(expected("bsms", "Z0"), fields[40]);
    }
}
