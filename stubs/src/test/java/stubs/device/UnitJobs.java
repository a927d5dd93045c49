package stubs.device;

import static org.junit.jupiter.api.Assertions.fail;

import bch.mics.MicsSupport;
import bch.mics.event.Event;
import bch.mics.event.LogEntry;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.ui.Dialogs;
import bch.mics.ui.TestHome;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import stubs.download.GuiDriver;

/**
 * What the tests of the monitoring units share: the settings that point the program at the
 * controller stand-in, the stand-in's values, the N2 sensor configuration, the program's tabs,
 * windows and events.
 */
public final class UnitJobs {

    public static final String N2_BIS = TestHome.BIS.replace("$EndBis",
            "$N2Data,1.1,100.0,14.0,300.0,20.0,500.0#$N2Sensor,1.1,n2,350.0,SENS,20.0#$EndBis");

    private UnitJobs() {
    }

    /** The BSMS of the stand-in, without the service web. */
    static Properties bsms() {
        Properties p = new Properties();
        p.setProperty("BSMS_ACTIVATED_FOR_HE_N2_KEY", "true");
        p.setProperty("BSMS_CONSOLE_GENERATION", "0");
        p.setProperty("BSMS_IP_KEY", "127.0.0.1");
        p.setProperty("BSMS_PORT_KEY", "" + StandInTest.corbaPort);
        p.setProperty("BSMS_SERVICE_WEB_PORT", "0");
        return p;
    }

    /** The BSMS and the JAC (primary and auxiliary) of the stand-in, of the given system type. */
    static Properties jac(int systemType) throws IOException {
        set("jac", "JAC_SYSTEM_TYPE", "int:" + systemType);
        Properties p = bsms();
        p.setProperty("JAC_IP_KEY", "127.0.0.1");
        p.setProperty("JAC_AUXILIARY_IP_KEY", "127.0.0.1");
        p.setProperty("JAC_PORT_KEY", "" + StandInTest.corbaPort);
        return p;
    }

    /** Sets device.id in the stand-in's file, which it reads again. */
    static void set(String device, String id, String value) throws IOException {
        String key = device + "." + id + "=";
        List<String> lines = Files.readAllLines(StandInTest.file.toPath()).stream()
                .filter(l -> !l.startsWith(key)).collect(Collectors.toList());
        lines.add(key + value);
        long before = StandInTest.file.lastModified();
        Files.write(StandInTest.file.toPath(), lines);
        StandInTest.file.setLastModified(before + 2000);
    }

    /** conf/n2_sensor.conf, written before the program starts; null removes it. */
    public static void n2Sensor(String activeLength) throws IOException {
        File conf = new File(MicsSupport.getMicsHome(), "conf/n2_sensor.conf");
        conf.getParentFile().mkdirs();
        if (activeLength == null) {
            conf.delete();
            return;
        }
        Files.writeString(conf.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
                + "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n<properties>\n"
                + "<entry key=\"N2_SENSOR_PRESENT_KEY\">true</entry>\n"
                + "<entry key=\"N2_SENSOR_ACTIVELENGTH_KEY\">" + activeLength + "</entry>\n</properties>\n");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met within 10 s");
    }

    /** The file below the MICS home, once it holds the text. */
    static String fileWith(String path, String text) throws InterruptedException {
        File f = new File(MicsSupport.getMicsHome(), path);
        String[] content = new String[1];
        waitFor(() -> {
            try {
                content[0] = f.exists() ? Files.readString(f.toPath()) : "";
            } catch (IOException e) {
                content[0] = "";
            }
            return content[0].contains(text);
        });
        return content[0];
    }

    /** The messages of the event log, newest first. */
    static String events() {
        StringBuilder sb = new StringBuilder();
        for (Object e : MonitorManager.getInstance().getEventLog().getRecent(100)) {
            sb.append(((LogEntry) e).getMessage()).append('\n');
        }
        return sb.toString();
    }

    /** The names of the unit's checks that are raised now. */
    static List<String> raised(MonitoringUnit unit) {
        List<String> names = new ArrayList<String>();
        for (Object e : unit.getChecks(false)) {
            if (((Event) e).isPersistent()) {
                names.add(((Event) e).getName());
            }
        }
        return names;
    }

    /** Runs the monitor task until the condition holds (a run that overlaps a scheduled one is skipped). */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> {
            MonitorManager.getInstance().runManually();
            return condition.getAsBoolean();
        });
    }

    /** The main window, shown, on the tab of that title; its content. */
    static Container tab(String title) throws Exception {
        Frame frame = TestHome.mainFrame();
        JTabbedPane tabs = Dialogs.find(frame, JTabbedPane.class);
        int i = tabs.indexOfTab(title);
        if (i < 0) {
            fail("no tab " + title);
        }
        GuiDriver.onEdt(() -> {
            frame.setVisible(true);
            tabs.setSelectedIndex(i);
        });
        return (Container) tabs.getComponentAt(i);
    }

    /** Chooses the showing menu item of that text, as a click does: the menu closes first. */
    static void choose(String text) throws InterruptedException {
        javax.swing.JMenuItem[] item = new javax.swing.JMenuItem[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                item[0] = w.isShowing() && item[0] == null ? GuiDriver.find(w, javax.swing.JMenuItem.class, i -> i.isShowing() && text.equals(i.getText())) : item[0];
            }
            return item[0] != null;
        });
        javax.swing.SwingUtilities.invokeLater(() -> {
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
            item[0].doClick();
        });
    }

    /** Fills the dialog's text fields in order (null keeps one) and presses its button. */
    static void fill(javax.swing.JDialog dialog, String button, String... values) throws Exception {
        GuiDriver.onEdt(() -> {
            List<JTextComponent> fields = collect(dialog, JTextComponent.class, new ArrayList<JTextComponent>());
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    fields.get(i).setText(values[i]);
                }
            }
        });
        GuiDriver.click(GuiDriver.button(dialog.getContentPane(), button));
    }

    /** The texts of the labels below the container, one a line. */
    static String texts(Container c) {
        List<javax.swing.JLabel> labels = new ArrayList<javax.swing.JLabel>();
        collect(c, javax.swing.JLabel.class, labels);
        return labels.stream().map(javax.swing.JLabel::getText).collect(Collectors.joining("\n"));
    }

    /** The components of the kind below the container, in the order they were added. */
    static <T> List<T> collect(java.awt.Component c, Class<T> kind, List<T> found) {
        if (kind.isInstance(c)) {
            found.add(kind.cast(c));
        }
        if (c instanceof Container) {
            for (java.awt.Component child : ((Container) c).getComponents()) {
                collect(child, kind, found);
            }
        }
        return found;
    }

    /** Waits for a showing frame whose title holds the text, and closes it. */
    static String closeFrame(String text) throws InterruptedException {
        String[] title = new String[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Frame && w.isShowing() && ((Frame) w).getTitle().contains(text)) {
                    title[0] = ((Frame) w).getTitle();
                    w.dispose();
                    return true;
                }
            }
            return false;
        });
        return title[0];
    }
}
