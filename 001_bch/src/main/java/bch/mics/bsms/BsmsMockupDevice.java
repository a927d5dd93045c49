/*
 * Replaces the BSMS communication manager with no device behind it. The simulated readings live in
 * fields, and the read methods build their results from those fields, or throw ProxyException
 * while the measurement-failed flag is set. The constructor schedules FrameOpener on the event
 * dispatch thread, which calls fireConnectionEvent to build a form showing the values read-only.
 * Clicking the Edit toggle calls enterEditMode to unlock the form; clicking it again calls
 * saveValues, which parses the fields back into the simulated state, or keeps edit mode on bad
 * input. The drift compressor setters change the state and also rewrite the matching form field.
 */
package bch.mics.bsms;

import bch.mics.MicsSupport;
import bch.mics.net.ProxyException;
import bch.mics.monitoringunits.bmms.drift.BmmsData;
import bch.mics.monitoringunits.bmms.drift.DriftStatus;
import bch.mics.monitoringunits.field.log.FieldValue;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.n2.RsTemperatureV1;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.monitoringunits.shimlog.RtShimValues;
import bch.mics.monitoringunits.vt.RsTemperatureV2;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Proxy mockup.
 */
public class BsmsMockupDevice extends BsmsCommunicationManager
{
  /**
   * Simulated readings start with fixed defaults, saveValues replaces them from the form, and the
   * read methods below wrap them in new result objects on each call.
   */
  private double heliumLevel = 90.0;
  /**
   * Integer division drops everything past the hour: 3600000 ms is one hour, so a start at
   * 10:42:17 stores 10:00:00.
   */
  private long heliumTime = (System.currentTimeMillis() / 3600000) * 3600000; // truncated to the full hour
  private double nitrogenLevel = 80.0;
  private long nitrogenTime = (System.currentTimeMillis() / 3600000) * 3600000; // truncated to the full hour
  /**
   * Returned only by readRsTemperatureV1; the next two fields feed readRsTemperatureV2 and
   * readRsTowerTemperature.
   */
  private double shieldVoltageN2 = -1.2;
  private double shieldTemperature = 70.0;
  private double towerTemperature = 80.0;
  /**
   * 60000 ms is one minute, so 10:42:17 becomes 10:42:00; all three shield reads report this one
   * timestamp.
   */
  private long shieldTime = (System.currentTimeMillis() / 60000) * 60000;  // truncated to the full minute
  /**
   * Kept as doubles for the form, but readBmmsData truncates both to int.
   */
  private double currentField = 7980.0;
  private double targetField = 8000.0;
  /**
   * Must stay a code that DriftStatus.fromCode knows, since readBmmsData turns it back into a
   * constant; saveValues checks this before storing.
   */
  private int statusCode = DriftStatus.BSMS_DEF_DRIFT_CMP_CMD_STATUS_RUN.code;
  /**
   * Converted with CommandStatus.fromCode in readBmmsData; codes 0 to 11 have constants, and any
   * other code becomes null there.
   */
  private int nmrLockCode = CommandStatus.BSMS_DEF_CMD_STATUS_ON.code;
  private boolean stable = true;
  /**
   * These three are shown with the three-decimal format, unlike the one-decimal readings above.
   */
  private double pumpedVoltageUm = 0.0;
  private double pumpedVoltageUp = 0.0;
  private double pumpedVoltageUi = 0.0;
  /**
   * While true, readLevels, readLevels2, the three shield reads, readRtShimValues and readBmmsData
   * throw ProxyException; only the form's checkbox sets it.
   */
  private boolean measurementFailed = false;

  /**
   * Form components stay null until fireConnectionEvent has run on the event dispatch thread;
   * edits in them reach the fields above only through saveValues.
   */
  private JFrame frame = null;
  private JTextField heliumLevelField = null;
  private JTextField heliumTimeField = null;
  private JTextField nitrogenLevelField = null;
  private JTextField nitrogenTimeField = null;
  private JTextField shieldVoltageField = null;
  private JTextField shieldTemperatureField = null;
  private JTextField towerTemperatureField = null;
  private JTextField shieldTimeField = null;
  private JTextField currentFieldField = null;
  private JTextField targetFieldField = null;
  private JTextField statusField = null;
  private JTextField nmrLockField = null;
  private JCheckBox stableCheckBox = null;
  private JTextField pumpedUmField = null;
  private JTextField pumpedUpField = null;
  private JTextField pumpedUiField = null;
  private JCheckBox measurementFailedCheckBox = null;
  /**
   * Package-visible because EditToggleListener reads its selection to choose between edit and
   * save.
   */
  JToggleButton editToggle = null;

