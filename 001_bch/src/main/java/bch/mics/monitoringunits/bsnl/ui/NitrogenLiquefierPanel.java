/*
 * Builds and keeps current a Swing tab for a nitrogen liquefier unit. It shows three bar-chart
 * gauges, a grid of status icons and readings, the three newest unit messages, start/stop
 * controls, and buttons for plot windows and refill instructions. The constructor lays out every
 * component first and then calls refresh, which queues a RefreshTask on the Swing event thread.
 * updateDisplay reads all values from the shared BnlMonitoringUnit and rewrites labels, gauge
 * values, fill colors and markers. On a communication error the readings fall back to gray or
 * unknown and the start and stop buttons are disabled. Plot windows live in static fields, so all
 * panel instances share one window per plot kind and reuse it after it is first created.
 */
package bch.mics.monitoringunits.bsnl.ui;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.event.LogEntry;
import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.bnl.BnlMonitoringUnit;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
import bch.mics.e.g.pressure.PressurePlotWindow;
import bch.mics.e.g.refill.RefillPlotWindow;
import bch.mics.e.g.temperature.TemperaturePlotWindow;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;
import bch.utility.chart.BarChart;
import bch.utility.swing3.StyledConsole;

import ch.bruker.cmu.config.CmuPublicDefinitions;
import ch.bruker.cmu.config.CmuPublicDefinitions.SensorState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Implements TabContent and Refreshable so the hosting tab view can title it and ask it to
 * refresh. The component fields are created once, and afterwards only their text, icons, colors
 * and values change.
 */
public class NitrogenLiquefierPanel extends BackgroundPanel implements TabContent, Refreshable {

   private final JLabel                 measurementDateLabel    = new JLabel("");
   /**
    * These gauges are not final because createLevelsPanel builds them during construction.
    * updateDisplay dereferences them, so they must exist before the first queued refresh runs.
    */
   private BarChart              nitrogenLevelGauge;
   private BarChart              pressureGauge;
   private BarChart              coolerTemperatureGauge;
   private final JLabel                 headerLabel             = new JLabel("", SwingConstants.RIGHT);
   private final JLabel                 footerLabel             = new JLabel("", SwingConstants.RIGHT);
   private final JLabel                 jacConnectionLabel      = new JLabel("JAC Connection");
   private final JLabel                 cmuStatusLabel          = new JLabel("CMU Status");
   private final JLabel                 ccaStatusLabel          = new JLabel("CCA Status");
   private final JLabel                 n2SensorLabel           = new JLabel("N2 Sensor");
   /**
    * Starts as "Off". updateDisplay overwrites it on every refresh, either from the unit's
    * heater-active flag or with blank text when communication fails.
    */
   private final JLabel                 compressorLabel         = new JLabel("Off");
   private final JLabel                 heaterPowerLabel        = new JLabel("");
   private final JLabel                 waterFlowValueLabel     = new JLabel("");
   private final JLabel                 waterTemperatureValueLabel = new JLabel("");
   private final JLabel                 waterFlowLabel          = ComponentFactory.createSmallLabel("Water flow:");
   private final JLabel                 waterTemperatureLabel   = ComponentFactory.createSmallLabel("Water temperature:");
   private final JLabel                 roomTemperatureValueLabel = new JLabel("");
   private final JLabel                 roomTemperatureLabel    = ComponentFactory.createSmallLabel("Room temperature:");
   /**
    * Package-visible and assigned by createErrorTable during construction. updateDisplay writes
    * three rows into it and showErrorDetails reads them back, so both rely on it being non-null.
    */
   JTable                        errorTable              = null;
   /**
    * Static, so every panel instance shares it. The first update call for this plot creates the
    * window and later calls reuse it through show.
    */
   private static RefillPlotWindow refillPlotWindow        = null;
   private static TemperaturePlotWindow temperaturePlotWindow = null;
   private static PressurePlotWindow pressurePlotWindow = null;
   /**
    * Enabled only while the unit reports no communication error; updateDisplay toggles both
    * buttons on every refresh.
    */
   private final JButton                startButton             = new JButton(" Start ", ResourceLoader.getInstance().load("bch/mics/pics/green.gif"));
   private final JButton                stopButton              = new JButton(" Stop ", ResourceLoader.getInstance().load("bch/mics/pics/red.gif"));
   /**
    * Holds the transient "starting..." or "stopping..." text from requestStateChange until the
    * next updateDisplay replaces it with the reported BNL state.
    */
   private final JLabel                 stateLabel              = new JLabel("");
   /**
    * Every value on the panel comes from this unit, and requestStateChange sends it start and stop
    * commands. The reference never changes after construction.
    */
   final BnlMonitoringUnit                   monitoringUnit;
   private final ServiceUnit                   unitSettings;

   // /////////////////
   // Initialisation //
   // /////////////////

