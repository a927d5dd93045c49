/*
 * Builds a Swing tab that shows the radiation-shield temperature from an RsTemperatureMonitor. It
 * has a readout form with the latest value, the alarm threshold and error text, a vertical bar
 * gauge with an alarm marker, and a measurement-date box. The constructor assembles these
 * components and then calls refresh. Refresh queues a RefreshTask, so refresh3 runs later on the
 * Swing event thread and rewrites the labels, gauge value and fill colour from the monitor's
 * latest reading. One static TemperaturePlotWindow is shared by every instance: openPlot creates
 * it on first use and reuses it after that, and refresh3 pushes new readings into it only while it
 * is showing.
 */
package bch.mics.monitoringunits.radiationshield2;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.rstemperature.RsTemperatureMonitor;
import bch.mics.monitoringunits.rstemperature.TemperatureReading;
import bch.mics.e.g.temperature.TemperaturePlotWindow;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
import bch.utility.resources.ResourceLoader;
import bch.utility.chart.BarChart;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class RadiationShieldPanel extends BackgroundPanel implements TabContent, Refreshable {
	private final BarChart gauge; // temperature
	
	private final JLabel dateLabel = new JLabel("");
	private final JLabel dateValueLabel = new JLabel(""); // timestamp
	
	private final JLabel valueLabel = new JLabel("");
	final RsTemperatureMonitor monitoringUnit;
	
	// alarm threshold (K)
	final double temperature;
	
	private JButton plotButton;
	private JButton helpButton;
	
	private final JLabel errorLabel = new JLabel("Error:");
	private final JLabel errorMessageLabel = new JLabel("");
	
	private boolean initialized = false;
	
	/**
	 * This is shared across all panels, so there is one plot window at most; it stays null until
	 * openPlot is first called.
	 */
	private static TemperaturePlotWindow plotWindow = null;
	
	
	public RadiationShieldPanel(RsTemperatureMonitor monitoringUnit) {
		super(new BorderLayout());
		this.monitoringUnit = monitoringUnit;
		// The threshold is read once here and the field is final, so the gauge marker and the
		// Alarm label keep this value for the panel's lifetime.
		temperature = this.monitoringUnit.getAlarmTemperature();
		setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		dateLabel.setText("Measurement date:");
		
		JPanel mainPanel = new JPanel(new BorderLayout(20, 20));
		mainPanel.setOpaque(false);
		// This also creates plotButton, which refresh3 dereferences, so it must run before the
		// refresh call at the end of the constructor.
		mainPanel.add(createReadoutPanel(), BorderLayout.CENTER);
		
		JPanel gaugePanel = new JPanel(new BorderLayout());
		gaugePanel.setOpaque(false);
		gauge = new BarChart(0.0, 320.0, 20, 0.0, "Shield Temperature", "K");
		gauge.setOpaque(false);
		gauge.setLinearScale(true);
		gauge.setShowPercent(false);
		gauge.setPosition(60.0, 45.0);
		gauge.setWidthDivisor(6.5);
		gauge.setPreferredSize(new Dimension(200, 600));
		gauge.addMarker(temperature, "Alarm");
		gaugePanel.add(gauge, BorderLayout.CENTER);
		
		JPanel legendPanel = new JPanel(new BorderLayout());
		legendPanel.setOpaque(false);
		JTextArea legend = new JTextArea("Alarm:   Max Shield Temperature");
		legend.setOpaque(false);
		legend.setFont(new Font("Dialog", Font.PLAIN, 10));
		legend.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEtchedBorder(),
			BorderFactory.createEmptyBorder(4, 4, 4, 4)
		));
		legend.setBackground(UIManager.getColor("Panel.background"));
		legend.setEditable(false);
		legendPanel.add(legend, BorderLayout.CENTER);
		gaugePanel.add(legendPanel, BorderLayout.SOUTH);
		// The date box is nested under the legend, so it sits at the bottom of the gauge column on
		// the east side.
		legendPanel.add(createDatePanel(), BorderLayout.SOUTH);
		
		mainPanel.add(gaugePanel, BorderLayout.EAST);
		add(mainPanel, BorderLayout.CENTER);
		// Because of invokeLater, the first fill of the display happens on the event thread after
		// construction returns.
		refresh();
	}
	
	
	@Override
	public ImageIcon getMonitoringUnits() {
		// No icon is supplied for this tab.
		return null;
	}


	@Override
	public String getCurrentUnit() {
		return "Radiation Shield";
	}
	

	@Override
	public void refresh() {
		// Callers on any thread only schedule the update; the components themselves are changed
		// later on the Swing event thread.
		SwingUtilities.invokeLater(new RefreshTask(this));
	}
	
	
	/**
	 * Each call first shows the plot button and hides the error labels, so an error shown by an
	 * earlier refresh disappears unless the new reading brings it back.
	 */
	final void refresh3() {
		monitoringUnit.getReadings();
		
		plotButton.setVisible(true);
		errorLabel.setVisible(false);
		errorMessageLabel.setVisible(false);
		TemperatureReading lastReading = monitoringUnit.getLatestReading();
		// With no reading the gauge gets 0 here; the else branch below then turns its fill red and
		// shows <no measurement>.
		double lastTemperature = (lastReading != null) ? lastReading.value() : 0;
		
		gauge.setValue(lastTemperature);
		dateValueLabel.setForeground(UIManager.getColor("Label.foreground"));
		if(lastReading != null) {
			gauge.setFillColor(monitoringUnit.getStatusColor());
			
			// 1000*60*60*2 = 7,200,000 ms, so a reading more than two hours old colours the date
			// caption with the error colour. For example, a timestamp 3 h old gives 10,800,000 >
			// 7,200,000.
			if(System.currentTimeMillis()-lastReading.timestamp()>1000*60*60*2)
				dateLabel.setForeground(MicsConstants.errorColor);
			else
				dateLabel.setForeground(UIManager.getColor("Label.foreground"));
			dateValueLabel.setText(MicsSupport.minuteDateTimeFormat.get().format(Long.valueOf(lastReading.timestamp())));
			// A value below 2.0 K is treated as invalid: the gauge is set to NaN and the readout
			// shows <undefined>. The error labels are made visible only when the reading also
			// reports a disconnection.
			if (lastReading.value() < 2.0d) {
				// temperature error
				valueLabel.setText("<undefined>");
				gauge.setValue(Double.NaN);
				if (lastReading.isDisconnected()) {
					errorLabel.setVisible(true);
					errorMessageLabel.setVisible(true);
					errorMessageLabel.setText("Radiation shield temperature sensor disconnected or defective");
				}
				else {
					errorMessageLabel.setText("Invalid temperature measure");
				}
			}
			else {
				valueLabel.setText(MicsSupport.oneDecimalFormat.get().format(lastReading.value()) + "K");
			}
		}
		else {
			gauge.setFillColor(Color.RED);
			dateLabel.setForeground(UIManager.getColor("Label.foreground"));
			dateValueLabel.setText("<no measurement>");
			dateValueLabel.setForeground(MicsConstants.errorColor);
			valueLabel.setText("");
			
		}
		
		// Passes a new ArrayList copy of the readings, so the window holds its own list; nothing
		// happens when the window was never opened or is hidden.
		if(plotWindow!=null && plotWindow.isShowing()) plotWindow.show("Radiation Shield", new ArrayList(monitoringUnit.getReadings()), false, temperature, true);
	}
	
	
	private JPanel createReadoutPanel() {
		JPanel outerPanel = new JPanel();
		outerPanel.setOpaque(false);
		outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.Y_AXIS));
		
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setOpaque(false);
		
		contentPanel.add(createShieldInfoPanel(), BorderLayout.CENTER);
		
		outerPanel.add(contentPanel);
		return outerPanel;
	}
	
	/**
	 * Lays out the temperature, alarm and error rows through FormLayout and creates plotButton,
	 * which refresh3 later needs to be non-null.
	 */
	private JPanel createShieldInfoPanel() {
		JPanel outerPanel = new JPanel(new BorderLayout());
		outerPanel.setOpaque(false);
		
		
		
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		FormLayout panelLayout = new FormLayout(2, panel);
		panel.setLayout(panelLayout);
		panel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder("Radiation Shield Information"),
			BorderFactory.createEmptyBorder(4, 4, 4, 4)
		));
		
		panelLayout.addComponent(ComponentFactory.createSmallLabel("Temperature:"));
		panelLayout.breakRow();
		panelLayout.addComponent(valueLabel);
		
		panelLayout.addSpacer();
		panelLayout.addComponent(ComponentFactory.createSmallLabel("Alarm:"));
		panelLayout.breakRow();
		// The alarm text is formatted once, at construction.
		panelLayout.addLabel(MicsSupport.oneDecimalFormat.get().format(temperature)+"K");
		
		panelLayout.addSpacer();
		panelLayout.addComponent(errorLabel);
		panelLayout.breakRow();
		panelLayout.addComponent(errorMessageLabel);
		errorMessageLabel.setForeground(MicsConstants.errorColor);

		
		// hide error panel until an actual error(s) occurs
		errorLabel.setVisible(false);
		errorMessageLabel.setVisible(false);
		
		
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttonPanel.setOpaque(false);
		
		plotButton = new JButton("Temperature Plot", ResourceLoader.getInstance().getIcon("bch/mics/pics/plotrs.gif"));
		plotButton.setToolTipText("displays the radiation-shield temperature plot");	
		plotButton.setMargin(new Insets(0, 1, 0, 1));		
		plotButton.addActionListener(new PlotButtonListener(this));
		ComponentFactory.equalizeButtonSizes(plotButton, helpButton);		
		
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPanel.add(plotButton);
		
		outerPanel.add(panel, BorderLayout.NORTH);
		outerPanel.add(buttonPanel, BorderLayout.SOUTH);
		return outerPanel;
	}
	
	
	/**
	 * This method is static so that PlotButtonListener can call it with just the unit and
	 * threshold. The first call constructs the window, and each later call re-shows that same
	 * window with a fresh copy of the readings.
	 */
	public static void openPlot(RsTemperatureMonitor monitoringUnit, double temperature) {
		if(plotWindow==null) {
			plotWindow = new TemperaturePlotWindow("Radiation Shield", new ArrayList(monitoringUnit.getReadings()), temperature, true);
		}
		else {
			plotWindow.show("Radiation Shield", new ArrayList(monitoringUnit.getReadings()), true, temperature, true);
		}	
	}
	
	
	/**
	 * Holds the date caption and value labels, which refresh3 recolours and rewrites on each
	 * refresh.
	 */
	private JPanel createDatePanel() {
		JPanel datePanel = new JPanel();
		datePanel.setOpaque(false);
		FormLayout datePanelLayout = new FormLayout(2, datePanel);
		
		datePanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(""),
			BorderFactory.createEmptyBorder(4, 4, 4, 4)
		));
		
		datePanelLayout.addComponent(dateLabel);
		datePanelLayout.addComponent(dateValueLabel);
		
		return datePanel;
	}
	
}
