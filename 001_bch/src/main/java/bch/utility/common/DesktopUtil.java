/*
 * Detects the operating system and desktop session from system properties and environment
 * variables, and uses that to open folders and web pages, change file permissions, list local
 * groups and read the distribution release name. External commands all go through ProcessUtil,
 * which drains their output. The open methods start processes without waiting for them. The
 * permission and query methods capture the combined output and judge success from it. Failures are
 * mostly printed or turned into false, null or an empty result instead of being thrown.
 */
package bch.utility.common;

import bch.mics.MicsSupport;
import bch.utility.io.FileUtils;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class DesktopUtil {
    
    /**
     * True only on Linux with a kernel version starting 2.6.18; a missing property defaults to
     * empty and gives false.
     */
    public static boolean isCentOs5() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).indexOf("linux") >= 0 &&
                System.getProperty("os.version", "").toLowerCase(Locale.ENGLISH).startsWith("2.6.18");
    }
    
    /**
     * Same test as isCentOs5, for kernel versions starting 2.6.32.
     */
    public static boolean isCentOs6() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).indexOf("linux") >= 0 &&
                System.getProperty("os.version", "").toLowerCase(Locale.ENGLISH).startsWith("2.6.32");
    }

    /**
     * desktop support as reported by java, but never on CentOs5
     */
    public static boolean isDesktopAvailable() {
        if (isCentOs5()) {
            return false;
        }
        return Desktop.isDesktopSupported();
    }
    
    public static boolean isWindows() {
        // The default of "windows" makes a missing os.name count as Windows.
        return System.getProperty("os.name", "windows").toLowerCase(Locale.ENGLISH).indexOf("windows") >= 0;
    }
    
    public static boolean isWindows7() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).indexOf("windows 7") >= 0;
    }
    
    public static boolean isWindows7OrLater() {
        final String osName = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        // These are substring tests, so "windows 8.1" matches through "windows 8"; any other name
        // gives false.
        return osName.indexOf("windows 7") >= 0 || osName.indexOf("windows 8") >= 0 || osName.indexOf("windows 10") >= 0;
    }
    
    public static String getDesktopSession() {
        // XDG_CURRENT_DESKTOP is used unless it is unset or blank, and then DESKTOP_SESSION; the
        // result is trimmed and never null.
        String ds = System.getenv("XDG_CURRENT_DESKTOP");
        //check if it is null or empty
        if (ds == null || ds.trim().length() == 0) {
            ds = System.getenv("DESKTOP_SESSION");
        }
        return ds != null ? ds.trim() : "";
    }

    /**
     * open a folder/directory on the desktop - if possible...
     * 
     * @param dir
     */
    public static void openFolder(final String dir) {
        // A missing os.name takes the Windows branch because of the "Windows" default.
        if (System.getProperty("os.name", "Windows").toLowerCase().indexOf(
                "windows") >= 0) {
            try {
                // Forward slashes become backslashes, and a path containing a space is wrapped in
                // quotes for explorer.exe, so C:/my dir is passed as "C:\my dir".
                final String opendir = dir.replaceAll("/", "\\\\").trim();
                if (opendir.indexOf(' ') > 0) {
                    ProcessUtil.startProcessNamed(Arrays.asList("explorer.exe", "\"" + opendir
                            + "\""), "open explorer");
                } else {
                    ProcessUtil.startProcessNamed(Arrays.asList("explorer.exe", "" + opendir),
                    "open explorer");
                }
            } catch (Exception e) {
                // Launch errors are printed, not thrown, so the caller cannot tell whether the
                // folder opened.
                e.printStackTrace();
            }
        } else if (System.getProperty("os.name", "linux").toLowerCase()
                .indexOf("linux") >= 0) {
            try {
                // On Linux the file browser comes from the os.filebrowser property, defaulting to
                // konqueror; systems that are neither Windows nor Linux get no action.
                final String opendir = dir;
                ProcessUtil.startProcessNamed(Arrays.asList(System.getProperty(
                        "os.filebrowser", "konqueror"), opendir),
                        "open explorer");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * open a website in the browser
     * 
     * @param url
     * @throws IOException
     * @throws URISyntaxException
     */
    public static void openBrowser(String url) throws IOException, URISyntaxException {
        //naively prefix http protocol, if necessary
        url = url.trim().toLowerCase();
        final String HTTP_PROTOCOL = "http://";
        if (!url.startsWith(HTTP_PROTOCOL)) {
            url = HTTP_PROTOCOL + url;
        }
        //strip postfix ':80' if present
        if (url.endsWith(":80")) {
            url = url.substring(0, url.length() - 3);
        }
        MicsSupport.debugLog("openBrowser for '" + url + "'");
        boolean centOs5 = DesktopUtil.isCentOs5();
        if (centOs5) {
            MicsSupport.debugLog("CentOs5 detected...");
        }
        // The Java Desktop API is preferred; otherwise a platform command is started and its
        // output is drained in the background without waiting.
        if (isDesktopAvailable() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(new URL(url).toURI());
        } else {
            // Matching "win" with a default of "windows" sends a missing os.name down the Windows
            // path.
            if (System.getProperty("os.name", "windows").toLowerCase().indexOf("win") >= 0) {
                ProcessUtil.drainStreams(Runtime.getRuntime().exec(
                        "rundll32 url.dll,FileProtocolHandler " + url), false);
            } else {
                String ws = getDesktopSession();
                MicsSupport.debugLog("window manager is '" + ws + "'");
                if (ws.equalsIgnoreCase("") && !centOs5) {
                    ProcessUtil.drainStreams(Runtime.getRuntime().exec(
                            new String[] { "", "" + url }), false);
                } else {
                    // gnome-open is used whenever a session name is known or CentOS 5 was
                    // detected.
                    ProcessUtil.drainStreams(Runtime.getRuntime().exec(
                            new String[] { "gnome-open", "" + url }), false);
                }
            }
        }
    }

    /**
     * grants access to a file or folder by an external command in its parent
     * folder; throws if the command fails
     * 
     * @param f
     * @return true
     * @throws IOException
     * @throws InterruptedException
     */
    public static boolean grantAccess(final File f, final String access) throws IOException, InterruptedException {
        System.out.println("setting read-write-access for " + f);
        // Files and directories get different argument lists, and both run in the parent folder
        // with one line of input. Because stopOnException is true, a non-zero exit throws a
        // RuntimeException carrying the output, so a normal return is always true.
        if (f.isDirectory()) {
            // recursive
            ProcessUtil.execWithInput(Arrays.asList(
                    "", "", "", "" + f.getName(),
                    "", "", "", access + ""), f
                    .getParentFile(), Arrays.asList(""), true);
        } else {
            ProcessUtil.execWithInput(Arrays.asList(
                    "", "", "", "" + f.getName(),
                    "", "", access + ""), f
                    .getParentFile(), Arrays.asList(""), true);
        }
        return true;
    }

    public static boolean grantFullAccess(final File f) {
        // Mode 777 gives read, write and execute to owner, group and others.
        return setAccess("777", f);
    }

    public static boolean setAccess(final String level, final File f) {
        // Only 777 is logged as full; any other level is printed as given.
        final String printLevel = "777".equals(level) ? "full" : level;
        System.out.println("setting " + printLevel + " access for " + f);
        try {
            final String response;
            // chmod runs in the parent folder on the bare name, with -- so that a name starting
            // with a dash is not read as an option; -R applies the mode to the whole tree.
            if (f.isDirectory()) {
                // recursive
                response = ProcessUtil.execInDirAndCapture(Arrays.asList(
                        "chmod", "-R", level, "--", f.getName()), f.getParentFile());
                // Success is judged by output, not exit code: chmod prints nothing when it
                // succeeds, so any text, or a null response, counts as failure.
                if (response == null || response.trim().length() > 0) {
                    System.out.println("\tCannot set " + printLevel
                            + " access for folder " + f + ":\n" + response);
                    return false;
                }
            } else {
                response = ProcessUtil.execInDirAndCapture(Arrays.asList(
                        "chmod", level, "--", f.getName()), f.getParentFile());
                if (response == null || response.trim().length() > 0) {
                    System.out.println("\tCannot set " + printLevel
                            + " access for file " + f + ":\n" + response);
                    return false;
                }
            }
            System.out.println("\trwx-access set.");
        } catch (Exception e) {
            // Any exception, such as a missing chmod or an interrupted wait, is printed and
            // reported as false.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Parses the output of the group listing. Only lines starting with an asterisk are kept, minus
     * the asterisk and the surrounding whitespace, so "*Users " yields Users; all other lines are
     * ignored.
     */
    public static List listLocalGroups() throws IOException, InterruptedException {
        final List groups = new ArrayList();
        final String localGroupsResponse = ProcessUtil.execAndCapture(Arrays.asList("cmd",
                "", "\"net localgroup\""));

        final BufferedReader br = new BufferedReader(new StringReader(localGroupsResponse));
        for (String line = "", trimmed = ""; (line = br.readLine()) != null;) {
            trimmed = line.trim();
            if (trimmed.startsWith("*")) {
                trimmed = trimmed.substring(1);
                trimmed = trimmed.trim();
                groups.add(trimmed);
            }
        }
        return groups;
    }

    public static Map getDesktopSessionInfo() {
        final String DESKTOP_SESSION = "DESKTOP_SESSION";
        final String GDM_SESSION = "GDMSESSION";
        // The TreeMap keeps keys sorted, and a key is added only when its command returned output.
        final Map map = new TreeMap();
        try {
            final String desktopSessionResponse = ProcessUtil.execInDirAndCapture(Arrays.asList(
                    "/bin/sh", "", "echo $" + DESKTOP_SESSION), new File(
                    System.getProperty("user.dir")));
            if (desktopSessionResponse != null) {
                map.put(DESKTOP_SESSION, desktopSessionResponse.trim());
            }
            final String gdmSessionResponse = ProcessUtil.execInDirAndCapture(Arrays.asList(
                    "/bin/sh", "", "echo $" + GDM_SESSION), new File(
                    System.getProperty("user.dir")));
            if (gdmSessionResponse != null) {
                map.put(GDM_SESSION, gdmSessionResponse.trim());
            }

        } catch (Exception e) {
        }
        // Exceptions are swallowed, so the map holds whatever was gathered before a failure,
        // possibly nothing.
        return map;
    }

    /**
     * read /etc/redhat-release if possible
     * 
     * @return
     */
    public static String getRedhatReleaseName() {
        try {
            //first try /etc/redhat-release
            final File file = new File("/etc/redhat-release");
            // /etc/redhat-release is read first; a missing or blank file falls through to
            // /etc/centos-release, and null is returned when neither has text.
            if (file.exists()) {
                final String rhInfo = FileUtils.readText(file);
                if (rhInfo != null && rhInfo.trim().length() > 0) {
                    return rhInfo.trim();
                }
            }
            //second try /etc/centos-release
            final File fileCentos = new File("/etc/centos-release");
            if (!fileCentos.exists()) {
                return null;
            }
            final String rhInfo = FileUtils.readText(fileCentos);
            if (rhInfo == null || rhInfo.trim().length() <= 0) {
                return null;
            }
            return rhInfo.trim();            
        } catch (Exception e) {
            // Any read error gives null, the same as having no release file.
            return null;
        }
    }
}
