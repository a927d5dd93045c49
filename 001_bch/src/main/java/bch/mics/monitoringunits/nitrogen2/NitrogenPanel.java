/*
 * Builds the nitrogen tab, which has a header note, a refill log table with a New Entry button, an
 * N2 information form with a plot button, a level gauge with minimum-level markers, and a caption
 * and date status line. The constructor lays out the components and then calls refresh, which
 * queues updateDisplay on the Swing event thread to fill the gauge, labels, notes and estimated
 * refill date, and to update the plot window if it is open. The sensor flag is read once and
 * decides captions, column visibility, plot button visibility and the extra delete confirmation.
 * The small listener classes call back into the package-private fields and methods here.
 */
package bch.mics.monitoringunits.nitrogen2;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.e.g.refill.RefillPlotWindow;
import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.nitrogen.NitrogenMath;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.monitoringunits.service.log.RefillOperation;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
import bch.utility.resources.ResourceLoader;
import bch.utility.chart.BarChart;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;
import bch.utility.swing2.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class NitrogenPanel extends BackgroundPanel implements TabContent, Refreshable {
	private final BisData bisData;

	private final BarChart levelGauge;

	private final JLabel estimatedDateLabel = new JLabel("");

	private JButton plotButton;

	private JButton newEntryButton;

	private final JLabel dateCaptionLabel = new JLabel("");

	private final JLabel dateValueLabel = new JLabel("");

	/**
	 * Shared by every panel instance: it is created on the first showPlot call and reused after
	 * that, and updateDisplay redraws it only while it is showing.
	 */
	private static RefillPlotWindow plotWindow = null;

	/**
	 * Set once in the constructor; it drives captions, the Percent column, plot button visibility
	 * and the second delete confirmation, and is passed inverted to the table model.
	 */
	boolean hasSensor = false;

	private final JLabel noteLabel = new JLabel("");

	final NitrogenMonitoringUnit unit;
	/**
	 * Source of refill operations; the table model and the listeners read and change the log
	 * through it.
	 */
	final ServiceUnit refillLog;

	/**
	 * Shared with the listeners, which add and delete entries through it so that the log and the
	 * table rows stay in step.
	 */
	final RefillTableModel refillTable;

	public NitrogenPanel(NitrogenMonitoringUnit unit, ServiceUnit refillLog) {
		super(new BorderLayout());

		this.unit = unit;
		this.refillLog = refillLog;

		bisData = MicsApp.getInstance().getBisData();
		hasSensor = MicsApp.getInstance().isN2SensorPresent();

		// Must be built before createPlotPanel runs, because the log table wraps this model.
		refillTable = new RefillTableModel(this.unit, this.refillLog, !hasSensor);

		setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

		// Initial caption only; updateDisplay sets the final text once it knows whether the latest
		// level is estimated.
		dateCaptionLabel.setText(hasSensor ? "Measurement date:" : "Level estimated");

		JPanel panel = new JPanel(new BorderLayout(20, 20));
		panel.setOpaque(false);
		panel.add(createPlotPanel(), BorderLayout.CENTER);

		JPanel chartPanel = new JPanel(new BorderLayout());
		chartPanel.setOpaque(false);
		levelGauge = new BarChart(0.0, 100.0, 20, 0.0, "Nitrogen Level", "%");
		levelGauge.setOpaque(false);
		levelGauge.setLinearScale(true);
		levelGauge.setShowPercent(false);
		levelGauge.setPosition(60.0, 70.0);
		levelGauge.setWidthDivisor(6.5);
		// The maximum always gets a marker. With a positive minimum level, the gauge minimum gets
		// one too and a MAL marker sits at that level; for example, a level of 20 puts MAL between
		// the 0 and 100 markers. Otherwise the gauge minimum itself carries the MAL label.
		levelGauge.addMarker(levelGauge.getMaxValue(), "" + levelGauge.getMaxValue());
		if (unit.getMinLevel() > 0) {
			levelGauge.addMarker(levelGauge.getMinValue(), "" + levelGauge.getMinValue());
			levelGauge.addMarker(unit.getMinLevel(), "MAL");
		}
		else {
			levelGauge.addMarker(levelGauge.getMinValue(),
					"" + levelGauge.getMinValue() + " (MAL)");
		}
		levelGauge.setPreferredSize(new Dimension(200, 600));
		chartPanel.add(levelGauge, BorderLayout.CENTER);
		{
			JPanel p = new JPanel(new BorderLayout());
			p.setOpaque(false);
			// The MAL legend is added only when the BIS data is not a dummy; the status panel is
			// added either way.
			if (!bisData.isDummy()) {
				final JTextArea txt = new JTextArea("MAL:\tMinimum Allowed Level");
				txt.setOpaque(false);
				txt.setFont(new Font("Dialog", Font.PLAIN, 10));
				txt.setBorder(BorderFactory.createCompoundBorder(BorderFactory
						.createEtchedBorder(), BorderFactory.createEmptyBorder(4, 4, 4, 4)));
				txt.setEditable(false);
				txt
						.setBackground(UIManager.getColor("Panel.background"));
				p.add(txt, BorderLayout.CENTER);
			}
			p.add(createStatusPanel(), BorderLayout.SOUTH);
			chartPanel.add(p, BorderLayout.SOUTH);
		}
		panel.add(chartPanel, BorderLayout.EAST);
		add(panel, BorderLayout.CENTER);
		add(createHeaderPanel(), BorderLayout.NORTH);

		// Deferred through invokeLater, so updateDisplay runs after construction finishes, when
		// plotButton and all labels exist.
		refresh();
	}

	private JPanel createPlotPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel temp = new JPanel(new BorderLayout());
		temp.setOpaque(false);
		temp.add(createInfoPanel(), BorderLayout.CENTER);

		// The log panel is created first because it assigns newEntryButton, which
		// equalizeButtonSizes uses below.
		panel.add(createLogPanel());
		panel.add(temp);

		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.setOpaque(false);

		plotButton = new JButton("N2-Level Plot", ResourceLoader.getInstance().getIcon("bch/mics/pics/plotn2.gif"));
		plotButton.setToolTipText("displays the N2-level plot");
		plotButton.setMargin(new Insets(0, 1, 0, 1));
		plotButton.addActionListener(new PlotButtonListener(this));

		// newEntryButton was set by createLogPanel above; if those calls were reordered, the field
		// would still be null here.
		ComponentFactory.equalizeButtonSizes(plotButton, newEntryButton);

		temp.add(p, BorderLayout.EAST);
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		p.add(plotButton);

		return panel;
	}

	/**
	 * Builds the shared window on first use with the unit's recent levels, minimum level and
	 * estimated expiry. Later calls re-show it with fresh data and true as the third argument.
	 */
	public static void showPlot(NitrogenMonitoringUnit unit) {
		Date estimatedExpiry = unit.getEstimatedExpiry();

		if (plotWindow == null)
			plotWindow = new RefillPlotWindow("Nitrogen Level", new ArrayList<>(unit
					.getRecentLevels()), unit.getMinLevel(), estimatedExpiry);
		else
			plotWindow.show("Nitrogen Level", new ArrayList(unit.getRecentLevels()), true, unit
					.getMinLevel(), estimatedExpiry);
	}

	private JPanel createLogPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createTitledBorder("Refill Operations Log"));

		// Wraps the refill model for sorting and view-to-model row mapping; TablePopupListener
		// relies on that mapping.
		final SortableTableModel tableM = new SortableTableModel(refillTable, 0, false);
		final JTable table = new JTable(tableM);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		tableM.setTable(table);

		table.addMouseListener(new TablePopupListener(this, table, tableM));

		// Column 3 is Percent, which is hidden when a sensor is present.
		if (hasSensor)
			tableM.setColumnVisible(3, false);
		tableM.setSortingEnabled(false);

		final JScrollPane scroll = new JScrollPane(table);
		panel.add(scroll, BorderLayout.CENTER);

		scroll.getViewport().setOpaque(false);
		scroll.setOpaque(false);

		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		p.setOpaque(false);
		newEntryButton = new JButton("New Entry", ResourceLoader.getInstance().getIcon("bch/mics/pics/addrow.gif"));
		newEntryButton.setToolTipText("add a new N2 refill entry");
		newEntryButton.setMargin(new Insets(0, 1, 0, 1));
		newEntryButton.addActionListener(new NewEntryListener(this));
		p.add(newEntryButton);
		panel.add(p, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Builds a one-item popup at the mouse position; its action runs DeleteEntryListener for the
	 * given entry.
	 */
	final void showEntryMenu(final RefillOperation entry, final MouseEvent e) {
		final JPopupMenu menu = new JPopupMenu();
		final JMenuItem item2 = new JMenuItem("Delete Entry...", ResourceLoader.getInstance().getIcon(
				"bch/mics/pics/delrowsmall.gif"));
		item2.addActionListener(new DeleteEntryListener(this, entry));
		menu.add(item2);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Builds the N2 information form as label and value pairs in two columns weighted 40 to 80.
	 * Which rows appear depends on the sensor flag and on unit.isAvailable().
	 */
	private JPanel createInfoPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		final FormLayout form = new FormLayout(2, panel);
		form.setColumnWeights(new double[] { 40.0, 80.0 });
		panel.setLayout(form);

		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder("N2 Information"), BorderFactory.createEmptyBorder(4, 4, 4, 4)));

		final BisData data = MicsApp.getInstance().getBisData();

		form.addComponent(ComponentFactory.createSmallLabel("Level sensor:"));
		final JLabel sensorLabel = ComponentFactory.createSmallLabel(hasSensor ? "present"
				: "no sensor connected");
		// With a sensor, the label gets an info icon and a mouse listener that opens the sensor
		// info dialog.
		if (hasSensor) {
			sensorLabel.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/info2.png"));
			sensorLabel.addMouseListener(new SensorInfoListener(this));
		}
		form.addComponent(sensorLabel);

		// Available units show the liquefaction status. Otherwise the estimated refill date label
		// goes here, bold and two points larger, and updateDisplay fills it later.
		if (unit.isAvailable()) {
			form.addComponent(ComponentFactory.createSmallLabel("Liquefaction:"));
			form.addComponent(ComponentFactory.createSmallLabel(unit.getStatusText()));
		}
		else {
			form.addComponent(ComponentFactory.createSmallLabel("Estimated refill date:"));
			final Font currentFont = estimatedDateLabel.getFont();
			final Font boldFont = currentFont.deriveFont(Font.BOLD, currentFont.getSize() + 2);
			estimatedDateLabel.setFont(boldFont);
			form.addComponent(estimatedDateLabel);
		}

		// A null loss shows as <unknown>; otherwise it is rounded, so 123.6 shows as 124 litres.
		final Double loss = NitrogenMath.calculateHoldLoss(data);
		final String litresStr = (loss != null ? "" + (int) Math.round(loss) : "<unknown>");
		form.addComponent(ComponentFactory.createSmallLabel("Refill amount:"));
		form.addComponent(new JLabel(litresStr + " litres"));

		final double minAllowedLevel = unit.getMinLevel();
		form.addComponent(ComponentFactory.createSmallLabel("Min allowed level:"));
		form.addComponent(new JLabel(
				MicsSupport.oneDecimalFormat.get().format(minAllowedLevel) + " %"));

		// Hold time appears only for units that are not available. It is rounded and singular only
		// at exactly 1, so 1.4 shows 1 day and 2.6 shows 3 days.
		if (!unit.isAvailable()) {
			final double holdTime = bisData.grpnitrogen.holdTime.val();
			form.addComponent(ComponentFactory.createSmallLabel("Hold time specified:"));
			final int holdTimeInt = (int) Math.round(holdTime);
			form.addComponent(new JLabel("" + holdTimeInt + " day" + (holdTimeInt == 1 ? "" : "s")));
		}

		return panel;
	}

	/**
	 * Shows the sensor's active length and the vessel height, both formatted as whole millimetres,
	 * in an HTML message dialog.
	 */
	final void showSensorInfo() {
		final double vesselHeight = MicsApp.getInstance().getBisData().grpnitrogen.vesselHeight
				.val();

		JOptionPane
				.showMessageDialog(
						this,
						"<html><body style=\"font-family: arial;\"><h3>N2 Level Sensor</h3>"
								+ "<h4><b>Active Length:</b>  "
								+ (MicsSupport.integerFormat.get().format(unit
										.getSensorActiveLength()) + "mm<br/>")
								+ "<b>Vessel Height:</b>  "
								+ (MicsSupport.integerFormat.get()
										.format(vesselHeight) + "mm<br/>") + "</h4>"
								+ "</body></html>", "N2 Level Sensor Info",
						JOptionPane.PLAIN_MESSAGE, ResourceLoader.getInstance().getIcon("bch/mics/pics/info2.png"));
	}

	/**
	 * Holds the caption and value labels; updateDisplay sets their text and colour.
	 */
	private JPanel createStatusPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		final FormLayout form = new FormLayout(2, panel);

		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),
				BorderFactory.createEmptyBorder(4, 4, 4, 4)));

		form.addComponent(dateCaptionLabel);
		form.addComponent(dateValueLabel);

		return panel;
	}

	/**
	 * Header strip holding noteLabel, which updateDisplay fills with a sentence on where the level
	 * comes from.
	 */
	private JPanel createHeaderPanel() {
		final JPanel component = new JPanel(new FlowLayout(FlowLayout.LEFT));
		component.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(7, 7, 7, 7)));
		component.setBackground(new Color(255, 255, 242));
		noteLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		component.add(noteLabel);
		return component;
	}

	@Override
	public ImageIcon getMonitoringUnits() {
		return null;
	}

	@Override
	public String getCurrentUnit() {
		return "Nitrogen";
	}

	/**
	 * Queues updateDisplay on the Swing event thread through RefreshTask rather than running it
	 * directly.
	 */
	@Override
	public void refresh() {
		SwingUtilities.invokeLater(new RefreshTask(this));
	}

	/**
	 * Runs on the event thread after construction. It reads the unit's latest level, days
	 * remaining and expiry, then updates the gauge, captions, notes, estimated date and any open
	 * plot window.
	 */
	final void updateDisplay() {
		plotButton.setVisible(hasSensor);

		NitrogenEntry latestEntry = unit.getLatestLevel();
		// Rounded to a whole percent for the gauge, so 37.6 becomes 38; with no entry, the gauge
		// shows 0.
		int level = latestEntry != null ? (int) Math.round(latestEntry.value()) : 0;
		levelGauge.setValue(level);

		// Colours are reset first so that a red state from an earlier refresh does not carry over.
		dateValueLabel.setForeground(UIManager.getColor("Label.foreground"));

		if (latestEntry != null) {
			final double minAllowedLevel = unit.getMinLevel();

			levelGauge.setFillColor(MicsSupport.getTrafficLightColor(latestEntry.value(),
					minAllowedLevel));

			// A persisted entry is shown as an estimate with no date, and the caption turns red
			// only when a sensor exists.
			if (latestEntry.persisted) {
				dateCaptionLabel.setText("Level estimated");
				dateCaptionLabel.setForeground(hasSensor ? MicsConstants.errorColor
						: UIManager.getColor("Label.foreground"));
				dateValueLabel.setText("");

				if (hasSensor) {
					noteLabel
							.setText("The N2 level is estimated, based on the last measurement and the specified loss.");
					dateCaptionLabel
							.setToolTipText("the N2 level is estimated, based on the last measurement and the specified loss.");
				} else {
					noteLabel
							.setText("The N2 level is estimated, based on refill information and specified loss.");
					dateCaptionLabel
							.setToolTipText("the N2 level is estimated, based on refill information and specified loss.");
				}
			}
			else {
				dateCaptionLabel.setText("Measurement date:");
				dateValueLabel.setText(MicsSupport.minuteDateTimeFormat.get()
						.format(Long.valueOf(latestEntry.timestamp())));
				dateCaptionLabel.setForeground(UIManager.getColor("Label.foreground"));

				// An old measurement keeps the normal caption but turns the date red.
				if (unit.isMeasurementTooOld(latestEntry)) {
					dateValueLabel.setForeground(MicsConstants.errorColor);
				}

				noteLabel.setText("The N2 level is read from the "
						+ (MicsApp.getInstance().isBsmsActivated() ? "BSMS device."
								: "TopSpin logfile."));
			}
		}
		else {
			// With no entry, the gauge gets the traffic-light colour for 0 against a minimum of 0.
			// The value label is red and shows a placeholder only when a sensor exists.
			levelGauge.setFillColor(MicsSupport.getTrafficLightColor(0.0, 0.0));
			dateCaptionLabel.setForeground(UIManager.getColor("Label.foreground"));
			dateValueLabel.setText(hasSensor ? "<no measurement>" : "");
			dateValueLabel.setForeground(MicsConstants.errorColor);

			if (hasSensor) {
				noteLabel.setText("No N2 measurement is available.");
			} else {
				noteLabel.setText("No N2 refill information is available.");
			}
		}

		// Reset before the branches below, which set red only for near or overdue dates.
		estimatedDateLabel.setForeground(UIManager.getColor("Label.foreground"));
		final double estimatedDaysRemaining = unit.getEstimatedDaysRemaining();
		final Date estimatedExpiry = unit.getEstimatedExpiry();

		if (estimatedExpiry != null) {
			String estimatedExpiryStr = MicsSupport.dateOnlyFormat.get()
					.format(estimatedExpiry);
			if (estimatedDaysRemaining >= 0.0) {
				// Truncated toward zero, so 2.7 shows "in 2 days". At 1.0 or less the label turns
				// red; 0.5, for example, shows "in 0 days".
				final int daysRemaining = (int) estimatedDaysRemaining;
				estimatedDateLabel.setText(estimatedExpiryStr + " in " + daysRemaining + " day"
						+ (daysRemaining == 1 ? "" : "s"));
				if (estimatedDaysRemaining <= 1.0) {
					estimatedDateLabel.setForeground(MicsConstants.errorColor);
				}
			}
			else {
				// A negative value means overdue, so -3.4 gives "3 days overdue"; values between
				// -1 and 0 read "0 days overdue", still in red.
				final int overdueBy = (int) -estimatedDaysRemaining;
				estimatedDateLabel.setText(estimatedExpiryStr + " " + overdueBy + " day"
						+ (overdueBy == 1 ? "" : "s") + " overdue");
				estimatedDateLabel.setForeground(MicsConstants.errorColor);
			}
		}
		else {
			// With no expiry estimate, the label shows <unknown> in the default colour.
			estimatedDateLabel.setText("<unknown>");
		}

		// update n2 level plot (if open)
		if ((plotWindow != null) && plotWindow.isShowing()) {
			// Passes false as the third argument, where showPlot passes true.
			plotWindow.show("Nitrogen Level", new ArrayList(unit.getRecentLevels()), false, unit
					.getMinLevel(), unit.getEstimatedExpiry());
		}
	}

}
