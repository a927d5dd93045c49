/*
 * Shows the state of a radiation-shield monitoring unit (an RsJacUnit) in a Swing panel: status
 * dots, shield and tower temperatures, water cooling, room temperature, compressor state, overall
 * system state, a vertical temperature gauge and the last three errors. The constructor builds the
 * component tree once. Which status and sensor rows exist depends on the unit's JAC state and
 * temperature sources at that moment. refresh() queues a RefreshTask on the event thread, and
 * updateDisplay(), which must run there, reads the unit and rewrites every label, the gauge and
 * the error table in place. Buttons and menu items hand this panel to separate listener classes,
 * and the temperature plot windows are static, so all panels share them.
 */
package bch.mics.monitoringunits.radiationshield;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.event.LogEntry;
import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.rsjac.RsJacUnit;
import bch.mics.monitoringunits.rsjac.TemperatureReading;
import bch.mics.monitoringunits.rsjac.TemperatureSource;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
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
import java.util.Set;

import javax.swing.BorderFactory;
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
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Panel that displays the radiation shield.
 */
public class RadiationShieldPanel extends BackgroundPanel implements TabContent, Refreshable {

	/** "Measurement date:" */
	private final JLabel dateLabel = new JLabel("");

	/** Gauge that displays the temperatures. */
	private BarChart gauge;

	// labels that display the JAC and various subsystem states by colored dots
	private final JLabel jacConnectionLabel = new JLabel("JAC Connection");
	/**
	 * Icon is red while isJacFlagA() is true and green otherwise, and gray whenever the unit
	 * reports a JAC error. The CCA label below follows isJacFlagB() the same way.
	 */
	private final JLabel cmuStatusLabel = new JLabel("CMU Status");
	private final JLabel ccaStatusLabel = new JLabel("CCA Status");

	// labels displaying the temperatures
	private final JLabel cmuShieldTempLabel = new JLabel("");
	/**
	 * updateDisplay sets these value labels to the reading with one decimal plus " K", or to "-"
	 * when the sensor is invalid or communication failed. The text turns to the error color when
	 * the reading exceeds the unit's alarm temperature.
	 */
	private final JLabel bsmsShieldTempLabel = new JLabel("");
	private final JLabel bsmsTowerTempLabel = new JLabel("");

	// labels for the various temperature sensors
	private final JLabel cmuShieldSensorLabel = new JLabel("CMU shield sensor");
	/**
	 * Sensor dots: green when the sensor reports valid, red when it is invalid or BSMS
	 * communication failed, gray for the CMU sensor during a JAC error.
	 */
	private final JLabel bsmsShieldSensorLabel = new JLabel("BSMS shield sensor");
	private final JLabel bsmsTowerSensorLabel = new JLabel("BSMS tower sensor");

	// compressor state label
	private final JLabel compressorLabel = new JLabel("Off");

	// water cooling labels
	private final JLabel waterFlowValueLabel = new JLabel("");
	/**
	 * Water cooling rows exist only if the JAC was connected when the panel was built.
	 * updateDisplay also hides or shows them with isJacConnected().
	 */
	private final JLabel waterTempValueLabel = new JLabel("");
	private final JLabel waterFlowLabel = ComponentFactory.createSmallLabel("Water flow:");
	private final JLabel waterTempLabel = ComponentFactory.createSmallLabel("Water temperature:");

	// room temperature label
	private final JLabel roomTempValueLabel = new JLabel("");
	/**
	 * Room temperature rows are added only when the JAC was ready but not connected at
	 * construction. updateDisplay shows them only while isJacReady() holds.
	 */
	private final JLabel roomTempLabel = ComponentFactory.createSmallLabel("Room temperature:");

	/** Table containing information of last three messages. */
	JTable errorTable = null;

	/** Reference to a plot window. */
	private static PlotWindow pendingPlot = null;

	/** Reference to shield temperature plot window. */
	private static TemperaturePlotWindow shieldTempChart = null;

	/** Reference to tower temperature plot window. */
	private static TemperaturePlotWindow towerTempChart = null;

	/** Currently displayed system state. */
	private final JLabel systemStateLabel = new JLabel("");

	/** The MICS monitoring unit illustrated by this panel. */
	final RsJacUnit monitoringUnit;

