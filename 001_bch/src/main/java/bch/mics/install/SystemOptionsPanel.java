/*
 * Builds the system options form. When the install step finishes, it checks the selections against
 * the loaded BIS data and copies them into GlobalState. createPanel lays out the controls,
 * registers one small listener per checkbox, and preselects values from GlobalState unless the BIS
 * data is a dummy. Each listener calls the matching on...Toggled method, which may change a
 * related checkbox and then recomputes every control's enabled state through updateEnabledStates.
 * finishStep reads the controls in a fixed order and throws ConversionException on the first bad
 * entry, and it runs validateCombination last; the CRCO test button and finishStep both probe the
 * laptop through checkCrcoStatus.
 */
package bch.mics.install;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.crco.transfer.CrcoTransfer;
import bch.mics.monitoringunits.units.MonitoringUnit;
import bch.mics.monitoringunits.types.RsConverterType;
import bch.mics.monitoringunits.subcooled.SubcooledType;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import lombok.SneakyThrows;

/**
 * Install step that collects the system type (RS, RZ or 2K) and optional hardware, then writes the
 * choices into GlobalState in finishStep(). Controls are package-visible so the listener classes can
 * read them.
 */
public class SystemOptionsPanel implements InstallStep {

    private final String selectTitle = "Select System Options";
    private final String optionsName = "System Options";

    /**
     * Filled from MonitoringUnit.copyValues(). finishStep casts the selection to MonitoringUnit,
     * and only the CRCO entry together with a checked bsnlCheck triggers the IP check and the FTP
     * probe.
     */
    final JComboBox bsnlTypeCombo = ComponentFactory.createSmallComboBox(MonitoringUnit.copyValues());

    final JCheckBox bsnlCheck = new JCheckBox("BSNL liquefier installed");
    final JCheckBox bnlCheck = new JCheckBox("BNL liquefier installed");
    final JCheckBox gyrotronCheck = new JCheckBox("Gyrotron CF magnet installed");
    final JCheckBox dnpCheck = new JCheckBox("DNP sweep-coil installed");

    /**
     * rsCheck, rzCheck and subcooledCheck are the three system types. updateEnabledStates greys
     * out the others once one is chosen, and validateCombination rejects any pair that still ends
     * up selected.
     */
    final JCheckBox rsCheck = new JCheckBox("Aeon RS (N2 free)");
    final JCheckBox rzCheck = new JCheckBox("Aeon RZ (N2 free, He liquefier)");
    final JCheckBox subcooledCheck = new JCheckBox("Subcooled (2K)");

    /**
     * Never enabled for the user; createPanel sets it from the BIS 2K flags, and finishStep checks
     * the selection against those same flags.
     */
    private final JComboBox subcooledTypeCombo = ComponentFactory.createSmallComboBox(SubcooledType.getValues());

    /**
     * Its sensorLengthField is parsed in millimetres by finishStep; updateEnabledStates enables
     * and colours the field only while this box is checked.
     */
    protected final JCheckBox n2SensorCheck = new JCheckBox("N2 level sensor installed");
    protected final JTextField sensorLengthField = new JTextField(4);


    /**
     * Parsed into GlobalState.rsAlarmTemperature only when rsCheck is selected and the type is
     * N2_CONVERTER or MAG_RS_ONLY, the same two types that make it visible.
     */
    final JTextField alarmTempField = new JTextField(4);

    final JLabel alarmTempLabel = ComponentFactory.createSmallLabel("Alarm temperature [K]");

    /**
     * Read by AlarmTypeListener and finishStep; any selection other than N2_CONVERTER or
     * MAG_RS_ONLY hides the temperature controls.
     */
    final JComboBox alarmTypeCombo = ComponentFactory.createSmallComboBox(RsConverterType.getValues());

    final JLabel crcoIpLabel = ComponentFactory.createSmallLabel("CRCO IP address");

    /**
     * Must be non-empty when BSNL of type CRCO is chosen; finishStep stores the trimmed text in
     * GlobalState.unitName and probes that address.
     */
    final JTextField crcoIpField = new JTextField("", 10);

    /**
     * Enabled only while bsnlCheck is selected and the trimmed IP text is non-empty, both here in
     * createPanel and in updateEnabledStates.
     */
    final JButton testButton = ComponentFactory.createSmallButton("Test", (Icon) MicsApp.loadIcon("bch/mics/pics/computer.gif"));

    public SystemOptionsPanel() {
    }

    @Override
    public String getTabTitle() {
        return this.optionsName;
    }

    @Override
    public String getBorderTitle() {
        return this.selectTitle;
    }

