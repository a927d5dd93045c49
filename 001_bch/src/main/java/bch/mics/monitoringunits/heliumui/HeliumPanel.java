/*
 * Builds the helium tab and keeps it current from the monitoring unit. The tab holds a refill log
 * table with add and delete actions, an info box, a level gauge with minimum-level markers, a loss
 * box and a status line. The constructor lays the components out once and then calls refresh.
 * Refresh queues an UpdateTask, so updateReadings runs on the event dispatch thread and rewrites
 * the labels, the gauge and, if it is open, the plot. The listeners, the table model and
 * UpdateTask reach back through the package-visible unit and tableModel fields. One static plot
 * window is shared by every panel.
 */
package bch.mics.monitoringunits.heliumui;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.e.g.refill.RefillPlotWindow;
import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.helium.HeliumRefill;
import bch.mics.monitoringunits.helium.alarm.LossAlarm;
import bch.mics.monitoringunits.helium.measurement.Measurement;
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
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Shows the Helium level.
 */
public class HeliumPanel extends BackgroundPanel implements TabContent, Refreshable {

    /**
     * Set in createPlotPanel before createLogPanel runs, because createLogPanel sizes the New
     * Entry button to match this button.
     */
    private JButton plotButton = null;
    /**
     * Read once in the constructor; its dummy flag decides whether the configured limits, markers,
     * legend and info box are shown at all.
     */
    private BisData data = null;
    private final BarChart levelGauge;
    /**
     * Operating minimum level from the BIS data. It places the MAL marker and is the threshold for
     * the gauge's traffic-light colour in updateReadings.
     */
    private final double minLevel;
    private final JLabel measurementDateLabel = ComponentFactory.createSmallLabel("Measurement date:");
    private final JLabel measurementDateValue = new JLabel("");
    private final JLabel refillDateLabel = new JLabel("");
    private final JLabel refillAmountLabel = new JLabel("");
    /**
     * Added to the loss box only in verbose mode with real data, but updateReadings sets its text
     * and colour in every case.
     */
    private JLabel calculatedLossLabel = new JLabel("-");
    /**
     * Static, so the first updateChart call creates one window and every panel reuses it
     * afterwards.
     */
    private static RefillPlotWindow refillPlot = null;
    private final JLabel statusLabel = new JLabel("");
    /**
     * Package-visible so the add, delete and popup listeners and the table model wiring can reach
     * the unit.
     */
    final HeliumMonitoringUnit unit;
    private final ServiceUnit logStore;
    final RefillTableModel tableModel;

