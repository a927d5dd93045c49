package stubs.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.device.UnitJobs.events;
import static stubs.device.UnitJobs.tab;

import bch.mics.MicsSupport;
import bch.mics.crco.transfer.CrcoTransfer;
import bch.mics.event.Event;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.bsnl.BsnlMonitoringUnit;
import bch.mics.monitoringunits.bsnl.alive.ManualCheckDueUnit;
import bch.mics.monitoringunits.bsnl.check.MicsCheck;
import bch.mics.ui.Dialogs;
import bch.mics.ui.TestHome;
import bch.utility.io.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.download.GuiDriver;
import stubs.ftp.CrcoFtpServer;
import stubs.smtp.MicsMail;
import stubs.smtp.SmtpStandIn;

/**
 * BSNL with the CRCO (its FTP stand-in) and the SMTP stand-in: the status upload, the daily alive
 * mail, the manual-check reminder, the consistency check from the Administration tab and the
 * CRCO file round trip.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BsnlCrcoTest {

    static final File crco = new File("target/crco-ftp");
    static CrcoFtpServer ftp;
    static int ftpPort;
    static SmtpStandIn smtp;
    static String firstEvents;

    @BeforeAll
    static void startMics() throws Exception {
        FileUtils.deleteRecursively(crco);
        FileUtils.deleteRecursively(new File(MicsSupport.getMicsHome(), "checks"));
        ftpPort = StandInTest.freePort();
        ftp = new CrcoFtpServer(crco, ftpPort);
        ftp.start();
        smtp = new SmtpStandIn(0, new File("target/mails-bsnl"));
        smtp.start();
        Properties settings = new Properties();
        settings.setProperty("IsN2LiquefierPresent", "true");
        settings.setProperty("BSNL_TYPE", "1");
        settings.setProperty("CRCO_IP_KEY", "127.0.0.1:" + ftpPort);
        settings.setProperty("BSNL_SUPPORTMAIL", "liquefier@lab.example");
        settings.setProperty("MICS_SMTP", "localhost");
        settings.setProperty("MICS_SMTP_PORT", "" + smtp.getPort());
        settings.setProperty("MICS_SENDERMAIL", "mics@lab.example");
        // a liquefier magnet has an N2 vessel and sensor
        UnitJobs.n2Sensor("300");
        TestHome.start(settings, UnitJobs.N2_BIS);
        uploaded("actual_mics_val.dat");
        UnitJobs.waitFor(() -> smtp.getMails().size() > 0);
        firstEvents = events();
    }

    @AfterAll
    static void stop() throws Exception {
        UnitJobs.n2Sensor(null);
        ftp.stop();
        smtp.stop();
    }

    static File uploaded(String name) throws InterruptedException {
        File f = new File(crco, "transfer/mics_to_crco/" + name);
        UnitJobs.waitFor(f::exists);
        return f;
    }

    @Test
    @Order(1)
    void uploadsTheStatusMailsAliveAndRemindsOfTheManualCheck() throws Exception {
        String status = Files.readString(uploaded("actual_mics_val.dat").toPath());
        assertTrue(status.contains("HE-STATUS=\"ok\"") && status.contains("LAST-MICS-CONSISTENCY-CHECK-STATUS=\"missing\""), status);

        List<File> mails = smtp.getMails();
        assertEquals(1, mails.size());
        var mail = MicsMail.read(mails.get(0));
        assertEquals("liquefier@lab.example", mail.getHeader("X-Envelope-To", null));
        assertTrue(mail.getSubject().startsWith("MICS alive notification for "));
        assertTrue(new String(mail.getInputStream().readAllBytes()).contains("Latest manual check: missing."));

        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean due = day == Calendar.MONDAY || day == Calendar.WEDNESDAY || day == Calendar.FRIDAY;
        assertEquals(due, firstEvents.contains("A liquefier manual check is required every Monday, Wednesday and Friday."), firstEvents);
    }

    @Test
    @Order(2)
    void consistencyCheckFromTheAdministrationTabStoresASignedCheck() throws Exception {
        new File(crco, "transfer/mics_to_crco/actual_mics_val.dat").delete();
        GuiDriver.click(GuiDriver.button(tab("Administration"), "Check"));
        uploaded("manual_check_" + new SimpleDateFormat("dd_MMM_yyyy").format(System.currentTimeMillis()) + ".back.xml");
        File past = new File(MicsSupport.getMicsHome(), "checks/past_checks.xml");
        StringBuilder warnings = new StringBuilder();
        List checks = MicsCheck.readChecks(past, warnings, new ArrayList());
        assertEquals("", warnings.toString());
        assertEquals(1, checks.size());
        MicsCheck check = (MicsCheck) checks.get(0);
        assertTrue(check.getCheckDetail().contains("OVERALL CHECK STATUS"), check.getCheckDetail());
        assertEquals(1, MicsCheck.readChecks(new File(past.getParentFile(), "latest_check.xml"), warnings, null).size());
        // the status that follows the check names it
        String status = Files.readString(uploaded("actual_mics_val.dat").toPath());
        assertTrue(status.contains("LAST-MICS-CONSISTENCY-CHECK-STATUS=\"" + check.getCheckStatus() + "\""), status);

        // the dialog shows the check; no reminder is due after it
        JDialog dialog = GuiDriver.dialog("Consistency Check");
        assertTrue(Dialogs.find(dialog, JTextPane.class).getText().contains("OVERALL CHECK STATUS"));
        GuiDriver.click(GuiDriver.button(dialog.getContentPane(), "Ok"));
        BsnlMonitoringUnit bsnl = (BsnlMonitoringUnit) MonitorManager.getInstance().findUnit(BsnlMonitoringUnit.class);
        for (Object reminder : bsnl.getChecks(false)) {
            if (reminder instanceof ManualCheckDueUnit) {
                assertFalse(((Event) reminder).isPersistent());
            }
        }
    }

    @Test
    @Order(3)
    void crcoFileRoundTrip() throws Exception {
        Map<String, Object> sent = new HashMap<String, Object>();
        sent.put("VERSION", "1.0");
        sent.put("HE-LEVEL", 72.5);
        sent.put("HE-DATE", 1700000000);
        CrcoTransfer.uploadStatus(sent);
        Map back = CrcoTransfer.fetchStatusFrom("127.0.0.1:" + ftpPort, "anonymous", "any", "/transfer/mics_to_crco/actual_mics_val.dat");
        sent.put("END", "");
        assertEquals(sent, back);
        // and the CRCO's own file
        Map crcoStatus = CrcoTransfer.fetchStatus();
        assertEquals("ok", crcoStatus.get("N2-LEVEL-RES"));
        assertTrue(crcoStatus.get("N2-DATE-RES") instanceof Integer);
    }
}