    /**
     * Writes GlobalState as it goes, so any field assigned before a failing check keeps its new
     * value when ConversionException aborts the step. validateCombination runs only after every
     * field has been written. A confirmation dialog answered with anything other than Yes,
     * including closing it, also aborts by throwing.
     */
    @Override
    @SneakyThrows
    public void finishStep(final JFrame frame, final List<String> installVars) {
        // Either N2-free type only marks BSMS as recommended, while either N2 liquefier marks it
        // as required; each flag is reset to false otherwise.
        if(this.rzCheck.isSelected() || this.rsCheck.isSelected())
            GlobalState.bsmsRecommended = true;
        else
            GlobalState.bsmsRecommended = false;
        if(this.bnlCheck.isSelected() || this.bsnlCheck.isSelected())
            GlobalState.bsmsRequired = true;
        else
            GlobalState.bsmsRequired = false;
        GlobalState.n2SensorInstalled = this.n2SensorCheck.isSelected();
        if(this.n2SensorCheck.isSelected()) {
            try {
                // Empty or non-numeric text makes parseDouble throw, which is rethrown as
                // ConversionException quoting the untrimmed text; gainValue keeps its earlier
                // value in that case.
                GlobalState.gainValue = Double.parseDouble( this.sensorLengthField.getText().trim() );
            }
            catch(Exception ex) {
                throw new ConversionException("N2 sensor active length invalid: '" + this.sensorLengthField.getText() + "'");
            }
            // Warns only when both lengths are known and positive and differ by more than 5 mm.
            // The message reports pressure as the BIS length: BIS 150 against an entered 157
            // differs by 7 and asks, while 150 against 154 passes silently.
            if (GlobalState.pressure != null && GlobalState.pressure > 0.0 && GlobalState.gainValue != null && GlobalState.gainValue > 0.0 &&
                    Math.abs(GlobalState.pressure - GlobalState.gainValue) > 5) {
                // No or closing the dialog aborts the step.
                if (JOptionPane.showConfirmDialog(
                        frame,
                        "N2 Sensor active length in BIS file (" + MicsSupport.oneDecimalFormat.get().format(GlobalState.pressure) + " mm)"
                                + " is different from the value entered (" +  MicsSupport.oneDecimalFormat.get().format(GlobalState.gainValue) + " mm).\n\nDo you want to continue?",
                        "N2 Sensor Length Mismatch",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE
                ) != JOptionPane.YES_OPTION)
                    throw new ConversionException("N2 Sensor active length different in BIS file (" +  MicsSupport.oneDecimalFormat.get().format(GlobalState.pressure) + " mm).");
            }
            // An entered length greater than the BIS vessel height aborts without a confirmation
            // dialog; an equal value passes.
            if(GlobalState.bisData.grpnitrogen.vesselHeight.val() < GlobalState.gainValue)
            {
                throw new ConversionException(
                        "The N2 vessel height is smaller than the active length of the N2 sensor you specified.\n\n" +
                        "N2 vessel height:  " + GlobalState.bisData.grpnitrogen.vesselHeight.val() + " mm\n" +
                        "N2 sensor active length:  " + GlobalState.gainValue + " mm"
                );
            }
            // A missing BIS active length, or one under 5 mm, counts as not read. The entered
            // length is written into the BIS data, the sensor name is set to the literal shown,
            // and debugMode is switched on.
            if(GlobalState.bisData.grpn2sensor.activelength.val() == null || GlobalState.bisData.grpn2sensor.activelength.val() < 5.0) { //not read from BIS
                GlobalState.bisData.grpn2sensor.activelength.set(GlobalState.gainValue);
                GlobalState.bisData.grpn2sensor.name.set("entered MICS");
                GlobalState.debugMode = true;
            }
        }

        // rzSystem and rsSystem copy the checkboxes directly; createPanel reads them back the next
        // time it preselects controls.
        GlobalState.rzSystem = this.rzCheck.isSelected();

        GlobalState.rsSystem = this.rsCheck.isSelected();
        // The converter type is stored whenever RS is chosen, but the temperature is parsed only
        // for the two types that AlarmTypeListener makes visible; other types leave
        // rsAlarmTemperature unchanged.
        if(this.rsCheck.isSelected()) {
            GlobalState.unitModel = (RsConverterType)this.alarmTypeCombo.getSelectedItem();
            final boolean isConv = GlobalState.unitModel == RsConverterType.N2_CONVERTER || GlobalState.unitModel == RsConverterType.MAG_RS_ONLY;
            if (isConv)
                try {
                    GlobalState.rsAlarmTemperature = Double.parseDouble(this.alarmTempField.getText().trim());
                } catch (Exception ex) {
                    throw new ConversionException("RS alarm temperature invalid: '" + this.alarmTempField.getText() + "'");
                }
        }
        final SubcooledType subcooledType = (SubcooledType)this.subcooledTypeCombo.getSelectedItem();
        // True only for the BDE generation; BCH_S and BCH_SZ can pass the checks below and still
        // leave subcooled2kPresent false.
        GlobalState.subcooled2kPresent = this.subcooledCheck.isSelected() && subcooledType == SubcooledType.BDE;
        // The checkbox and the BIS 2K flags must agree in both directions. A checked box needs the
        // BIS flag for the selected generation, and an unchecked box fails if any BIS 2K flag is
        // set. For example, a checked box with BCH_S selected and only bisBde2K set ends in the
        // B-CH error.
        if(this.subcooledCheck.isSelected()) {
            if(!GlobalState.bisBde2K && !GlobalState.bisBchS2K && !GlobalState.bisBchSz2K) {
                throw new ConversionException("ERROR: BIS file is NOT for a 2K magnet system.");
            }
            else if(subcooledType == SubcooledType.BDE) {
                if(!GlobalState.bisBde2K) {
                    throw new ConversionException("ERROR: BIS file is NOT for a B-DE 2K magnet system.");
                }
            }
            else if(subcooledType == SubcooledType.BCH_S) {
                if(!GlobalState.bisBchS2K) {
                    throw new ConversionException("ERROR: BIS file is NOT for a B-CH 2K magnet system.");
                }
            }
            else if(subcooledType == SubcooledType.BCH_SZ) {
                if(!GlobalState.bisBchSz2K) {
                    throw new ConversionException("ERROR: BIS file is NOT for a B-CH 2K magnet system.");
                }
            }                
            else
                throw new ConversionException("ERROR: unsupported 2K magnet system type: " + subcooledType);
        }
        else {
            if(GlobalState.bisBde2K) {
                throw new ConversionException("ERROR: BIS file is for a B-DE 2K magnet system.");
            }
            else if(GlobalState.bisBchS2K || GlobalState.bisBchSz2K) {
                throw new ConversionException("ERROR: BIS file is for a B-CH 2K magnet system.");
            }
        }

        // n2LiquefierPresent mirrors only the BSNL box; BNL is stored separately in bnlInstalled
        // below.
        GlobalState.n2LiquefierPresent = this.bsnlCheck.isSelected();
        // unitType is stored from the combo even when BSNL is unchecked.
        GlobalState.unitType = (MonitoringUnit)this.bsnlTypeCombo.getSelectedItem();
        // The IP and FTP checks apply only to BSNL of type CRCO; other types leave unitName as it
        // was.
        if(this.bsnlCheck.isSelected() && GlobalState.unitType == MonitoringUnit.CRCO) {
            final String crcoIP = this.crcoIpField.getText().trim();
            // An empty IP is thrown inside this try and caught by its own handler, which rethrows
            // a ConversionException quoting the untrimmed text.
            try {
                if(crcoIP.length() == 0)
                    throw new ConversionException("CRCO IP address invalid: '" + crcoIP + "'");
                GlobalState.unitName = crcoIP;
            }
            catch(Exception ex) {
                throw new ConversionException("CRCO IP address invalid: '" + this.crcoIpField.getText() + "'");
            }
            // Any Throwable from the probe is printed and turned into a Yes/No question, so an
            // unreachable CRCO laptop can still be accepted; only an answer other than Yes aborts.
            try {
                checkCrcoStatus();
            } catch(Throwable ex) {
                ex.printStackTrace();
                if (JOptionPane.showConfirmDialog(
                        frame,
                        "The ftp connection with the CRCO laptop\non " + crcoIP + " cannot be established.\n\nDo you want to continue?",
                        "CRCO Connection Failure",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE
                ) != JOptionPane.YES_OPTION)
                    throw new ConversionException("The ftp connection with the CRCO laptop\non " + crcoIP + " cannot be established.");
            }
        }
        GlobalState.bnlInstalled = this.bnlCheck.isSelected();
        GlobalState.gyrotronInstalled = this.gyrotronCheck.isSelected();
        GlobalState.dnpSweepCoilInstalled = this.dnpCheck.isSelected();

        // Runs after GlobalState has been fully written, so a rejected combination still leaves
        // the new values in place.
        validateCombination();
    }

