/*
 * Install step that lets the user pick where BIS magnet data comes from: the installed file, a
 * chosen file, a downloaded file, or dummy data. createPanel builds the radio buttons in one
 * ButtonGroup, and small listener classes call refreshInfo so the summary panel follows the
 * current choice. finishStep then resolves the chosen file, parses and checks it, and writes the
 * results into GlobalState. createPanel has to run before finishStep, because it sets
 * GlobalState.logFile and creates fileChooser, which finishStep and refreshInfo read.
 */
package bch.mics.install;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.BisFileFilter;
import bch.mics.bis.BisSummaryPanel;
import bch.mics.bis.FilePreviewPanel;
import bch.mics.bis.parser.BisData;
import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.types.CryostatType;
import bch.utility.dialog.calendar.DialogType;
import bch.utility.dialog.calendar.FilePathField;
import bch.utility.dialog.calendar.PathType;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import lombok.SneakyThrows;

/**
 * choose source of BIS data, refresh BIS data, and eventually verify consistency of data.
 */
public class BisSourcePanel implements InstallStep {

    /**
     * Returned as the border title, while labelText is the tab title.
     */
    private final String selectTitle = "Select BIS File";
    private final String labelText = "BIS File";

    private final JRadioButton keepInstalledButton = new JRadioButton("Keep already installed BIS file");
    /**
     * Package-private, like downloadButton, so the listener classes can read the current
     * selection.
     */
    final JRadioButton selectFileButton = new JRadioButton("Select BIS file:");
    final JRadioButton downloadButton = new JRadioButton("Download BIS file:");
    private final JRadioButton dummyButton = new JRadioButton("No BIS file (He viewer only)");

    /**
     * Stays null until createPanel runs; refreshInfo and finishStep dereference it.
     */
    FilePathField fileChooser = null;

    /**
     * Set by FileSelectionHandler once a download finishes; it is only read while the download
     * option is selected.
     */
    File selectedFile = null;

    /**
     * Shown on the east side of the panel and refilled by refreshInfo.
     */
    private final BisSummaryPanel infoPanel = new BisSummaryPanel(true);

    @Override
    public String getBorderTitle() {
        return selectTitle;
    }

    @Override
    public String getTabTitle() {
        return labelText;
    }

    /**
     * validates the chosen BIS file and stores its data in the global state
     * @param frame
     * @param warningMessages
     */
    @Override
    @SneakyThrows
    public void finishStep(JFrame frame, List<String> warningMessages) {

        // Only one radio can be selected in the group, so at most one branch picks the source; if
        // none is selected, src stays null.
        File src = null;
        if (selectFileButton.isSelected()) {
            src = fileChooser.getFile();
        } else if (keepInstalledButton.isSelected()) {
            src = GlobalState.logFile;
        } else if (downloadButton.isSelected()) {
            src = selectedFile;
        } else if (dummyButton.isSelected()) {
            // dummy BIS data for the viewer-only mode
            src = GlobalState.updateAvailable ? new File(GlobalState.bisFolder, "DummyBisData.dat") : new File(new File(GlobalState.micsFolder, "files"), "DummyBisData.dat");
        }

        File file = src;
        // A chosen-file option without a file, or a download option before any download, ends
        // here; the message says "downloaded" or "selected" to match the option.
        if (file == null) {
            throw new ConversionException("No BIS file " + (downloadButton.isSelected() ? "downloaded" : "selected"));
        }

        BisData bisData;
        try {
            bisData = new BisData(file);
            // Both tags are compared case-insensitively, and a null tag makes both flags false.
            boolean bdeTag = bisData.grpmagnet.tag.val() != null && bisData.grpmagnet.tag.val().equalsIgnoreCase("BDE");
            boolean bzhTag = bisData.grpmagnet.tag.val() != null && bisData.grpmagnet.tag.val().equalsIgnoreCase("BZH");
            // Format validation applies only to real data; dummy data skips it, and a
            // BisFormatException is logged before becoming a MigrationException.
            if (!bisData.isDummy()) {
                try {
                    MicsApp.validateBisData(bisData, bzhTag);
                } catch (BisFormatException e) {
                    MicsSupport.log("BisFormatException: " + e.getMessage());
                    throw new MigrationException("format not supported.");
                }
            }

            // True only when the tag is neither BZH nor BDE.
            GlobalState.noSpecialTag = !bzhTag && !bdeTag;
            GlobalState.bisData = bisData;
            // Derived by comparing the installed file at GlobalState.logFile with the newly parsed
            // data.
            GlobalState.licensed = InstallHelper.hasMagnetChanged(GlobalState.logFile, bisData);

            // True only when the user keeps the installed file.
            GlobalState.crcoEnabled = keepInstalledButton.isSelected();

            // The active length is used only when present and positive. For example, a value of 0
            // or null stores null.
            if (bisData.grpn2sensor.activelength != null && bisData.grpn2sensor.activelength.val() != null
                    && bisData.grpn2sensor.activelength.val() > 0) {
                GlobalState.pressure = bisData.grpn2sensor.activelength.val();
            } else {
                GlobalState.pressure = null;
            }

            // The two cryostat flags are reset first, so a null preset leaves both false; a preset
            // of S sets only bisBchS2K, and SZ sets only bisBchSz2K.
            GlobalState.bisBde2K = bdeTag;  // different bdeFlag depending on "tag" parameter in bisdata.dat
            GlobalState.bisBchS2K = false;
            GlobalState.bisBchSz2K = false;
            CryostatType ct = MicsSupport.findCoolantPreset(bisData);
            if (ct != null) {
                GlobalState.bisBchS2K = (ct == CryostatType.S);
                GlobalState.bisBchSz2K = (ct == CryostatType.SZ);
            }
            GlobalState.nitrogenVessel = bisData.hasNitrogenVessel();

        } catch (Exception e) {
            throw new MigrationException("BIS file invalid: " + e.getMessage());
        }

        // Runs on the data just stored in GlobalState. It rejects files that have a positive N2
        // volume but no vessel height, or a height under 5. For example, volume 120 with height 3
        // throws, and volume 0 skips the check.
        if (GlobalState.bisData.grpnitrogen.volume != null && GlobalState.bisData.grpnitrogen.volume.val() != null
        && GlobalState.bisData.grpnitrogen.volume.val() > 0 && (GlobalState.bisData.grpnitrogen.vesselHeight.val() == null || GlobalState.bisData.grpnitrogen.vesselHeight.val() < 5)) {
            throw new MigrationException("The BIS file doesn't contain the N2 vessel height. This value is essential for calculating the N2 loss.\nPlease download an updated BIS file or contact Northwind support.");
        }

        // BMMS operation needs a BIS file that supports it
        if (GlobalState.bisData.grpbmms_Para.isBmmsPresent() && !GlobalState.bisData.isBmmsSupported()) {
            String msg = "Your magnet BIS file does not meet the requirements for BMMS operation.\n"
                    + "BMMS functionality will be disabled in MICS.\n\n"
                    + "Please contact NORTHWIND support to get an updated BIS file for your system.";
            warningMessages.add(msg);
        }
    }

