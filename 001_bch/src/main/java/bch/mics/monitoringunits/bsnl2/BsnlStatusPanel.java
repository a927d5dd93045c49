/*
 * Swing panel that shows the live state of a BSNL/CU5 unit: three bar gauges, indicator labels,
 * the last three messages, and enable/disable buttons. The constructor builds the layout once.
 * refresh() posts a RefreshTask to the Swing event thread, and that task calls refreshDisplay(),
 * which reads every value from the BsnlCu5Unit and updates labels, gauge values, fill colors,
 * scale markers and the message table. The two status indicators reuse lazily created BlinkingIcon
 * objects, so their blink state carries over between refreshes. Plot windows are kept in static
 * fields, so all panel instances share the same three windows.
 */
package bch.mics.monitoringunits.bsnl2;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.email.ui.ConnectionInfo;
import bch.mics.event.LogEntry;
import bch.mics.e.g.pressure.PressurePlotWindow;
import bch.mics.e.g.refill.RefillPlotWindow;
import bch.mics.e.g.temperature.TemperaturePlotWindow;
import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.bsnl3.BsnlCu5Unit;
import bch.mics.monitoringunits.cache.Cu5StateValue;
import bch.mics.monitoringunits.cache.StateValue;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
import bch.utility.resources.ResourceLoader;
import bch.utility.chart.BarChart;
import bch.utility.swing.BlinkingIcon;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.DotIcon;
import bch.utility.swing.FormLayout;