	/**
	 * Creates new tab.
	 */
	public RadiationShieldPanel(RsJacUnit unit) {
		// BorderLayout puts the header in NORTH and the content in CENTER.
		super(new BorderLayout());
		// Assigned before any create* call because createStatusPanel queries the unit to decide
		// which rows to add.
		this.monitoringUnit = unit;

		// setup content panel
		setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

		// add suborder panels
		add(createHeaderPanel(), BorderLayout.NORTH);
		// The 20-pixel vertical gap separates any components stacked in this panel.
		JPanel contentPanel = new JPanel(new BorderLayout(0, 20));
		contentPanel.setOpaque(false);
		add(contentPanel, BorderLayout.CENTER);

		// The gauge column sits on the right. Status and operation share the remaining width in
		// CENTER.
		contentPanel.add(createLevelsPanel(), BorderLayout.EAST);

		// Extra wrapper so the status panel stretches in CENTER while the operation panel keeps
		// its preferred height in SOUTH.
		JPanel statusOuterPanel = new JPanel(new BorderLayout(0, 0));
		statusOuterPanel.setOpaque(false);
		statusOuterPanel.add(createStatusPanel(), BorderLayout.CENTER);

		JPanel outerRightPanel = new JPanel(new BorderLayout(0, 0));
		outerRightPanel.setOpaque(false);
		outerRightPanel.add(statusOuterPanel, BorderLayout.CENTER);
		outerRightPanel.add(createOperationPanel(), BorderLayout.SOUTH);

		contentPanel.add(outerRightPanel, BorderLayout.CENTER);

		// initialize display
		refresh();
	}

	/**
	 * Creates the header panel.
	 */
	private JPanel createHeaderPanel() {
		// create panel
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Etched outline plus 7-pixel padding sets the header apart from the transparent panels
		// below it.
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
		panel.setBackground(new Color(255, 255, 242));

		// add controls
		JLabel descriptionLabel = new JLabel("Displays the status of the radiation shield");
		descriptionLabel.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
		panel.add(descriptionLabel);

		return panel;
	}

	/**
	 * Creates the levels panel.
	 */
	private JPanel createLevelsPanel() {
		// create panel
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Levels"), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
		panel.setOpaque(false);

		// add suborder panels
		JPanel outerBottomPanel = new JPanel(new BorderLayout());
		outerBottomPanel.setOpaque(false);
		panel.add(outerBottomPanel, BorderLayout.SOUTH);
		// A single-cell grid makes the gauge fill all the space the levels panel gives its CENTER
		// area.
		JPanel outerTopPanel = new JPanel(new GridLayout(1, 1));
		outerTopPanel.setOpaque(false);
		panel.add(outerTopPanel, BorderLayout.CENTER);

		// add gauge
		double minTemp = 20, maxTemp = 40, alarmTemp = 10;
		Dimension gaugeSize = new Dimension(140, 600);
		gauge = new BarChart(0, 320, 20, 0, "Shield Temperature", "K");
		gauge.setBorder(null);
		gauge.setOpaque(false);
		gauge.setLinearScale(true);
		gauge.setShowPercent(false);
		gauge.setPosition(maxTemp, minTemp);
		gauge.setWidthDivisor(alarmTemp);
		gauge.setPreferredSize(gaugeSize);
		gauge.setFillColor(MicsConstants.okColor);
		// Initial scale-end markers. updateDisplay clears and re-adds them together with an alarm
		// marker on each update that has a reading.
		gauge.addMarker(gauge.getMaxValue(), "" + gauge.getMaxValue());
		gauge.addMarker(gauge.getMinValue(), "" + gauge.getMinValue());
		outerTopPanel.add(gauge);

		// add date panel
		JPanel datePanel = new JPanel(new BorderLayout(5, 5));
		datePanel.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		datePanel.setOpaque(false);
		outerBottomPanel.add(datePanel, BorderLayout.NORTH);

		datePanel.add(ComponentFactory.createSmallLabel("Measurement date: "), BorderLayout.WEST);
		datePanel.add(dateLabel, BorderLayout.CENTER);

		// Button row for the levels panel, aligned to the right under the measurement date.
		JPanel buttonOuterPanel = new JPanel(new BorderLayout());
		buttonOuterPanel.setOpaque(false);
		outerBottomPanel.add(buttonOuterPanel, BorderLayout.SOUTH);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setOpaque(false);
		JButton button;
		final JComponent viewComponent;
		button = new JButton("Plots", ResourceLoader.getDefault().getIcon("bch/mics/pics/plotrs.gif"));
		viewComponent = button;
		button.setFocusPainted(false);
		button.setToolTipText("displays various plots");
		button.setMargin(new Insets(0, 1, 0, 1));
		// The listener receives both this panel and the button itself.
		button.addActionListener(new ButtonListener(this, button));
		buttonPanel.add(button);
		buttonOuterPanel.add(buttonPanel, BorderLayout.EAST);

		return panel;
	}

