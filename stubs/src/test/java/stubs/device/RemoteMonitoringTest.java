package stubs.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.remote.ActivationRequestDialog;
import bch.mics.monitoringunits.remote.RemoteSettingsDialog;
import bch.mics.monitoringunits.remote2.RemoteMonitoringUnit;
import bch.mics.ui.TestHome;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.download.GuiDriver;
import stubs.remotemon.RemoteMonitorServer;

/**
 * Remote monitoring of a BSMS system against the remote monitoring stand-in: the panel of the
 * Administration tab, then the hourly transfer.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RemoteMonitoringTest extends StandInTest {

    static RemoteMonitorServer server;

    @BeforeAll
    static void startMics() throws Exception {
        startStandIn();
        server = new RemoteMonitorServer(0, null, "/mics/SystemState", 3600000L);
        server.start();
        Properties settings = UnitJobs.bsms();
        settings.setProperty("REMOTEMON_SERVER_PROTOCOL", "http");
        settings.setProperty("REMOTEMON_SERVER_HOST", "localhost");
        settings.setProperty("REMOTEMON_SERVER_PORT", "" + server.getPort());
        TestHome.start(settings);
        // after the first scheduled run (remote monitoring still off)
        UnitJobs.fileWith("logs/rtshims.log", "21.50;");
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.stop();
    }

    /** The kinds of sequence the server kept, from the n-th on. */
    static String received(int from) {
        List<String> kinds = new ArrayList<String>();
        for (Object r : server.getReceived().subList(from, server.getReceived().size())) {
            kinds.add(((RemoteMonitorServer.Received) r).sequence);
        }
        return String.join(" ", kinds);
    }

    @Test
    @Order(1)
    void panelEditsTheCustomerDataRequestsACodeTestsAndStartsAndStops() throws Exception {
        GuiDriver.click(GuiDriver.button(UnitJobs.tab("Administration"), "Configure"));
        JDialog panel = GuiDriver.dialog("Remote Monitoring");
        GuiDriver.onEdt(() -> {
            GuiDriver.button(panel.getContentPane(), "Edit").doClick();
            GuiDriver.button(panel.getContentPane(), "Add").doClick();
            List<JTextField> f = UnitJobs.collect(panel, JTextField.class, new ArrayList<JTextField>());
            // installation address: company, room, building, street, city, state, zip
            f.get(0).setText("Lab Inc");
            f.get(3).setText("Main Street 1");
            f.get(4).setText("Zurich");
            f.get(6).setText("8000");
            // the contact: office phone, first name, last name, job title, e-mail
            f.get(17).setText("+41 1 234");
            f.get(18).setText("Ada");
            f.get(20).setText("Lovelace");
            f.get(22).setText("Lab manager");
            f.get(25).setText("ada@lab.example");
            List<JComboBox> boxes = UnitJobs.collect(panel, JComboBox.class, new ArrayList<JComboBox>());
            for (int i = 0; i < boxes.get(0).getItemCount(); i++) {
                if ("Switzerland".equals("" + boxes.get(0).getItemAt(i))) {
                    boxes.get(0).setSelectedIndex(i);
                }
            }
            boxes.get(2).setSelectedItem("Ms");
            GuiDriver.button(panel.getContentPane(), "Save").doClick();
        });
        MicsConfig config = MicsApp.getInstance().getConfig();
        assertEquals("Lab Inc", config.getDecodedProperty("REMOTEMON_ADDRESS_company_name1", ""));
        assertEquals("CHE", config.getDecodedProperty("REMOTEMON_ADDRESS_country_code1", ""));
        assertEquals("Lovelace", config.getDecodedProperty("REMOTEMON_CONTACT_lastname1", ""));

        // the settings dialog: an activation code requested, entered and saved; the connection test
        GuiDriver.click(blank(panel).get(0));
        RemoteSettingsDialog settings = (RemoteSettingsDialog) showing(RemoteSettingsDialog.class);
        GuiDriver.click(GuiDriver.button(settings.getContentPane(), "Request New Code"));
        Window request = showing(ActivationRequestDialog.class);
        GuiDriver.onEdt(() -> UnitJobs.collect(request, JTextField.class, new ArrayList<JTextField>()).get(0).setText("jdoe"));
        GuiDriver.click(blank(request).get(0));
        GuiDriver.answer("send an activation-code request", "OK");
        GuiDriver.answer("Request Sent", "OK");
        UnitJobs.waitFor(() -> !request.isShowing());
        assertEquals("REG", received(0));
        assertTrue(((RemoteMonitorServer.Received) server.getReceived().get(0)).body.contains("\"address\":\"Lab Inc, Zurich, CHE\""));
        long next = Long.parseLong(config.getProperty("REMOTEMON_ACT_REQ_NEXT", "0"));
        assertTrue(Math.abs(next - System.currentTimeMillis() - 3600000L) < 10000, "" + next);
        GuiDriver.onEdt(() -> {
            UnitJobs.collect(settings, JTextField.class, new ArrayList<JTextField>()).get(0).setText("AbC123");
            GuiDriver.button(settings.getContentPane(), "Save").doClick();
        });
        assertEquals("AbC123", config.getProperty("REMOTEMON_ACT"));
        GuiDriver.click(blank(settings).get(0));
        GuiDriver.answer("connection successful", "OK");
        UnitJobs.waitFor(() -> server.getReceived().size() >= 2);
        assertEquals("REG INFO", received(0));
        GuiDriver.onEdt(() -> settings.dispatchEvent(new WindowEvent(settings, WindowEvent.WINDOW_CLOSING)));

        // Start: the first transfer, the customer data queued on Save among it
        GuiDriver.click(GuiDriver.button(panel.getContentPane(), "Start"));
        GuiDriver.answer("Confirm and activate this feature?", "Yes");
        UnitJobs.waitFor(() -> server.getReceived().size() >= 6);
        assertEquals("ID CI SE DA", received(2));
        assertTrue(MicsApp.getInstance().isRemoteMonitoringActive());
        GuiDriver.click(GuiDriver.button(panel.getContentPane(), "Stop"));
        GuiDriver.answer("disable the ACME Remote Monitoring feature", "Yes");
        UnitJobs.waitFor(() -> server.getReceived().size() >= 7);
        assertEquals("ST", received(6));
        assertTrue(!MicsApp.getInstance().isRemoteMonitoringActive());
        GuiDriver.onEdt(() -> panel.dispatchEvent(new WindowEvent(panel, WindowEvent.WINDOW_CLOSING)));
    }

    /** ID, SE, DA, then the queue; a sequence rejected for an unknown uid (responsecode 2) resets the uid. */
    @Test
    @Order(2)
    void hourlyTransferRequestsANewUidAfterARejection() throws Exception {
        MicsConfig config = MicsApp.getInstance().getConfig();
        config.setProperty("REMOTEMON_ACTIVATED", "true");
        config.setProperty("REMOTEMON_ACT", "AbC123");
        config.setProperty("REMOTEMON_LAST_SE_HASH", "");
        config.setProperty("REMOTEMON_SYSTEM_UID", "4711");
        RemoteMonitoringUnit unit = (RemoteMonitoringUnit) MonitorManager.getInstance().findUnit(RemoteMonitoringUnit.class);
        unit.resetContactTimes();
        unit.resetSeSent();
        int before = server.getReceived().size();

        unit.readData();
        assertEquals("", received(before));
        assertEquals("-1", config.getProperty("REMOTEMON_SYSTEM_UID"));

        // the next run asks for a uid and sends what stayed queued in rm_queue.dat
        unit.readData();
        assertEquals("ID SE DA", received(before));
        String uid = config.getProperty("REMOTEMON_SYSTEM_UID");
        assertEquals(uid, ((RemoteMonitorServer.Received) server.getReceived().get(before + 2)).uid);
        assertTrue(unit.getLastContact() > 0);
    }

    /** The buttons of the window without a text (icon buttons), in their order. */
    static List<JButton> blank(Window w) {
        return UnitJobs.collect(w, JButton.class, new ArrayList<JButton>()).stream()
                .filter(b -> (b.getText() == null || b.getText().isEmpty()) && b.isEnabled()
                        && !(b.getParent() instanceof JComboBox))
                .collect(Collectors.toList());
    }

    static Window showing(Class<? extends Window> kind) throws InterruptedException {
        Window[] found = new Window[1];
        UnitJobs.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                found[0] = kind.isInstance(w) && w.isShowing() ? w : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }
}