import ch.bruker.cu5.config.Cu5PublicDefinitions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class BsnlStatusPanel extends BackgroundPanel implements TabContent, Refreshable {

	private final JLabel measurementDateLabel = new JLabel("");

	/**
	 * Assigned in createLevelsPanel, which the constructor calls, so the three gauge fields are
	 * set before any refreshDisplay can run.
	 */
	private BarChart nitrogenLevelGauge;

	private BarChart pressureGauge;

	private BarChart temperatureGauge;

	private final JLabel jacLabel = new JLabel("", SwingConstants.RIGHT);

	private final JLabel cuLabel = new JLabel("", SwingConstants.RIGHT);

	private final JLabel jacConnectionLabel = new JLabel("JAC Connection");

	private final JLabel coolingUnitLabel = new JLabel(" Cooling Unit Status:", 
			ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"), SwingConstants.LEFT);

	private final JLabel bsnlIoLabel = new JLabel("BSNL IO Status");

	private final JLabel n2SensorLabel = new JLabel("N2 Sensor");

	private final JLabel bsnlStatusLabel = new JLabel(" BSNL Status: ",
			ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"), SwingConstants.LEFT);

	/**
	 * Created on the first call to coolingIndicatorIcon and reused afterwards, so a blink started
	 * in one refresh keeps running until a later state stops it.
	 */
	private BlinkingIcon coolingIcon = null;

	/**
	 * Lazily created and reused by bsnlIndicatorIcon in the same way as coolingIcon.
	 */
	private BlinkingIcon bsnlIcon = null;

	private final JLabel heaterPowerLabel = new JLabel("");

	/**
	 * Set by createErrorTable during construction. refreshDisplay writes rows 0 to 2 of it, and
	 * showErrorDetails reads them back.
	 */
	JTable errorTable = null;

    private static PlotWindow unusedRecord = null;

	/**
	 * Static, so the first call from any panel creates the window and every later call reuses it
	 * through show instead of opening a second one.
	 */
	private static RefillPlotWindow nitrogenLevelChart = null;

	private static TemperaturePlotWindow bsnlTemperatureChart = null;

	private static PressurePlotWindow nitrogenPressureChart = null;

	private final JButton enableButton = new JButton(" Enable ", 
			ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif"));

	private final JButton disableButton = new JButton(" Disable ",
			ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif"));

	private final JLabel statusMessageLabel = new JLabel("");

	/**
	 * Every value shown by refreshDisplay is read from this unit, and start/stop requests are sent
	 * to it.
	 */
	final BsnlCu5Unit monitoringUnit;

	private final ServiceUnit unitSettings;

	/**
	 * Header goes on top. The levels box sits on the east side of the center area, and the status
	 * box is placed above the control box beside it.
	 */
	public BsnlStatusPanel(final BsnlCu5Unit monitoringUnit, final ServiceUnit unitSettings) {

		super(new BorderLayout());

		this.monitoringUnit = monitoringUnit;
		this.unitSettings = unitSettings;

		setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

		add(createHeaderPanel(), BorderLayout.NORTH);

		final JPanel centerPane = new JPanel(new BorderLayout(0, 20));
		centerPane.setOpaque(false);
		this.add(centerPane, BorderLayout.CENTER);

		centerPane.add(createLevelsPanel(), BorderLayout.EAST);

		final JPanel northPanel = new JPanel(new BorderLayout(0, 0));
		northPanel.setOpaque(false);
		northPanel.add(createStatusPanel(), BorderLayout.CENTER);

		final JPanel statusPanel = new JPanel(new BorderLayout(0, 0));
		statusPanel.setOpaque(false);
		statusPanel.add(northPanel, BorderLayout.CENTER);
		statusPanel.add(createControlPanel(), BorderLayout.SOUTH);

		centerPane.add(statusPanel, BorderLayout.CENTER);

	}

	private JPanel createHeaderPanel() {

		final JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		innerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(7, 7, 7, 7)));
		innerPanel.setBackground(new Color(255, 255, 242));
		final JLabel label = new JLabel("Displays the status of the ACME Cryo Platform and the ACME Smart Nitrogen Liquefier (BSNL) device");
		label.setFont(new Font("Dialog", Font.PLAIN, 12));
		innerPanel.add(label);
		return innerPanel;
	}

	private JPanel createLevelsPanel() {

		final JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Levels"),
				BorderFactory.createEmptyBorder(7, 7, 7, 7)));
		centerPanel.setOpaque(false);

		final JPanel infoPanel = new JPanel(new BorderLayout());
		infoPanel.setOpaque(false);
		centerPanel.add(infoPanel, BorderLayout.SOUTH);

		final JPanel leftPanel = new JPanel(new GridLayout(1, 3));
		leftPanel.setOpaque(false);
		centerPanel.add(leftPanel, BorderLayout.CENTER);

		// min, max, tick and start are reassigned before each gauge, so each BarChart must be
		// built right after its own values are set. warning, error and dim are shared by all three
		// gauges.
		double min = 0;
		double max = 100;
		int tick = 20;
		double start = 0;
		final double warning = 40;
		final double error = 20;
		final Dimension dim = new Dimension(140, 600);

		// Level gauge runs from 0 to 100 percent with a tick every 20.
		nitrogenLevelGauge = new BarChart(min, max, tick, start, "Nitrogen Level", "%");
		nitrogenLevelGauge.setBorder(null);
		nitrogenLevelGauge.setOpaque(false);
		nitrogenLevelGauge.setLinearScale(true);
		nitrogenLevelGauge.setShowPercent(false);
		nitrogenLevelGauge.setPosition(warning, error);
		nitrogenLevelGauge.setWidthDivisor(10);
		nitrogenLevelGauge.setPreferredSize(dim);
		// Only the starting color; refreshDisplay replaces it from the threshold color when the
		// level sensor reports OK.
		nitrogenLevelGauge.setFillColor(MicsConstants.okColor);
		leftPanel.add(nitrogenLevelGauge);

		// Pressure gauge runs from -20 to 200 mBar. The same bounds are passed to the pressure
		// plot window.
		min = -20;
		max = 200;
		tick = 20;
		start = -20;

		pressureGauge = new BarChart(min, max, tick, start, "Pressure", "mBar");
		pressureGauge.setBorder(null);
		pressureGauge.setOpaque(false);
		pressureGauge.setLinearScale(true);
		pressureGauge.setShowPercent(false);
		pressureGauge.setPosition(warning, error);
		pressureGauge.setWidthDivisor(10);
		pressureGauge.setPreferredSize(dim);
		// Starts in the error color. refreshDisplay switches it between ok and error whenever the
		// pressure sensor reports OK.
		pressureGauge.setFillColor(MicsConstants.errorColor);
		leftPanel.add(pressureGauge);

		// Temperature gauge runs from 0 to 320 K.
		min = 0;
		max = 320;
		tick = 20;
		start = 0;

		temperatureGauge = new BarChart(min, max, tick, start, "BSNL Temperature", "K");
		temperatureGauge.setBorder(null);
		temperatureGauge.setOpaque(false);
		temperatureGauge.setLinearScale(true);
		temperatureGauge.setShowPercent(false);
		temperatureGauge.setPosition(warning, error);
		temperatureGauge.setWidthDivisor(10);
		temperatureGauge.setPreferredSize(dim);
		temperatureGauge.setFillColor(MicsConstants.errorColor);
		leftPanel.add(temperatureGauge);


		final JPanel dateInfoPanel = new JPanel(new BorderLayout(5, 5));
		dateInfoPanel.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		dateInfoPanel.setOpaque(false);
		infoPanel.add(dateInfoPanel, BorderLayout.NORTH);

		dateInfoPanel
		.add(ComponentFactory.createSmallLabel("Measurement date: "),
				BorderLayout.WEST);

		dateInfoPanel.add(measurementDateLabel, BorderLayout.CENTER);


		final JPanel plotsPanel = new JPanel(new BorderLayout());
		plotsPanel.setOpaque(false);
		infoPanel.add(plotsPanel, BorderLayout.SOUTH);

		final JPanel plotsRightPanel = new JPanel(new FlowLayout(
				FlowLayout.RIGHT));
		plotsRightPanel.setOpaque(false);
		final JButton plotButton = new JButton("Plots", ResourceLoader
				.getInstance().getIcon("bch/mics/pics/plotrs.gif"));
		plotButton.setFocusPainted(false);
		plotButton.setToolTipText("displays various plots");
		plotButton.setMargin(new Insets(0, 1, 0, 1));
		// The button itself is handed to the listener so the popup menu can be anchored below it.
		plotButton.addActionListener(new PlotsButtonListener(this, plotButton));
		plotsRightPanel.add(plotButton);
		plotsPanel.add(plotsRightPanel, BorderLayout.EAST);

		return centerPanel;
	}

	/**
	 * Builds a new popup menu on every call and shows it at the left edge of referenceComponent,
	 * just below its bottom (y equals its height).
	 */
	void showPlotMenu(final JComponent referenceComponent) {
		final JPopupMenu popupMenu = new JPopupMenu();

		JMenuItem mItem = new JMenuItem("Overview",
				ResourceLoader.getInstance().getIcon("bch/mics/pics/redosmall.gif"));
		mItem.addActionListener(new OpenPlotListener(this));
		popupMenu.add(mItem);
		popupMenu.addSeparator();

		mItem = new JMenuItem("Nitrogen Level",
				ResourceLoader.getInstance().getIcon("bch/mics/pics/redosmall.gif"));
		mItem.addActionListener(new ResetListener(this));
		popupMenu.add(mItem);

		mItem = new JMenuItem("Nitrogen Pressure",
				ResourceLoader.getInstance().getIcon("bch/mics/pics/redosmall.gif"));
		mItem.addActionListener(new ClearListener(this));
		popupMenu.add(mItem);

		mItem = new JMenuItem("BSNL Temperature",
				ResourceLoader.getInstance().getIcon("bch/mics/pics/redosmall.gif"));
		mItem.addActionListener(new ExportListener(this));
		popupMenu.add(mItem);

		popupMenu.show(referenceComponent, 0, referenceComponent.getHeight());
	}

	/**
	 * The first call creates the shared window. Later calls call show on it with a fresh copy of
	 * the recent levels and the current minimum level.
	 */
	public static void showNitrogenLevelPlot(final BsnlCu5Unit bsnlUnit){
		if (nitrogenLevelChart == null) {
			nitrogenLevelChart = new RefillPlotWindow("Nitrogen Level",
					new ArrayList<>(bsnlUnit.getRecentLevels()), bsnlUnit.getMinLevel(), null);
		} else {
			nitrogenLevelChart.show("Nitrogen Level",
					new ArrayList(bsnlUnit.getRecentLevels()), true, bsnlUnit
					.getMinLevel(), null);
		}
	}

	/**
	 * Same create-or-show pattern as the level plot. It passes the liquefaction level and heater
	 * current, the same two values refreshDisplay uses as the temperature limits.
	 */
	public static void showBsnlTemperaturePlot(final BsnlCu5Unit bsnlUnit){
		if (bsnlTemperatureChart == null) {
			bsnlTemperatureChart = new TemperaturePlotWindow("BSNL Temperature",
					new ArrayList(bsnlUnit.getTemperatureHistory()),bsnlUnit.getLiquefactionLevel(), bsnlUnit.getHeaterCurrent());
		} else {
			bsnlTemperatureChart.show("BSNL Temperature",
					new ArrayList(bsnlUnit.getTemperatureHistory()), true, bsnlUnit
					.getLiquefactionLevel(), bsnlUnit.getHeaterCurrent());
		}
	}

	/**
	 * Passes the pressure reading and BSNL pressure, the same values refreshDisplay uses as the
	 * min and max markers, and the gauge's -20 to 200 range.
	 */
	public static void showNitrogenPressurePlot(final BsnlCu5Unit bsnlUnit){
		if (nitrogenPressureChart == null) {
			nitrogenPressureChart = new PressurePlotWindow("Nitrogen Pressure",
					new ArrayList<>(bsnlUnit.getPressureHistory()), bsnlUnit.getPressureReading(),bsnlUnit.getBsnlPressure(), -20, 200);
		} else {
			nitrogenPressureChart.show("Nitrogen Pressure",
					new ArrayList<>(bsnlUnit.getPressureHistory()), true, bsnlUnit
					.getPressureReading(), bsnlUnit.getBsnlPressure(), -20, 200);
		}
	}

	private JPanel createStatusPanel() {
		final JPanel statusPanel = new JPanel(new BorderLayout());
		statusPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder("Status"), BorderFactory
				.createEmptyBorder(7, 7, 7, 7)));
		statusPanel.setOpaque(false);

		final JPanel northPane = new JPanel();

		// Three-column form with column weights 500, 50 and 50. Each breakRow below starts a new
		// row: JAC connection; cooling unit, IO board and heater power; N2 sensor.
		final FormLayout northLayout = new FormLayout(3, northPane);
		northLayout.setColumnWeights(new double[] { 500.0, 50.0, 50.0 });
		northPane.setOpaque(false);
		statusPanel.add(northPane, BorderLayout.CENTER);

		northLayout.breakRow();
		northLayout.addComponent(jacConnectionLabel);
		northLayout.addSpacer();

		northLayout.breakRow();
		northLayout.addComponentWithFill(coolingUnitLabel, true);
		northLayout.addSpacer();
		northLayout.addComponent(bsnlIoLabel);
		northLayout.addComponent(ComponentFactory.createSmallLabel("Heater power:"));
		northLayout.addComponent(heaterPowerLabel);
		northLayout.addSpacer();

		northLayout.breakRow();
		northLayout.addComponent(n2SensorLabel);
		northLayout.addFiller();

		final JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setOpaque(false);
		statusPanel.add(bottomPanel, BorderLayout.SOUTH);

		bottomPanel.add(ComponentFactory.createSmallLabel("Last JAC/CU5 Errors:"), BorderLayout.NORTH);
        bottomPanel.add(createErrorTable(), BorderLayout.CENTER);

		final JButton showErrorButton = new JButton("Show", ResourceLoader.getInstance().getIcon("bch/mics/pics/viewdetails.gif"));
		showErrorButton.setToolTipText("display all messages");
		showErrorButton.setMargin(new Insets(0, 1, 0, 1));
		showErrorButton.addActionListener(new ConnectListener(this));

		final JPanel southFlow = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
		southFlow.setOpaque(false);
		bottomPanel.add(southFlow, BorderLayout.SOUTH);

		southFlow.add(showErrorButton);

		return statusPanel;
	}

	private JComponent createErrorTable() {
        // refreshDisplay and showErrorDetails address this model as rows 0 to 2, with column 0 for
        // the time and column 1 for the message.
        errorTable = new JTable(new NonEditableTableModel(this, 3, 2));
        errorTable.addMouseListener(new RowDoubleClickListener(this));
        // Text is one point smaller than the default, and each row is 7 pixels taller to
        // compensate.
        errorTable.setFont(errorTable.getFont().deriveFont(errorTable.getFont().getSize() - 1F));
        errorTable.setRowHeight(errorTable.getRowHeight() + 7);
        // With auto-resize off, the table keeps the preferred widths of 70 and 150 instead of
        // stretching the columns to fit the viewport.
        errorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        errorTable.getColumnModel().getColumn(0).setPreferredWidth(70);
        errorTable.getColumnModel().getColumn(1).setPreferredWidth(150);

        return errorTable;
    }

	/**
	 * Shows the time, a blank line and the message of the given table row in a read-only 7 by 55
	 * text area inside an information dialog.
	 */
	public void showErrorDetails(JComponent parent, int row) {
        // The cast holds because refreshDisplay writes only Strings into these cells, including ""
        // for rows that have no message.
        String time = (String) errorTable.getValueAt(row, 0);
        String message = (String) errorTable.getValueAt(row, 1);
        JTextArea area = new JTextArea(time + "\n\n" + message, 7, 55);
        area.setEditable(false);
        area.setBackground(UIManager.getColor("Panel.background"));
        // Moving the caret to 0 makes the scroll pane open at the top of a long message.
        area.setCaretPosition(0);
        javax.swing.JOptionPane.showMessageDialog(parent, new JScrollPane(area), "MICS Event", javax.swing.JOptionPane.INFORMATION_MESSAGE, null);
    }

	/**
	 * Two grid rows: the BSNL status label on top, and the enable/disable buttons with the status
	 * message below.
	 */
	private JPanel createControlPanel() {
		final JPanel controlPanel = new JPanel(new GridLayout(2, 1));
		controlPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("BSNL Control"),
				BorderFactory.createEmptyBorder(7, 0, 7, 7)));
		controlPanel.setOpaque(false);

		final JPanel componentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,
				12, 5));
		componentPanel.setOpaque(false);
		componentPanel.add(bsnlStatusLabel);
		controlPanel.add(componentPanel);

		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,
				12, 5));
		buttonPanel.setOpaque(false);
		controlPanel.add(buttonPanel);

		buttonPanel.add(enableButton);
		buttonPanel.add(disableButton);

		enableButton.addActionListener(new EnableListener(this));
		disableButton.addActionListener(new DisableListener(this));

		// Makes both buttons the same size regardless of their different label texts.
		ComponentFactory.equalizeButtonSizes(enableButton,
				disableButton);

		buttonPanel.add(Box.createHorizontalStrut(20));
		buttonPanel.add(statusMessageLabel);

		return controlPanel;
	}

	/**
	 * Starts or stops the unit. Stopping first needs a Yes in a confirmation dialog; enabling
	 * proceeds without asking.
	 */
	void setBsnlEnabled(boolean enabled) {
		boolean ok = enabled;
		if (!enabled) {
			final int result = JOptionPane
			.showConfirmDialog(
					this,
					"Do you really want to "
					+ (enabled ? "ENABLE"
							: "DISABLE")
							+ " the BSNL unit?",
							"BSNL Control",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							ResourceLoader.getInstance().getIcon(
							"bch/mics/pics/warning.gif"));

			// Any answer other than Yes, including closing the dialog, leaves ok false, and
			// nothing is sent to the unit.
			ok = result == JOptionPane.YES_OPTION;
		}
		if (ok) {
			try {
				if (enabled) {
					monitoringUnit.startBsnl();
				} else {
					monitoringUnit.stopBsnl();
				}
				// Set only after startBsnl or stopBsnl returns normally. The next refreshDisplay
				// clears it again to "".
				statusMessageLabel
				.setText(enabled ? "enabling..."
						: "disabling...");
			} catch (final Exception e) {
				MicsSupport.log("error " + (enabled ? "enabling" : "disabling") + " the bsnl/cu5: " + e.getMessage());
				e.printStackTrace();
				JOptionPane.showMessageDialog(this,
						"Error "
						+ (enabled ? "enabling"
								: "disabling")
								+ " the bsnl/cu5:\n"
								+ e.getMessage(), "Error",
								JOptionPane.ERROR_MESSAGE,
								ResourceLoader.getInstance().getIcon(
								"bch/mics/pics/warning.gif"));
			}
		}
	}

	@Override
	public ImageIcon getMonitoringUnits() {
		return null;
	}

	@Override
	public String getCurrentUnit() {
		return "Nitrogen (BSNL)";
	}

	/**
	 * May be called from any thread. The actual update is queued onto the Swing event thread
	 * through RefreshTask.
	 */
	@Override
	public void refresh() {
		SwingUtilities.invokeLater(new RefreshTask(this));
	}

	/**
	 * Must run on the Swing event thread. It chooses between a full update and a gray "unknown"
	 * state based on monitoringUnit.hasError().
	 */
	public void refreshDisplay() {

		// A negative last measurement time shows as "<unknown>" instead of a formatted time.
		measurementDateLabel.setText((monitoringUnit.getLastMeasurementTime()<0) ?
				"<unknown>" : monitoringUnit.getLastMeasurementTimeText());

		jacConnectionLabel.setIcon(monitoringUnit.hasError() ? 
				ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif")
				: ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif"));

		jacConnectionLabel.setToolTipText(monitoringUnit.hasError() ?
				"JAC (Java Controller) connection not available" :
					"JAC (Java Controller) connection up");

		statusMessageLabel.setText("");

		if(!monitoringUnit.hasError()){
			// info.device drives the cooling unit label, info.active the IO board label, and
			// info.monitor the BSNL status label.
			final ConnectionInfo info = monitoringUnit.getLiquefactionState();
			coolingUnitLabel.setIcon( coolingIndicatorIcon(info.device));
			coolingUnitLabel.setToolTipText(info.device.getDescription());
			coolingUnitLabel.setText(" Cooling Unit Status: " +  " " + info.device.getDescription());

			bsnlIoLabel.setIcon(!info.active ? 
					ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif")
					:ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif"));
			bsnlIoLabel.setToolTipText((!info.active) ? "CU5/BSNL IO board not available" : "CU5/BSNL IO board available");

			bsnlStatusLabel.setIcon( bsnlIndicatorIcon(info.monitor));
			bsnlStatusLabel.setText(" BSNL Status: " +  " " + info.monitor.getText());


			// Only an OK state shows the level. Any other state parks the gauge at its minimum and
			// turns the N2 sensor label red, with the state named in its tooltip.
			final boolean n2PressureStateOk = monitoringUnit.getN2LevelState() == Cu5PublicDefinitions.SensorState.OK;

			if(n2PressureStateOk){
				final double levelPercent = monitoringUnit.getLatestLevelPercent();
				nitrogenLevelGauge.setValue(levelPercent);
				// The fill color comes from MicsSupport.getThresholdColor, given the current
				// percentage, the unit's minimum level and its secondary value.
				nitrogenLevelGauge.setFillColor(MicsSupport.getThresholdColor(levelPercent,
						monitoringUnit.getMinLevel(), monitoringUnit.getSecondaryValue()));

			} else {
				// Parking at getMinValue shows an empty bar, which is 0 for this gauge, -20 for
				// pressure and 0 for temperature.
				nitrogenLevelGauge.setValue(nitrogenLevelGauge.getMinValue());
				// adapter and sensor connection errors get no separate display
				if(monitoringUnit.getN2LevelState() == Cu5PublicDefinitions.SensorState.NO_ADAPTER_CONNECTION){
				} else if(monitoringUnit.getN2LevelState() == Cu5PublicDefinitions.SensorState.NO_SENSOR_CONNECTION){
				}
			}

			n2SensorLabel.setIcon(n2PressureStateOk ?  ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif")
					: ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif"));
			n2SensorLabel.setToolTipText(n2PressureStateOk? "Nitrogen sensor state ok" : 
				"Nitrogen sensor state error: " + monitoringUnit.getN2LevelState());

			final boolean pressureStateOk = monitoringUnit.getN2PressureState() == Cu5PublicDefinitions.SensorState.OK;
			if(pressureStateOk){
				pressureGauge.setValue(monitoringUnit.getN2Pressure());

				// A reading is ok when getPressureReading is at or below the reading and the
				// reading is at or below getBsnlPressure. For example, with limits 10 and 150, a
				// reading of 160 gets the error color.
				boolean okPressureReading = (monitoringUnit.getN2Pressure() <= monitoringUnit.getBsnlPressure()
						&&  monitoringUnit.getN2Pressure() >= monitoringUnit.getPressureReading() );

				if(okPressureReading)
					pressureGauge.setFillColor(MicsConstants.okColor);
				else
					pressureGauge.setFillColor(MicsConstants.errorColor);

			}else {
				pressureGauge.setValue(pressureGauge.getMinValue());
				// adapter and sensor connection errors get no separate display
				if(monitoringUnit.getN2PressureState() == Cu5PublicDefinitions.SensorState.NO_ADAPTER_CONNECTION){
				} else if(monitoringUnit.getN2PressureState() == Cu5PublicDefinitions.SensorState.NO_SENSOR_CONNECTION){
				}
			}

			final boolean temperatureStateOk = monitoringUnit.getTemperatureState() == Cu5PublicDefinitions.SensorState.OK;
			if(temperatureStateOk){
				temperatureGauge.setValue(monitoringUnit.getTemperature());

				// A reading is ok when getLiquefactionLevel is at or below the temperature and the
				// temperature is at or below getHeaterCurrent. For example, with limits 70 and 90,
				// a temperature of 95 gets the error color.
				boolean okTemperatureReading = (monitoringUnit.getTemperature() <= monitoringUnit.getHeaterCurrent()
						&&  monitoringUnit.getTemperature() >= monitoringUnit.getLiquefactionLevel() );

				if(okTemperatureReading)
					temperatureGauge.setFillColor(MicsConstants.okColor);
				else
					temperatureGauge.setFillColor(MicsConstants.errorColor);

			}else {
				temperatureGauge.setValue(temperatureGauge.getMinValue());
				// adapter and sensor connection errors get no separate display
				if(monitoringUnit.getTemperatureState() == Cu5PublicDefinitions.SensorState.NO_ADAPTER_CONNECTION){
				} else if(monitoringUnit.getTemperatureState() == Cu5PublicDefinitions.SensorState.NO_SENSOR_CONNECTION){
				}
			}

			// Heater power is formatted with one decimal place and followed by " W".
			heaterPowerLabel.setText(MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getHeaterPowerLevel()) + " W");

			// Update the pressure scale markers
			pressureGauge.clearMarkers();
			pressureGauge.addMarker(0, "0");
			pressureGauge.addMarker(pressureGauge.getMaxValue(), "" + pressureGauge.getMaxValue());
			pressureGauge.addMarker(pressureGauge.getMinValue(), "" + pressureGauge.getMinValue());
			// The "min" and "max" markers sit at the same two values that decide the pressure fill
			// color above.
			pressureGauge.addMarker(monitoringUnit.getPressureReading(), "min");
			pressureGauge.addMarker(monitoringUnit.getBsnlPressure(), "max");

			// Update the temperature scale markers
			temperatureGauge.clearMarkers();
			temperatureGauge.addMarker(temperatureGauge.getMaxValue(), "" + temperatureGauge.getMaxValue());
			temperatureGauge.addMarker(temperatureGauge.getMinValue(), "" + temperatureGauge.getMinValue());
			temperatureGauge.addMarker(monitoringUnit.getLiquefactionLevel(), "min");
			temperatureGauge.addMarker(monitoringUnit.getHeaterCurrent(), "max");

			// Update the level scale markers
			nitrogenLevelGauge.clearMarkers();
			nitrogenLevelGauge.addMarker(nitrogenLevelGauge.getMaxValue(), "" + nitrogenLevelGauge.getMaxValue());
			nitrogenLevelGauge.addMarker(nitrogenLevelGauge.getMinValue(), "" + nitrogenLevelGauge.getMinValue());
			// The "MAL" marker sits at the minimum level, the same value passed to the threshold
			// color and to the level plot.
			nitrogenLevelGauge.addMarker(monitoringUnit.getMinLevel(), "MAL");

			// The control buttons are usable only while the unit reports no error. The else branch
			// disables them.
			enableButton.setEnabled(true);
			disableButton.setEnabled(true);

		} else{
			// With a null state the cooling icon is returned as it is, so its blinking is stopped
			// and its image set to gray here.
			coolingUnitLabel.setIcon(coolingIndicatorIcon((Cu5StateValue)null));
			// The call above creates coolingIcon if it is still null, so this line cannot hit a
			// null field even on the first refresh.
			coolingIcon.stopBlinking();
			coolingIcon.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"));

			bsnlIoLabel.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"));
			n2SensorLabel.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"));

			coolingUnitLabel.setText(" Cooling Unit Status: <unknown>");
			coolingUnitLabel.setToolTipText(null);

			bsnlIoLabel.setToolTipText(null);
			n2SensorLabel.setToolTipText(null);

			bsnlStatusLabel.setIcon(bsnlIndicatorIcon((StateValue)null));
			// As with the cooling icon, bsnlIndicatorIcon has already created bsnlIcon before it
			// is stopped and grayed here.
			bsnlIcon.stopBlinking();
			bsnlIcon.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"));
			bsnlStatusLabel.setText(" BSNL Status: <unknown>");

			// With no data, all markers are removed and each gauge drops to its minimum, so no
			// stale limits or values stay visible.
			nitrogenLevelGauge.clearMarkers();
			pressureGauge.clearMarkers();
			temperatureGauge.clearMarkers();

			nitrogenLevelGauge.setValue(nitrogenLevelGauge.getMinValue());
			pressureGauge.setValue(pressureGauge.getMinValue());
			temperatureGauge.setValue(temperatureGauge.getMinValue());

			heaterPowerLabel.setText("<unknown>");

			enableButton.setEnabled(false);
			disableButton.setEnabled(false);

		}

		// Runs in both branches. Messages are shown newest first: row i takes entry size-1-i. With
		// 5 entries, rows 0, 1 and 2 get entries 4, 3 and 2; with 1 entry, rows 1 and 2 are
		// blanked.
		final java.util.List<LogEntry> entries = monitoringUnit.getRecentMessages();
		for (int i = 0; i < 3; i++) {
			if (entries.size() > i) {
				errorTable.setValueAt(MicsSupport.fullDateTimeFormat.get().format(
						entries.get(entries.size() - 1 - i).getTimestamp()), i, 0);
				errorTable.setValueAt(entries.get(entries.size() - 1 - i).getMessage(), i, 1);
			} else {
				errorTable.setValueAt("", i, 0);
				errorTable.setValueAt("", i, 1);
			}
		}
	}

	/**
	 * Maps exact RGB values to stock GIF icons. Any other color, such as (10, 20, 30), falls
	 * through to a 14 by 14 DotIcon drawn in that color.
	 */
	private Icon colorToIcon(Color c) {
		if (c.getRed() == 255 && c.getGreen() == 0 && c.getBlue() == 0) {
			return ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif");
		} else if (c.getRed() == 0 && c.getGreen() == 255 && c.getBlue() == 0) {
			return ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif");
		} else if (c.getRed() == 0 && c.getGreen() == 0 && c.getBlue() == 255) {
			return ResourceLoader.getInstance().getIcon("bch/mics/pics/blue.gif");
		} else if (c.getRed() == 255 && c.getGreen() == 255 && c.getBlue() == 0) {
			return ResourceLoader.getInstance().getIcon("bch/mics/pics/yellow.gif");
		} else if (c.getRed() == 255 && c.getGreen() == 130 && c.getBlue() == 16) {
			return ResourceLoader.getInstance().getIcon("bch/mics/pics/orange.gif");
		} else if (c.getRed() == 255 && c.getGreen() == 255 && c.getBlue() == 255) {
			return ResourceLoader.getInstance().getIcon("bch/mics/pics/white.gif");
		} else if (c.getRed() == 160 && c.getGreen() == 160 && c.getBlue() == 160) {
			return ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif");
		} else {
			return new DotIcon(14, 14, c.getRed(), c.getGreen(), c.getBlue());
		}
	}


	/**
	 * Updates the shared cooling icon from the state and returns it. With a null state the icon is
	 * returned unchanged, so callers must reset it themselves.
	 */
	private Icon coolingIndicatorIcon(Cu5StateValue stateValue) {
		if (coolingIcon == null) {
			coolingIcon = new BlinkingIcon(14, 14, ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"));
		}

		if (stateValue != null) {
			// ON shows the background color steadily and OFF shows the text color steadily. FLASH
			// passes 1000 to startBlinking and FLASH_SLOW passes 2000, each with the background
			// color as the base icon and the text color as the second icon.
			switch (stateValue.indicatorState) {
			case ON:
				coolingIcon.stopBlinking();
				coolingIcon.setIcon(colorToIcon(stateValue.backgroundColor));
				break;
			case FLASH:
				coolingIcon.setIcon(colorToIcon(stateValue.backgroundColor));
				coolingIcon.startBlinking(1000, colorToIcon(stateValue.textColor));
				break;
			case FLASH_SLOW:
				coolingIcon.setIcon(colorToIcon(stateValue.backgroundColor));
				coolingIcon.startBlinking(2000, colorToIcon(stateValue.textColor));
				break;
			case OFF:
				coolingIcon.stopBlinking();
				coolingIcon.setIcon(colorToIcon(stateValue.textColor));
				break;
			}
		}
		return coolingIcon;
	}

	/**
	 * Same mapping as coolingIndicatorIcon, applied to the shared BSNL icon and a StateValue.
	 */
	private Icon bsnlIndicatorIcon(StateValue stateValue) {
		if (bsnlIcon == null) {
			bsnlIcon = new BlinkingIcon(14, 14, ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"));
		}

		if (stateValue != null) {
			switch (stateValue.indicatorState) {
			case ON:
				bsnlIcon.stopBlinking();
				bsnlIcon.setIcon(colorToIcon(stateValue.backgroundColor));
				break;
			case FLASH:
				bsnlIcon.setIcon(colorToIcon(stateValue.backgroundColor));
				bsnlIcon.startBlinking(1000, colorToIcon(stateValue.textColor));
				break;
			case FLASH_SLOW:
				bsnlIcon.setIcon(colorToIcon(stateValue.backgroundColor));
				bsnlIcon.startBlinking(2000, colorToIcon(stateValue.textColor));
				break;
			case OFF:
				bsnlIcon.stopBlinking();
				bsnlIcon.setIcon(colorToIcon(stateValue.textColor));
				break;
			}
		}
		return bsnlIcon;
	}
}