	/**
	 * Displays the plot selection popup menu.
	 */
	void showPopupMenu(JComponent component) {
		// A new menu is built on every call, so nothing is cached between openings.
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item;
		item = new JMenuItem("Overview", ResourceLoader.getDefault().getIcon("bch/mics/pics/redosmall.gif"));
		// Each item gets its own listener class constructed with this panel; the item labels state
		// which view each one stands for.
		item.addActionListener(new OpenPlotListener(this));
		menu.add(item);
		menu.addSeparator();
		item = new JMenuItem("Shield Temperature (CMU)", ResourceLoader.getDefault().getIcon("bch/mics/pics/redosmall.gif"));
		item.addActionListener(new ExportListener(this));
		menu.add(item);
		item = new JMenuItem("Shield Temperature (BSMS)", ResourceLoader.getDefault().getIcon("bch/mics/pics/redosmall.gif"));
		item.addActionListener(new ClearListener(this));
		menu.add(item);
		item = new JMenuItem("Tower Temperature (BSMS)", ResourceLoader.getDefault().getIcon("bch/mics/pics/redosmall.gif"));
		item.addActionListener(new ResetListener(this));
		menu.add(item);
		// Anchored at x=0 and y=component height, so the menu opens directly below the component's
		// lower left corner.
		menu.show(component, 0, component.getHeight());
	}

	/**
	 * Displays the CMU shield temperature history plot or brings it to the front.
	 */
	public static void showCmuShieldChart(RsJacUnit monitoringUnit) {
		// The window reference is static. The first call creates the window, and later calls reuse
		// it through show() with a fresh ArrayList copy of the readings, so the window gets a
		// snapshot rather than the unit's live collection.
		if (shieldTempChart == null) {
			shieldTempChart = new TemperaturePlotWindow("Shield Temperature (CMU)", new ArrayList(monitoringUnit.getCmuTemperatures()), monitoringUnit.getAlarmTemperature(), true);
		} else {
			shieldTempChart.show("Shield Temperature (CMU)", new ArrayList(monitoringUnit.getCmuTemperatures()), true, monitoringUnit.getAlarmTemperature(), true);
		}
	}

	/**
	 * Displays the BSMS shield temperature history plot or brings it to the front.
	 */
	public static void showBsmsShieldChart(RsJacUnit monitoringUnit) {
		// Uses the same static shieldTempChart field as showCmuShieldChart. Whichever of the two
		// runs first creates the window, and the other then calls show() on it with its own title
		// and data.
		if (shieldTempChart == null) {
			shieldTempChart = new TemperaturePlotWindow("Shield Temperature (BSMS)", new ArrayList(monitoringUnit.getRsTemperatures()), monitoringUnit.getAlarmTemperature(), true);
		} else {
			shieldTempChart.show("Shield Temperature (BSMS)", new ArrayList(monitoringUnit.getRsTemperatures()), true, monitoringUnit.getAlarmTemperature(), true);
		}
	}

	/**
	 * Displays the BSMS tower temperature history plot or brings it to the front.
	 */
	public static void showBsmsTowerChart(RsJacUnit monitoringUnit) {
		if (towerTempChart == null) {
			// Integer.MAX_VALUE goes where the shield charts pass getAlarmTemperature(), a level
			// no temperature reading reaches.
			towerTempChart = new TemperaturePlotWindow("Tower Temperature (BSMS)", new ArrayList(monitoringUnit.getBsmsTowerTemperatures()), Integer.MAX_VALUE, true);
		} else {
			towerTempChart.show("Tower Temperature (BSMS)", new ArrayList(monitoringUnit.getBsmsTowerTemperatures()), true, Integer.MAX_VALUE, true);
		}
	}