   public NitrogenLiquefierPanel(BnlMonitoringUnit monitoringUnit, ServiceUnit unitSettings) {
      super(new BorderLayout());
      this.monitoringUnit = monitoringUnit;
      this.unitSettings = unitSettings;

      setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

      // The header goes north. Everything else sits in base: the level gauges on the east, and the
      // status panel stacked above the control panel in the center.
      add(createHeaderPanel(), BorderLayout.NORTH);
      JPanel base = new JPanel(new BorderLayout(0, 20));
      base.setOpaque(false);
      add(base, BorderLayout.CENTER);
      base.add(createLevelsPanel(), BorderLayout.EAST);
      JPanel panelRight = new JPanel(new BorderLayout(0, 0));
      panelRight.setOpaque(false);
      panelRight.add(createStatusPanel(), BorderLayout.CENTER);
      JPanel panelPanel = new JPanel(new BorderLayout(0, 0));
      panelPanel.setOpaque(false);
      panelPanel.add(panelRight, BorderLayout.CENTER);
      panelPanel.add(createControlPanel(), BorderLayout.SOUTH);
      base.add(panelPanel, BorderLayout.CENTER);
      // Runs last, after every component that updateDisplay touches has been built. refresh only
      // queues the update, so the first real display happens on the event thread after
      // construction returns.
      refresh();
   }

   /**
    * A static description strip; nothing in it is updated later.
    */
   private JPanel createHeaderPanel() {
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
      panel.setBackground(new Color(0xFFFFF2));
      JLabel label = new JLabel("Displays the status of the NORTHWIND Nitrogen Liquefier (BNL) device");
      label.setFont(new Font("Dialog", Font.PLAIN, 12));
      panel.add(label);
      return panel;
   }

   // //////////////
   // Levels panel //
   // //////////////

   private JPanel createLevelsPanel() {
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Levels"), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
      panel.setOpaque(false);

      JPanel panelLabels = new JPanel(new BorderLayout());
      panelLabels.setOpaque(false);
      panel.add(panelLabels, BorderLayout.SOUTH);
      JPanel panelCharts = new JPanel(new GridLayout(1, 3));
      panelCharts.setOpaque(false);
      panel.add(panelCharts, BorderLayout.CENTER);

      final double defaultLevel = 10;
      final double minLevel = 40;
      final double maxLevel = 20;
      // All three gauges get the same position values and preferred size so they line up evenly in
      // the one-row, three-column grid.
      final Dimension preferredChartSize = new Dimension(140, 600);

      // Starts with the ok fill color. When the N2 sensor state is OK, each refresh replaces both
      // the value and the color.
      nitrogenLevelGauge = new BarChart(0, 100, 20, 0, "Nitrogen Level", "%");
      nitrogenLevelGauge.setBorder(null);
      nitrogenLevelGauge.setOpaque(false);
      nitrogenLevelGauge.setLinearScale(true);
      nitrogenLevelGauge.setShowPercent(false);
      nitrogenLevelGauge.setPosition(minLevel, maxLevel);
      nitrogenLevelGauge.setWidthDivisor(10);
      nitrogenLevelGauge.setPreferredSize(preferredChartSize);
      nitrogenLevelGauge.setFillColor(MicsConstants.okColor);
      panelCharts.add(nitrogenLevelGauge);

      // Starts with the error fill color, which only changes once a refresh finds an OK reading
      // inside the configured bounds.
      pressureGauge = new BarChart(-20, 200, 20, 0, "Pressure", "mBar");
      pressureGauge.setBorder(null);
      pressureGauge.setOpaque(false);
      pressureGauge.setLinearScale(true);
      pressureGauge.setShowPercent(false);
      pressureGauge.setPosition(minLevel, maxLevel);
      pressureGauge.setWidthDivisor(10);
      pressureGauge.setPreferredSize(preferredChartSize);
      pressureGauge.setFillColor(MicsConstants.errorColor);
      panelCharts.add(pressureGauge);

      // Like the pressure gauge, it starts in the error color until an OK in-range reading
      // arrives.
      coolerTemperatureGauge = new BarChart(0, 320, 20, 0, "Cooler Temperature", "K");
      coolerTemperatureGauge.setBorder(null);
      coolerTemperatureGauge.setOpaque(false);
      coolerTemperatureGauge.setLinearScale(true);
      coolerTemperatureGauge.setShowPercent(false);
      coolerTemperatureGauge.setPosition(minLevel, maxLevel);
      coolerTemperatureGauge.setWidthDivisor(10);
      coolerTemperatureGauge.setPreferredSize(preferredChartSize);
      coolerTemperatureGauge.setFillColor(MicsConstants.errorColor);
      panelCharts.add(coolerTemperatureGauge);

      // The measurement date row sits directly under the gauges, above the row holding the Plots
      // button.
      JPanel measurementDatePanel = new JPanel(new BorderLayout(5, 5));
      measurementDatePanel.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
      measurementDatePanel.setOpaque(false);
      panelLabels.add(measurementDatePanel, BorderLayout.NORTH);
      measurementDatePanel.add(ComponentFactory.createSmallLabel("Measurement date: "), BorderLayout.WEST);
      measurementDatePanel.add(measurementDateLabel, BorderLayout.CENTER);

      JPanel actionPanel = new JPanel(new BorderLayout());
      actionPanel.setOpaque(false);
      panelLabels.add(actionPanel, BorderLayout.SOUTH);
      JPanel panelButton = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      panelButton.setOpaque(false);
      JButton showButton = new JButton("Plots", ResourceLoader.getInstance().load("bch/mics/pics/plotrs.gif"));
      showButton.setFocusPainted(false);
      showButton.setToolTipText("displays various plots");
      showButton.setMargin(new Insets(0, 1, 0, 1));
      // The listener is given both the panel and the button itself. showPlotMenu needs a component
      // to anchor its popup beneath.
      showButton.addActionListener(new ButtonClickListener(this, showButton));
      panelButton.add(showButton);
      actionPanel.add(panelButton, BorderLayout.EAST);
      return panel;
   }

