/*
 * Supports launching a device's service GUI, plus a few JAC helpers. startServiceTool prepares a
 * servicetool folder under the MICS home, copies the bundled JRE there on first use, downloads
 * ServiceGui.jar from the device over HTTP into a timestamped file, moves it into place and starts
 * it as a separate Java process pointed at the device. Failures raised as IOException are logged
 * and shown on the Swing event queue, and the progress dialog is closed in every case. The other
 * methods map helium status to a CMU level state, format a JacValue as text and deduplicate error
 * messages against a persisted hash set.
 */
package bch.mics.email.ui;

import bch.mics.MicsSupport;
import bch.mics.bis.parser.BisData;
import bch.mics.install.InstallHelper2;
import bch.mics.monitoringunits.helium.HeStatus;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.utility.common.DesktopUtil;
import bch.utility.common.ProcessUtil;
import bch.utility.io.FileUtils;
import bch.utility.net.HttpUtil;
import bch.utility.net.ProgressCallback;
import bch.utility.swing.ProgressDialog;

import ch.bruker.cmu.config.CmuPublicDefinitions;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class JacServiceTool {

    /**
     * Runs the copy, download and launch on the calling thread and posts its dialogs with
     * EventQueue.invokeLater.
     */
    public static void startServiceTool(final ProgressDialog progressDialog, final JacConnection jacDevice) {
        try {
            if (jacDevice == null) {
                throw new IOException("Error starting JAC service tool: JacCommunicationManager is null.");
            }

            final File micsHome = MicsSupport.getMicsHome();
            final File servicetoolDir = new File(micsHome, "servicetool");
            final File devGuiJacDir = new File(servicetoolDir, jacDevice.getSystemType().name().toLowerCase());
            final File toolJarFile = new File(devGuiJacDir, "servicegui.jar");
            // The timestamp suffix keeps a partial download apart from the jar that gets launched;
            // the finally below deletes it whether or not the move succeeded.
            final File downloadFile = new File(devGuiJacDir, "servicegui.jar." + System.currentTimeMillis());
            final File jreDir = new File(servicetoolDir, "jre");
            final File micsJreDir = new File(micsHome, "jre");


            if (!servicetoolDir.exists()) {
                if (!servicetoolDir.mkdirs()) {
                    throw new IOException("Error creating folder " + servicetoolDir);
                }
            }

            if (!devGuiJacDir.exists()) {
                if (!devGuiJacDir.mkdirs()) {
                    throw new IOException("Error creating folder " + devGuiJacDir);
                }
            }

            // The JRE copy runs only when the folder is missing, so a failed copy is deleted in
            // the catch to make the next call copy again.
            if (!jreDir.exists()) {
                try {
                    jreDir.mkdirs();
                    final Set<String> skipRecursionSet = new TreeSet<String>();
                    skipRecursionSet.add(".systemPrefs");
                    progressDialog.open();
                    InstallHelper2.copyFilesFiltered(micsJreDir, jreDir, progressDialog, null, skipRecursionSet, null);
                    if (!DesktopUtil.isWindows()) {
                        //set RWX attributes for folder
                        try {
                            DesktopUtil.grantFullAccess(servicetoolDir);
                        } catch (Exception e) {
                            MicsSupport.log("error: setting RWX attributes for folder " + servicetoolDir + " failed: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    deleteRecursively(jreDir);
                    throw new IOException("Error starting JAC service tool: " + e.getMessage());
                }
            }

            // download service gui jar


            try {
                boolean showFailedToUpdateDialog = false;
                // When the old jar cannot be deleted, the download is skipped and the old jar is
                // still launched below; the dialog only informs the user.
                if (toolJarFile.exists()) {
                    if (!toolJarFile.delete()) {
                        EventQueue.invokeLater(new UpdateFailedDialog());
                        showFailedToUpdateDialog = true;
                    }
                }

                if (!showFailedToUpdateDialog) {
                    final URL url = new URL("http", jacDevice.getConnectionInfo(), jacDevice.getPort(), "/ServiceGui.jar");
                    final ProgressCallback progressCallback = new DownloadProgressListener(progressDialog);
                    progressDialog.open();
                    HttpUtil.downloadFile(url, null, downloadFile, progressCallback);
                    FileUtils.moveFile(downloadFile, toolJarFile);

                }
            } catch (Exception e) {
                // On any download or move failure the target jar is removed, so the next call
                // starts from a fresh download.
                deleteRecursively(toolJarFile);
                throw new IOException("Error updating JAC service tool: " + e.getMessage());
            } finally {
                deleteRecursively(downloadFile);
            }

            final List<String> commandLine = new ArrayList<String>();

            File javaExecutable;
            // javaw on Windows starts the tool without a console window.
            if (DesktopUtil.isWindows()) {
                javaExecutable = new File(servicetoolDir, "jre/bin/javaw");
            } else {
                javaExecutable = new File(servicetoolDir, "jre/bin/java");
            }
            commandLine.add(javaExecutable.getAbsolutePath());
            commandLine.add("-Xmx384M");
            commandLine.add("-Djava.net.preferIPv4Stack=true");
            commandLine.add("-jar");
            commandLine.add(toolJarFile.getAbsolutePath());
            commandLine.add("-ip=" + jacDevice.getConnectionInfo());
            // The port argument is added only when it differs from 80; otherwise the tool's own
            // default applies.
            if (jacDevice.getPort() != 80) {
                commandLine.add("-port=" + jacDevice.getPort());
            }

            MicsSupport.debugLog(commandLine.toString());

            try {
                ProcessUtil.startProcessNamed(commandLine, "servicetool");
            } catch (Exception e) {
                throw new IOException("Error launching JAC service tool: " + e.getMessage());
            }


        } catch (IOException e) {
            MicsSupport.log(e.getMessage());
            e.printStackTrace();
            EventQueue.invokeLater(new ErrorMessageDialog(e));
        } finally {
            progressDialog.close();
        }

    }


    /**
     * Convert the status of a helium monitoring unit into a HeLevelState enum.
     *
     * @param hmu            Helium monitoring unit
     * @param bisMeasurement latest measured values
     * @return The current level state as enum.
     */
    public static CmuPublicDefinitions.HeLevelState toHeLevelState(HeliumMonitoringUnit hmu, BisData bisMeasurement) {
        final HeStatus heStatus = hmu.getStatus();

        // OUTSIDE_ALLOWED_LIMIT maps to BELOW_ALLOWED_LIMIT, and any status without its own case
        // counts as MEASUREMENT_FAILED.
        switch (heStatus) {
            case OK:
                return CmuPublicDefinitions.HeLevelState.OK;
            case MEASUREMENT_FAILED:
                return CmuPublicDefinitions.HeLevelState.MEASUREMENT_FAILED;
            case MEASURMENT_TOO_OLD:
                return CmuPublicDefinitions.HeLevelState.MEASURMENT_TOO_OLD;
            case OUTSIDE_ALLOWED_LIMIT:
                return CmuPublicDefinitions.HeLevelState.BELOW_ALLOWED_LIMIT;
            default:
                return CmuPublicDefinitions.HeLevelState.MEASUREMENT_FAILED;
        }
    }


    /**
     * Depth-first delete of a file or folder tree; every error, including a null listFiles result,
     * is swallowed, so a failed delete goes unnoticed.
     */
    private static final void deleteRecursively(File file) {
        try {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Formats a JacValue by its type tag; an untagged value (type null) makes the switch throw
     * NullPointerException, and ValueByteArray reaches the default and throws RuntimeException.
     */
    public static String getStringValue(JacValue value) {
        String result = "";
        JacValueType2 type = value.getType();
        switch (type) {
            case ValueBoolean:
                result = "" + value.getBoolean();
                break;
            case ValueDouble:
                result = "" + value.getDouble();
                break;
            case ValueFloat:
                result = "" + value.getFloat();
                break;
            case ValueInt32:
                result = "" + value.getInt32();
                break;
            case ValueString:
                result = "" + value.getString();
                break;
            case ValueEmpty:
                result = "";
                break;
            default:
                throw new RuntimeException("JacUtils.getStringValue:  UNKNOWN TYPE " + type);
        }
        return result;
    }


    /**
     * Filters messageList in place against hashList and rewrites the hash file. Example: hashList
     * {1,2} and messages with hashes 2 and 3 leave only the hash-3 message, and hashList becomes
     * {2,3}, because hash 1 no longer appears among the current messages.
     */
    public static void writeMessageHashes(List messageList, Set hashList, File jacMessageFile) {
        Set currentMessageSet = new TreeSet();

        // Walking backwards lets remove(i) drop known messages without shifting indexes still to
        // visit; duplicate hashes within messageList keep only the last occurrence, since the
        // first one seen adds the hash.
        for (int i = messageList.size() - 1; i >= 0; i--) {
            final ErrorMessage errorMessage = (ErrorMessage) messageList.get(i);
            final int hash = errorMessage.getHash();
            if (hashList.contains(hash)) {
                messageList.remove(i);
            } else {
                hashList.add(hash);
            }
            currentMessageSet.add(hash);
        }

        // Iterates over a copy so that removing from hashList does not break the iteration.
        for (Iterator iter = new TreeSet(hashList).iterator(); iter.hasNext();) {
            int hash = (Integer) iter.next();
            if (!currentMessageSet.contains(hash)) {
                hashList.remove(hash);
            }
        }

        final List<String> lines = new ArrayList<String>();
        for (Object o : hashList) {
            int hash = (Integer) o;
            lines.add(hash + "");
        }

        try {
            // Lines are joined with CRLF; a write failure is only logged and the in-memory set
            // keeps its changes.
            FileUtils.writeLines(lines, jacMessageFile, "\r\n");
        } catch (IOException e) {
            MicsSupport.log("Error updating jac message hash file: " + jacMessageFile + ": " + e.getMessage());
        }

    }


}