    /**
     * Checks the rules across options using only the checkbox states, whatever updateEnabledStates
     * allowed: at most one system type, no N2 options for RS or RZ, an N2 sensor with any
     * liquefier, and DNP only with RZ. For example, BNL checked without the N2 sensor on a system
     * that is neither RS nor RZ fails the liquefier rule.
     */
    private void validateCombination() throws ConversionException
    {
        //a system cannot have more than one type (RS, RZ, 2K)
        if(this.rsCheck.isSelected() && this.rzCheck.isSelected()
                || this.rzCheck.isSelected() && this.subcooledCheck.isSelected()
                || this.subcooledCheck.isSelected() && this.rsCheck.isSelected())
            throw new ConversionException("ERROR: invalid system type combination selected.");
        if(this.rsCheck.isSelected() || this.rzCheck.isSelected()) //no N2 for /RS, /RZ
        {
            if(this.bsnlCheck.isSelected() || this.bnlCheck.isSelected())
                throw new ConversionException("ERROR: N2 liquefier option cannot be selected for N2-free systems.");
            if(this.n2SensorCheck.isSelected())
                throw new ConversionException("ERROR: N2 sensor option cannot be selected for N2-free systems.");
        }
        else if((this.bsnlCheck.isSelected() || this.bnlCheck.isSelected()) && !this.n2SensorCheck.isSelected())
        {
            throw new ConversionException("An N2 sensor must be present if an N2 liquefier is installed.");
        }
        if(this.dnpCheck.isSelected() && !this.rzCheck.isSelected()) //DNP only for /RZ
            throw new ConversionException("ERROR: DNP sweep-coil option can only be selected for /RZ systems.");
    }