   /**
    * Builds a fresh popup on every call: an overview entry, a separator, and one entry per plot,
    * each wired to a listener that holds this panel. Showing it at y equal to the invoker's height
    * places the menu directly below the invoking component, left edges aligned.
    */
   void showPlotMenu(JComponent invoker) {
      JPopupMenu menu = new JPopupMenu();
      JMenuItem overviewItem = new JMenuItem("Overview", ResourceLoader.getInstance().load("bch/mics/pics/redosmall.gif"));
      overviewItem.addActionListener(new PlotOpenListener(this));
      menu.add(overviewItem);
      menu.addSeparator();
      JMenuItem levelItem = new JMenuItem("Nitrogen Level", ResourceLoader.getInstance().load("bch/mics/pics/redosmall.gif"));
      levelItem.addActionListener(new ExportListener(this));
      menu.add(levelItem);
      JMenuItem pressureItem = new JMenuItem("Nitrogen Pressure", ResourceLoader.getInstance().load("bch/mics/pics/redosmall.gif"));
      pressureItem.addActionListener(new PrintListener(this));
      menu.add(pressureItem);
      JMenuItem temperatureItem = new JMenuItem("Cooler Temperature", ResourceLoader.getInstance().load("bch/mics/pics/redosmall.gif"));
      temperatureItem.addActionListener(new SaveListener(this));
      menu.add(temperatureItem);
      menu.show(invoker, 0, invoker.getHeight());
   }

   /**
    * Static, so it can run without a panel instance; it opens or reuses the single shared level
    * plot. The recent levels are copied into a new ArrayList, so the window gets a snapshot that
    * later additions to the unit's list do not reach. The unit's minimum level is also passed to
    * the window.
    */
   public static void updateNitrogenLevelChart(BnlMonitoringUnit monitoringUnit) {
      if (refillPlotWindow == null) {
         refillPlotWindow = new RefillPlotWindow("Nitrogen Level", new ArrayList<>(monitoringUnit.getRecentLevels()), monitoringUnit.getMinLevel(), null);
      } else {
         refillPlotWindow.show("Nitrogen Level", new ArrayList<>(monitoringUnit.getRecentLevels()), true, monitoringUnit.getMinLevel(), null);
      }
   }

   /**
    * Same create-or-reuse pattern, with a snapshot of the Pt100 log. It also passes the two limits
    * that updateDisplay uses as the cooler gauge's in-range bounds and markers.
    */
   public static void updateCoolerTemperatureChart(BnlMonitoringUnit monitoringUnit) {
      if (temperaturePlotWindow == null) {
         temperaturePlotWindow = new TemperaturePlotWindow("Cooler Temperature", new ArrayList<>(monitoringUnit.getPt100Log()), monitoringUnit.getCompressorPressure(), monitoringUnit.getCompressorTemp());
      } else {
         temperaturePlotWindow.show("Cooler Temperature", new ArrayList<>(monitoringUnit.getPt100Log()), true, monitoringUnit.getCompressorPressure(), monitoringUnit.getCompressorTemp());
      }
   }

   /**
    * Passes the aux level and aux value, which updateDisplay treats as the pressure gauge's lower
    * and upper bounds. It also passes -20 and 200, the same numbers the pressure gauge is
    * constructed with; keep them in step if the gauge range changes.
    */
   public static void updatePressureChart(BnlMonitoringUnit monitoringUnit) {
      if (pressurePlotWindow == null) {
         pressurePlotWindow = new PressurePlotWindow("Nitrogen Pressure", new ArrayList<>(monitoringUnit.getCmuPressureLog()), monitoringUnit.getAuxLevel(), monitoringUnit.getAuxValue(), -20, 200);
      } else {
         pressurePlotWindow.show("Nitrogen Pressure", new ArrayList<>(monitoringUnit.getCmuPressureLog()), true, monitoringUnit.getAuxLevel(), monitoringUnit.getAuxValue(), -20, 200);
      }
   }