	/**
	 * Creates the status panel.
	 */
	private JPanel createStatusPanel() {
		// create panel
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Status"), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
		panel.setOpaque(false);

		// create FormLayout
		JPanel outerPanel = new JPanel();
		// The 3 given to FormLayout matches the three entries of the column weights set next.
		// Components fill the row cell by cell, so the order of the add calls below decides the
		// grid.
		FormLayout layout = new FormLayout(3, outerPanel);
		// The first column gets ten times the weight of each other column (500 against 50 and 50).
		layout.setColumnWeights(new double[]{500, 50, 50});
		outerPanel.setOpaque(false);
		panel.add(outerPanel, BorderLayout.CENTER);

		// add connection and temperature sensor indicators
		layout.addComponent(jacConnectionLabel);
		layout.addComponent(ComponentFactory.createSmallLabel("Compressor:"));
		layout.addComponent(compressorLabel);
		layout.addSpacer();

		layout.breakRow();
		layout.addComponent(cmuStatusLabel);
		layout.addSpacer();
		layout.addComponent(ccaStatusLabel);

		// Decided once at construction: a connected JAC gets water flow cells, a ready JAC gets
		// room temperature cells, and otherwise two empty labels keep the cell count the same.
		if (monitoringUnit.isJacConnected()) {
			layout.addComponent(waterFlowLabel);
			layout.addComponent(waterFlowValueLabel);
		} else if (monitoringUnit.isJacReady()) {
			layout.addComponent(roomTempLabel);
			layout.addComponent(roomTempValueLabel);
		} else {
			layout.addLabel("");
			layout.addLabel("");
		}

		// The water temperature row starts with an empty cell so its caption and value line up
		// under the water flow cells above.
		if (monitoringUnit.isJacConnected()) {
			layout.addLabel("");
			layout.addComponent(waterTempLabel);
			layout.addComponent(waterTempValueLabel);
		}

		layout.addSpacer();

		// add temperatures
		Set temperatureSources = monitoringUnit.getTemperatureSources();
		layout.addTitle("Temperature Sensors");
		// Rows appear in a fixed order (CMU shield, BSMS shield, BSMS tower), with a spacer after
		// each row except the last.
		if (temperatureSources.contains(TemperatureSource.CMU_SHIELD)) {
			layout.addComponent(cmuShieldSensorLabel);
			layout.addComponent(ComponentFactory.createSmallLabel("Shield Temperature (CMU)"));
			layout.addComponent(cmuShieldTempLabel);
			layout.addSpacer();
		}
		if (temperatureSources.contains(TemperatureSource.BSMS_SHIELD)) {
			layout.addComponent(bsmsShieldSensorLabel);
			layout.addComponent(ComponentFactory.createSmallLabel("Shield Temperature (BSMS)"));
			layout.addComponent(bsmsShieldTempLabel);
			layout.addSpacer();
		}
		if (temperatureSources.contains(TemperatureSource.BSMS_TOWER)) {
			layout.addComponent(bsmsTowerSensorLabel);
			layout.addComponent(ComponentFactory.createSmallLabel("Tower Temperature (BSMS)"));
			layout.addComponent(bsmsTowerTempLabel);
		}

		layout.addFiller();

		// add error messages
		JPanel outerLowerPanel = new JPanel(new BorderLayout());
		outerLowerPanel.setOpaque(false);
		panel.add(outerLowerPanel, BorderLayout.SOUTH);
		// Error area below the form: caption, three-row table, and a right-aligned button for the
		// full list.
		outerLowerPanel.add(ComponentFactory.createSmallLabel("Last JAC/CMU Errors:"), BorderLayout.NORTH);
		outerLowerPanel.add(createErrorTable(), BorderLayout.CENTER);

		// add button that displays all messages
		JButton button = new JButton("Show", ResourceLoader.getDefault().getIcon("bch/mics/pics/viewdetails.gif"));
		button.setToolTipText("display all messages");
		button.setMargin(new Insets(0, 1, 0, 1));
		// The listener receives only this panel.
		button.addActionListener(new JacketHeaterListener(this));
		JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
		tempPanel.setOpaque(false);
		tempPanel.add(button);
		outerLowerPanel.add(tempPanel, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Creates the error table.
	 */
	private JComponent createErrorTable() {
		// The model has 3 rows and 2 columns: column 0 holds the formatted timestamp and column 1
		// the message text, both written by updateDisplay.
		errorTable = new JTable(new NonEditableTableModel(this, 3, 2));
		// The listener is given this panel, which offers showErrorDetails(source, row) for a
		// selected row.
		errorTable.addMouseListener(new RowDoubleClickListener(this));
		errorTable.setFont(errorTable.getFont().deriveFont(errorTable.getFont().getSize() - 1.0f));
		// Seven extra pixels per row on top of the font-derived height, with the font one point
		// smaller than the default.
		errorTable.setRowHeight(errorTable.getRowHeight() + 7);
		// Auto-resize is off so the timestamp column keeps exactly 130 pixels, pinned by equal
		// preferred, minimum and maximum widths.
		errorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		errorTable.getColumnModel().getColumn(0).setPreferredWidth(130);
		errorTable.getColumnModel().getColumn(0).setMinWidth(130);
		errorTable.getColumnModel().getColumn(0).setMaxWidth(130);
		// The viewport is sized to the table's preferred size, so all three rows show without
		// scrolling.
		errorTable.setPreferredScrollableViewportSize(errorTable.getPreferredSize());
		return errorTable;
	}

	/**
	 * Displays the details of an error message.
	 *
	 * @param source parent component of the dialog
	 * @param row row index
	 */
	public void showErrorDetails(JComponent source, int row) {
		// get message
		String timestamp = (String) errorTable.getValueAt(row, 0);
		String message = (String) errorTable.getValueAt(row, 1);

		// create message
		JTextArea textArea = new JTextArea(timestamp + "\n\n" + message, 7, 55);
		textArea.setEditable(false);
		textArea.setBackground(UIManager.getColor("Panel.background"));
		textArea.setCaretPosition(0);

		// display message
		JOptionPane.showMessageDialog(source, new JScrollPane(textArea), "MICS Event", JOptionPane.INFORMATION_MESSAGE, null);
	}

	/**
	 * Constructs the operation panel.
	 */
	private JPanel createOperationPanel() {
		// create panel
		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Operation"), BorderFactory.createEmptyBorder(7, 0, 7, 7)));
		panel.setOpaque(false);

		// add system state label
		JPanel statePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 5));
		statePanel.setOpaque(false);
		panel.add(statePanel);
		statePanel.add(systemStateLabel);

		// add button panel
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 5));
		buttonPanel.setOpaque(false);
		panel.add(buttonPanel);

		// refill procedure button
		JButton button = new JButton(" Refill Procedure", ResourceLoader.getDefault().getIcon("bch/mics/pics/info.png"));
		// Keeps the look-and-feel's top and bottom margins and sets only left and right to 4
		// pixels.
		button.setMargin(new Insets(button.getMargin().top, 4, button.getMargin().bottom, 4));
		button.setToolTipText("displays information on the cryogen refill procedure");
		// The listener receives this panel.
		button.addActionListener(new ReloadListener(this));
		buttonPanel.add(button);

		return panel;
	}

	/**
	 * Shows the Refill Procedure.
	 */
	static void showRefillProcedure() {
		// create contents
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());

		// create simple console for styled text output
		StyledConsole console = new StyledConsole(false);
		// The console serves as the text pane's document, so text appended to it appears in the
		// pane.
		JTextPane textPane = new JTextPane(console);
		textPane.setEditable(false);
		textPane.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 2));
		// The pane background is adjusted by ComponentFactory from its default color.
		textPane.setBackground(ComponentFactory.adjustColor(textPane.getBackground()));

		// output text
		console.appendBold("Helium Refill Procedure:\n\n");
		// Each bullet is written as a separate append before its sentence. The minimum size is
		// taken from the preferred size only after all text is in, so it reflects the full
		// content.
		console.appendText("\u2023 ");
		console.appendText("No need to stop the cryocooler.\n\n");
		console.appendText("\u2023 ");
		console.appendText("Refill the magnet according to the standard Refilling Procedure manual linked in MICS.\n\n");
		console.appendText("\u2023 ");
		console.appendText("Make sure the helium flow system is properly closed after refill procedure.\n");

		// adjust area size to content size
		textPane.setMinimumSize(textPane.getPreferredSize());

		// display text
		panel.add(textPane, BorderLayout.CENTER);
		// With a null parent the dialog is not tied to this panel's window. This method is static
		// and needs no panel instance.
		JOptionPane.showMessageDialog(null, panel, "Helium Refill Procedure", JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Returns the icon of this panel.
	 *
	 * @return the icon of this panel, always <code>null</code>
	 */
	@Override
	public ImageIcon getMonitoringUnits() {
		// The TabContent icon is always null, so no icon is supplied for the tab.
		return null;
	}

	/**
	 * Returns the title of this panel.
	 *
	 * @return the title of this panel
	 */
	@Override
	public String getCurrentUnit() {
		return "Radiation Shield";
	}

	/**
	 * Updates related elements.
	 */
	@Override
	public void refresh() {
		// Does not touch components itself. It queues a RefreshTask built with this panel on the
		// Swing event queue and returns at once, so it can be called from any thread.
		SwingUtilities.invokeLater(new RefreshTask(this));
	}

	/**
	 * Updates all components associated with this panel.<p>
	 * <p/>
	 * This method must be called from the Swing event loop using <code>SwingUtilities.invokeLater()</code>!
	 */
	final void updateDisplay() {
		// update labels
		dateLabel.setText(monitoringUnit.getLastMeasurementTime() < 0 ? "<unknown>" : monitoringUnit.getLastMeasurementTimeText());
		// The JAC dot is refreshed on every update. The other JAC-dependent labels are updated
		// only when there is no JAC error and are grayed out otherwise.
		jacConnectionLabel.setIcon(monitoringUnit.isJacError() ? ResourceLoader.getDefault().getIcon("bch/mics/pics/red.gif") : ResourceLoader
			  .getDefault().getIcon("bch/mics/pics/green.gif"));
		jacConnectionLabel.setToolTipText(monitoringUnit.isJacError() ? "JAC (Java Controller) connection not available" : "JAC (Java Controller) connection up");
		if (!monitoringUnit.isJacError()) {
			cmuStatusLabel.setIcon(monitoringUnit.isJacFlagA() ? ResourceLoader.getDefault().getIcon("bch/mics/pics/red.gif") : ResourceLoader.getDefault()
				  .getIcon("bch/mics/pics/green.gif"));
			cmuStatusLabel.setToolTipText(monitoringUnit.isJacFlagA() ? "CMU (Cryo Monitoring Unit) connection not available"
				  : "CMU (Cryo Monitoring Unit) connection up");
			ccaStatusLabel.setIcon(monitoringUnit.isJacFlagB() ? ResourceLoader.getDefault().getIcon("bch/mics/pics/red.gif") : ResourceLoader.getDefault()
				  .getIcon("bch/mics/pics/green.gif"));
			ccaStatusLabel.setToolTipText(monitoringUnit.isJacFlagB() ? "CCA (Cryo Compressor Adapter) connection not available"
				  : "CCA (Cryo Compressor Adapter) connection up");

			// update CMU shield temperature
			boolean cmuShieldTempOutOfRange = monitoringUnit.getCmuShieldState() != CmuPublicDefinitions.SensorState.OK;
			cmuShieldSensorLabel.setIcon(cmuShieldTempOutOfRange ? ResourceLoader.getDefault().getIcon("bch/mics/pics/red.gif") : ResourceLoader.getDefault()
				  .getIcon("bch/mics/pics/green.gif"));
			cmuShieldSensorLabel.setToolTipText(cmuShieldTempOutOfRange ? "CMU shield temperature sensor NOT available" : "CMU shield temperature sensor available");
			// Example: a reading of 45.26 is shown as "45.3 K", and it is painted in the error
			// color only if it is above getAlarmTemperature().
			cmuShieldTempLabel.setText(cmuShieldTempOutOfRange ? "-" : (MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getCmuShieldTemp()) + " K"));
			cmuShieldTempLabel.setForeground(cmuShieldTempOutOfRange ? UIManager.getColor("Label.foreground")
				  : (monitoringUnit.getCmuShieldTemp() > monitoringUnit.getAlarmTemperature() ? MicsConstants.errorColor : UIManager.getColor("Label.foreground")));

			// Stays true unless the water temperature is above limit A or the water flow is below
			// limit B. It decides whether the compressor check further down may override both
			// labels.
			boolean adaptersOk = true;

			// Visibility follows the current isJacConnected(), while whether the rows exist at all
			// was fixed at construction.
			waterTempLabel.setVisible(monitoringUnit.isJacConnected());
			waterTempValueLabel.setVisible(monitoringUnit.isJacConnected());
			// The water temperature is read from getCompressorTempA() and its upper limit from
			// getCompressorValueA(). An invalid sensor shows "<unknown>" in red but leaves
			// adaptersOk true.
			if (monitoringUnit.getCompressorStateA() == CmuPublicDefinitions.SensorState.OK) {
				waterTempValueLabel.setText(MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getCompressorTempA()) + " K");
				// Strictly greater: a value equal to the limit is still shown in the default
				// color.
				if (monitoringUnit.getCompressorTempA() > monitoringUnit.getCompressorValueA()) {
					waterTempValueLabel.setToolTipText("water temperature above allowed limit of " + MicsSupport.oneDecimalFormat.get()
						  .format(monitoringUnit.getCompressorValueA()) + " K");
					waterTempValueLabel.setForeground(Color.RED);
					adaptersOk = false;
				} else {
					waterTempValueLabel.setToolTipText(null);
					waterTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
				}
			} else {
				waterTempValueLabel.setForeground(Color.RED);
				waterTempValueLabel.setText("<unknown>");
				waterTempValueLabel.setToolTipText("sensor state invalid");
			}

			// The water flow check mirrors the temperature check, but with the opposite direction:
			// flow is compared against a lower limit.
			waterFlowLabel.setVisible(monitoringUnit.isJacConnected());
			waterFlowValueLabel.setVisible(monitoringUnit.isJacConnected());
			if (monitoringUnit.getCompressorStateB() == CmuPublicDefinitions.SensorState.OK) {
				waterFlowValueLabel.setText(MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getCompressorTempB()) + " l/min");
				// Example: a flow of 3.0 against a limit of 4.0 gives the tooltip "water cooler
				// flow below allowed limit of 4.0 l/min" and red text.
				if (monitoringUnit.getCompressorTempB() < monitoringUnit.getCompressorValueB()) {
					waterFlowValueLabel.setToolTipText("water cooler flow below allowed limit of " + MicsSupport.oneDecimalFormat.get()
						  .format(monitoringUnit.getCompressorValueB()) + " l/min");
					waterFlowValueLabel.setForeground(Color.RED);
					adaptersOk = false;
				} else {
					waterFlowValueLabel.setToolTipText(null);
					waterFlowValueLabel.setForeground(UIManager.getColor("Label.foreground"));
				}
			} else {
				waterFlowValueLabel.setForeground(Color.RED);
				waterFlowValueLabel.setText("<unknown>");
				waterFlowValueLabel.setToolTipText("sensor state invalid");
			}

			// When neither water value broke its limit but the compressor is not enabled, both
			// labels turn red and get the same generic tooltip, replacing whatever the checks
			// above set.
			if (adaptersOk && !monitoringUnit.isCompressorEnabled()) {
				waterTempValueLabel.setToolTipText("water cooling outside permissible range");
				waterFlowValueLabel.setToolTipText("water cooling outside permissible range");
				waterTempValueLabel.setForeground(Color.RED);
				waterFlowValueLabel.setForeground(Color.RED);
			}

			// The room temperature uses getCompressorTempC() with two bounds:
			// getCompressorValueC() as the lower limit and getCompressorValueD() as the upper.
			roomTempLabel.setVisible(monitoringUnit.isJacReady());
			roomTempValueLabel.setVisible(monitoringUnit.isJacReady());
			if (monitoringUnit.getCompressorStateC() == CmuPublicDefinitions.SensorState.OK) {
				roomTempValueLabel.setText(MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getCompressorTempC()) + " K");
				// The upper bound is tested first, so a reading that somehow broke both limits is
				// reported as above.
				if (monitoringUnit.getCompressorTempC() > monitoringUnit.getCompressorValueD()) {
					roomTempValueLabel.setToolTipText("room temperature above allowed limit of " + MicsSupport.oneDecimalFormat.get()
						  .format(monitoringUnit.getCompressorValueD()) + " K");
					roomTempValueLabel.setForeground(Color.RED);
				} else if (monitoringUnit.getCompressorTempC() < monitoringUnit.getCompressorValueC()) {
					roomTempValueLabel.setToolTipText("room temperature below allowed limit of " + MicsSupport.oneDecimalFormat.get()
						  .format(monitoringUnit.getCompressorValueC()) + " K");
					roomTempValueLabel.setForeground(Color.RED);
				} else {
					roomTempValueLabel.setToolTipText(null);
					roomTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
				}
			} else if (monitoringUnit.getCompressorStateC() == CmuPublicDefinitions.SensorState.NOT_AVAILABLE) {
				roomTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
				roomTempValueLabel.setText("-");
				roomTempValueLabel.setToolTipText(null);
			} else {
				roomTempValueLabel.setForeground(Color.RED);
				roomTempValueLabel.setText("<unknown>");
				roomTempValueLabel.setToolTipText("sensor state invalid: " + monitoringUnit.getCompressorStateC());
			}

			// The on/off display follows isCompressorFlag(), which is separate from the
			// isCompressorEnabled() check used for the water labels.
			if (monitoringUnit.isCompressorFlag()) {
				compressorLabel.setIcon(ResourceLoader.getDefault().getIcon("bch/mics/pics/green.gif"));
				compressorLabel.setText("On");
				compressorLabel.setToolTipText("Compressor is ON");
			} else {
				compressorLabel.setIcon(ResourceLoader.getDefault().getIcon("bch/mics/pics/red.gif"));
				compressorLabel.setText("Off");
				compressorLabel.setToolTipText("Compressor is OFF");
			}

			// A null state leaves the text empty and still falls through to the error color.
			final CmuPublicDefinitions.RsSystemState systemState = monitoringUnit.getRsSystemState();
			systemStateLabel.setText(systemState != null ? "System " + systemState.toString() : "");
			// RUNNING is shown in the OK color, COOLDOWN in the warning color, and every other
			// state in the error color.
			if (systemState == CmuPublicDefinitions.RsSystemState.RUNNING) {
				systemStateLabel.setForeground(MicsConstants.okColor);
			} else if (systemState == CmuPublicDefinitions.RsSystemState.COOLDOWN) {
				systemStateLabel.setForeground(MicsConstants.warningColor);
			} else {
				systemStateLabel.setForeground(MicsConstants.errorColor);
			}
		} else {
			// During a JAC error, JAC-derived values are blanked in the default color rather than
			// red. Label visibility is left as the last successful update set it.
			cmuStatusLabel.setIcon(ResourceLoader.getDefault().getIcon("bch/mics/pics/gray.gif"));
			ccaStatusLabel.setIcon(ResourceLoader.getDefault().getIcon("bch/mics/pics/gray.gif"));
			cmuShieldSensorLabel.setIcon(ResourceLoader.getDefault().getIcon("bch/mics/pics/gray.gif"));
			cmuStatusLabel.setToolTipText(null);
			ccaStatusLabel.setToolTipText(null);
			cmuShieldSensorLabel.setToolTipText(null);
			cmuShieldTempLabel.setText("-");
			cmuShieldTempLabel.setForeground(UIManager.getColor("Label.foreground"));
			roomTempValueLabel.setText("<unknown>");
			roomTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
			roomTempValueLabel.setToolTipText(null);
			waterTempValueLabel.setText("<unknown>");
			waterTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
			waterTempValueLabel.setToolTipText(null);
			waterFlowValueLabel.setText("<unknown>");
			waterFlowValueLabel.setForeground(UIManager.getColor("Label.foreground"));
			waterFlowValueLabel.setToolTipText(null);
			compressorLabel.setIcon(ResourceLoader.getDefault().getIcon("bch/mics/pics/gray.gif"));
			compressorLabel.setText("");
			compressorLabel.setToolTipText("Compressor state unknown");

			systemStateLabel.setText("");
			systemStateLabel.setForeground(UIManager.getColor("Label.foreground"));
		}

		// BSMS values are evaluated independently of the JAC branch above, so they still update
		// while the JAC is in error.
		if (!monitoringUnit.isBsmsError()) {
			bsmsShieldSensorLabel.setIcon(!monitoringUnit.isBsmsShieldValid() ? ResourceLoader.getDefault().getIcon("bch/mics/pics/red.gif")
				  : ResourceLoader.getDefault().getIcon("bch/mics/pics/green.gif"));
			bsmsShieldSensorLabel.setToolTipText(!monitoringUnit.isBsmsShieldValid() ? "BSMS shield temperature sensor NOT available"
				  : "BSMS shield temperature sensor available");
			bsmsShieldTempLabel.setText(!monitoringUnit.isBsmsShieldValid() ? "-" : (MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getBsmsShieldTemp()) + " K"));
			// The same alarm comparison as the CMU value: only a valid reading above
			// getAlarmTemperature() gets the error color.
			bsmsShieldTempLabel.setForeground(monitoringUnit.isBsmsShieldValid() ? (monitoringUnit.getBsmsShieldTemp() > monitoringUnit.getAlarmTemperature() ? MicsConstants.errorColor : UIManager.getColor("Label.foreground")) : UIManager.getColor("Label.foreground"));

			bsmsTowerSensorLabel.setIcon(!monitoringUnit.isBsmsTowerValid() ? ResourceLoader.getDefault().getIcon("bch/mics/pics/red.gif") : ResourceLoader
				  .getDefault().getIcon("bch/mics/pics/green.gif"));
			bsmsTowerSensorLabel.setToolTipText(!monitoringUnit.isBsmsTowerValid() ? "BSMS tower temperature sensor NOT available"
				  : "BSMS tower temperature sensor available");
			bsmsTowerTempLabel.setText(!monitoringUnit.isBsmsTowerValid() ? "-" : (MicsSupport.oneDecimalFormat.get().format(monitoringUnit.getBsmsTowerTemp()) + " K"));
			bsmsTowerTempLabel.setForeground(monitoringUnit.isBsmsTowerValid() ? (monitoringUnit.getBsmsTowerTemp() > monitoringUnit.getAlarmTemperature() ? MicsConstants.errorColor : UIManager.getColor("Label.foreground")) : UIManager.getColor("Label.foreground"));
		} else {
			// A BSMS communication error marks both BSMS sensor dots red with the same tooltip and
			// blanks their values.
			bsmsShieldSensorLabel.setIcon(ResourceLoader.getDefault().getIcon("bch/mics/pics/red.gif"));
			bsmsShieldSensorLabel.setToolTipText("BSMS communication failed");
			bsmsShieldTempLabel.setForeground(UIManager.getColor("Label.foreground"));
			bsmsShieldTempLabel.setText("-");
			bsmsTowerSensorLabel.setIcon(ResourceLoader.getDefault().getIcon("bch/mics/pics/red.gif"));
			bsmsTowerSensorLabel.setToolTipText("BSMS communication failed");
			bsmsTowerTempLabel.setForeground(UIManager.getColor("Label.foreground"));
			bsmsTowerTempLabel.setText("-");
		}

		// temperature used in chart
		TemperatureReading reading = monitoringUnit.findActiveReading();
		// Without an active reading the gauge drops to its minimum, turns red and is titled "No
		// Temperature", and its markers stay as last set.
		if (reading != null) {
			gauge.setValue(reading.value());
			gauge.setFillColor(monitoringUnit.getStatusColor());
			// Markers are cleared before being re-added so repeated updates do not pile up
			// duplicates. The alarm marker label is formatted as an integer.
			gauge.clearMarkers();
			gauge.addMarker(gauge.getMaxValue(), "" + gauge.getMaxValue());
			gauge.addMarker(gauge.getMinValue(), "" + gauge.getMinValue());
			gauge.addMarker(monitoringUnit.getAlarmTemperature(), "Alarm (" + MicsSupport.integerFormat.get().format(monitoringUnit.getAlarmTemperature()) + " K)");
			// The gauge title names the sensor that supplied the reading, and any other source
			// shows "<error>".
			switch (reading.getSource()) {
			case CMU_SHIELD:
				gauge.setTitle("Shield Temperature (CMU)");
				break;
			case BSMS_SHIELD:
				gauge.setTitle("Shield Temperature (BSMS)");
				break;
			case BSMS_TOWER:
				gauge.setTitle("Tower Temperature (BSMS)");
				break;
			default:
				gauge.setTitle("<error>");
				break;
			}
		} else {
			gauge.setValue(gauge.getMinValue());
			gauge.setFillColor(Color.RED);
			gauge.setTitle("No Temperature");
		}

		// update message list
		List messages = monitoringUnit.getRecentMessages();
		// Fills exactly three rows, newest first, taking messages from the end of the list.
		// Example: with 5 messages, rows 0, 1 and 2 get list indices 4, 3 and 2. With only 1
		// message, row 0 gets index 0 and rows 1 and 2 are set to "".
		for (int i = 0; i < 3; i++) {
			if (messages.size() > i) {
				errorTable.setValueAt(MicsSupport.fullDateTimeFormat.get().format(((LogEntry) messages.get(messages.size() - 1 - i)).getTimestamp()), i, 0);
				errorTable.setValueAt(((LogEntry) messages.get(messages.size() - 1 - i)).getMessage(), i, 1);
			} else {
				errorTable.setValueAt("", i, 0);
				errorTable.setValueAt("", i, 1);
			}
		}
	}
}