    /**
     * Builds a three-column form and wires the listeners. Each on...Toggled(false) call made
     * before its listener is added recomputes enabled states as the layout grows. Preselection
     * from GlobalState comes last, once every control has been added.
     */
    @Override
    public JComponent createPanel(final JFrame frame) {
        final JPanel panel = new JPanel();
        final FormLayout layout = new FormLayout(3, panel);
        layout.setColumnWeights(new double[] { 0.0, 0.0, 100.0 });
        layout.addPaddedSpacer(2);

        this.rsCheck.setToolTipText("select this option for nitrogen free RS systems");
        layout.breakRow();
        layout.addComponent(this.rsCheck);
        this.rsCheck.addActionListener(new RsToggleListener(this));

        layout.setAnchor(0, 13);
        layout.addComponent(ComponentFactory.createSmallLabel("Type"));
        layout.addComponent(this.alarmTypeCombo);
        this.alarmTypeCombo.addActionListener(new AlarmTypeListener(this));

        layout.setAnchor(2, 17);
        final JPanel panel2 = ComponentFactory.wrapComponent((Component)this.alarmTempLabel);
        panel2.add(Box.createHorizontalStrut(6));
        panel2.add(this.alarmTempField);
        // The minimum size is set to the preferred size, which comes from the field's 4 columns,
        // so a layout that honours minimum sizes keeps it at that width.
        this.alarmTempField.setMinimumSize(this.alarmTempField.getPreferredSize());
        this.alarmTempField.setToolTipText("max allowed temperature limit of the radiation shield in [K]");
        layout.addComponent(panel2);

        // Applies the same rule as AlarmTypeListener once here, because that listener runs only on
        // later combo actions.
        final boolean isConv = this.alarmTypeCombo.getSelectedItem() == RsConverterType.N2_CONVERTER
                || this.alarmTypeCombo.getSelectedItem() == RsConverterType.MAG_RS_ONLY;
        this.alarmTempField.setVisible(isConv);
        this.alarmTempLabel.setVisible(isConv);

        // Passing false also clears dnpCheck through onRzToggled.
        this.onRzToggled(false);
        this.rzCheck.addActionListener(new RzToggleListener(this));
        this.rzCheck.setToolTipText("select this option for Aeon RZ systems: radiation-shield (n2-free) with he-liquefier");
        layout.setAnchor(0, 17);
        layout.breakRow();
        layout.addComponentWithFill(this.rzCheck, true);

        this.onSubcooledToggled(false);
        this.subcooledCheck.addActionListener(new SubcooledToggleListener(this));
        this.subcooledCheck.setToolTipText("select this option for subcooled 2K systems");
        layout.setAnchor(0, 17);
        layout.breakRow();
        layout.addComponent(this.subcooledCheck);

        layout.setAnchor(0, 13);
        layout.addComponent(ComponentFactory.createSmallLabel("Type"));
        layout.setAnchor(0, 17);
        this.subcooledTypeCombo.setToolTipText("generation of subcooled 2K system");
        // updateEnabledStates keeps this combo disabled as well, so only preselection changes its
        // value.
        this.subcooledTypeCombo.setEnabled(false);
        layout.addComponent(this.subcooledTypeCombo);
        layout.addLabel("");

        // Refreshes enabled states for the RS-dependent alarm type and temperature controls before
        // the Options section is laid out.
        this.onRsToggled(this.rsCheck.isSelected());

        layout.addTitle("Options");

        this.onN2SensorToggled(false);
        this.n2SensorCheck.addActionListener(new N2SensorToggleListener(this));
        this.n2SensorCheck.setToolTipText("choose this option if an N2 sensor is installed");
        layout.breakRow();
        layout.addComponent(this.n2SensorCheck);

        layout.setAnchor(0, 13);
        final JLabel sensorLenghLabel = ComponentFactory.createSmallLabel("Sensor active length [mm]");
        sensorLenghLabel.setBorder(BorderFactory.createEmptyBorder(0, 24, 0, 0));
        layout.addComponent(sensorLenghLabel);
        layout.setAnchor(0, 17);
        this.sensorLengthField.setMinimumSize(this.sensorLengthField.getPreferredSize());
        this.sensorLengthField.setToolTipText("active length ZZZ taken from sensor description of the form 'XX/YYY/ZZZ'");
        layout.addComponent(this.sensorLengthField);
        layout.addLabel("");

        this.onBsnlToggled(false);
        this.bsnlCheck.addActionListener(new BsnlToggleListener(this));
        this.bsnlCheck.setToolTipText("select this option if the system is equipped with a BSNL device");
        layout.breakRow();
        layout.addComponent(this.bsnlCheck);
        layout.setAnchor(0, 13);
        layout.addComponent( ComponentFactory.createSmallLabel("Type"));
        layout.setAnchor(0, 17);
        this.bsnlTypeCombo.setToolTipText("type of BSNL system");
        this.bsnlTypeCombo.setEnabled(false);
        this.bsnlTypeCombo.addActionListener(new CrcoVisibilityListener(this));
        layout.addComponent(this.bsnlTypeCombo);

        // The CRCO label, IP field and test button share one wrapped panel in the BSNL row;
        // updateEnabledStates ties their enabled state and colour to bsnlCheck.
        final JPanel panel3 = ComponentFactory.wrapComponent((Component) crcoIpLabel );
        this.crcoIpField.setToolTipText("the IP address of the CRCO computer (BSNL only)");
        this.crcoIpField.setMinimumSize(this.crcoIpField.getPreferredSize());
        panel3.add(Box.createHorizontalStrut(6));
        panel3.add(this.crcoIpField);

        this.testButton.setToolTipText("test the connection between MICS and the CRCO laptop");
        this.testButton.setMargin(new Insets(0, 2, 0, 2));
        this.testButton.setFocusPainted(false);
        this.testButton.addActionListener(new CrcoInvokeListener(this));
        // The initial test button state is set directly here, because no edit of the IP field has
        // happened yet.
        this.crcoIpField.getDocument().addDocumentListener(new CrcoDocumentListener(this));
        this.testButton.setEnabled(this.bsnlCheck.isSelected() && this.crcoIpField.getText().trim().length() > 0);

        panel3.add(Box.createHorizontalStrut(6));
        panel3.add(this.testButton);
        layout.addComponent(panel3);

        this.onBnlToggled(false);
        this.bnlCheck.addActionListener(new BnlToggleListener(this));
        this.bnlCheck.setToolTipText("select this option if the system is equipped with a BNL device");
        layout.breakRow();
        layout.addComponent(this.bnlCheck);

        this.onGyrotronToggled(false);
        this.gyrotronCheck.addActionListener(new GyrotronToggleListener(this));
        this.gyrotronCheck.setToolTipText("select this option if an additional Gyrotron CF (cryofree) magnet is present");
        layout.breakRow();
        layout.addComponent(this.gyrotronCheck);

        this.onDnpToggled(false);
        this.dnpCheck.addActionListener(new DnpToggleListener(this));
        this.dnpCheck.setToolTipText("select this option if an additional DNP sweep-coil is present");
        layout.breakRow();
        layout.addComponent(this.dnpCheck);

        layout.addSpacer();
        layout.addFiller();

        //do pre-selection when a BIS type file has been read
        if(GlobalState.bisData.isDummy())
            resetControls(true); //no BIS data read
        else {
            // With real BIS data, each control is loaded from what GlobalState currently holds,
            // and the later rules override single choices. With a dummy BIS, resetControls(true)
            // leaves every option cleared and disabled instead.
            this.n2SensorCheck.setSelected(GlobalState.n2SensorInstalled);
            // A known BIS sensor length turns the N2 sensor on unless the stored system is RS or
            // RZ.
            if (GlobalState.pressure != null && !GlobalState.rzSystem && !GlobalState.rsSystem)
                this.n2SensorCheck.setSelected(true);
            final boolean isSubcooled = GlobalState.bisBde2K || GlobalState.bisBchS2K || GlobalState.bisBchSz2K;
            final boolean isN2Liquefied = GlobalState.nitrogenVessel;
            this.subcooledCheck.setSelected(isSubcooled);
            this.bnlCheck.setSelected(GlobalState.bnlInstalled);
            this.dnpCheck.setSelected(GlobalState.dnpSweepCoilInstalled);
            this.gyrotronCheck.setSelected(GlobalState.gyrotronInstalled);
            // RS or RZ is preselected only when exactly one of them is stored, the BIS is not 2K
            // and there is no nitrogen vessel.
            this.rsCheck.setSelected(GlobalState.rsSystem && !GlobalState.rzSystem && !isSubcooled && !isN2Liquefied);
            this.rzCheck.setSelected(GlobalState.rzSystem && !GlobalState.rsSystem && !isSubcooled && !isN2Liquefied);
            if(GlobalState.bisBde2K)
                this.subcooledTypeCombo.setSelectedItem(SubcooledType.BDE);
            else if(GlobalState.bisBchS2K)
                this.subcooledTypeCombo.setSelectedItem(SubcooledType.BCH_S);
            else if(GlobalState.bisBchSz2K)
                this.subcooledTypeCombo.setSelectedItem(SubcooledType.BCH_SZ);
            // Licensed runs prefer the BIS length in pressure over the stored entered value, and
            // unlicensed runs prefer the entered value. Null or non-positive values are skipped,
            // and the field keeps its text if neither value qualifies.
            if(GlobalState.licensed) {
                if(GlobalState.pressure != null && GlobalState.pressure > 0.0)
                    this.sensorLengthField.setText("" + GlobalState.pressure);
                else if(GlobalState.gainValue != null && GlobalState.gainValue > 0.0)
                    this.sensorLengthField.setText("" + GlobalState.gainValue);
            }
            else {
                if(GlobalState.gainValue != null && GlobalState.gainValue > 0.0)
                    this.sensorLengthField.setText("" + GlobalState.gainValue);
                else if (GlobalState.pressure != null && GlobalState.pressure > 0.0)
                    this.sensorLengthField.setText("" + GlobalState.pressure);
            }

            // Setting a JComboBox selection notifies its ActionListeners, so AlarmTypeListener
            // sets the temperature field's visibility for the stored type.
            this.alarmTypeCombo.setSelectedItem(GlobalState.unitModel);
            // A null stored temperature leaves the field empty.
            this.alarmTempField.setText( GlobalState.rsAlarmTemperature != null ? "" + GlobalState.rsAlarmTemperature : "" );

            this.bsnlCheck.setSelected(GlobalState.n2LiquefierPresent);
            this.bsnlTypeCombo.setSelectedItem(GlobalState.unitType);
            this.crcoIpField.setText(GlobalState.unitName);

            // Without a nitrogen vessel, all N2 options are cleared, overriding the values loaded
            // above.
            if(!GlobalState.nitrogenVessel) {
                this.n2SensorCheck.setSelected(false);
                this.bsnlCheck.setSelected(false);
                this.bnlCheck.setSelected(false);
            }
            if(!this.rzCheck.isSelected()) //DNP only for /RZ
                this.dnpCheck.setSelected(false);

            // For a 2K BIS the checkbox is forced on and then disabled; updateEnabledStates also
            // disables it, so it cannot be unchecked.
            if (GlobalState.bisBde2K || GlobalState.bisBchS2K || GlobalState.bisBchSz2K) //2K
            {
                this.subcooledCheck.setSelected(true);
                this.onSubcooledToggled(this.subcooledCheck.isSelected());
                this.subcooledCheck.setEnabled(false); //the 2K checkbox stays checked
            } else { //not 2K
                // setSelected does not fire ActionListeners, so the toggle handlers are called by
                // hand for each selected box to apply their side effects and refresh enabled
                // states.
                if (this.rsCheck.isSelected())
                    this.onRsToggled(this.rsCheck.isSelected());
                if (this.rzCheck.isSelected())
                    this.onRzToggled(this.rzCheck.isSelected());
                if (this.subcooledCheck.isSelected())
                    this.onSubcooledToggled(this.subcooledCheck.isSelected());
            }
            if (this.n2SensorCheck.isSelected())
                this.onN2SensorToggled(this.n2SensorCheck.isSelected());
            if (this.bnlCheck.isSelected())
                this.onBnlToggled(this.bnlCheck.isSelected());
            // onBsnlToggled and onBnlToggled also check the N2 sensor, so a loaded liquefier turns
            // the sensor on even if it was stored off.
            if (this.bsnlCheck.isSelected())
                this.onBsnlToggled(this.bsnlCheck.isSelected());
            if (this.dnpCheck.isSelected())
                this.onDnpToggled(this.dnpCheck.isSelected());
            if (this.gyrotronCheck.isSelected())
                this.onGyrotronToggled(this.gyrotronCheck.isSelected());
        }
        return (JComponent)panel;
    }