    /**
     * presentation to user
     */
    @Override
    public JComponent createPanel(final JFrame frame) {

        JPanel main = new JPanel(new BorderLayout());

        // Side effect: this sets the installed-file path that finishStep and refreshInfo use for
        // the keep option.
        GlobalState.logFile = new File(new File(GlobalState.bisFolder, "bis"), "bisdata.dat");

        // The working directory is the base for the "../../bisfile/" lookup below.
        File dir = new File(System.getProperty("user.dir", ""));

        final JPanel bisFileTab = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final FormLayout bisTabLayout = new FormLayout(1, bisFileTab);
        bisTabLayout.setColumnWeights(new double[]{100});
        bisTabLayout.setAnchor(0, 17);
        bisTabLayout.addPaddedSpacer(2);
        ButtonGroup bisButtonGroup = new ButtonGroup();

        // already installed BIS file
        if (GlobalState.logFile != null && GlobalState.logFile.exists()) {
            try {
                BisData bdat = new BisData(GlobalState.logFile);
                if (bdat.isDummy()) {
                    dummyButton.setSelected(true);
                } else {
                    String bzh = bdat.getBZHString();
                    keepInstalledButton.setToolTipText("keep the BIS file of the already installed MICS version");
                    bisButtonGroup.add(keepInstalledButton);
                    bisTabLayout.addComponent(keepInstalledButton);
                    bisTabLayout.addComponent(ComponentFactory.createSmallLabel("        " + bzh));
                    bisTabLayout.addPaddedSpacer(1);
                    keepInstalledButton.setSelected(true);
                    keepInstalledButton.addChangeListener(new KeepInstalledListener(this));
                }
            } catch (Exception e) {
                MicsSupport.log("INVALID BIS file (see stacktrace):");
                e.printStackTrace();
                selectFileButton.setSelected(true);
            }
        } else { // no installed file yet
            selectFileButton.setSelected(true);
        }

        JLabel fileName = ComponentFactory.createSmallLabel("       No file ");
        selectFileButton.setToolTipText("load the BIS file from a custom location (memory stick, CD)");
        bisButtonGroup.add(selectFileButton);
        bisTabLayout.addComponent(selectFileButton);
        // Wraps the chooser with a 25-pixel strut so it sits indented under its radio.
        JPanel fcFaker = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        bisTabLayout.addComponent(fcFaker);
        fcFaker.add(Box.createHorizontalStrut(25));
        // Passing this lets the chooser call refreshInfo whenever a file is set.
        fileChooser = new BisFileChooser(this, null, "", "Select BIS file to be used", DialogType.Open, PathType.File);
        fileChooser.setColumns(300);

        fileChooser.setAcceptAllFilter(false);
        fileChooser.addFileFilter(new BisFileFilter());

        fcFaker.add(fileChooser);
        // The path can change only through the dialog or setFile, and every change reaches
        // BisFileTextListener through the document.
        fileChooser.getPathField().setEditable(false);
        fileChooser.setAccessoryFactory(new FilePreviewPanel());

        selectFileButton.addChangeListener(new FileRadioListener(this, fileName));
        bisTabLayout.addComponent(fileName);
        fileChooser.getPathField().getDocument().addDocumentListener(new BisFileTextListener(this, fileName));

        // A BIS file found in the resolved folder is preselected; only the first match from
        // CdBisFileFilter is used, and any failure here is ignored.
        File bisFileAccessor = new File(dir, "../../bisfile/");
        try {
            bisFileAccessor = bisFileAccessor.getCanonicalFile();
            MicsSupport.log("bisfile cd folder: " + bisFileAccessor);
            fileChooser.setDefaultDir(bisFileAccessor);
            if (bisFileAccessor.exists()) {
                File[] cdFiles = bisFileAccessor.listFiles(new CdBisFileFilter(this));
                if (cdFiles.length > 0) { // never mind which file to set initially
                    // This goes through BisFileChooser.setFile, so it refreshes the summary and
                    // may show the invalid-file dialog.
                    fileChooser.setFile(cdFiles[0]);
                }
            }
        } catch (Exception e) { // never mind
        }

        bisTabLayout.addPaddedSpacer(1);
        downloadButton.setToolTipText("download the BIS file based on the magnet systems serial numbers");
        bisButtonGroup.add(downloadButton);
        bisTabLayout.addComponent(downloadButton);
        JLabel fileInfo = ComponentFactory.createSmallLabel("");
        // This local button shadows the radio field; this.downloadButton below refers to the
        // radio.
        JButton downloadButton = ComponentFactory.createTextButton("Download...");
        downloadButton.setMargin(new Insets(0, 2, 0, 0));
        // Enables the Download... button only while the download radio is selected.
        this.downloadButton.addChangeListener(new DownloadRadioListener(this, downloadButton));
        downloadButton.setEnabled(false);
        downloadButton.setFont(new Font("Dialog", Font.ITALIC, 10));
        JPanel dlPanel = ComponentFactory.wrapComponent((Component) new JLabel("       "));
        dlPanel.add(downloadButton);
        dlPanel.add(fileInfo);
        downloadButton.addActionListener(new DownloadClickListener(this, fileInfo));
        bisTabLayout.addComponent(dlPanel);
        bisTabLayout.addPaddedSpacer(1);
        dummyButton.addChangeListener(new DummyRadioListener(this));
        dummyButton.setToolTipText("use MICS as a viewer for existing He levels only (very limited)");
        bisButtonGroup.add(dummyButton);
        bisTabLayout.addComponent(dummyButton);

        // The enabled state and colour mirror FileRadioListener, which fires only on later
        // changes, so the initial state has to be set here.
        fileChooser.setEnabled(selectFileButton.isSelected());
        if (selectFileButton.isSelected()) {
            fileName.setForeground(UIManager.getColor("Label.foreground"));
        } else {
            fileName.setForeground(UIManager.getColor("Label.disabledForeground"));
        }
        bisTabLayout.addFiller();

        // Called last, after every button and the chooser exist, because refreshInfo reads them.
        refreshInfo(); // parse the BIS file to show initial infos
        main.add(bisFileTab, BorderLayout.CENTER);
        main.add(infoPanel, BorderLayout.EAST);
        return main;
    }