    /**
     * Creates the panel.
     */
    public HeliumPanel(final HeliumMonitoringUnit unit, final ServiceUnit logStore) {
        super(new BorderLayout());
        this.unit = unit;
        this.logStore = logStore;
        // data and tableModel must be set before createPlotPanel runs, since that method reads
        // data to choose its rows and wraps tableModel in the log table.
        data = MicsApp.getInstance().getBisData();
        tableModel = new RefillTableModel(this.unit, logStore);

        // add some space around
        setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

        JPanel al2 = new JPanel(new BorderLayout(20, 20));
        al2.setOpaque(false);
        JPanel plotPanel = createPlotPanel();
        al2.add(plotPanel, BorderLayout.CENTER);

        JPanel rpanel = new JPanel(new BorderLayout());
        rpanel.setOpaque(false);

        // Stored before any reading is taken, so the first queued update can already colour the
        // gauge against it.
        minLevel = data.grphelium.minLevelOp.val();
        levelGauge = new BarChart(0, 100, 20, 0, "Helium Level", "%");
        levelGauge.setOpaque(false);
        levelGauge.setShowPercent(false);
        levelGauge.setLinearScale(true);
        levelGauge.setPosition(60, 35);
        levelGauge.setWidthDivisor(6.5d);

        // add marker(s) for minimum allowed level(s)
        levelGauge.addMarker(levelGauge.getMaxValue(), "" + levelGauge.getMaxValue());
        levelGauge.addMarker(levelGauge.getMinValue(), "" + levelGauge.getMinValue());
        // Limit markers come from the BIS data, so dummy data gets only the scale end markers.
        // MALE also needs an energizing level and a magnet that is neither type S nor SZ, the same
        // test used by the legend and the info box.
        if (!data.isDummy()) {
            levelGauge.addMarker(minLevel, "MAL");
            if (data.grphelium.minLevelEnergize.val() != null && !MicsApp.getInstance().isMagnetTypeS() && !MicsApp.getInstance().isMagnetTypeSz()) {
                double me = data.grphelium.minLevelEnergize.val();
                levelGauge.addMarker(me, "MALE");
            }
        }

        levelGauge.setPreferredSize(new Dimension(200, 600));
        rpanel.add(levelGauge, BorderLayout.CENTER);

        JPanel gaugeLegend = new JPanel(new BorderLayout());
        gaugeLegend.setOpaque(false);
        // The legend text appears only for real data; the loss box below it is added in every
        // case.
        if (!data.isDummy()) {

            // show textual information
            String text = "";
            // Same condition as the MALE gauge marker, so the legend explains exactly the markers
            // that are drawn.
            if (data.grphelium.minLevelEnergize.val() != null && !MicsApp.getInstance().isMagnetTypeS() && !MicsApp.getInstance().isMagnetTypeSz()) {
                text += "MALE:\tMinimum Allowed Level Energizing\n";
            }
            text += "MAL:\tMinimum Allowed Level";

            JTextArea tl = new JTextArea(text);
            tl.setOpaque(false);
            tl.setFont(new Font("Dialog", Font.PLAIN, 10));
            tl.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEtchedBorder(),
                    BorderFactory.createEmptyBorder(4, 4, 4, 4)));
            tl.setEditable(false);
            tl.setBackground(UIManager.getColor("Panel.background"));
            gaugeLegend.add(tl, BorderLayout.CENTER);
        }
        JPanel lp = createLossPanel();
        gaugeLegend.add(lp, BorderLayout.SOUTH);
        rpanel.add(gaugeLegend, BorderLayout.SOUTH);

        al2.add(rpanel, BorderLayout.EAST);

        add(al2, BorderLayout.CENTER);


        add(createStatusPanel(), BorderLayout.NORTH);

        // Queues the first update instead of reading now, so the labels stay empty until the event
        // dispatch thread runs it after construction.
        refresh();
    }

    /**
     * Creates the panel with the refill log, the He information and the plot button.
     *
     * @return the panel
     */
    private JPanel createPlotPanel() {
        JPanel bigPanel = new JPanel();
        bigPanel.setOpaque(false);
        bigPanel.setLayout(new BoxLayout(bigPanel, BoxLayout.Y_AXIS));

        JPanel al = new JPanel(new BorderLayout());
        al.setOpaque(false);

        // With dummy data the info box is left out and this row holds only the plot button.
        if (!data.isDummy()) {
            // The flag passed is unit.isLogEnabled(); when it is true the refill date, refill
            // amount and hold time rows are omitted.
            JPanel panel = createInfoPanel(unit.isLogEnabled());
            al.add(panel, BorderLayout.CENTER);
        }

        JPanel rpanel = new JPanel();
        rpanel.setLayout(new BoxLayout(rpanel, BoxLayout.Y_AXIS));
        rpanel.setOpaque(false);

        plotButton = new JButton("He-Level Plot", ResourceLoader.getInstance().getIcon("bch/mics/pics/plothe.gif"));
        plotButton.setToolTipText("displays the He-level plot");
        plotButton.setMargin(new Insets(0, 1, 0, 1));
        plotButton.addActionListener(new HePlotAction(this));

        al.add(rpanel, BorderLayout.EAST);
        rpanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        rpanel.add(plotButton);

        // createLogPanel must run after plotButton exists, because it equalizes the New Entry
        // button with it; the log sits above the info row.
        bigPanel.add(createLogPanel());
        bigPanel.add(al);


        return bigPanel;
    }

    /**
     * Opens or re-shows the shared plot with a fresh copy of the unit's recent levels and its
     * minimum level. A refill date is passed only when the unit is not log-enabled; otherwise null
     * goes in. The first call creates the window; later calls reuse it through show with true,
     * whereas updateReadings passes false.
     */
    public static void updateChart(final HeliumMonitoringUnit unit) {
        Date refillDate = unit.isLogEnabled() ? null : unit.getRefillEstimate().refillDate;
        if (refillPlot == null) {
            refillPlot = new RefillPlotWindow("Helium Level", new ArrayList<>(unit.getRecentLevels()), unit.getMinLevel(), refillDate);
        } else {
            refillPlot.show("Helium Level", new ArrayList(unit.getRecentLevels()), true, unit.getMinLevel(), refillDate);
        }
    }

    /**
     * Creates the panel for the data entry log.
     *
     * @return the panel
     */
    private JPanel createLogPanel() {

        JPanel lp = new JPanel(new BorderLayout());
        lp.setOpaque(false);
        lp.setBorder(BorderFactory.createTitledBorder("Refill Operations Log"));

        // Sorting is switched off, but the sorter is still needed to map view rows back to model
        // rows in the popup listener.
        SortableTableModel sorter = new SortableTableModel(tableModel, 0, false);
        JTable table = new JTable(sorter);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sorter.setTable(table);
        sorter.setSortingEnabled(false);
        // The popup listener uses the table's selection and this sorter to find the refill entry
        // that a right click acts on.
        table.addMouseListener(new RefillPopupListener(this, table, sorter));
        JScrollPane scp = new JScrollPane(table);
        lp.add(scp, BorderLayout.CENTER);
        scp.setOpaque(false);
        scp.getViewport().setOpaque(false);

        JPanel ap = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        ap.setOpaque(false);
        JButton anm = new JButton("New Entry", ResourceLoader.getInstance().getIcon("bch/mics/pics/addrow.gif"));
        anm.setToolTipText("add a new He refill entry");
        anm.setMargin(new Insets(0, 1, 0, 1));
        anm.addActionListener(new AddEntryListener(this));
        ap.add(anm);
        ComponentFactory.equalizeButtonSizes(plotButton, anm);

        lp.add(ap, BorderLayout.SOUTH);

        return lp;
    }

    /**
     * Shows the popup menu in the log table.
     *
     * @param entry the selected refill entry
     * @param e the mouse event triggering the popup
     */
    final void showPopup(final RefillOperation entry, final MouseEvent e) {
        // A new menu is built for each popup so its one delete item is bound to the entry that was
        // selected at that moment.
        final JPopupMenu popup = new JPopupMenu();

        JMenuItem edit = new JMenuItem("Delete Entry...", ResourceLoader.getInstance().getIcon("bch/mics/pics/delrowsmall.gif"));
        edit.addActionListener(new DeleteEntryListener(this, entry));
        popup.add(edit);
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Creates the information box about the Helium level.
     *
     * @return the HeInfo panel
     */
    private JPanel createInfoPanel(boolean subcooled2k) {

        final JPanel panel = new JPanel();
        panel.setOpaque(false);
        // Rows are filled by adding a label and then its value, matching the two column weights
        // set below.
        FormLayout layout = new FormLayout(2, panel);
        layout.setColumnWeights(new double[]{40, 40});
        panel.setLayout(layout);

        Border border = BorderFactory.createTitledBorder("He Information");
        panel.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(4, 4, 4, 4)));

        // When the flag is true the estimate rows are skipped here, and the hold time row further
        // down is skipped by the same test.
        if (!subcooled2k) {

            // estimated refill date
            layout.addComponent(ComponentFactory.createSmallLabel("Estimated refill date:"));
            // Shows the estimated refill date bold and two points larger than the default label
            // font.
            Font newFont = refillDateLabel.getFont().deriveFont(Font.BOLD, refillDateLabel.getFont().getSize() + 2);
            refillDateLabel.setFont(newFont);
            layout.addComponent(refillDateLabel);

            // estimated refill amount
            layout.addComponent(ComponentFactory.createSmallLabel("Refill amount:"));
            layout.addComponent(refillAmountLabel);
        }

        // minimum allowed level
        layout.addComponent(ComponentFactory.createSmallLabel("Min allowed level:"));
        JLabel minimumLevelLabel = new JLabel(MicsSupport.integerFormat.get().format(data.grphelium.minLevelOp.val()) + " %");
        layout.addComponent(minimumLevelLabel);

        // minimum allowed level when energizing
        if (data.grphelium.minLevelEnergize.val() != null && !MicsApp.getInstance().isMagnetTypeS() && !MicsApp.getInstance().isMagnetTypeSz()) {
            layout.addComponent(ComponentFactory.createSmallLabel("Min allowed level energizing:"));
            JLabel minlE = new JLabel(MicsSupport.integerFormat.get().format(
                data.grphelium.minLevelEnergize.val()
            ) + " %");
            layout.addComponent(minlE);
        }

        if (!subcooled2k) {

            // specified hold time
            layout.addComponent(ComponentFactory.createSmallLabel("Hold time specified:"));
            double holdTime = data.grphelium.holdTime.val();
            JLabel headLabel = new JLabel(
                MicsSupport.integerFormat.get().format(holdTime) + " days"
            );
            layout.addComponent(headLabel);
        }

        layout.addFiller();
        return panel;
    }

    /**
     * Displays the current status of the Helium panel.
     *
     * @return the status panel
     */
    private JPanel createStatusPanel() {

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(7, 7, 7, 7)));
        // Unlike the other panels this one stays opaque with a fixed light background, so the
        // status line stands apart from the background image.
        panel.setBackground(new Color(255, 255, 242));
        statusLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        panel.add(statusLabel);
        return panel;
    }

    /**
     * Creates a panel with loss specifications.
     *
     * @return the panel
     */
    private JPanel createLossPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        FormLayout layout = new FormLayout(2, panel);

        Border colBorder = BorderFactory.createTitledBorder("");
        panel.setBorder(BorderFactory.createCompoundBorder(colBorder, BorderFactory.createEmptyBorder(4, 4, 4, 4)));

        // measurement date
        layout.addComponent(measurementDateLabel);
        layout.addComponent(measurementDateValue);

        // Specified and calculated loss appear only in verbose mode with real data; otherwise the
        // box shows just the measurement date.
        if (!data.isDummy() && MicsConstants.verbose) {
            double loss = data.grphelium.loss.val();
            layout.addComponent(ComponentFactory.createSmallLabel("Specified loss:"));
            JLabel minimumLevelLabel = new JLabel(MicsSupport.integerFormat.get().format(loss) + " ml/h");
            layout.addComponent(minimumLevelLabel);
            layout.addComponent(ComponentFactory.createSmallLabel("Calculated loss:"));
            layout.addComponent(calculatedLossLabel);
        }
        return panel;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon getMonitoringUnits() {
        // No icon is supplied for this tab.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCurrentUnit() {
        return "Helium";
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {

        // update the readings on the event dispatch thread
        SwingUtilities.invokeLater(new UpdateTask(this));
    }

    /**
     * Called through UpdateTask on the event dispatch thread. It rewrites every reading from the
     * unit's last measurement, refill estimate and loss, and then updates the plot if it is on
     * screen.
     */
    final void updateReadings() {
        Measurement heliumMeasurement = unit.getLastMeasurement();
        // With no measurement the gauge is cleared to NaN and the method returns early, so the
        // refill amount and loss labels keep what they showed before.
        if (heliumMeasurement == null) {
            refillDateLabel.setText("<unknown>");
            refillDateLabel.setForeground(UIManager.getColor("Label.foreground"));
            levelGauge.setFillColor(MicsSupport.getTrafficLightColor(0, 0));
            levelGauge.setValue(Double.NaN);
            measurementDateValue.setText("<no measurement>");
            measurementDateValue.setForeground(MicsConstants.errorColor);
            statusLabel.setText("No He measurement is available.");
            return;
        }
        // Resets the colour, since an earlier call may have set the error colour for a missing or
        // outdated measurement.
        measurementDateValue.setForeground(UIManager.getColor("Label.foreground"));

        // the gauge shows the level rounded to whole percent
        double level = heliumMeasurement.value();
        // For example, 37.6 % is shown as 38, while the colour test below still uses the unrounded
        // 37.6.
        levelGauge.setValue((int) Math.round(level));

        if (!data.isDummy()) {
            // Real data is coloured against minLevel; dummy data has no limit, so it is always
            // green.
            levelGauge.setFillColor(MicsSupport.getTrafficLightColor(level, minLevel));
        } else {
            levelGauge.setFillColor(MicsSupport.getGreen());
        }

        measurementDateValue.setText((MicsSupport.minuteDateTimeFormat.get().format(heliumMeasurement.timestamp())));

        // Checked after the normal colour so an outdated measurement always leaves the gauge and
        // date in the error colour; invalid also suppresses the refill-today note below.
        boolean invalid = unit.isTooOld(heliumMeasurement);
        if (invalid) {
            measurementDateValue.setForeground(MicsConstants.errorColor);
            levelGauge.setFillColor(MicsConstants.errorColor);
        }

        // Resets the colour first, since only the overdue branch sets the error colour again.
        refillDateLabel.setForeground(UIManager.getColor("Label.foreground"));
        HeliumRefill refillEstimate = unit.getRefillEstimate();
        double remainingDaysD = refillEstimate.days;
        Date refillDateD = refillEstimate.refillDate;
        if (refillDateD != null) {
            String dateString = MicsSupport.dateOnlyFormat.get().format(refillDateD);
            // For example, days 2.4 gives rd 2 and "date in 2 days", while days −1.2 gives rd −1
            // and "date / 1 day overdue" in the error colour. A value of −0.4 rounds to 0 and
            // still counts as not overdue.
            int rd = (int) Math.round(remainingDaysD);
            if (rd >= 0) {
                refillDateLabel.setText(dateString + " in " + rd + " day" + (rd == 1 ? "" : "s"));
            } else {
                rd = -rd;
                refillDateLabel.setText(dateString + " / " + rd + " day" + (rd == 1 ? "" : "s") + " overdue");
                refillDateLabel.setForeground(MicsConstants.errorColor);
            }
        } else {
            refillDateLabel.setText("<unknown>");
        }

        // calculated refill amount (only show if is has really been refilled)
        String m = "";
        // The note needs more than 5 litres and a current measurement. For example, 12.6 becomes "
        // (13 litres today)" after the configured amount.
        if (refillEstimate.refillToday != null && refillEstimate.refillToday > 5 && !invalid) {
            m = "  (" + (int) Math.round(refillEstimate.refillToday) + " litres today)";
        }
        // The amount shown is the configured refill volume from the BIS data, rounded, not a value
        // from the estimate.
        int refillAmount = (int) Math.round(data.grphelium.refillVolume.val());
        refillAmountLabel.setText(refillAmount + " litres" + m);

        // calculated loss
        double heliumLoss = unit.getHeLoss();
        // A negative loss from the unit is treated as not known.
        if (heliumLoss < 0) {
            calculatedLossLabel.setForeground(UIManager.getColor("Label.foreground"));
            calculatedLossLabel.setText("<unknown>");
        } else {
            double specLoss = MicsApp.getInstance().getBisData().grphelium.loss.val();
            // For example, with an alarm factor of 2 and a specified loss of 30 ml/h, 61 ml/h is
            // shown in the error colour but 60 ml/h is not.
            boolean alarmOn = heliumLoss > LossAlarm.getAlarmFactor(MicsApp.getInstance().getConfig()) * specLoss;
            if (alarmOn) {
                calculatedLossLabel.setForeground(MicsConstants.errorColor);
            } else {
                calculatedLossLabel.setForeground(UIManager.getColor("Label.foreground"));
            }
            calculatedLossLabel.setText(MicsSupport.integerFormat.get().format(heliumLoss) + " ml/h");
        }

        statusLabel.setText("The He level is read from the " + (MicsApp.getInstance().isBsmsActivated() ? "BSMS device." : "TopSpin logfile."));

        // Only a visible plot is refreshed, with false where updateChart passes true; a closed or
        // never-opened window is left alone.
        if (refillPlot != null && refillPlot.isShowing()) {
            Date refillDate = unit.isLogEnabled() ? null : unit.getRefillEstimate().refillDate;
            refillPlot.show("Helium Level", new ArrayList(unit.getRecentLevels()), false, unit.getMinLevel(), refillDate);
        }
    }

}