   /**
    * A three-column form: status icon labels in the wide first column (weight 500 against 50 and
    * 50), and a caption/value pair in the other two. The order of the addComponent, addSpacer,
    * addLabel and breakRow calls decides where each cell lands. Inserting a row means adjusting
    * the calls around it.
    */
   private JPanel createStatusPanel() {
      JPanel base = new JPanel(new BorderLayout());
      base.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Status"), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
      base.setOpaque(false);

      JPanel panel = new JPanel();
      FormLayout layout = new FormLayout(3, panel);
      layout.setColumnWeights(new double[] { 500, 50, 50 });
      panel.setOpaque(false);

      base.add(panel, BorderLayout.CENTER);
      layout.addComponent(jacConnectionLabel);
      layout.addComponent(ComponentFactory.createSmallLabel("Compressor:"));
      layout.addComponent(compressorLabel);
      layout.addSpacer();
      layout.addComponent(cmuStatusLabel);
      layout.addComponent(ComponentFactory.createSmallLabel("Heater power:"));
      layout.addComponent(heaterPowerLabel);
      layout.addSpacer();
      layout.addComponent(ccaStatusLabel);
      layout.addComponent(waterFlowLabel);
      layout.addComponent(waterFlowValueLabel);
      layout.addLabel("");
      layout.addComponent(waterTemperatureLabel);
      layout.addComponent(waterTemperatureValueLabel);
      layout.breakRow();
      layout.addComponent(n2SensorLabel);
      layout.addFiller();

      // Placed below the form: a caption, the three-row table of the newest messages, and a
      // right-aligned Show button.
      JPanel errorPanel = new JPanel(new BorderLayout());
      errorPanel.setOpaque(false);
      base.add(errorPanel, BorderLayout.SOUTH);
      errorPanel.add(ComponentFactory.createSmallLabel("Last JAC/CMU Errors:"), BorderLayout.NORTH);
      JComponent errorComponent = createErrorTable();
      errorPanel.add(errorComponent, BorderLayout.CENTER);
      JButton showButton = new JButton("Show", ResourceLoader.getInstance().load("bch/mics/pics/viewdetails.gif"));
      showButton.setToolTipText("display all messages");
      showButton.setMargin(new Insets(0, 1, 0, 1));
      showButton.addActionListener(new StartUploadListener(this));
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
      buttonPanel.setOpaque(false);
      buttonPanel.add(showButton);
      errorPanel.add(buttonPanel, BorderLayout.SOUTH);

      return base;
   }

   private JComponent createErrorTable() {
      // The 3 and 2 given to the model match the three rows updateDisplay writes. They also match
      // the two columns, timestamp and message, that updateDisplay and showErrorDetails address by
      // index.
      errorTable = new JTable(new NonEditableTableModel(this, 3, 2));
      errorTable.addMouseListener(new RowDoubleClickListener(this));
      // The font is one point smaller than the default and rows are 7 pixels taller. Auto-resize
      // is off so the preferred column widths of 70 and 150 stay as set instead of being
      // stretched.
      errorTable.setFont(errorTable.getFont().deriveFont(errorTable.getFont().getSize() - 1.0f));
      errorTable.setRowHeight(errorTable.getRowHeight() + 7);
      errorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      errorTable.getColumnModel().getColumn(0).setPreferredWidth(70);
      errorTable.getColumnModel().getColumn(1).setPreferredWidth(150);
      return errorTable;
   }

   /**
    * Reads the timestamp and message cells of the given row as Strings, as last written by
    * updateDisplay. It shows them in a read-only, scrollable text area of 7 rows by 55 columns.
    * For a row that updateDisplay blanked, both parts are empty strings.
    */
   public void showErrorDetails(JComponent parent, int row) {
      String timestamp = (String) errorTable.getValueAt(row, 0);
      String message = (String) errorTable.getValueAt(row, 1);
      JTextArea textArea = new JTextArea(timestamp + "\n\n" + message, 7, 55);
      textArea.setEditable(false);
      textArea.setBackground(UIManager.getColor("Panel.background"));
      // Moving the caret to position 0 makes the scroll pane open at the top of the text instead
      // of at its end.
      textArea.setCaretPosition(0);
      JOptionPane.showMessageDialog(parent, new JScrollPane(textArea), "MICS Event", JOptionPane.INFORMATION_MESSAGE, null);
   }