    /**
     * Clears every checkbox. With clearAll true it also disables the checkboxes, text fields and
     * combos, but leaves the test button and the labels unchanged.
     */
    protected void resetControls(final boolean clearAll) {
        //reset all settings
        this.n2SensorCheck.setSelected(false);
        this.subcooledCheck.setSelected(false);
        this.bnlCheck.setSelected(false);
        this.bsnlCheck.setSelected(false);
        this.dnpCheck.setSelected(false);
        this.gyrotronCheck.setSelected(false);
        this.rsCheck.setSelected(false);
        this.rzCheck.setSelected(false);
        //disable all options
        if(clearAll) {
            this.crcoIpField.setEnabled(false);
            this.n2SensorCheck.setEnabled(false);
            this.subcooledCheck.setEnabled(false);
            this.bnlCheck.setEnabled(false);
            this.bsnlCheck.setEnabled(false);
            this.dnpCheck.setEnabled(false);
            this.gyrotronCheck.setEnabled(false);
            this.rsCheck.setEnabled(false);
            this.rzCheck.setEnabled(false);
            this.sensorLengthField.setEnabled(false);
            this.alarmTypeCombo.setEnabled(false);
            this.bsnlTypeCombo.setEnabled(false);
            this.alarmTempField.setEnabled(false);
            this.subcooledTypeCombo.setEnabled(false);
        }
    }

