package stubs.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import bch.mics.ui.TestHome;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the controller stand-in with a copy of stubs/controller.properties and the program with
 * its mics.conf pointing at it; the tests compare what MICS reads with the values in that file.
 */
public abstract class StandInTest {

    @TempDir
    protected static Path dir;
    protected static File file;
    protected static ControllerStandIn standIn;
    protected static int corbaPort, soapPort;

    /**
     * Starts the stand-in on corbaPort and soapPort, then the program (once per test JVM) on a
     * mics.conf with these settings.
     */
    static void start(String... settings) throws Exception {
        startStandIn();
        Properties conf = new Properties();
        for (int i = 0; i < settings.length; i += 2) {
            conf.setProperty(settings[i], settings[i + 1]);
        }
        TestHome.start(conf);
    }

    /** Starts the stand-in on corbaPort and soapPort, free ones where a test set none. */
    protected static void startStandIn() throws Exception {
        file = dir.resolve("controller.properties").toFile();
        Files.copy(new File("controller.properties").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        corbaPort = corbaPort == 0 ? freePort() : corbaPort;
        soapPort = soapPort == 0 ? freePort() : soapPort;
        standIn = new ControllerStandIn(file, corbaPort, soapPort);
    }

    @AfterAll
    static void stopStandIn() {
        standIn.stop();
    }

    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The text after the type of device.id in the properties file. */
    static String expected(String device, String id) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        String v = p.getProperty(device + "." + id);
        return v.substring(v.indexOf(':') + 1);
    }

    static double expectedNumber(String device, String id) throws IOException {
        return Double.parseDouble(expected(device, id));
    }

    /** Rewrites the stand-in's file without the line of device.id, or restores the copy. */
    static void dropParameter(String device, String id) throws IOException {
        List<String> lines = Files.readAllLines(new File("controller.properties").toPath()).stream()
                .filter(l -> id == null || !l.startsWith(device + "." + id + "=")).collect(Collectors.toList());
        long before = file.lastModified();
        Files.write(file.toPath(), lines);
        file.setLastModified(before + 2000);
    }
}
