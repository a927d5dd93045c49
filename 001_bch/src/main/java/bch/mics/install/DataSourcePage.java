/*
 * Builds the data-source step of the installer, where the user chooses to read the level either
 * from the BSMS over the network or from a TopSpin heliumlog file. createPanel lays out both
 * options, restores earlier choices from GlobalState and, when BSMS is chosen and no address is
 * known, starts probing for a device. The radio buttons, address field, test button and console
 * combo are package-visible so that listener classes in this package can read them;
 * BsmsSelectionListener calls back into enableBsmsFields. finishStep validates only the chosen
 * source, may ask the user to continue despite a failure, and then writes the result to
 * GlobalState.
 */
package bch.mics.install;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bsms.BsmsCommunicationManager;
import bch.mics.bsms.BsmsConstants;
import bch.mics.bsms.BsmsException;
import bch.mics.bsms.BsmsFailureException;
import bch.mics.bsms.DeviceProbeBuilder;
import bch.mics.bsms.ServerType;
import bch.utility.common.DesktopUtil;
import bch.utility.dialog.calendar.DialogType;
import bch.utility.dialog.calendar.FilePathField;
import bch.utility.dialog.calendar.PathType;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;
import bch.utility.swing.ProgressDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import lombok.SneakyThrows;

/**
 * User selects source.
 * <ul>
 * <li>TopSpin -> user enters TS log file</li>
 * <li>BSMS -> user enters the router address if it is not found by probing
 * </ul>
 */
public class DataSourcePage implements InstallStep {
    private final String titleText = "Select Data Source";
    private final String idText = "Data Source";
    
    /**
     * Both radio buttons join one ButtonGroup in createPanel, so selecting one clears the other;
     * BsmsSelectionListener reads bsmsButton directly.
     */
    final JRadioButton topSpinButton = new JRadioButton("TopSpin");
    final JRadioButton bsmsButton = new JRadioButton("BSMS");
    private final JButton extendedSettingsButton = ComponentFactory.createButton("", MicsApp.loadIcon("bch/mics/pics/process.png"));
    final JButton testButton = ComponentFactory.createButton("Test", MicsApp.loadIcon("bch/mics/pics/computer.gif"));
    
    private final FilePathField logDirChooser = new FilePathField(null, "", 
            "Select TopSpin logfiles folder to be used", DialogType.Open, PathType.Directory);

    /**
     * Holds the router or ELCB host that queryBsmsInfo connects to; finishStep stores its trimmed
     * text as GlobalState.serverUrl, whether or not it is empty.
     */
    final JTextField bsmsAddressField = new JTextField("", 10);
    /**
     * Shared by finishStep, queryBsmsInfo and the extended-settings dialog; the selected
     * ServerType supplies the ports and service name for every BSMS connection made here.
     */
    final JComboBox consoleCombo = new JComboBox(ServerType.allTypes());
    /**
     * Added to the page only when BSMS is required or recommended; enableTopSpinFields colours its
     * text red in the recommended case.
     */
    private final JTextPane bsmsHintPane = ComponentFactory.createHtmlPane("");

    @Override
    public String getBorderTitle() {
        return titleText;
    }

    @Override
    public String getTabTitle() {
        return idText;
    }
    
    @Override
    public void finishStep(final JFrame frame, final List<String> stepsList) throws ConversionException {
        
        if (bsmsButton.isSelected()) {
            // check if connection is ok
            if (bsmsAddressField.getText().trim().length() > 0) {
                try {
                    queryBsmsInfo();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // YES_OPTION and OK_OPTION share the value 0 in JOptionPane, so the check is
                    // true both for No and for closing the dialog (CLOSED_OPTION).
                    if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(frame, 
                            "The connection with the BSMS cannot be established.\n\nDo you want to continue?", 
                            "BSMS Connection Failure", 
                            JOptionPane.YES_NO_OPTION, 
                            JOptionPane.WARNING_MESSAGE)) {
                        throw new ConversionException("The connection with the BSMS cannot be established on " + bsmsAddressField.getText().trim()+ ".");
                    }
                }
            } else {
                throw new ConversionException("Please specify a valid BSMS Router/ELCB IP address.");
            }
        }
        