  // *******************************************************
  // constructor
  // *******************************************************

  public BsmsMockupDevice()
  {
    // invokeLater returns at once, so the frame and every component field exist only some time
    // after the constructor has finished.
    SwingUtilities.invokeLater(new FrameOpener(this));
  }

  // *******************************************************
  // GUI stuff
  // *******************************************************

  /**
   * Builds and shows the mockup frame; runs on the event dispatch thread.
   */
  final void fireConnectionEvent()
  {
    frame = new JFrame("BSMS MOCKUP");

    // Each component starts with the current simulated value; times use fullDateTimeFormat, the
    // same format saveValues parses them with.
    heliumLevelField = new JTextField(MicsSupport.oneDecimalFormat.get().format(heliumLevel), 5);
    heliumTimeField = new JTextField(MicsSupport.fullDateTimeFormat.get().format(Long.valueOf(heliumTime)), 12);

    nitrogenLevelField = new JTextField(MicsSupport.oneDecimalFormat.get().format(nitrogenLevel), 5);
    nitrogenTimeField = new JTextField(MicsSupport.fullDateTimeFormat.get().format(Long.valueOf(nitrogenTime)), 12);

    shieldVoltageField = new JTextField(MicsSupport.oneDecimalFormat.get().format(shieldVoltageN2), 5);
    shieldTemperatureField = new JTextField(MicsSupport.oneDecimalFormat.get().format(shieldTemperature), 5);
    towerTemperatureField = new JTextField(MicsSupport.oneDecimalFormat.get().format(towerTemperature), 5);
    shieldTimeField = new JTextField(MicsSupport.fullDateTimeFormat.get().format(Long.valueOf(shieldTime)), 12);

    currentFieldField = new JTextField(MicsSupport.oneDecimalFormat.get().format(currentField), 5);
    targetFieldField = new JTextField(MicsSupport.oneDecimalFormat.get().format(targetField), 5);
    // Status and lock are shown as raw integer codes, which is also how saveValues reads them
    // back.
    statusField = new JTextField(MicsSupport.integerFormat.get().format(statusCode), 5);
    nmrLockField = new JTextField(MicsSupport.integerFormat.get().format(nmrLockCode), 5);
    stableCheckBox = new JCheckBox("", stable);
    pumpedUmField = new JTextField(MicsSupport.threeDecimalFormat.get().format(pumpedVoltageUm), 5);
    pumpedUpField = new JTextField(MicsSupport.threeDecimalFormat.get().format(pumpedVoltageUp), 5);
    pumpedUiField = new JTextField(MicsSupport.threeDecimalFormat.get().format(pumpedVoltageUi), 5);

    measurementFailedCheckBox = new JCheckBox("", false);
    editToggle = new JToggleButton("Edit");

    // Closing the mockup window ends the whole JVM, not just this frame.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().setLayout(new BorderLayout());

    JPanel form = new JPanel();
    FormLayout layout = new FormLayout(3, form);
    // Three columns; the empty labels below fill cells so that each value lands in its intended
    // column.
    layout.setColumnWeights(new double[] { 0.0, 0.0, 100.0 });
    layout.addTitle("Helium");
    layout.addLabel("Level [%]");
    layout.addLabel("");
    layout.addComponent(heliumLevelField);
    layout.addLabel("Time");
    layout.addComponent(heliumTimeField);
    // The now button only rewrites the text; the time reaches heliumTime only when the form is
    // saved.
    layout.addComponent(createNowButton(heliumTimeField));
    layout.addTitle("Nitrogen");
    layout.addLabel("Level [%]");
    layout.addLabel("");
    layout.addComponent(nitrogenLevelField);
    layout.addLabel("Time");
    layout.addComponent(nitrogenTimeField);
    layout.addComponent(createNowButton(nitrogenTimeField));
    layout.addTitle("Radiation Shield");
    layout.addLabel("Voltage N2 [V]");
    layout.addComponent(shieldVoltageField);
    layout.addLabel(" (1st generation N2_CONVERTER)");
    layout.addLabel("Shield temperature [K]");
    layout.addComponent(shieldTemperatureField);
    layout.addLabel(" (2nd+3rd generation MAG_RS+RS_JAC)");
    layout.addLabel("Tower temperature [K]");
    layout.addComponent(towerTemperatureField);
    layout.addLabel(" (3rd generation RS_JAC)");
    layout.addLabel("Time");
    layout.addComponent(shieldTimeField);
    layout.addComponent(createNowButton(shieldTimeField));
    layout.addTitle("BMMS");
    layout.addLabel("Current Field [FU]");
    layout.addComponent(currentFieldField);
    layout.addLabel("");
    layout.addLabel("Target Field [FU]");
    layout.addComponent(targetFieldField);
    layout.addLabel("");
    layout.addLabel("Status (1=Run-Fixed,7=Run-Regulated,11=PowerOff)  ");
    layout.addComponent(statusField);
    layout.addLabel("");
    layout.addLabel("NMR Lock (0=Off,1=On,2=Pending)");
    layout.addComponent(nmrLockField);
    layout.addLabel("");
    layout.addLabel("Stable");
    layout.addComponent(stableCheckBox);
    layout.addLabel("");
    layout.addLabel("Pumped Voltage UM [uV]");
    layout.addComponent(pumpedUmField);
    layout.addLabel("");
    layout.addLabel("Pumped Voltage UP [uV]");
    layout.addComponent(pumpedUpField);
    layout.addLabel("");
    layout.addLabel("Pumped Voltage UI [uV]");
    layout.addComponent(pumpedUiField);
    layout.addLabel("");
    layout.addTitle("General");
    layout.addLabel("Measurement failed");
    layout.addLabel("");
    layout.addComponent(measurementFailedCheckBox);

    // Fields start read-only; enterEditMode and saveValues switch this same set of 17 components,
    // so a new component must be added to all three lists.
    heliumLevelField.setEditable(false);
    heliumTimeField.setEditable(false);
    nitrogenLevelField.setEditable(false);
    nitrogenTimeField.setEditable(false);
    shieldVoltageField.setEditable(false);
    shieldTemperatureField.setEditable(false);
    towerTemperatureField.setEditable(false);
    currentFieldField.setEditable(false);
    targetFieldField.setEditable(false);
    statusField.setEditable(false);
    nmrLockField.setEditable(false);
    stableCheckBox.setEnabled(false);
    pumpedUmField.setEditable(false);
    pumpedUpField.setEditable(false);
    pumpedUiField.setEditable(false);
    shieldTimeField.setEditable(false);
    measurementFailedCheckBox.setEnabled(false);
    layout.addTitle("");

    // The listener chooses by the toggle's selected state after the click.
    editToggle.addActionListener(new EditToggleListener(this));
    layout.addLabel("");
    layout.addComponent(editToggle);

    layout.addFiller();

    frame.getContentPane().add(form, BorderLayout.CENTER);
    frame.setSize(850, 750);
    frame.setLocation(0, 0);

    frame.setVisible(true);
  }