    /**
     * Recomputes enabled states from the current selections and GlobalState.nitrogenVessel and
     * changes no selection. RS is blocked by another type, any N2 option, DNP or a nitrogen
     * vessel, and RZ by the same except DNP. BSNL and BNL exclude each other and are blocked by
     * RS, RZ or a BCH_SZ selection.
     */
    private void updateEnabledStates()
    {
        this.subcooledTypeCombo.setEnabled(false); //always disabled (can not be selected)
        this.subcooledCheck.setEnabled(false);
        final boolean isN2Liquefied = GlobalState.nitrogenVessel;
        // With a nitrogen vessel RS and RZ are disabled here, and without one the N2 controls are
        // disabled at the end, so the two groups are never enabled at the same time.
        this.rsCheck.setEnabled(!this.rzCheck.isSelected() && !this.subcooledCheck.isSelected() && !this.bnlCheck.isSelected() && !this.bsnlCheck.isSelected() && !this.n2SensorCheck.isSelected() && !this.dnpCheck.isSelected() && !isN2Liquefied);
        this.alarmTempField.setEnabled(this.rsCheck.isSelected());
        this.alarmTypeCombo.setEnabled(this.rsCheck.isSelected());
        // Labels are greyed with LIGHT_GRAY rather than disabled, and the look-and-feel label
        // colour is restored when they become active.
        this.alarmTempLabel.setForeground(this.rsCheck.isSelected() ? UIManager.getColor("Label.foreground") : Color.LIGHT_GRAY);
        this.rzCheck.setEnabled(!this.rsCheck.isSelected() && !this.subcooledCheck.isSelected() && !this.bnlCheck.isSelected() && !this.bsnlCheck.isSelected() && !this.n2SensorCheck.isSelected() && !isN2Liquefied);
        this.n2SensorCheck.setEnabled(!this.rsCheck.isSelected() && !this.rzCheck.isSelected() && subcooledTypeCombo.getSelectedItem() != SubcooledType.BCH_SZ);
        this.sensorLengthField.setEnabled(this.n2SensorCheck.isSelected());
        this.sensorLengthField.setForeground(this.n2SensorCheck.isSelected() ? UIManager.getColor("Label.foreground") : Color.LIGHT_GRAY);
        // The disabled text colour follows the checkbox too, so an inactive field shows its text
        // in grey.
        this.sensorLengthField.setDisabledTextColor(this.n2SensorCheck.isSelected() ? UIManager.getColor("Label.foreground") : Color.LIGHT_GRAY);
        this.bsnlCheck.setEnabled(!this.bnlCheck.isSelected() && !this.rsCheck.isSelected() && !this.rzCheck.isSelected() && subcooledTypeCombo.getSelectedItem() != SubcooledType.BCH_SZ);
        this.bsnlTypeCombo.setEnabled(this.bsnlCheck.isSelected());
        this.crcoIpField.setEnabled(this.bsnlCheck.isSelected());
        this.testButton.setEnabled(this.bsnlCheck.isSelected() && crcoIpField.getText().trim().length() > 0);
        this.crcoIpLabel.setForeground(this.bsnlCheck.isSelected() ? UIManager.getColor("Label.foreground") : Color.LIGHT_GRAY);
        this.bnlCheck.setEnabled(!this.bsnlCheck.isSelected() && !this.rsCheck.isSelected() && !this.rzCheck.isSelected() && subcooledTypeCombo.getSelectedItem() != SubcooledType.BCH_SZ);
        this.gyrotronCheck.setEnabled(true);
        // DNP is selectable only with RZ; onRzToggled clears it when RZ is turned off.
        this.dnpCheck.setEnabled(this.rzCheck.isSelected());
        if(!GlobalState.nitrogenVessel) //no R2 board
        {
            this.n2SensorCheck.setEnabled(false);
            this.bsnlCheck.setEnabled(false);
            this.bnlCheck.setEnabled(false);
        }
    }