   private JPanel createControlPanel() {

      // Two grid rows: the start and stop buttons with the state label, then the refill-procedure
      // button.
      JPanel base = new JPanel(new GridLayout(2, 1));
      base.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Control"), BorderFactory.createEmptyBorder(7, 0, 7, 7)));
      base.setOpaque(false);

      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 5));
      buttonPanel.setOpaque(false);
      base.add(buttonPanel);
      buttonPanel.add(startButton);
      buttonPanel.add(stopButton);
      startButton.addActionListener(new UploadEnableListener(this));
      stopButton.addActionListener(new UploadDisableListener(this));
      // Called after both buttons are configured so they end up the same size regardless of their
      // differing labels.
      ComponentFactory.equalizeButtonSizes(startButton, stopButton);
      buttonPanel.add(Box.createHorizontalStrut(20));
      buttonPanel.add(stateLabel);

      JPanel buttonPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 5));
      buttonPanel2.setOpaque(false);
      base.add(buttonPanel2);

      JButton refillButton = new JButton(" Refill Procedure", ResourceLoader.getInstance().load("bch/mics/pics/info.png"));
      // Copies the start button's top and bottom margins so buttons in both control rows have
      // matching heights.
      refillButton.setMargin(new Insets(startButton.getMargin().top, 4, startButton.getMargin().bottom, 4));
      refillButton.setToolTipText("displays information on the cryogen refill procedure");
      refillButton.addActionListener(new ResetActionListener(this));
      buttonPanel2.add(refillButton);

      return base;
   }

   /**
    * Static and modal. The dialog gets a null parent, so it is not tied to this panel's window.
    * The text is built in a StyledConsole: a bold heading, then each step as a bullet character
    * followed by its text and a blank line.
    */
   static void showRefillProcedure() {
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEtchedBorder());
      StyledConsole doc = new StyledConsole(false);
      JTextPane textPane = new JTextPane(doc);
      textPane.setEditable(false);
      textPane.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 2));
      textPane.setBackground(ComponentFactory.adjustColor(textPane.getBackground()));
      doc.appendBold("Helium and Nitrogen Refill Procedure:\n\n");
      doc.appendText("\u2023 ");
      doc.appendText("Stop the liquefier.\n\n");
      doc.appendText("\u2023 ");
      doc.appendText("Refill the magnet according to the standard Refilling Procedure manual linked in MICS.\n\n");
      doc.appendText("\u2023 ");
      doc.appendText("For magnets with only 3 nitrogen turrets use the nitrogen-refill tool delivered with the liquefier\n  (Nitrogen In- and Outlet in the same turret).\n\n");
      doc.appendText("\u2023 ");
      doc.appendText("After the procedure is completed, put back all parts that were removed for the transfer.\n\n");
      doc.appendText("\u2023 ");
      doc.appendText("Switch on the liquefier.\n\n");
      doc.appendText("\u2023 ");
      doc.appendText("Control after 1 hour that the system is working properly.\n");
      // Fixing the minimum size to the preferred size stops the dialog layout from squeezing the
      // pane below the size its text needs.
      textPane.setMinimumSize(textPane.getPreferredSize());
      panel.add(textPane, BorderLayout.CENTER);
      JOptionPane.showMessageDialog(null, panel, "Cryogen Refill Procedure", JOptionPane.PLAIN_MESSAGE);
   }

   /**
    * A start request goes straight to the command. A stop request must pass a yes/no confirmation
    * and then the service password check. Any refusal, or an AuthenticationException, leaves
    * confirmed false and sends no command. If the unit throws while executing the command, the
    * error is logged, its stack trace printed and an error dialog shown, and the state label keeps
    * its previous text.
    */
   void requestStateChange(boolean start) {
      boolean confirmed = start;
      if (!start) {
         confirmed = JOptionPane.showConfirmDialog(this, "Do you really want to " + (start ? "START" : "STOP") + " the BNL unit?\n\n"
               + "The BNL is designed for uninterrupted operation.\n"
               + "If stopped a service visit may become necessary to restart it.\n\n"
               + "The Northwind Service password is necessary to continue.", "BNL Control",
               JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ResourceLoader.getInstance().load("bch/mics/pics/warning.gif")) == JOptionPane.YES_OPTION;
         if (confirmed)
            try {
               // A false return and an AuthenticationException both end with no command sent, but
               // only the exception path shows the invalid-password warning.
               confirmed = MicsSupport.checkServicePassword(this);
            } catch (AuthenticationException e) {
               confirmed = false;
               JOptionPane.showMessageDialog(this, "The password is not valid", "Invalid Service Password", JOptionPane.WARNING_MESSAGE, null);
            }
      }
      if (confirmed)
         try {
            if (start)
               monitoringUnit.startBnl();
            else
               monitoringUnit.stopBnl();
            // Set only after the start or stop call returns normally. The next updateDisplay
            // replaces this text with the reported BNL state.
            stateLabel.setText(start ? "starting..." : "stopping...");
         } catch (Exception e) {
            MicsSupport.log("error " + (start ? "starting" : "stopping") + " the cmu/bnl: " + e.getMessage());
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error " + (start ? "starting" : "stopping") + " the cmu/bnl:\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE, ResourceLoader.getInstance().load("bch/mics/pics/warning.gif"));
         }
   }

   // //////////////////////
   // TabContent Interface //
   // //////////////////////

   @Override
   public ImageIcon getMonitoringUnits() {
      return null;
   }

   @Override
   public String getCurrentUnit() {
      return "Nitrogen Liquefier";
   }

   // ///////////////////
   // Refreshable Iface //
   // ///////////////////

   @Override
   public void refresh() {
      // Can be called from any thread. The work is posted to the Swing event thread via
      // invokeLater, so the call returns at once, and repeated calls queue repeated tasks.
      SwingUtilities.invokeLater(new RefreshTask(this));
   }

   /**
    * Must run on the event thread because it mutates Swing components. The measurement date and
    * JAC connection icon are set in every case. The other readings depend on whether the unit
    * reports a communication error. The three-row message table is rewritten at the end either
    * way.
    */
   final void updateDisplay() {
      // A negative last-update time means no measurement has been recorded, so the label shows
      // "<unknown>" instead of a formatted date.
      measurementDateLabel.setText(monitoringUnit.getLastUpdateTime() < 0 ? "<unknown>" : monitoringUnit.getLastUpdateString());
      jacConnectionLabel.setIcon(monitoringUnit.isCommunicationError() ? ResourceLoader.getInstance().load("bch/mics/pics/red.gif") : ResourceLoader.getInstance().load("bch/mics/pics/green.gif"));
      jacConnectionLabel.setToolTipText(monitoringUnit.isCommunicationError() ? "JAC (Java Controller) connection not available" : "JAC (Java Controller) connection up");
      if (!monitoringUnit.isCommunicationError()) {
         cmuStatusLabel.setIcon(monitoringUnit.isSystemReady() ? ResourceLoader.getInstance().load("bch/mics/pics/red.gif") : ResourceLoader.getInstance().load("bch/mics/pics/green.gif"));
         cmuStatusLabel.setToolTipText(monitoringUnit.isSystemReady() ? "CMU (Cryo Monitoring Unit) connection not available" : "CMU (Cryo Monitoring Unit) connection up");
         ccaStatusLabel.setIcon(monitoringUnit.isSystemWarning() ? ResourceLoader.getInstance().load("bch/mics/pics/red.gif") : ResourceLoader.getInstance().load("bch/mics/pics/green.gif"));
         ccaStatusLabel.setToolTipText(monitoringUnit.isSystemWarning() ? "CCA (Cryo Compressor Adapter) connection not available" : "CCA (Cryo Compressor Adapter) connection up");
         // ok is reused for the N2 icon and tooltip below, so the gauge and the sensor icon always
         // agree on the sensor state.
         boolean ok = monitoringUnit.getN2LevelState() == SensorState.OK;
         if (ok) {
            final double value = monitoringUnit.getLatestLevelPercent();
            nitrogenLevelGauge.setValue(value);
            // The fill color comes from MicsSupport.getThresholdColor, given the current percent
            // plus the unit's minimum level and secondary value as thresholds.
            nitrogenLevelGauge.setFillColor(MicsSupport.getThresholdColor(value, monitoringUnit.getMinLevel(), monitoringUnit.getSecondaryValue()));
         } else {
            // For any state other than OK, the bar drops to the gauge minimum and the previous
            // fill color is left as it was.
            nitrogenLevelGauge.setValue(nitrogenLevelGauge.getMinValue());
            if (monitoringUnit.getN2LevelState() == SensorState.NO_ADAPTER_CONNECTION) {
            } else if (monitoringUnit.getN2LevelState() == SensorState.NO_SENSOR_CONNECTION) {
            }
         }
         n2SensorLabel.setIcon(ok ? ResourceLoader.getInstance().load("bch/mics/pics/green.gif") : ResourceLoader.getInstance().load("bch/mics/pics/red.gif"));
         n2SensorLabel.setToolTipText(ok ? "Nitrogen sensor state ok" : ("Nitrogen sensor state error: " + monitoringUnit.getN2LevelState()));

         if (monitoringUnit.getCmuPressureState() == SensorState.OK) {
            pressureGauge.setValue(monitoringUnit.getCmuPressureValue());
            // Both bounds are inclusive: aux level is the lower bound and aux value the upper.
            // With a lower bound of 10 and an upper of 50, a pressure of 50 is ok and 50.5 turns
            // the bar to the error color.
            boolean isInRange = monitoringUnit.getCmuPressureValue() <= monitoringUnit.getAuxValue() && monitoringUnit.getCmuPressureValue() >= monitoringUnit.getAuxLevel();
            if (isInRange)
               pressureGauge.setFillColor(MicsConstants.okColor);
            else
               pressureGauge.setFillColor(MicsConstants.errorColor);
         } else {
            pressureGauge.setValue(pressureGauge.getMinValue());
            if (monitoringUnit.getCmuPressureState() == SensorState.NO_ADAPTER_CONNECTION) {
            } else if (monitoringUnit.getCmuPressureState() == SensorState.NO_SENSOR_CONNECTION) {
            }
         }

         if (monitoringUnit.getPt100State() == SensorState.OK) {
            coolerTemperatureGauge.setValue(monitoringUnit.getPt100Value());
            // Inclusive range with getCompressorPressure as the lower bound and getCompressorTemp
            // as the upper. With bounds 60 and 90, a reading of 90 is ok and 90.1 is shown in the
            // error color.
            boolean isInRange = monitoringUnit.getPt100Value() <= monitoringUnit.getCompressorTemp() && monitoringUnit.getPt100Value() >= monitoringUnit.getCompressorPressure();
            if (isInRange)
               coolerTemperatureGauge.setFillColor(MicsConstants.okColor);
            else
               coolerTemperatureGauge.setFillColor(MicsConstants.errorColor);
         } else {
            coolerTemperatureGauge.setValue(coolerTemperatureGauge.getMinValue());
            if (monitoringUnit.getPt100State() == SensorState.NO_ADAPTER_CONNECTION) {
            } else if (monitoringUnit.getPt100State() == SensorState.NO_SENSOR_CONNECTION) {
            }
         }

         // Cleared only when a valid water reading breaks its limit. The permissibility check
         // further down needs this to know whether both individual checks passed.
         boolean isCooling = true;
         // The water rows are visible only while the JAC is running, but their text and colors are
         // still updated while hidden.
         waterTemperatureLabel.setVisible(monitoringUnit.isJacRunning());
         waterTemperatureValueLabel.setVisible(monitoringUnit.isJacRunning());
         if (monitoringUnit.getCompressorStateA() == SensorState.OK) {
            waterTemperatureValueLabel.setText(MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getCompressorValueB()) + " K");
            // Strictly greater than the getFlowA limit. With a limit of 30.0, a reading of 30.0
            // stays normal and 30.5 turns red and clears isCooling.
            if (monitoringUnit.getCompressorValueB() > monitoringUnit.getFlowA()) {
               waterTemperatureValueLabel.setToolTipText("water temperature above allowed limit of " + MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getFlowA()) + " K");
               waterTemperatureValueLabel.setForeground(Color.RED);
               isCooling = false;
            } else {
               waterTemperatureValueLabel.setToolTipText(null);
               waterTemperatureValueLabel.setForeground(UIManager.getColor("Label.foreground"));
            }
         } else {
            // An invalid sensor state turns the value red but leaves isCooling untouched, so the
            // permissibility check below can still override this tooltip.
            waterTemperatureValueLabel.setForeground(Color.RED);
            waterTemperatureValueLabel.setText("<unknown>");
            waterTemperatureValueLabel.setToolTipText("sensor state invalid");
         }
         waterFlowLabel.setVisible(monitoringUnit.isJacRunning());
         waterFlowValueLabel.setVisible(monitoringUnit.isJacRunning());
         if (monitoringUnit.getCompressorStateC() == SensorState.OK) {
            waterFlowValueLabel.setText(MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getCompressorValueD()) + " l/min");
            // Strictly below the getFlowB limit counts as too low. A reading exactly at the limit
            // is displayed normally.
            if (monitoringUnit.getCompressorValueD() < monitoringUnit.getFlowB()) {
               waterFlowValueLabel.setToolTipText("water cooler flow below allowed limit of " + MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getFlowB()) + " l/min");
               waterFlowValueLabel.setForeground(Color.RED);
               isCooling = false;
            } else {
               waterFlowValueLabel.setToolTipText(null);
               waterFlowValueLabel.setForeground(UIManager.getColor("Label.foreground"));
            }
         } else {
            waterFlowValueLabel.setForeground(Color.RED);
            waterFlowValueLabel.setText("<unknown>");
            waterFlowValueLabel.setToolTipText("sensor state invalid");
         }
         // both values within their limits, but the unit flags the water cooling as not permissible
         if (isCooling && !monitoringUnit.isCompressorFlag()) {
            // Runs after both individual checks, so it overrides their tooltips and colors. If
            // either water sensor state is invalid, isCooling stays true. A false compressor flag
            // then also replaces the "sensor state invalid" tooltip.
            waterTemperatureValueLabel.setToolTipText("water cooling outside permissible range");
            waterFlowValueLabel.setToolTipText("water cooling outside permissible range");
            waterTemperatureValueLabel.setForeground(Color.RED);
            waterFlowValueLabel.setForeground(Color.RED);
         }

         // The room temperature row is shown only while the JAC is paused; the value is still
         // computed when the row is hidden.
         roomTemperatureLabel.setVisible(monitoringUnit.isJacPaused());
         roomTemperatureValueLabel.setVisible(monitoringUnit.isJacPaused());
         if (monitoringUnit.getCompressorStateD() == SensorState.OK) {
            roomTemperatureValueLabel.setText(MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getCompressorTempValue()) + " K");
            // The room temperature is accepted between getHeaterPowerA and getHeaterPowerB,
            // both inclusive. The upper limit is checked first, so only one message is shown.
            if (monitoringUnit.getCompressorTempValue() > monitoringUnit.getHeaterPowerB()) {
               roomTemperatureValueLabel.setToolTipText("room temperature above allowed limit of " + MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getHeaterPowerB()) + " K");
               roomTemperatureValueLabel.setForeground(Color.RED);
            } else if (monitoringUnit.getCompressorTempValue() < monitoringUnit.getHeaterPowerA()) {
               roomTemperatureValueLabel.setToolTipText("room temperature below allowed limit of " + MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getHeaterPowerA()) + " K");
               roomTemperatureValueLabel.setForeground(Color.RED);
            } else {
               roomTemperatureValueLabel.setToolTipText(null);
               roomTemperatureValueLabel.setForeground(UIManager.getColor("Label.foreground"));
            }
         } else if (monitoringUnit.getCompressorStateD() == SensorState.NOT_AVAILABLE) {
            // NOT_AVAILABLE is not treated as an error: the value shows "-" in the normal label
            // color with no tooltip.
            roomTemperatureValueLabel.setForeground(UIManager.getColor("Label.foreground"));
            roomTemperatureValueLabel.setText("-");
            roomTemperatureValueLabel.setToolTipText(null);
         } else {
            // Any other non-OK state is shown in red, with the state's name in the tooltip.
            roomTemperatureValueLabel.setForeground(Color.RED);
            roomTemperatureValueLabel.setText("<unknown>");
            roomTemperatureValueLabel.setToolTipText("sensor state invalid: " + monitoringUnit.getCompressorStateD());
         }
         // Shown with one decimal and a W suffix, with no range check or coloring.
         heaterPowerLabel.setText(MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getHeaterPower()) + " W");

         // The On/Off text and icon of the compressor row follow the unit's heater-active flag.
         if (monitoringUnit.isHeaterActive()) {
            compressorLabel.setIcon(ResourceLoader.getInstance().load("bch/mics/pics/green.gif"));
            compressorLabel.setText("On");
            compressorLabel.setToolTipText("Compressor is ON");
         } else {
            compressorLabel.setIcon(ResourceLoader.getInstance().load("bch/mics/pics/red.gif"));
            compressorLabel.setText("Off");
            compressorLabel.setToolTipText("Compressor is OFF");
         }

         // Markers are cleared first so each refresh starts from a fresh set instead of adding to
         // the previous one. Besides 0 and both gauge ends, an unlabeled marker sits midway
         // between the pressure bounds; bounds of 10 and 50 put it at 30.
         pressureGauge.clearMarkers();
         pressureGauge.addMarker(0.0, "0");
         pressureGauge.addMarker(pressureGauge.getMaxValue(), "" + pressureGauge.getMaxValue());
         pressureGauge.addMarker(pressureGauge.getMinValue(), "" + pressureGauge.getMinValue());
         pressureGauge.addMarker((monitoringUnit.getAuxValue() + monitoringUnit.getAuxLevel()) / 2.0, "");

         coolerTemperatureGauge.clearMarkers();
         // The two unlabeled markers sit on the same limits used for the cooler range check above,
         // so the marked band matches the ok color.
         coolerTemperatureGauge.addMarker(coolerTemperatureGauge.getMaxValue(), "" + coolerTemperatureGauge.getMaxValue());
         coolerTemperatureGauge.addMarker(coolerTemperatureGauge.getMinValue(), "" + coolerTemperatureGauge.getMinValue());
         coolerTemperatureGauge.addMarker(monitoringUnit.getCompressorPressure(), "");
         coolerTemperatureGauge.addMarker(monitoringUnit.getCompressorTemp(), "");

         nitrogenLevelGauge.clearMarkers();
         nitrogenLevelGauge.addMarker(nitrogenLevelGauge.getMaxValue(), "" + nitrogenLevelGauge.getMaxValue());
         nitrogenLevelGauge.addMarker(nitrogenLevelGauge.getMinValue(), "" + nitrogenLevelGauge.getMinValue());
         // The "MAL" marker sits at the unit's minimum level, the same value given to
         // getThresholdColor and to the level plot window.
         nitrogenLevelGauge.addMarker(monitoringUnit.getMinLevel(), "MAL");

         // RUNNING is shown in the ok color and COOLDOWN in the info color. Every other state,
         // including null, gets the error color. A null state also leaves the text empty.
         CmuPublicDefinitions.BnlSystemState state = monitoringUnit.getBnlState();
         stateLabel.setText(state != null ? "BNL " + state.toString() : "");
         if (state == CmuPublicDefinitions.BnlSystemState.RUNNING)
            stateLabel.setForeground(MicsConstants.okColor);
         else if (state == CmuPublicDefinitions.BnlSystemState.COOLDOWN)
            stateLabel.setForeground(MicsConstants.infoColor);
         else
            stateLabel.setForeground(MicsConstants.errorColor);

         // Enabled whenever communication is up, whatever the BNL state. requestStateChange gates
         // only stopping behind confirmation and password.
         startButton.setEnabled(true);
         stopButton.setEnabled(true);

      } else {
         // Without a JAC connection, the dependent status icons turn gray and lose their tooltips,
         // gauge markers are cleared, bars drop to their minimum, and readings show "<unknown>" in
         // the normal color. The JAC icon itself was already set to red above.
         cmuStatusLabel.setIcon(ResourceLoader.getInstance().load("bch/mics/pics/gray.gif"));
         ccaStatusLabel.setIcon(ResourceLoader.getInstance().load("bch/mics/pics/gray.gif"));
         n2SensorLabel.setIcon(ResourceLoader.getInstance().load("bch/mics/pics/gray.gif"));
         cmuStatusLabel.setToolTipText(null);
         ccaStatusLabel.setToolTipText(null);
         n2SensorLabel.setToolTipText(null);
         nitrogenLevelGauge.clearMarkers();
         pressureGauge.clearMarkers();
         coolerTemperatureGauge.clearMarkers();
         nitrogenLevelGauge.setValue(nitrogenLevelGauge.getMinValue());
         pressureGauge.setValue(pressureGauge.getMinValue());
         coolerTemperatureGauge.setValue(coolerTemperatureGauge.getMinValue());
         roomTemperatureValueLabel.setText("<unknown>");
         roomTemperatureValueLabel.setForeground(UIManager.getColor("Label.foreground"));
         roomTemperatureValueLabel.setToolTipText(null);
         waterTemperatureValueLabel.setText("<unknown>");
         waterTemperatureValueLabel.setForeground(UIManager.getColor("Label.foreground"));
         waterTemperatureValueLabel.setToolTipText(null);
         waterFlowValueLabel.setText("<unknown>");
         waterFlowValueLabel.setForeground(UIManager.getColor("Label.foreground"));
         waterFlowValueLabel.setToolTipText(null);
         heaterPowerLabel.setText("<unknown>");

         // Gray icon and empty text make the compressor state visibly unknown rather than leaving
         // the last On or Off showing.
         compressorLabel.setIcon(ResourceLoader.getInstance().load("bch/mics/pics/gray.gif"));
         compressorLabel.setText("");
         compressorLabel.setToolTipText("Compressor state unknown");

         stateLabel.setText("");
         stateLabel.setForeground(UIManager.getColor("Label.foreground"));

         // Disabled so no start or stop command can be sent while the unit cannot be reached.
         startButton.setEnabled(false);
         stopButton.setEnabled(false);

      }

      // Filled newest first: row r takes the message at index size - 1 - r. With five messages,
      // rows 0, 1 and 2 show indices 4, 3 and 2. With one message, row 0 shows index 0 and rows 1
      // and 2 are set to empty strings.
      List<LogEntry> messages = monitoringUnit.getRecentMessages();
      // Must not exceed the three rows the table model was created with in createErrorTable, or
      // setValueAt would address a row that does not exist.
      final int rowCount = 3;
      for (int row = 0; row < rowCount; row++) {
         if (messages.size() > row) {
            errorTable.setValueAt(MicsSupport.fullDateTimeFormat.get().format(messages.get(messages.size() - 1 - row).getTimestamp()), row, 0);
            errorTable.setValueAt(messages.get(messages.size() - 1 - row).getMessage(), row, 1);
         } else {
            errorTable.setValueAt("", row, 0);
            errorTable.setValueAt("", row, 1);
         }
      }
   }
}