  /**
   * called from edit toggler
   */
  final void enterEditMode()
  {
    // The click has just selected the toggle; renaming it Save marks that the next click, which
    // deselects it, runs saveValues.
    editToggle.setText("Save");
    heliumLevelField.setEditable(true);
    heliumTimeField.setEditable(true);
    nitrogenLevelField.setEditable(true);
    nitrogenTimeField.setEditable(true);
    shieldVoltageField.setEditable(true);
    shieldTemperatureField.setEditable(true);
    towerTemperatureField.setEditable(true);
    shieldTimeField.setEditable(true);
    measurementFailedCheckBox.setEnabled(true);
    targetFieldField.setEditable(true);
    statusField.setEditable(true);
    nmrLockField.setEditable(true);
    stableCheckBox.setEnabled(true);
    pumpedUmField.setEditable(true);
    pumpedUpField.setEditable(true);
    pumpedUiField.setEditable(true);
    currentFieldField.setEditable(true);
  }

  /**
   * Called on save button click. On invalid values a message is shown and edit mode is kept.
   */
  final void saveValues()
  {
    // Fields are assigned one by one as they parse, so a failure partway keeps the values already
    // stored: a valid helium level with a bad nitrogen level updates the helium level but nothing
    // after it.
    try
    {
      heliumLevel = Double.parseDouble(heliumLevelField.getText().trim());
      // The text must match fullDateTimeFormat; a parse failure throws and ends in the catch
      // below.
      heliumTime = MicsSupport.fullDateTimeFormat.get().parse(heliumTimeField.getText().trim()).getTime();
      nitrogenLevel = Double.parseDouble(nitrogenLevelField.getText().trim());
      nitrogenTime = MicsSupport.fullDateTimeFormat.get().parse(nitrogenTimeField.getText().trim()).getTime();
      shieldVoltageN2 = Double.parseDouble(shieldVoltageField.getText().trim());
      shieldTemperature = Double.parseDouble(shieldTemperatureField.getText().trim());
      towerTemperature = Double.parseDouble(towerTemperatureField.getText().trim());
      shieldTime = MicsSupport.fullDateTimeFormat.get().parse(shieldTimeField.getText().trim()).getTime();
      measurementFailed = measurementFailedCheckBox.isSelected();
      currentField = Double.parseDouble(currentFieldField.getText().trim());
      targetField = Double.parseDouble(targetFieldField.getText().trim());
      // Status is parsed into a local and checked first, so an unknown code is rejected before it
      // can reach readBmmsData; the lock code below gets no such check.
      int newStatusCode = Integer.parseInt(statusField.getText().trim());
      if (DriftStatus.fromCode(newStatusCode) == null)
        throw new IllegalArgumentException("unknown drift status " + newStatusCode);
      statusCode = newStatusCode;
      nmrLockCode = Integer.parseInt(nmrLockField.getText().trim());
      stable = stableCheckBox.isSelected();
      pumpedVoltageUm = Double.parseDouble(pumpedUmField.getText().trim());
      pumpedVoltageUp = Double.parseDouble(pumpedUpField.getText().trim());
      pumpedVoltageUi = Double.parseDouble(pumpedUiField.getText().trim());
    }
    catch (Exception ex)
    {
      // One catch, with one message, covers number errors, date parse errors and the
      // unknown-status check.
      JOptionPane.showMessageDialog(frame, "invalid values given");
      // The click that led here cleared the selection; reselecting it keeps the text Save, so the
      // next click tries to save again.
      editToggle.setSelected(true); // and stay in edit mode
      return;
    }
    // Reached only when every field parsed; the form goes back to read-only.
    editToggle.setText("Edit");
    heliumLevelField.setEditable(false);
    heliumTimeField.setEditable(false);
    nitrogenLevelField.setEditable(false);
    nitrogenTimeField.setEditable(false);
    shieldVoltageField.setEditable(false);
    shieldTemperatureField.setEditable(false);
    towerTemperatureField.setEditable(false);
    shieldTimeField.setEditable(false);
    currentFieldField.setEditable(false);
    targetFieldField.setEditable(false);
    statusField.setEditable(false);
    nmrLockField.setEditable(false);
    stableCheckBox.setEnabled(false);
    pumpedUmField.setEditable(false);
    pumpedUpField.setEditable(false);
    pumpedUiField.setEditable(false);
    measurementFailedCheckBox.setEnabled(false);
  }