    /**
     * Every on...Toggled handler ends in updateEnabledStates; only the RZ, BSNL and BNL handlers
     * use the selected argument, for their side effects.
     */
    final void onN2SensorToggled(final boolean selected) {
        this.updateEnabledStates();
    }

    /**
     * Checking the sensor from code fires no listener, so the updateEnabledStates call that
     * follows takes the new sensor state into account.
     */
    final void onBsnlToggled(final boolean selected) {
        if(selected) //selecting BSNL also selects the N2 sensor
            this.n2SensorCheck.setSelected(true);
        this.updateEnabledStates();
    }

    final void onBnlToggled(final boolean selected) {
        if(selected) //selecting BNL also selects the N2 sensor
            this.n2SensorCheck.setSelected(true);
        this.updateEnabledStates();
    }

    final void onRsToggled(final boolean selected) {
        this.updateEnabledStates();
    }

    final void onRzToggled(final boolean selected) {
        if(!selected) //deselecting /RZ also deselects the DNP option
            this.dnpCheck.setSelected(false);
        this.updateEnabledStates();
    }

    final void onSubcooledToggled(final boolean selected) {
        this.updateEnabledStates();
    }

    final void onGyrotronToggled(final boolean selected) {
        this.updateEnabledStates();
    }

    final void onDnpToggled(final boolean selected) {
        this.updateEnabledStates();
    }

