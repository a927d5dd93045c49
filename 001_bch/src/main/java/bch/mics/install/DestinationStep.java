/*
 * Builds the installer step where the user picks or sees the installation folder, views the
 * installed and new version and the configuration status, and exports or imports settings and
 * logs. Shared GlobalState decides the mode: a known bisFolder fixes the path and disables
 * browsing, and updateAvailable chooses between the export section and the import section. The
 * read-only pathField is the single source of the folder for export, import and finishStep.
 * finishStep creates the folder, secures write access, redirects the log there, loads settings and
 * stores the folder in GlobalState.bisFolder, which createPanel reads. Export zips bis, conf,
 * logs, checks and filtered web_monitoring files beside a description entry; import unzips such an
 * archive into a temporary directory and copies its folders over the destination.
 */
package bch.mics.install;

import bch.mics.MicsSupport;
import bch.mics.administration.settings.SettingsExport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.PathLockManager;
import bch.utility.common.DesktopUtil;
import bch.utility.io.FileUtils;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class DestinationStep implements InstallStep {

  private final String title = "MICS Destination";
  private final String shortTitle = "Destination";
  private final JTextField pathField;
  /**
   * Set once createPanel has sent output to the log file in an already known folder; finishStep
   * then skips its own redirect, so that log is not deleted and restarted.
   */
  private boolean logRedirected = false;
  
  /**
   * Both HTML texts are left without closing body and html tags: every use appends status text and
   * then the closing tags.
   */
  private final String importHtml = "<html><body style=\"font-family: arial; font-size: 12pt;\">" +
    "Import settings and logs from a previous export.<br/>" +
    "\n<i>This may be used after a computer replacement or a reinstallation</i>";
  private final String exportHtml = "<html><body style=\"font-family: arial; font-size: 12pt;\">" +
    "Export MICS settings and logs<br/>" + 
    "\n<i>This may be used prior to a computer replacement or a reinstallation." +
    "<br/>\nNote that the created archive may contain personal and/or confidential information." +
    "</i>";
  /**
   * Name of the archive's root entry holding the export description; import rejects an archive
   * whose extracted content lacks this file.
   */
  private final String exportPropsEntry = "MICS_EXPORT_PROPS";
  /**
   * Records whether remote monitoring was on before export, since the exported config has it
   * switched off; import requires this key and uses it to remind the user.
   */
  private final String rmActiveKey = "RM_ACTIVE_BEFORE";

  public DestinationStep() {
    pathField = new JTextField(18);
    pathField.setEditable(false);
  }
  
  @Override
  public JComponent createPanel(final JFrame mainFrame) {
    // Non-null once a folder is known, for instance after finishStep stored it; that case fixes
    // the path and disables browsing.
    final File prevMicsDir = GlobalState.bisFolder;
    
    JPanel panel = new JPanel();
    FormLayout layout = new FormLayout(3, panel);
    // The first two columns stay at preferred width and the third column takes all extra width.
    layout.setColumnWeights(new double[] { 0, 0, 100 });
    
    layout.addPaddedSpacer(2);
    
    layout.addComponent(ComponentFactory.createSmallLabel("MICS destination:"));
    layout.addComponent(pathField);
    final JButton browseButton = ComponentFactory.createButton("...", null);
    browseButton.addActionListener(new BrowseFolderListener(this, panel));
    layout.addComponent(browseButton);
    
    if (prevMicsDir == null) {
      browseButton.setEnabled(true);
      // Only a suggestion shown in the field; nothing is created until finishStep.
      if (DesktopUtil.isWindows())
        pathField.setText("c:\\Acme\\mics");
      else
        pathField.setText("/opt/Acme/mics");
    }
    else {
      // Starts logging into the known folder right away; any failure here is ignored, and since
      // logRedirected then stays false, finishStep tries the redirect again.
      try {
        final File logfile = new File(prevMicsDir, "micsinstall.log");
        // Deleting first makes each run start with an empty log; a missing file is no error.
        try { logfile.delete(); } catch (Exception ex) {}
        MicsSupport.redirectOutputToFile(logfile.getAbsolutePath());
        logRedirected = true;
      } catch (Exception ex) {
      }
      browseButton.setEnabled(false);
      pathField.setText(prevMicsDir.getAbsolutePath());
      layout.addLabel("");
      layout.addComponent(ComponentFactory.createHtmlPane("path already defined"));
      layout.addLabel("");
    }
    
    layout.addSpacer();
    layout.addComponent(ComponentFactory.createSmallLabel("Installed version:"));
    layout.breakRow();
    boolean showInfo = (prevMicsDir != null);
    String instVer = "<none>";
    if (showInfo) {
      if (GlobalState.updateAvailable) {
        // In update mode the fixed version string is shown instead of reading the jar.
        instVer = "2.23 (2025-09-29)";
      } else {
        try {
          File testDir = new File(prevMicsDir, "mics.jar");
          if (testDir.exists()) {
            String [] versionData = InstallHelper2.getVersionInfo(testDir);
            instVer = versionData[0] + " (" + versionData[1] + ")";
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          instVer = "<error>";
        }
      }
    }
    layout.addComponent(ComponentFactory.createSmallLabel(instVer));
    
    // If prevMicsDir is null, the File constructor treats the parent as absent, so this resolves
    // bis/bisdata.dat against the working directory.
    File bisDataFile = new File(new File(prevMicsDir, "bis"), "bisdata.dat");
    layout.addComponent(ComponentFactory.createSmallLabel("Status:"));
    layout.breakRow();
    layout.addComponent(bisDataFile.exists() ? ComponentFactory.createSmallLabel("configured") : 
      ComponentFactory.createSmallLabel("not configured"));
    
    // The new-version row appears only outside update mode.
    if (!GlobalState.updateAvailable)
    {
      layout.addSpacer();
      layout.addComponent(ComponentFactory.createSmallLabel("New version:"));
      layout.breakRow();
      layout.addLabel("2.23 (2025-09-29)");
    }
    
    layout.addSpacer();
    
    // Update mode offers export of the current settings; otherwise the step offers import,
    // matching the mode guards in the two routines.
    if (GlobalState.updateAvailable)
    {
      final JTextPane textPane = ComponentFactory.createHtmlPane(exportHtml + "</body></html>");
  
      layout.addTitle("Export Settings");
      layout.addLabel("");
      final JButton jb = ComponentFactory.createButton("", MicsApp
          .loadIcon("bch/mics/pics/exportsettings.png"));
      // The listener hands this button and pane to exportSettingsAndLogs2, which writes its result
      // text into the pane.
      jb.addActionListener(new ExportListener(this, jb, textPane));
      JPanel panel2 = new JPanel();
      panel2.setLayout(new GridBagLayout());
      GridBagConstraints g = new GridBagConstraints();
      g.gridx = 0; g.gridy = 0;
      g.anchor = GridBagConstraints.NORTHWEST;
      g.insets = new Insets(4, 2, 2, 2);
      panel2.add(jb, g);
      panel2.add(Box.createHorizontalStrut(5));
      g.insets = new Insets(0, 0, 0, 0);
      g.gridx = 1;
      g.anchor = GridBagConstraints.NORTH;
      panel2.add(textPane, g);
      layout.breakRow();
      layout.addComponent(panel2);
    }
    else
    {
      final JTextPane textPane = ComponentFactory.createHtmlPane(importHtml + "</body></html>");
  
      layout.addTitle("Import Settings");
      layout.addLabel("");
      final JButton jb = ComponentFactory.createButton("", MicsApp
          .loadIcon("bch/mics/pics/importsettings.png"));
      jb.addActionListener(new PaneRefreshListener(this, panel, textPane));
      JPanel panel2 = new JPanel();
      panel2.setLayout(new GridBagLayout());
      GridBagConstraints g = new GridBagConstraints();
      g.gridx = 0; g.gridy = 0;
      g.anchor = GridBagConstraints.NORTHWEST;
      g.insets = new Insets(4, 2, 2, 2);
      panel2.add(jb, g);
      panel2.add(Box.createHorizontalStrut(5));
      g.insets = new Insets(0, 0, 0, 0);
      g.gridx = 1;
      g.anchor = GridBagConstraints.NORTH;
      panel2.add(textPane, g);
      layout.breakRow();
      layout.addComponent(panel2);
    }
    
    layout.addFiller();
    return panel;
  }
  
  /**
   * Builds the archive name from magnet and cryostat data. Magnet serial, frequency and cryobore
   * are separated by apostrophes and the design text is appended directly; an underscore follows,
   * then cryostat type, rtbore and cryostat serial joined by hyphens. Numbers go through the
   * shared integer format. With serial S1, 400, 54, design text X, type T, 89 and serial C2, the
   * result would be S1'400'54X_T-89-C2, provided that format prints plain digits.
   */
  private String buildArchiveName(BisData bis) {
    return (bis.grpmagnet.serial.val() + "'" + 
      MicsSupport.integerFormat.get().format(bis.grpmagnet.frequencyProtMHz.val()) + "'" + 
      MicsSupport.integerFormat.get().format(bis.grpmagnet.cryobore.val()) + bis.grpmagnet.designVs.getValueAsText() + "_" + 
      bis.grpcryostat.type.val() + "-" + 
      MicsSupport.integerFormat.get().format(bis.grpcryostat.rtbore.val()) + "-" + 
      bis.grpcryostat.serial.val());
  }

  /**
   * Exports settings and logs of the folder in pathField into a zip archive in a user-chosen
   * directory. The export is allowed only in update mode, and a cancelled chooser or a
   * non-directory ends without change. Errors are shown in the pane and in a dialog. Deletion of
   * the temporary config copy is attempted on every path that reaches the try.
   */
  void exportSettingsAndLogs2(final JComponent parent, final JTextPane textPane) {
    if (!GlobalState.updateAvailable) {
      MicsSupport.log("illegal call to exportSettingsAndLogs() in INSTALLATION mode!");
      return;
    }
    
    JFileChooser jfc = new JFileChooser();
    jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    jfc.setDialogTitle("Select Destination Directory");
    int optionSel1 = jfc.showDialog(MicsSupport.findMainFrame(), "Select Directory");
    
    if (optionSel1 != JFileChooser.APPROVE_OPTION) return;
    final File destFolder = jfc.getSelectedFile();
    if (destFolder == null) return;
    if (!destFolder.isDirectory()) return;
    
    // Entry paths are made relative to this folder's parent, so they all start with the folder's
    // own name.
    final File sourceFolder = new File(pathField.getText());
    
    final File bisFolder = new File(sourceFolder, "bis");
    final File confFolder = new File(sourceFolder, "conf");
    final File logsFolder = new File(sourceFolder, "logs");
    final File checksFolder = new File(sourceFolder, "checks");
    final File webFolder = new File(sourceFolder, "web_monitoring");
    final File confFile = new File(confFolder, "mics.conf");
    final File exportConfFile = new File(destFolder, "mics.conf");
    FileOutputStream fos = null;
    
    try {
      // create archive name from bisdata info
      File bisDataFile = new File(bisFolder, "bisdata.dat");
      BisData bisData = new BisData( bisDataFile );
      String datePart = SettingsExport.timestampFormat.format(new Date());
      // The name is mics-, the result of buildArchiveName, an underscore, the timestamp and the
      // .export suffix.
      String archName = "mics-" + buildArchiveName(bisData) + "_" + datePart + "." + "export";

      File archFile = new File(destFolder, archName);
      MicsSupport.log("export settings to " + archFile);

      // zip output stream
      fos = new FileOutputStream(archFile);
      // Closing the zip stream also closes fos; the finally block closes fos again to cover the
      // failure path.
      ZipOutputStream zos = new ZipOutputStream(fos);

      // modify mics.conf to exclude exporting of remote-monitoring settings
      // remote-monitoring settings are not exported/re-imported
      // => copy mics.conf with replaced settings (don't modify original!!)
      MicsConfig config = new MicsConfig();
      // The original config is only read; all changes go to the copy written to exportConfFile.
      FileInputStream fis = new FileInputStream(confFile);
      try {
        config.loadFromXML(fis);
      } finally {
        FileUtils.closeQuietly(fis);
      }

      // get current remote-monitoring state
      boolean rmActive = "true".equalsIgnoreCase(config.getProperty("REMOTEMON_ACTIVATED", "false"));

      // replace values
      config.setProperty("REMOTEMON_ACTIVATED", "false");
      config.setProperty("REMOTEMON_SYSTEM_UID",      "-1");
      config.setProperty("REMOTEMON_ACT",             "");
      config.setProperty("REMOTEMON_LAST_CONTACT",    "-1");
      config.setProperty("REMOTEMON_LAST_DA_HASH_HE", "-1");
      config.setProperty("REMOTEMON_LAST_DA_HASH_N2", "-1");
      config.setProperty("REMOTEMON_LAST_SE_HASH",    "-1");

      // reset the auto-start prompt flag
      config.setProperty("AUTOSTART_USER_PROMPTED", "");

      // The modified copy is written into the destination directory temporarily and removed in the
      // finally block after zipping.
      FileOutputStream confOut = new FileOutputStream(exportConfFile);
      try {
        config.storeToXML(confOut, "mics");
      } finally {
        FileUtils.closeQuietly(confOut);
      }

      // create export description
      Properties desc = InstallHelper2.createExportProperties();
      desc.put("DESCRIPTION", "MICS settings export " + archName);
      // Stored as the text true or false, so that import can tell the user to re-activate remote
      // monitoring.
      desc.put(rmActiveKey, "" + rmActive);
      
      // store properties in archive
      zos.putNextEntry(new ZipEntry(exportPropsEntry));
      // The description is the first entry and sits at the archive root, where import looks for it
      // after unzipping.
      desc.storeToXML(zos, "MICS settings export description");
      
      // create zip (settings)
      List<File> foundFiles = new ArrayList<File>();
      // The same list collects files of all folders in order; an empty set is passed each time.
      TreeSet<String> extSet = new TreeSet<String>();
      FileUtils.listFilesExcluding(bisFolder, foundFiles, extSet);
      FileUtils.listFilesExcluding(confFolder, foundFiles, extSet);
      FileUtils.listFilesExcluding(logsFolder, foundFiles, extSet);
      // checks/ is there only once a liquefier check has run
      if (checksFolder.exists()) FileUtils.listFilesExcluding(checksFolder, foundFiles, extSet);

      // Only files accepted by PemFileFilter are taken; listFiles returns null when the folder is
      // missing or cannot be read, which skips this part.
      File[] foundWebFiles = webFolder.listFiles(new PemFileFilter(this));
      if (foundWebFiles != null) {
        for (File wf : foundWebFiles) {
          foundFiles.add(wf);
        }
      }

      // do not export original mics.conf file
      foundFiles.remove(confFile);

      // export modified mics.conf file
      foundFiles.add(exportConfFile);

      MicsSupport.log(foundFiles.size() + " files to store");

      // Backslashes become slashes so the prefix length matches on every platform. With source
      // /opt/x/mics the root is /opt/x/, so conf/mics.conf is stored as mics/conf/mics.conf.
      String rootPath = sourceFolder.getParentFile().getAbsolutePath().replace('\\', '/');
      if (!rootPath.endsWith("/")) rootPath = rootPath + "/";
      for (File file : foundFiles) {
        // The temporary copy lives in the destination directory, so its path is taken from
        // confFile instead; the next check maps any file with the config file's name to confFile's
        // entry path.
        String relPath = (file == exportConfFile ? confFile : file).getAbsolutePath().substring(rootPath.length());
        relPath = relPath.replace('\\', '/');

        // store the modified copy under the original conf file's path
        if (file.getName().equalsIgnoreCase(exportConfFile.getName())) {
          relPath = confFile.getAbsolutePath().substring(rootPath.length());
          relPath = relPath.replace('\\', '/');
        }

        try
        {
          // The path is locked while it is read into the zip; unlock sits in finally, so a failed
          // add does not leave it locked.
          PathLockManager.getInstance().lock(file.getAbsolutePath());
          FileUtils.addToZip(zos, file, relPath);
        } finally {
          PathLockManager.getInstance().unlock(file.getAbsolutePath());
        }
      }

      // Closes the last file entry before the archive is finished.
      zos.closeEntry();
      zos.close();

      // report success to user
      String html = exportHtml + "<br/>\n<br/>\n" +
        "Exported to: <i>" + archFile.getAbsolutePath() + "</i>" + "<br/>\n<br/>\n" +
        "<b>Restore procedure:</b><br/>" + "\n" +
        "As Admin:<br/>" + "\n" +
        "&nbsp;&nbsp;- install TopSpin with MICS option selected<br/>" + "\n" +
        "As User:<br/>" + "\n" +
        "&nbsp;&nbsp;- start micsupdater (micsupdate script or 'mics' command in TopSpin)<br/>" + "\n" +
        "&nbsp;&nbsp;- start MICS installation, select import during first installation step" +
        "</body></html>";
      textPane.setText(html);

    } catch (Exception e) {
      // getMessage may be null and then prints as null in the pane and in the dialog.
      e.printStackTrace();
      String html = exportHtml +
        "<br/>\n<br/>\nexport failed:<br/>" + "\n" + "<pre>" + e.getMessage() + "</pre></body></html>";
      textPane.setText(html);
      JOptionPane.showMessageDialog(parent, "Error: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    } finally {
      FileUtils.closeQuietly(fos);
      // deleteOnExit is registered first so the file still goes when the JVM exits if the
      // immediate delete fails; when the copy was never written, delete returns false and the
      // message is logged.
      exportConfFile.deleteOnExit(); // fallback: delete when the JVM exits
      if (!exportConfFile.delete()) { // immediate try
        MicsSupport.log("error deleting temporary " + exportConfFile);
      }
      MicsSupport.log("exportSettingsAndLogs Done.");
    }
  }


  /**
   * Restores an export archive into the folder in pathField, allowed only outside update mode. The
   * archive is unzipped into a fresh temporary directory and checked for the description entry and
   * key. Its bis data must be confirmed by the user, and existing destination folders are wiped
   * after a yes answer. The extracted folders are then copied over. The temporary file and
   * directory are removed in the finally block on every exit from the try, including early
   * returns.
   */
  final void importSettingsAndLogs2(final JComponent parent, final JTextPane textPane) {
    if (GlobalState.updateAvailable) {
      MicsSupport.log("illegal call to importSettingsAndLogs() in CONFIGURATION mode!");
      return;
    }

    JFileChooser jfc = new JFileChooser();
    // The filter only limits what the chooser shows; any selected file that exists is accepted and
    // checked after unzipping.
    jfc.setFileFilter(new ExportFileFilter());
    jfc.setDialogTitle("Select MICS Export File");
    int optionSel1 = jfc.showDialog(MicsSupport.findMainFrame(), "Import");

    if (optionSel1 != JFileChooser.APPROVE_OPTION) return;
    final File importFile = jfc.getSelectedFile();
    if (importFile == null) return;
    if (!importFile.exists()) return;

    MicsSupport.log("import settings and logs from " + importFile);

    final File sourceFolder = new File(pathField.getText());
    final File bisFolder = new File(sourceFolder, "bis");
    final File confFolder = new File(sourceFolder, "conf");
    final File logsFolder = new File(sourceFolder, "logs");
    final File checksFolder = new File(sourceFolder, "checks");
    final File webFolder = new File(sourceFolder, "web_monitoring");
    File tempFile = null;
    File tempDir = null;

    try {
      // create temp file+dir
      tempFile = File.createTempFile("micsrestore", "imp");
      // Each import gets its own temporary directory, so extracted files of earlier runs cannot
      // mix in.
      tempDir = Files.createTempDirectory("micstmp").toFile();

      // extract zip to temp dir
      FileUtils.unzip(importFile, tempDir);

      // Export stores entries under the source folder's name, so these paths expect that name to
      // be mics, which chooseInstallFolder ensures for paths picked in its chooser; another name
      // leaves these folders missing and their counts at zero.
      File tmpBisFolder = new File(new File(tempDir, "mics"), "bis");
      File tmpConfFolder = new File(new File(tempDir, "mics"), "conf");
      File tmpLogsFolder = new File(new File(tempDir, "mics"), "logs");
      File tmpChecksFolder = new File(new File(tempDir, "mics"), "checks");
      File tmpWebFolder = new File(new File(tempDir, "mics"), "web_monitoring");

      // check for presence of export props entry in archive
      File propsFile = new File(tempDir, exportPropsEntry);
      // Rejects archives without the description entry before anything in the destination is
      // touched.
      if (!propsFile.exists()) throw new IOException("not a valid MICS export file");
      Properties exportInfo = InstallHelper2.loadPropertiesXml(propsFile);
      if (!exportInfo.containsKey(rmActiveKey)) throw new IOException("not a valid MICS export file (2)");
      boolean hasRmEnabled = "true".equalsIgnoreCase(exportInfo.getProperty(rmActiveKey, "false"));

      // comparison between different BIS data
      File bisDataFile = new File(new File(new File(tempDir, "mics"), "bis"), "bisdata.dat");
      BisData bisToImport = new BisData(bisDataFile);
      // A refusal ends the import with the destination unchanged.
      if (!MagnetBisDownloadFrame.confirmBisMatch(parent, bisToImport)) return;

      // destination folders exists?
      boolean destFolderExists = 
        bisFolder.exists() || confFolder.exists() || logsFolder.exists() || checksFolder.exists();

      if (destFolderExists) {
        int messageType = javax.swing.JOptionPane.PLAIN_MESSAGE;
        int type = javax.swing.JOptionPane.YES_NO_OPTION;

        StringBuilder warning = new StringBuilder();
        warning.append("The following folders already contain files and will be overwritten:\n\n");
        if (bisFolder.exists()) warning.append("\t" + bisFolder.getAbsolutePath() + "\n");
        if (confFolder.exists()) warning.append("\t" + confFolder.getAbsolutePath() + "\n");
        if (logsFolder.exists()) warning.append("\t" + logsFolder.getAbsolutePath() + "\n");
        if (checksFolder.exists()) warning.append("\t" + checksFolder.getAbsolutePath() + "\n");
        warning.append("\nDo you want to continue?");

        String title = "Destination Folders Exists";
        // Any other answer ends the import with nothing changed.
        if (JOptionPane.showConfirmDialog(parent, warning.toString(), title, type, messageType,
          MicsApp.loadIcon("bch/mics/pics/importsettings.png")) == JOptionPane.YES_OPTION) {
          // Folders are deleted in the order bis, conf, logs, checks; a failed delete stops the
          // import, and folders deleted before it stay deleted.
          if (bisFolder.exists()) {
            boolean delBisRet = FileUtils.deleteRecursively(bisFolder);
            if (!delBisRet) {
              String errMsg = "Error deleting directory " + bisFolder;
              JOptionPane.showMessageDialog(parent, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
              return;
            }
          }
          if (confFolder.exists()) {
            boolean delConfRet = FileUtils.deleteRecursively(confFolder);
            if (!delConfRet) {
              String errMsg = "Error deleting directory " + confFolder;
              JOptionPane.showMessageDialog(parent, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
              return;
            }
          }
          if (logsFolder.exists()) {
            boolean delLogsRet = FileUtils.deleteRecursively(logsFolder);
            if (!delLogsRet) {
              String errMsg = "Error deleting directory " + logsFolder;
              JOptionPane.showMessageDialog(parent, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
              return;
            }
          }
          if (checksFolder.exists()) {
            boolean delChecksRet = FileUtils.deleteRecursively(checksFolder);
            if (!delChecksRet) {
              String errMsg = "Error deleting directory " + checksFolder;
              JOptionPane.showMessageDialog(parent, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
              return;
            }
          }
        } else {
          return;
        }
      }

      // Each count is the copyRecursively result, or 0 when the archive had no such folder, as
      // when the source had no checks folder at export.
      int fileCntBisFolder  = tmpBisFolder.exists()  ? FileUtils.copyRecursively(tmpBisFolder,  bisFolder)  : 0;
      int fileCntConfFolder = tmpConfFolder.exists() ? FileUtils.copyRecursively(tmpConfFolder, confFolder) : 0;
      int fileCntLogsFolder = tmpLogsFolder.exists() ? FileUtils.copyRecursively(tmpLogsFolder, logsFolder) : 0;
      int fileCntCheckFolder= tmpChecksFolder.exists() ? FileUtils.copyRecursively(tmpChecksFolder, checksFolder) : 0;
      int fileCntWebMonitoring = tmpWebFolder.exists() ? FileUtils.copyRecursively(tmpWebFolder, webFolder) : 0;

      MicsSupport.log("/bis/ copied: " + fileCntBisFolder);
      MicsSupport.log("/conf/ copied: " + fileCntConfFolder);
      MicsSupport.log("/logs/ copied: " + fileCntLogsFolder);
      MicsSupport.log("/checks/ copied: " + fileCntCheckFolder);
      MicsSupport.log("/web_monitoring/ copied: " + fileCntWebMonitoring);

      // report success to user
      StringBuilder logTxt = new StringBuilder();
      logTxt.append("<br/>\n<br/>\nFiles copied to " + pathField.getText() + ":<br/>\n");
      logTxt.append("&nbsp;&nbsp;&nbsp;<i>/bis: "   + fileCntBisFolder   + "</i><br/>\n");
      logTxt.append("&nbsp;&nbsp;&nbsp;<i>/conf: "  + fileCntConfFolder  + "</i><br/>\n");
      logTxt.append("&nbsp;&nbsp;&nbsp;<i>/logs: "  + fileCntLogsFolder  + "</i><br/>\n");
      logTxt.append("&nbsp;&nbsp;&nbsp;<i>/checks: "+ fileCntCheckFolder + "</i><br/>\n");
      logTxt.append("&nbsp;&nbsp;&nbsp;<i>/web_monitoring: " + fileCntWebMonitoring + "</i>");

      // Export writes the copied config with remote monitoring off, so the user is reminded to
      // switch it back on.
      if (hasRmEnabled) {
        logTxt.append("<br/>\n<br/>\n" +
          "<b>Please re-activate Remote-Monitoring, after first start of MICS</b>");
      }

      logTxt.append("</body></html>");

      String html = importHtml + logTxt.toString();
      textPane.setText(html);

      MicsSupport.log("import succeeded");
    } catch (Exception e) {
      MicsSupport.log("import failed: " + e.getMessage());
      e.printStackTrace();
      // Only the file name goes into the pane; the exception message appears in the dialog and the
      // log.
      String html = importHtml + "<br/>\n<br/>\nimport failed: " + importFile.getName() + "</body></html>";
      textPane.setText(html);
      JOptionPane.showMessageDialog(parent, "Error: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    } finally {
      if (tempFile != null) {
        boolean tempFileRet = tempFile.delete();
        if (!tempFileRet) MicsSupport.log("error deleting temp file " + tempFile);
      }
      // Runs also after the early returns inside the try, so declined or failed imports leave no
      // extracted files behind.
      if (tempDir != null) {
        boolean tempDirRet = FileUtils.deleteRecursively(tempDir);
        if (!tempDirRet) MicsSupport.log("error deleting temp dir " + tempDir);
      }
    }
  }

  /**
   * Lets the user pick the install folder and writes it to pathField; the folder is not created
   * here. Picking /data gives /data/mics, while picking /data/mics (in any case on Windows) keeps
   * it. Cancel or no selection leaves the field unchanged.
   */
  void chooseInstallFolder(JComponent parent) {
    JFileChooser jfc = new JFileChooser();
    // An empty field starts the chooser at the same platform default path that createPanel
    // suggests.
    if (pathField.getText().trim().length() == 0) {
      if (DesktopUtil.isWindows()) {
        jfc.setSelectedFile(new File("c:\\Acme\\mics"));
        jfc.setCurrentDirectory(new File("c:\\Acme\\mics"));
      } else {
        jfc.setSelectedFile(new File("/opt/Acme/mics"));
        jfc.setCurrentDirectory(new File("/opt/Acme/mics"));
      }
    } else {
      jfc.setSelectedFile(new File(pathField.getText().trim()));
      jfc.setCurrentDirectory(new File(pathField.getText().trim()));
    }
    JPanel p = new JPanel(new BorderLayout(3,3));
    p.setBorder(new EmptyBorder(3,3,3,3));
    p.add(new JLabel("<html><body>Please select the<br>MICS installation folder.<br><br>"
        + "If not named \"mics\",<br>a folder with that name<br>will be created."), BorderLayout.CENTER);
    jfc.setAccessory(p);
    jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    jfc.setDialogTitle("Please choose the MICS installation folder");
    int optionSel1 = jfc.showDialog(parent, "Select");
    if (optionSel1 == JFileChooser.APPROVE_OPTION) {
      File selectedFile = jfc.getSelectedFile();
      if (selectedFile != null) {
        boolean isMicsFolder = DesktopUtil.isWindows() ? selectedFile.getName().equalsIgnoreCase("mics") : selectedFile.getName().equals("mics");
        if (isMicsFolder)
          pathField.setText(selectedFile.getAbsolutePath());
        else {
          File apr = new File(selectedFile, "mics");
          pathField.setText(apr.getAbsolutePath());
        }
      }
    }
  }
  
  /**
   * Validates and prepares the chosen folder. An empty path throws ConversionException; failing to
   * create the folder, grant write access or redirect the log throws MigrationException. The
   * folder is stored in GlobalState.bisFolder, which createPanel reads to show the path as fixed.
   */
  @Override
  public void finishStep(final JFrame parent, final List<String> files) throws ConversionException, MigrationException {
    // -- validate existence of destination -> create if necessary target structure
    if (pathField.getText().trim().length() == 0) throw new ConversionException("MICS installation path is empty");
    final File micsDir = new File(pathField.getText().trim());
    if (!micsDir.exists()) {
      if (!micsDir.mkdirs()) {
        MicsSupport.log("MICS folder couldn't be created: " + micsDir + ". aborting installation...");
        throw new MigrationException("Installation Failed: the MICS folder couldn't be created:\n\n   " + micsDir.getAbsolutePath() + 
          "\n\nPlease ensure you've read/write rights for this path.\nRun as administrator.");
      }
    }
    // Set before the access check, so the folder stays recorded even if a later check throws.
    GlobalState.bisFolder = micsDir;

    // -- ensure read-write access to the mics dir
    if (!InstallHelper2.canWriteToDirectory(micsDir)) {
      MicsSupport.log("\tNo RW permission for " + micsDir + ". setting access rights...");
      boolean privRet = InstallHelper2.grantFullAccess(micsDir, parent);
      if (!privRet) {
        MicsSupport.log("Cannot set read-write privileges for users on: " + micsDir + ". aborting installation...");
        throw new MigrationException("Cannot set read-write privileges for users on:\n" + micsDir + 
          "\n\nPlease run as administrator or set the rights manually.");
      }
    }
    
    // -- create log-file in micsdir
    if (!logRedirected) {
      try {
        final File logFile = new File(micsDir, "micsinstall.log");
        try { logFile.delete(); } catch (Exception ex) { /* ignore */ }
        MicsSupport.redirectOutputToFile(logFile.getAbsolutePath());
      } catch (Exception ex) {
        final String errMsg = "Error redirecting output to logfile!\n\n"
          + "Please make sure you have full read-write access\n"
          + "to all of the content in the MICS installation folder.";
        throw new MigrationException(errMsg);
      }
    }
    
    // Re-checks existence after the access and log steps, before settings are loaded.
    if (!micsDir.exists()) throw new MigrationException("MICS directory does not exist: " + micsDir);

    // the settings of the installation in micsDir, else the installer's defaults in files/conf
    ConfigFileHandler.loadSettings(micsDir);
  }

  /**
   * The long title for the step border; getTabTitle gives the short one for the tab.
   */
  @Override
  public String getBorderTitle() { return title; }
  @Override
  public String getTabTitle() { return shortTitle; }
}