  /**
   * create a mini "now" button which sets the text field value to the current
   * time when pressed. Used for the time fields.
   */
  private JButton createNowButton(JTextField targetField)
  {
    JButton button = new JButton("now");
    // A zero margin keeps the button small beside its time field.
    button.setMargin(new Insets(0, 0, 0, 0));
    button.addActionListener(new NowButtonListener(this, targetField));
    return button;
  }

  // *******************************************************
  // simulation of the proxy methods
  // *******************************************************

  @Override
  public void reset()
  {
  }

  /**
   * The mockup always reports a connection, and reset and close have nothing to release.
   */
  @Override
  public boolean isConnected()
  {
    return true;
  }

  @Override
  public String getAddress()
  {
    return "<MOCKUP>";
  }

  @Override
  public void close()
  {
  }

  @Override
  public void readLevels2(List targetList) throws ProxyException
  {
    // The check comes before the add, so a failed read leaves the caller's list untouched; a
    // successful call adds exactly one helium measurement.
    if (measurementFailed)
      throw new ProxyException("mockup says measurement failed");
    targetList.add(new Measurement(heliumTime,heliumLevel));
  }

  @Override
  public void readLevels(List targetList) throws ProxyException
  {
    if (measurementFailed)
      throw new ProxyException("mockup says measurement failed");
    // One nitrogen entry per call; this constructor takes the level before the time, the reverse
    // of Measurement above.
    targetList.add(new NitrogenEntry(nitrogenLevel, nitrogenTime, false));
  }