    /**
     * Shows success, or failure with the exception message; unlike finishStep(), a failure here blocks
     * nothing.
     */
    void onCrcoSelected(final JComponent dialog) {
        // Catches Throwable, so FTP errors, missing status keys and runtime failures all end in
        // the error dialog, shown over the given component with the exception message.
        try {
            checkCrcoStatus();
            final String crcoIP = this.crcoIpField.getText().trim();
            JOptionPane.showMessageDialog(
                    dialog,
                    "The ftp connection test with the CRCO laptop was successfully performed.",
                    "CRCO Connection Working",
                    JOptionPane.INFORMATION_MESSAGE
            );
        } catch(Throwable ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(
                    dialog,
                    "The ftp connection with the CRCO laptop cannot be established:\n\n" + ex.getMessage(),
                    "CRCO Connection Failure",
                    JOptionPane.ERROR_MESSAGE
            );
        }
    }

    /**
     * Fetches the CRCO status map over FTP, using the login, password and remote path from
     * mainProperties or their built-in defaults. The map must contain an END key and a VERSION
     * equal to 1.0, ignoring case. END is checked first, so a file missing both keys reports END.
     */
    private void checkCrcoStatus() throws IOException {
        final String crcoIP = this.crcoIpField.getText().trim();
        final String crcoFtpLogin = GlobalState.mainProperties.getProperty("CRCO_FTP_LOGIN", "anonymous");
        final String crcoFtpPwd = GlobalState.mainProperties.getProperty("CRCO_FTP_PWD", "crco");
        final String crcoRemoteFile = GlobalState.mainProperties.getProperty("CRCO_FTP_CRCO2MICS_PATH_KEY", "/transfer/crco_to_mics/actual_crco_val.dat");
        final Map data = CrcoTransfer.fetchStatusFrom(crcoIP, crcoFtpLogin, crcoFtpPwd, crcoRemoteFile);
        final Object version = data.get("VERSION");
        if(!data.containsKey("END"))
            throw new IOException("Incomplete CRCO status file: missing END.");
        if(version == null)
            throw new IOException("Incomplete CRCO status file: missing VERSION");
        if(!version.toString().equalsIgnoreCase("1.0")) //current version
            throw new IOException("Bad CRCO version " + version + ", only 1.0 is currently supported by MICS");
    }

}