    /**
     * Chooses the data to summarise from whichever radio is selected. Dummy data, a missing file,
     * or no selection shows null. Every exception is caught and also shows null, so callers such
     * as listeners and the chooser never see a failure.
     */
    final void refreshInfo() {
        try {
            if (keepInstalledButton.isSelected()) {
                BisData bdat = new BisData(GlobalState.logFile);
                if (bdat.isDummy()) {
                    infoPanel.showData(null);
                } else {
                    infoPanel.showData(bdat);
                }
            } else if (selectFileButton.isSelected()) {
                File file = fileChooser.getValue();
                if (file != null && file.exists()) {
                    BisData bdat = new BisData(file);
                    infoPanel.showData(bdat);
                } else {
                    infoPanel.showData(null);
                }
            } else if (downloadButton.isSelected()) {
                if (selectedFile != null && selectedFile.exists()) {
                    BisData bdat = new BisData(selectedFile);
                    infoPanel.showData(bdat);
                } else {
                    infoPanel.showData(null);
                }
            } else if (dummyButton.isSelected()) {
                infoPanel.showData(null);
            }
        } catch (Exception e) {
            infoPanel.showData(null);
        }
    }

    /**
     * The frame reports its result through FileSelectionHandler, which stores the file and updates
     * fileInfo.
     */
    void downloadBisFile(final JLabel fileInfo) {
        new MagnetBisDownloadFrame(new FileSelectionHandler(this, fileInfo));
    }
}