  @Override
  public FieldValue readFieldValue() throws ProxyException
  {
    // Throws on every call, whatever the measurement-failed checkbox says.
    throw new ProxyException("readFieldValue currently not supported in mockup");
  }

  @Override
  public RsTemperatureV1 readRsTemperatureV1() throws ProxyException
  {
    if (measurementFailed)
      throw new ProxyException("mockup says measurement failed");
    // Version 1 reports the shield voltage, and the two reads below report temperatures; all three
    // carry shieldTime.
    return new RsTemperatureV1(shieldVoltageN2, shieldTime);
  }

  @Override
  public RsTemperatureV2 readRsTemperatureV2() throws ProxyException
  {
    if (measurementFailed)
      throw new ProxyException("mockup says measurement failed");
    return new RsTemperatureV2(shieldTemperature, shieldTime);
  }

  @Override
  public RsTemperatureV2 readRsTowerTemperature() throws ProxyException
  {
    if (measurementFailed)
      throw new ProxyException("mockup says measurement failed");
    return new RsTemperatureV2(towerTemperature, shieldTime);
  }

  @Override
  public RtShimValues readRtShimValues() throws ProxyException
  {
    if (measurementFailed)
      throw new ProxyException("mockup says measurement failed");
    // Only the timestamp varies, taken fresh on each call; every other argument is a constant that
    // the form does not affect.
    return new RtShimValues(
      System.currentTimeMillis(),
      120.0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0
    );
  }

  @Override
  public String getServiceAddress()
  {
    return "MCB_DUMMY";
  }

  @Override
  public String getRemoteAddress()
  {
    return "ELCB_DUMMY";
  }

  @Override
  public String getLocalAddress()
  {
    return "MOCKUP";
  }

  @Override
  public String readParameter(boolean critical)
  {
    // Returns the empty string whether or not critical is set.
    return "";
  }

  @Override
  public String findElcbService()
  {
    // the mockup has no service web
    return null;
  }

  @Override
  public BmmsData readBmmsData() throws ProxyException
  {
    if (measurementFailed)
      throw new ProxyException("mockup says measurement failed");
    // The casts truncate toward zero, so a current field of 7980.9 is reported as 7980 and -0.5 as
    // 0; status and lock codes are turned back into constants here.
    return new BmmsData(
            (int)currentField,// current field
            (int)targetField, // target field
            DriftStatus.fromCode(statusCode), // drift compressor status
            CommandStatus.fromCode(nmrLockCode), // nmr lock
            stable, // stable
            true,
            pumpedVoltageUm, // pumped voltage UM
            pumpedVoltageUp, // pumped voltage UP
            pumpedVoltageUi);
  }

  @Override
  public void setDriftCompressorTargetField(int targetField)
  {
    // The int parameter shadows the field, hence this.; the form shows it as a double, so 8000
    // appears as 8000.0, and the form field exists only after fireConnectionEvent has run.
    this.targetField = targetField;
    targetFieldField.setText("" + this.targetField);
  }

  @Override
  public void setDriftCompressorRegulated(boolean regulated)
  {
    // Switches between the two running codes; neither choice touches stable or the measured field.
    this.statusCode = regulated ? DriftStatus.BSMS_DEF_DRIFT_CMP_CMD_STATUS_RUN_REGULATED.code : DriftStatus.BSMS_DEF_DRIFT_CMP_CMD_STATUS_RUN.code;
    statusField.setText("" + this.statusCode);
  }

  @Override
  public void setDriftCompressorOff()
  {
    // From now on readBmmsData reports the power-off status, until a save or another setter
    // changes statusCode.
    this.statusCode = DriftStatus.BSMS_DEF_DRIFT_CMP_CMD_STATUS_POWER_OFF.code;
    statusField.setText("" + this.statusCode);
  }
  
}