        if (topSpinButton.isSelected()) {
            // check logDir
            if (logDirChooser.getValue() == null || 
                    logDirChooser.getPathField().getText().trim().length() == 0 || 
                    !logDirChooser.getValue().exists() || 
                    !logDirChooser.getValue().isDirectory()) {
                throw new ConversionException("Please specify the directory containing the TopSpin 'heliumlog' file.");
            }
            // A missing heliumlog only triggers a warning; the user may confirm and continue with
            // the folder anyway.
            File targetFile = new File(logDirChooser.getValue(), "heliumlog");
            if (!targetFile.exists()) {
                if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(frame, 
                        "The TopSpin logfile '" +targetFile.getName()+ "' can not be found" +
                                "\n" + "in the folder " + logDirChooser.getValue().getAbsolutePath() +
                                "\n\nDo you want to continue?", 
                        "TopSpin Logfile", 
                        JOptionPane.YES_NO_OPTION, 
                        JOptionPane.WARNING_MESSAGE)) {
                    throw new ConversionException("The TopSpin logfile '" +targetFile.getName()+ "' can not be found" +
                    "\n" + "in the folder " + logDirChooser.getValue().getAbsolutePath() +"");
                }
            }
        }
        
        // The address is saved even when TopSpin is chosen, and createPanel puts it back into the
        // field, so switching the source does not lose it.
        GlobalState.bsmsActivated = bsmsButton.isSelected();
        GlobalState.serverUrl = bsmsAddressField.getText().trim();
        
        // typeChanged is computed before the assignment below, so it compares against the type
        // that GlobalState held before this step.
        final ServerType newSystemType = (ServerType) consoleCombo.getSelectedItem();
        boolean typeChanged = GlobalState.systemType != newSystemType;
        MicsSupport.log("console is " + newSystemType + " " + (typeChanged ? "(changed)" : "(no change)"));
        GlobalState.systemType = newSystemType;
        // Each of the three selections is reset to the new type's default when it is empty or when
        // the type changed; for example, switching from one console type to another overwrites a
        // previously chosen selectedSerial with newSystemType.port.
        if (GlobalState.selectedSerial.length() == 0 || typeChanged)
            GlobalState.selectedSerial = newSystemType.port;
        if (GlobalState.selectedModel.length() == 0 || typeChanged)
            GlobalState.selectedModel = newSystemType.serviceName;
        if (GlobalState.selectedNumber.length() == 0 || typeChanged)
            GlobalState.selectedNumber = newSystemType.controlPort;
        
        // Stored even when BSMS is selected; it is null if the chooser holds no path.
        GlobalState.bisFile = logDirChooser.getValue();
    }
    
    @Override
    @SneakyThrows
    public JComponent createPanel(JFrame frame) {
        // systemType must be set before this page is built, because it is used to restore the
        // combo selection further down.
        if (GlobalState.systemType == null)
            throw new ConversionException("ERROR: console generation is null!");
        consoleCombo.setSelectedItem(BsmsConstants.otherCode);
            
        final JPanel outerPanel = new JPanel(new BorderLayout());

        final JPanel panel = new JPanel();
        outerPanel.add(panel, BorderLayout.CENTER);
        // Two-column form: each radio button shares a row with its small caption, and breakRow
        // plus addComponentWithFill give each indented sub-panel a full row.
        final FormLayout layout = new FormLayout(2, panel);
        layout.addPaddedSpacer(2);
        
        // TopSpin option
        ButtonGroup group = new ButtonGroup();
        topSpinButton.setToolTipText("read the level from the TopSpin logfile (compatibility mode for old consoles)");
        group.add(topSpinButton);

        // BSMS option
        group.add(bsmsButton);
        bsmsButton.setToolTipText("read the level directly from the BSMS (recommended)");
        // Registered before the saved selection is applied below, so restoring BSMS as the
        // selection also fires it.
        bsmsButton.addChangeListener(new BsmsSelectionListener(this));
        layout.addComponent(bsmsButton);
        layout.addComponent(new SmallLabel(this, "(recommended mode)"));
        
        JPanel bsmsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        bsmsPanel.add(Box.createHorizontalStrut(25));
        bsmsPanel.add(ComponentFactory.createSmallLabel("BSMS Router/ELCB IP address "));
        
        bsmsAddressField.setToolTipText("the IP address of the BSMS router or the ELCB device (if present)");
        bsmsAddressField.setMinimumSize(bsmsAddressField.getPreferredSize());
        
        extendedSettingsButton.setMargin(new Insets(0, 0, 0, 0));
        extendedSettingsButton.setFocusPainted(false);
        extendedSettingsButton.setToolTipText("configure extended BSMS settings");
        extendedSettingsButton.addActionListener(new PanelRefreshListener(this, panel));
        JPanel extendedPanel = ComponentFactory.wrapComponent(bsmsAddressField);
        extendedPanel.add(extendedSettingsButton);
        extendedPanel.add(Box.createHorizontalStrut(25));
        
        testButton.setToolTipText("test the connection between MICS and the BSMS device");
        testButton.setMargin(new Insets(0, 2, 0, 2));
        testButton.setFocusPainted(false);
        testButton.addActionListener(new PanelInvokeListener(this, panel));
        
        bsmsAddressField.getDocument().addDocumentListener(new PanelEnableListener(this));
        
        testButton.setEnabled(bsmsAddressField.getText().trim().length() > 0);
        extendedPanel.add(testButton);
        
        bsmsPanel.add(extendedPanel);
        layout.breakRow();
        layout.addComponentWithFill(bsmsPanel, true);
        
        // Dummy data disables both choices. Because this branch comes first, the
        // required/recommended hint is then never shown and TopSpin is selected further down even
        // when BSMS is required. When BSMS is required, the buttons are locked because the
        // selection is forced to BSMS later; when it is only recommended, both stay free and only
        // the hint appears.
        if (GlobalState.bisData.isDummy()) {
            bsmsButton.setEnabled(false);
            topSpinButton.setEnabled(false);
        } else if (GlobalState.bsmsRequired || GlobalState.bsmsRecommended) {
            if (GlobalState.bsmsRequired) {
                bsmsButton.setEnabled(false);
                topSpinButton.setEnabled(false);
                bsmsHintPane.setText("BSMS use is required for this type of system");
            } else if (GlobalState.bsmsRecommended) {
                bsmsHintPane.setText("It is highly recommended to use the BSMS\nas datasource, for this type of system.");
            }
            JPanel gpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            gpPanel.add(Box.createHorizontalStrut(25));
            // A fixed 350x40 size leaves room for the two-line recommended text.
            bsmsHintPane.setPreferredSize(new Dimension(350, 40));
            gpPanel.add(bsmsHintPane);
            layout.breakRow();
            layout.addComponentWithFill(gpPanel, true);
        }
        
        layout.addSpacer();

        layout.addComponent(topSpinButton);
        layout.addComponent(new SmallInfoLabel(this, "(compatibility mode)"));
        JPanel logPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        layout.breakRow();
        layout.addComponentWithFill(logPanel, true);
        
        logPanel.add(Box.createHorizontalStrut(25));
        logDirChooser.setColumns(300);
        // Browsing starts in the folder that contains bisFolder.
        File file = new File(GlobalState.bisFolder.getParent());
        logDirChooser.setDefaultDir(file);
        logPanel.add(logDirChooser);
        
        JPanel conPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        layout.breakRow();
        layout.addComponentWithFill(conPanel, true);
        conPanel.add(Box.createHorizontalStrut(25));
        
        // This is only an example shown to the user; the path is not used for any lookup.
        String hint = "e.g.  c:\\bruker\\topspin\\prog\\logfiles";
        if (!DesktopUtil.isWindows())
            hint = "e.g.  /opt/topspin/prog/logfiles";
        conPanel.add(new SmallCaptionLabel(this, "[TS]/prog/logfiles folder " +hint));
        topSpinButton.addChangeListener(new CheckboxChangeListener(this));
        layout.addFiller();

        // The initial enablement follows the selection as it stands before the saved choice is
        // applied; later changes go through the change listeners and enableBsmsFields.
        logDirChooser.setEnabled(topSpinButton.isSelected());
        bsmsAddressField.setEnabled(bsmsButton.isSelected());
        extendedSettingsButton.setEnabled(bsmsButton.isSelected());
        testButton.setEnabled(bsmsButton.isSelected());
        // A folder saved by an earlier finishStep takes precedence over the automatic search
        // below.
        if (GlobalState.bisFile != null) {
            logDirChooser.setFile(GlobalState.bisFile);
        }
        
        // otherwise look for a TopSpin logfiles folder containing a non-empty heliumlog
        if (logDirChooser.getValue() == null) {
            // Fallback: locate a TopSpin path from the MICS folder and accept its prog/logfiles
            // only if heliumlog exists and is non-empty; a zero-byte heliumlog leaves the chooser
            // empty.
            File candidate = InstallHelper2.findDisklessPath(GlobalState.micsFolder);
            if (candidate != null) {
                File file2 = new File(candidate, "/prog/logfiles");
                File heliumlog = new File(file2, "heliumlog");
                if (heliumlog.exists() && heliumlog.length() > 0)
                    logDirChooser.setFile(file2);
            }
        }
        
        // Restores the saved address; setText also notifies the document listener registered
        // above.
        bsmsAddressField.setText(GlobalState.serverUrl);
        
        consoleCombo.setSelectedItem(GlobalState.systemType);

        // select RadioButton
        if (GlobalState.bsmsActivated || GlobalState.bsmsRequired) {
            // BSMS default
            if (GlobalState.bisData.isDummy()) {
                // With dummy data BSMS cannot be used, so TopSpin is chosen even when BSMS was
                // active or required.
                topSpinButton.setSelected(true);
            } else {
                bsmsButton.setSelected(true);
                // Called explicitly as well as through the listener, because setSelected fires no
                // change when the button is already selected, and the fields would otherwise stay
                // disabled.
                enableBsmsFields();
            }
        } else {
            // TopSpin default
            topSpinButton.setSelected(true);
        }
        
        // try to find BSMS address
        if (bsmsButton.isSelected()) {
            // Probing runs only with BSMS selected, and probeBsmsAddress returns at once when an
            // address is already present.
            probeBsmsAddress(frame);
        }
        return outerPanel;
    }

    /**
     * Switches the inputs to BSMS mode: address, extended settings and test are enabled, the log
     * folder chooser is disabled, and the hint is drawn in black.
     */
    final void enableBsmsFields() {
        bsmsAddressField.setEnabled(true);
        extendedSettingsButton.setEnabled(true);
        testButton.setEnabled(true);

        logDirChooser.setEnabled(false);
        bsmsHintPane.setForeground(Color.BLACK);
    }
    
    /**
     * Counterpart of enableBsmsFields for TopSpin mode; the hint turns red when BSMS is
     * recommended, marking that the recommended source is not in use.
     */
    final void enableTopSpinFields() {
        bsmsAddressField.setEnabled(false);
        extendedSettingsButton.setEnabled(false);
        testButton.setEnabled(false);

        logDirChooser.setEnabled(true);
        bsmsHintPane.setForeground(GlobalState.bsmsRecommended ? Color.RED : Color.BLACK);
    }
    
    /**
     * Runs a blocking connection test through queryBsmsInfo and shows both returned values; every
     * failure is printed and reported with one generic error dialog.
     */
    void testBsmsConnection(JComponent parent) {
        try {
            final String[] addrInfo = queryBsmsInfo();
            JOptionPane.showMessageDialog(parent, 
                    "The connection test with the BSMS was successfully performed:" + "\n\n"
                            + "Address: " + addrInfo[0]+ "\n"
                            + "Firmware: " + addrInfo[1], 
                    "BSMS Connection Working", 
                    JOptionPane.INFORMATION_MESSAGE);
            
        } catch (Throwable e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(parent, 
                    "The connection with the BSMS cannot be established", 
                    "BSMS Connection Failure", 
                    JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * @return [address, info]
     * @throws BsmsException 
     * @throws BsmsFailureException 
     */
    private String[] queryBsmsInfo() throws BsmsException, BsmsFailureException {
        // The manager is declared outside the try so that the finally block can close it.
        BsmsCommunicationManager mgr = null;
        try {
            ServerType selectedType = (ServerType) consoleCombo.getSelectedItem();
            // Connects with the console type currently in the combo; the type's port is passed in
            // two positions.
            mgr = BsmsCommunicationManager.initialize(bsmsAddressField.getText().trim(), 
                    selectedType.port, 
                    selectedType.serviceName, selectedType.elcbPresent,
                    selectedType.port, 
                    false, false);
            // Any exception from initialize or reset propagates to the caller after the finally
            // block has run.
            mgr.reset();
            return new String[] {mgr.getAddress(), mgr.getRemoteAddress()};
        } finally {
            // mgr stays null when initialize throws, so only a manager that was actually created
            // is closed, on success and failure alike.
            if (mgr != null) mgr.close();
        }
    }
    
    /**
     * Shows the shared console combo in a modal dialog, then adjusts the address to suit the type
     * that was picked.
     */
    void showExtendedSettings(JComponent parent) {
        JPanel dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dialogPanel.add(ComponentFactory.createSmallLabel("Console generation"));
        
        dialogPanel.add(consoleCombo);
        JOptionPane.showMessageDialog(parent, dialogPanel, 
                "Extended BSMS Settings", JOptionPane.PLAIN_MESSAGE);
        ServerType selectedType = (ServerType) consoleCombo.getSelectedItem();
        // AV4 and INES have a fixed primaryHost, which replaces the address. For any other type,
        // an address equal to one of those two hosts is cleared; for example, choosing another
        // type after AV4 empties the field instead of keeping AV4's host.
        if (selectedType == ServerType.AV4 || selectedType == ServerType.INES) {
            bsmsAddressField.setText(selectedType.primaryHost);
        } else {
            if (bsmsAddressField.getText().trim().equals(ServerType.AV4.primaryHost) || 
                    bsmsAddressField.getText().trim().equals(ServerType.INES.primaryHost)) 
                bsmsAddressField.setText("");
        }
    }
    
    /**
     * Opens a progress dialog and starts a probe of known host, port and service combinations;
     * results go to RouterListener, which also receives the dialog.
     */
    private void probeBsmsAddress(JFrame parent) {
        // An address the user entered or that was restored is never overwritten by probing.
        if (bsmsAddressField.getText().trim().length() > 0)
            return;
        ProgressDialog dialog = new RefreshingDialog(this, parent, 
                "Probing for BSMS Router/ELCB ip address...", true);
        dialog.open();
        RouterListener listener = new RouterListener(this, dialog);
        // Six candidates: Other's primary and secondary host on its port, plus AV4's and INES's
        // primary host, each on both its port and its proxy port.
        DeviceProbeBuilder factory = DeviceProbeBuilder.create()
                .addDevice(ServerType.Other.primaryHost, ServerType.Other.port, ServerType.Other.serviceName)
                .addDevice(ServerType.Other.secondaryHost, ServerType.Other.port, ServerType.Other.serviceName)
                .addDevice(ServerType.AV4.primaryHost, ServerType.AV4.port, ServerType.AV4.serviceName)
                .addDevice(ServerType.AV4.primaryHost, ServerType.AV4.proxyPort, ServerType.AV4.serviceName)
                .addDevice(ServerType.INES.primaryHost, ServerType.INES.port, ServerType.INES.serviceName)
                .addDevice(ServerType.INES.primaryHost, ServerType.INES.proxyPort, ServerType.INES.serviceName)
                ;
        factory.start(listener);
    }
    
}
