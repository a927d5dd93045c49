/*
 * Builds a Swing status tab for the radiation shield from an RzRsMonitoringUnit, then repaints its
 * labels, temperature gauge and recent-errors table from that unit's state. The constructor
 * assembles a header, a gauge column, a three-column status form and an operational-state area,
 * and then calls refresh, which queues a ReloadTask on the Swing event thread. updateDisplay reads
 * the unit and sets icons, texts, colors and tooltips; when the JAC measurement has failed, most
 * labels are reset to gray icons, dashes or "<unknown>". Which form rows exist is fixed at
 * construction from the unit's parent flags and active sources. The small listener classes in this
 * package hold the panel and route clicks to showPlotMenu, the static plot methods, PlotWindow and
 * the event-log dialog.
 */
package bch.mics.monitoringunits.heliumstatus;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.event.LogEntry;
import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.helium3.RzRsMonitoringUnit;
import bch.mics.monitoringunits.rsjac.TemperatureReading;
import bch.mics.monitoringunits.rsjac.TemperatureSource;
import bch.mics.e.g.temperature.TemperaturePlotWindow;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
import bch.utility.resources.ResourceLoader;
import bch.utility.chart.BarChart;
import bch.utility.common.MathUtil;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import ch.bruker.cmu.config.CmuPublicDefinitions;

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
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Shows the RZ/RS system status.
 */
public class RadiationShieldPanel extends BackgroundPanel implements TabContent, Refreshable
{
    /**
     * Shows the unit's formatted last measurement time, or "<unknown>" when that time is negative.
     */
    private final JLabel lastRefreshLabel = new JLabel("");
    /**
     * Assigned in createLevelsPanel, which the constructor calls before refresh; updateDisplay
     * rewrites its value, fill color, markers and title.
     */
    private BarChart shieldTemperatureGauge;

    /**
     * These status labels keep the text set here; updateDisplay only swaps their icons and
     * tooltips.
     */
    private final JLabel jacStatusLabel = new JLabel("JAC Connection");
    private final JLabel cmuStatusLabel = new JLabel("CMU Status");
    private final JLabel ccaStatusLabel = new JLabel("CCA Status");
    private final JLabel bsmsStatusLabel = new JLabel("BSMS Status");
    /**
     * Value labels start empty and get their text from updateDisplay; the sensor rows holding them
     * are placed in the form only when their source is active.
     */
    private final JLabel cmuShieldValueLabel = new JLabel("");
    private final JLabel bsmsShieldValueLabel = new JLabel("");
    private final JLabel cmuShieldSensorLabel = new JLabel("CMU shield sensor");
    private final JLabel bsmsShieldSensorLabel = new JLabel("BSMS shield sensor");
    /**
     * Shows "Off" until the first update decides from isParentOk.
     */
    private final JLabel compressorStateLabel = new JLabel("Off");
    private final JLabel waterFlowValueLabel = new JLabel("");
    private final JLabel waterTempValueLabel = new JLabel("");
    /**
     * Placed by createStatusPanel according to the parent flags; updateDisplay also toggles their
     * visibility from the same flags on each update.
     */
    private final JLabel waterFlowLabel = ComponentFactory.createSmallLabel("Water flow:");
    private final JLabel waterTempLabel = ComponentFactory.createSmallLabel("Water temperature:");
    private final JLabel roomTempValueLabel = new JLabel("");
    private final JLabel roomTempLabel = ComponentFactory.createSmallLabel("Room temperature:");
    /**
     * Package-visible and null until createErrorTable runs inside the constructor; updateDisplay
     * and showEventDetails both read it, so neither may run before construction has built the
     * status panel.
     */
    JTable errorTable = null;

    private static PlotWindow overviewWindow = null;
    /**
     * Static, so every panel instance shares one window: whichever plot method runs first creates
     * it and both reuse it afterwards.
     */
    private static TemperaturePlotWindow temperatureChart = null;
    /**
     * Two rows: updateDisplay writes the system state on the first line and the RZ/RS state in
     * parentheses on the second.
     */
    private final JTextArea operationalStateArea = new JTextArea(2, 1);
    /**
     * Source of every displayed value; package-visible so the menu listeners can hand it to the
     * plot windows.
     */
    final RzRsMonitoringUnit monitoringUnit;


    /**
     * Creates the panel.
     */
    public RadiationShieldPanel(RzRsMonitoringUnit monitoringUnit)
    {
        super(new BorderLayout());
        this.monitoringUnit = monitoringUnit;
        setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        // The header takes the top edge; mainPanel fills the rest.
        add(createHeaderPanel(), BorderLayout.NORTH);

        JPanel mainPanel = new JPanel(new BorderLayout( 0, 20 ));
        mainPanel.setOpaque(false);
        add(mainPanel, BorderLayout.CENTER);

        // The gauge column sits on the right, while the status form and the operational-state area
        // are stacked in the center.
        mainPanel.add(createLevelsPanel(), BorderLayout.EAST);

        JPanel tmpPanel0 = new JPanel(new BorderLayout( 0, 0 ));
        tmpPanel0.setOpaque(false);
        tmpPanel0.add(createStatusPanel(), BorderLayout.CENTER);

        JPanel tmpPanel1 = new JPanel(new BorderLayout( 0, 0 ));
        tmpPanel1.setOpaque(false);
        tmpPanel1.add(tmpPanel0, BorderLayout.CENTER);
        tmpPanel1.add(createOperationalStatePanel(), BorderLayout.SOUTH);

        mainPanel.add(tmpPanel1, BorderLayout.CENTER);

        // Issued last because the builder methods above create errorTable and the gauge; refresh
        // only queues a ReloadTask with invokeLater, so that task runs on the event thread after
        // the constructor has returned.
        refresh();
    }


    /**
     * Pale yellow etched banner holding a fixed one-line description of the tab.
     */
    private JPanel createHeaderPanel()
    {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        headerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(7, 7, 7, 7)));
        headerPanel.setBackground(new Color(255, 255, 242));

        JLabel headerLabel = new JLabel("Displays the status of the radiation shield");
        headerLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        headerPanel.add(headerLabel);

        return headerPanel;
    }


    /**
     * Builds the gauge column: the bar chart fills the center, and the south area holds the
     * last-refresh row above a right-aligned Plots button.
     */
    private JPanel createLevelsPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Levels"),
                BorderFactory.createEmptyBorder(7, 7, 7, 7)));
        panel.setOpaque(false);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setOpaque(false);
        panel.add(southPanel, BorderLayout.SOUTH);

        JPanel chartPanel = new JPanel(new GridLayout(1, 1));
        chartPanel.setOpaque(false);
        panel.add(chartPanel, BorderLayout.CENTER);

        // These three values configure the gauge's position and width divisor below; they do not
        // set the limit markers, which updateDisplay takes from the monitoring unit.
        double tolerance = 10.0;
        double warningLimit = 40.0;
        double alarmLimit = 20.0;
        Dimension size = new Dimension(140, 600);

        shieldTemperatureGauge = new BarChart(0.0, 320.0, 20, 0.0, "Shield Temperature", "K");
        shieldTemperatureGauge.setPadding(3.0);
        shieldTemperatureGauge.setBorder(null);
        shieldTemperatureGauge.setOpaque(false);
        shieldTemperatureGauge.setLinearScale(true);
        shieldTemperatureGauge.setShowPercent(false);

        shieldTemperatureGauge.setPosition(warningLimit, alarmLimit);
        shieldTemperatureGauge.setWidthDivisor(tolerance);
        shieldTemperatureGauge.setPreferredSize(size);
        // Initial fill only; updateDisplay replaces it with the unit's status color, or with red
        // when no reading exists.
        shieldTemperatureGauge.setFillColor(MicsConstants.okColor);

        // Initial markers at the scale ends, labelled with the plain double text such as "0.0";
        // updateDisplay clears these and adds them again together with the limit markers.
        shieldTemperatureGauge.addMarker(shieldTemperatureGauge.getMinValue(), "" + shieldTemperatureGauge.getMinValue());
        shieldTemperatureGauge.addMarker(shieldTemperatureGauge.getMaxValue(), "" + shieldTemperatureGauge.getMaxValue());

        chartPanel.add(shieldTemperatureGauge);

        JPanel tmpPanel1 = new JPanel(new BorderLayout(5, 5));
        tmpPanel1.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        tmpPanel1.setOpaque(false);
        southPanel.add(tmpPanel1, BorderLayout.NORTH);

        JLabel tmpLabel = ComponentFactory.createSmallLabel("Last refresh: ");
        tmpPanel1.add(tmpLabel, BorderLayout.WEST);
        tmpPanel1.add(lastRefreshLabel, BorderLayout.CENTER);

        JPanel tmpPanel0 = new JPanel(new BorderLayout());
        tmpPanel0.setOpaque(false);
        southPanel.add(tmpPanel0, BorderLayout.SOUTH);

        JPanel tmpPanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        tmpPanel2.setOpaque(false);

        /* buttons */

        JButton plotButton = new JButton("Plots", ResourceLoader.getInstance().getIcon("bch/mics/pics/plotrs.gif"));
        plotButton.setFocusPainted(false);
        plotButton.setToolTipText("displays various plots");
        plotButton.setMargin(new Insets(0, 1, 0, 1));
        // The listener keeps the button so the popup can be anchored beneath it.
        plotButton.addActionListener(new PlotsButtonListener(this, plotButton));

        tmpPanel2.add(plotButton);

        tmpPanel0.add(tmpPanel2, BorderLayout.EAST);

        return panel;
    }


    /**
     * Builds a fresh popup with new listeners on every call, so no menu state carries over between
     * clicks; it opens just below the given component, at x 0 and y equal to the component's
     * height.
     */
    void showPlotMenu(JComponent comp)
    {
        JPopupMenu plotMenu = new JPopupMenu();
        {
            JMenuItem tmpMenuItem = new JMenuItem("Overview", ResourceLoader.getInstance().getIcon("bch/mics/pics/redosmall.gif"));
            tmpMenuItem.addActionListener(new OverviewMenuListener(this));
            plotMenu.add(tmpMenuItem);
        }
        // Separates the overview from the two single-sensor temperature plots.
        plotMenu.addSeparator();
        {
            JMenuItem tmpMenuItem = new JMenuItem("Shield Temperature (CMU)", ResourceLoader.getInstance().getIcon("bch/mics/pics/redosmall.gif"));
            tmpMenuItem.addActionListener(new CmuTemperatureMenuListener(this));
            plotMenu.add(tmpMenuItem);
        }
        {
            JMenuItem tmpMenuItem = new JMenuItem("Shield Temperature (BSMS)", ResourceLoader.getInstance().getIcon("bch/mics/pics/redosmall.gif"));
            tmpMenuItem.addActionListener(new BsmsTemperatureMenuListener(this));
            plotMenu.add(tmpMenuItem);
        }

        plotMenu.show(comp, 0, comp.getHeight());
    }


    /**
     * The first call to either plot method creates the shared window; later calls, from this
     * method or showBsmsTemperaturePlot, reuse that window through show with the CMU title and
     * data. The log entries are copied into a new ArrayList, so the window receives a separate
     * list rather than the unit's own collection.
     */
    public static void showCmuTemperaturePlot(RzRsMonitoringUnit monitoringUnit)
    {
        if(temperatureChart == null)
        {
            temperatureChart = new TemperaturePlotWindow("Shield Temperature (CMU)", new ArrayList(monitoringUnit.getCmuLogEntries()), monitoringUnit.getAlarmTemperature(), true);
        }
        else
        {
            temperatureChart.show("Shield Temperature (CMU)", new ArrayList(monitoringUnit.getCmuLogEntries()), true, monitoringUnit.getAlarmTemperature(), true);
        }
    }


    /**
     * Same flow as showCmuTemperaturePlot, with the BSMS log entries and title; because
     * temperatureChart is static, the window object created by whichever method runs first serves
     * both.
     */
    public static void showBsmsTemperaturePlot(RzRsMonitoringUnit monitoringUnit)
    {
        if(temperatureChart == null)
        {
            temperatureChart = new TemperaturePlotWindow("Shield Temperature (BSMS)", new ArrayList(monitoringUnit.getBsmsLogEntries()), monitoringUnit.getAlarmTemperature(), true);
        }
        else
        {
            temperatureChart.show("Shield Temperature (BSMS)", new ArrayList(monitoringUnit.getBsmsLogEntries()), true, monitoringUnit.getAlarmTemperature(), true);
        }
    }


    /**
     * Lays out a three-column form, with a status label in the first column and an optional
     * caption/value pair in the other two, followed by the recent-errors table and its Show
     * button. Rows and pairs are chosen once from the unit's state here; refresh never rebuilds
     * them.
     */
    private JPanel createStatusPanel()
    {
        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Status"),
                BorderFactory.createEmptyBorder(7, 7, 7, 7)));
        statusPanel.setOpaque(false);

        JPanel tmpPanel0 = new JPanel();
        FormLayout tmpLayout = new FormLayout(3, tmpPanel0);
        tmpLayout.setColumnWeights(new double[] {500, 50, 50});
        tmpPanel0.setOpaque(false);
        statusPanel.add(tmpPanel0, BorderLayout.CENTER);

        tmpLayout.addComponent(jacStatusLabel);  // first row
        tmpLayout.addComponent(ComponentFactory.createSmallLabel("Compressor:"));
        tmpLayout.addComponent(compressorStateLabel);  // first row
        tmpLayout.addSpacer();

        tmpLayout.addComponent(bsmsStatusLabel);  // second row
        // Empty labels fill the remaining two cells of this row.
        tmpLayout.addLabel("");
        tmpLayout.addLabel("");

        tmpLayout.addPaddedSpacer(3);
        tmpLayout.addComponent(cmuStatusLabel);  // third row
        // Third-row pair: water flow when the parent is active, otherwise room temperature when it
        // is only enabled, otherwise blank cells. For example, a parent that is both active and
        // enabled gets water flow, because the first branch wins.
        if(monitoringUnit.isParentActive())
        {
            tmpLayout.addComponent(waterFlowLabel);
            tmpLayout.addComponent(waterFlowValueLabel);
        }
        else if(monitoringUnit.isParentEnabled())
        {
            tmpLayout.addComponent(roomTempLabel);
            tmpLayout.addComponent(roomTempValueLabel);
        }
        else
        {
            tmpLayout.addLabel("");
            tmpLayout.addLabel("");
        }

        tmpLayout.addPaddedSpacer(3);
        tmpLayout.addComponent(ccaStatusLabel);  // fourth row
        // Water temperature appears only for an active parent, so an enabled but inactive parent
        // shows room temperature and nothing in the fourth row's pair.
        if(monitoringUnit.isParentActive())
        {
            tmpLayout.addComponent(waterTempLabel);
            tmpLayout.addComponent(waterTempValueLabel);
        }
        else
        {
            tmpLayout.addLabel("");
            tmpLayout.addLabel("");
        }

        tmpLayout.addSpacer();
        // Only sensors in the unit's active-source set get a row; updateDisplay still writes the
        // labels of a missing sensor, but those labels are never added to the panel.
        Set<TemperatureSource> availableSources = monitoringUnit.getActiveSources();
        tmpLayout.addTitle("Temperature Sensors");
        if (availableSources.contains(TemperatureSource.CMU_SHIELD))
        {
            tmpLayout.addComponent(cmuShieldSensorLabel);  // fifth row
            tmpLayout.addComponent(ComponentFactory.createSmallLabel("Shield Temperature (CMU)"));
            tmpLayout.addComponent(cmuShieldValueLabel);
            tmpLayout.addSpacer();
        }
        if (availableSources.contains(TemperatureSource.BSMS_SHIELD))
        {
            tmpLayout.addComponent(bsmsShieldSensorLabel);  // sixth row
            tmpLayout.addComponent(ComponentFactory.createSmallLabel("Shield Temperature (BSMS)"));
            tmpLayout.addComponent(bsmsShieldValueLabel);
            tmpLayout.addSpacer();
        }

        tmpLayout.addFiller();

        JPanel tmpPanel1 = new JPanel(new BorderLayout());
        tmpPanel1.setOpaque(false);
        statusPanel.add(tmpPanel1, BorderLayout.SOUTH);

        JLabel tmpLabel3 = ComponentFactory.createSmallLabel("Last JAC/CMU Errors (Rs):");
        tmpPanel1.add(tmpLabel3, BorderLayout.NORTH);
        // The table sits between its caption and the Show button.
        tmpPanel1.add(createErrorTable(), BorderLayout.CENTER);

        JButton button = new JButton("Show", ResourceLoader.getInstance().getIcon("bch/mics/pics/viewdetails.gif"));
        button.setToolTipText("display all messages related to the JAC/CMU radiation shield device");
        button.setMargin(new Insets(0, 1, 0, 1));
        button.addActionListener(new ShowErrorsListener(this));

        JPanel tmpPanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        tmpPanel2.setOpaque(false);
        tmpPanel2.add(button);
        tmpPanel1.add(tmpPanel2, BorderLayout.SOUTH);

        return statusPanel;
    }


    /**
     * Returns the JComponent containing the error log.
     */
    private JComponent createErrorTable()
    {
        // Three rows and two columns: the row count must match the three-row loop at the end of
        // updateDisplay, which writes rows 0 to 2, and showEventDetails reads both columns.
        errorTable = new JTable(new ErrorTableModel(this, 3, 2));
        errorTable.addMouseListener(new RowDoubleClickListener(this));
        // The font is one point smaller and the rows 7 pixels taller than the table's defaults.
        errorTable.setFont(errorTable.getFont().deriveFont(errorTable.getFont().getSize() - 1f));
        errorTable.setRowHeight(errorTable.getRowHeight() + 7);
        // With auto-resize off, the columns keep the preferred widths set below (70 and 150
        // pixels) instead of being stretched to the container.
        errorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        errorTable.getColumnModel().getColumn(0).setPreferredWidth(70);
        errorTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        return errorTable;
    }


    /**
     * Displays the details of a log entry.
     */
    public void showEventDetails(JComponent parent, int viewRow)
    {
        // Reads the two cells updateDisplay wrote for this row: column 0 holds the formatted
        // timestamp and column 1 the message, so a blanked row yields two empty strings.
        String callId = (String) errorTable.getValueAt(viewRow, 0);
        String logEntry = (String) errorTable.getValueAt(viewRow, 1);

        JTextArea messageArea = new JTextArea(callId + "\n\n" + logEntry, 7, 55);
        messageArea.setEditable(false);
        messageArea.setBackground(UIManager.getColor("Panel.background"));
        // Caret at 0 keeps the scroll pane showing the first line of the text.
        messageArea.setCaretPosition(0);
        JOptionPane.showMessageDialog(parent, new JScrollPane(messageArea), "MICS Event",
                JOptionPane.INFORMATION_MESSAGE, null);
    }


    /**
     * Wraps the operational-state area in a titled panel; the area is read-only, transparent and
     * borderless so it reads like a label, and tab size 4 sets the stops used by the tabs in the
     * state text.
     */
    private JPanel createOperationalStatePanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 5));
        TitledBorder tmpTitle = BorderFactory.createTitledBorder("Operational State");
        panel.setBorder(BorderFactory.createCompoundBorder(tmpTitle, BorderFactory.createEmptyBorder(7, 0, 7, 7)));
        panel.setOpaque(false);

        operationalStateArea.setEditable(false);
        operationalStateArea.setOpaque(false);
        operationalStateArea.setBorder(null);
        operationalStateArea.setTabSize(4);

        panel.add(operationalStateArea);
        return panel;
    }


    /**
     * No icon is supplied for this tab.
     */
    @Override
    public ImageIcon getMonitoringUnits()
    {
        return null;
    }


    @Override
    public String getCurrentUnit()
    {
        // Fixed name reported for this tab.
        return "Radiation Shield";
    }


    @Override
    public void refresh()
    {
        // invokeLater may be called from any thread and queues the task on the Swing event thread;
        // calls in quick succession each queue their own task.
        SwingUtilities.invokeLater(new ReloadTask(this));
    }


    /**
     * Updates the entire display.
     */
    final void updateDisplay()
    {
        // the time
        lastRefreshLabel.setText((monitoringUnit.getLastMeasurementTime() < 0) ? "<unknown>" : monitoringUnit.formatLastMeasurementTime());

        // the connection status
        jacStatusLabel.setIcon(monitoringUnit.isMeasurementFailed() ? ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif")
                : ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif"));
        // The JAC status is set before the branch, so it stays current in both cases; every label
        // after it depends on the measurement not having failed.
        jacStatusLabel.setToolTipText(monitoringUnit.isMeasurementFailed() ? "JAC (Java Controller) connection not available"
                : "JAC (Java Controller) connection up");
        // With a working measurement every label below is rewritten from the unit; the else branch
        // resets them to gray icons, dashes or "<unknown>", so no value from an earlier update
        // remains.
        if(!monitoringUnit.isMeasurementFailed())
        {
            cmuStatusLabel.setIcon(monitoringUnit.isRzConnected() ? ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif")
                    : ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif"));
            cmuStatusLabel.setToolTipText(monitoringUnit.isRzConnected() ? "CMU (Cryo Monitoring Unit) connection not available"
                    : "CMU (Cryo Monitoring Unit) connection up");

            ccaStatusLabel.setIcon(monitoringUnit.isBsmsReachable() ? ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif")
                    : ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif"));
            ccaStatusLabel.setToolTipText(monitoringUnit.isBsmsReachable() ? "CCA (Cryo Compressor Adapter) connection not available"
                    : "CCA (Cryo Compressor Adapter) connection up");

            bsmsStatusLabel.setIcon(monitoringUnit.isSystemReady() ? ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif")
                    : ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif"));
            bsmsStatusLabel.setToolTipText(monitoringUnit.isSystemReady() ? "JAC to BSMS connection not available"
                    : "JAC to BSMS connection up");

            // Any sensor state other than OK counts as a failure, which gives a red icon, a "-"
            // value and the default text color.
            boolean isShieldFailure = (monitoringUnit.getCmuSensorState() != CmuPublicDefinitions.SensorState.OK);
            cmuShieldSensorLabel.setIcon(isShieldFailure ? ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif")
                    : ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif"));
            cmuShieldSensorLabel.setToolTipText(isShieldFailure ? "CMU shield temperature sensor NOT available"
                    : "CMU shield temperature sensor available");

            // temperatures
            cmuShieldValueLabel.setText(isShieldFailure ? "-"
                    : MicsSupport.decimalFormat.get().format(monitoringUnit.getCmuTemperature()) + " K");
            if (!isShieldFailure)
            {
                // A readable value turns errorColor when MathUtil.isInRange returns false for it
                // against the unit's lower limit and alarm temperature.
                boolean isShieldTempValueOk = MathUtil.isInRange(monitoringUnit.getCmuTemperature(), monitoringUnit.getLowerLimit(),
                        monitoringUnit.getAlarmTemperature());
                cmuShieldValueLabel.setForeground(isShieldTempValueOk ? UIManager.getColor("Label.foreground")
                        : MicsConstants.errorColor);
            }
            else
            {
                cmuShieldValueLabel.setForeground(UIManager.getColor("Label.foreground"));
            }

            // isShieldFailure is reused for the BSMS sensor, and the same rules apply with the
            // BSMS value in place of the CMU value.
            isShieldFailure = (monitoringUnit.getBsmsSensorState() != CmuPublicDefinitions.SensorState.OK);
            bsmsShieldSensorLabel.setIcon(isShieldFailure ? ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif") :
                ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif"));
            bsmsShieldSensorLabel.setToolTipText(isShieldFailure ? "BSMS shield temperature sensor NOT available" :
                "BSMS shield temperature sensor available");

            bsmsShieldValueLabel.setText(isShieldFailure ? "-" :
                MicsSupport.decimalFormat.get().format(monitoringUnit.getBsmsTemperatureValue()) + " K");
            if (!isShieldFailure)
            {
                boolean isShieldTempValueOk = MathUtil.isInRange(monitoringUnit.getBsmsTemperatureValue(), monitoringUnit.getLowerLimit(),
                        monitoringUnit.getAlarmTemperature());
                bsmsShieldValueLabel.setForeground(isShieldTempValueOk ? UIManager.getColor("Label.foreground") :
                    MicsConstants.errorColor);
            }
            else
            {
                bsmsShieldValueLabel.setForeground(UIManager.getColor("Label.foreground"));
            }

            // Starts true and is cleared by an over-limit water temperature or an under-limit
            // water flow.
            boolean isCoolingOk = true;
            // Visibility follows isParentActive on every update, the same condition
            // createStatusPanel used to place these labels.
            waterTempLabel.setVisible(monitoringUnit.isParentActive());
            waterTempValueLabel.setVisible(monitoringUnit.isParentActive());
            if(monitoringUnit.getParentSensorState() == CmuPublicDefinitions.SensorState.OK)
            {
                waterTempValueLabel.setText(MicsSupport.decimalFormat.get().format(
                        monitoringUnit.getParentTemperature()) + " K");
                // Written as a negated greater-than, so a value equal to the limit counts as OK;
                // for example 30 against a limit of 28 turns red, while 28 against 28 stays in the
                // default color.
                boolean isWaterTempValueOk = !(monitoringUnit.getParentTemperature() > monitoringUnit.getParentValue());
                if(!isWaterTempValueOk)
                {
                    waterTempValueLabel.setToolTipText("water temperature above allowed limit of " +
                            MicsSupport.decimalFormat.get().format(monitoringUnit.getParentValue()) + " K");
                    waterTempValueLabel.setForeground(Color.RED);
                    isCoolingOk = false;
                }
                else
                {
                    waterTempValueLabel.setToolTipText(null);
                    waterTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
                }
            }
            else
            {
                // A sensor state other than OK shows red "<unknown>" but leaves isCoolingOk
                // unchanged.
                waterTempValueLabel.setForeground(Color.RED);
                waterTempValueLabel.setText("<unknown>");
                waterTempValueLabel.setToolTipText("sensor state invalid");
            }

            waterFlowLabel.setVisible(monitoringUnit.isParentActive());
            waterFlowValueLabel.setVisible(monitoringUnit.isParentActive());
            // Flow validity comes from the parent BSMS sensor state, and the value from
            // getParentLimit is compared against getParentUpperLimit, which acts as a minimum.
            if(monitoringUnit.getParentBsmsSensorState() == CmuPublicDefinitions.SensorState.OK)
            {
                waterFlowValueLabel.setText(MicsSupport.decimalFormat.get().format(
                        monitoringUnit.getParentLimit()) + " l/min");
                // A flow equal to the minimum passes; for example 4.0 against a minimum of 5.0
                // turns red and puts the limit in the tooltip.
                boolean isWaterFlowValueOk = !(monitoringUnit.getParentLimit() < monitoringUnit.getParentUpperLimit());
                if(!isWaterFlowValueOk)
                {
                    waterFlowValueLabel.setToolTipText("water cooler flow below allowed limit of " +
                            MicsSupport.decimalFormat.get().format(monitoringUnit.getParentUpperLimit()) + " l/min");
                    waterFlowValueLabel.setForeground(Color.RED);
                    isCoolingOk = false;
                }
                else
                {
                    waterFlowValueLabel.setToolTipText(null);
                    waterFlowValueLabel.setForeground(UIManager.getColor("Label.foreground"));
                }
            }
            else
            {
                waterFlowValueLabel.setForeground(Color.RED);
                waterFlowValueLabel.setText("<unknown>");
                waterFlowValueLabel.setToolTipText("sensor state invalid");
            }

            if(isCoolingOk && !monitoringUnit.isParentFlagged())
            {
                waterTempValueLabel.setToolTipText("water cooling outside permissible range");
                waterFlowValueLabel.setToolTipText("water cooling outside permissible range");
                waterTempValueLabel.setForeground(Color.RED);
                waterFlowValueLabel.setForeground(Color.RED);
            }

            roomTempLabel.setVisible(monitoringUnit.isParentEnabled());
            roomTempValueLabel.setVisible(monitoringUnit.isParentEnabled());
            // Three outcomes by sensor state: OK shows the value checked against an upper and a
            // lower bound, NOT_AVAILABLE shows a neutral "-", and any other state shows red
            // "<unknown>" with the state name in the tooltip.
            if(monitoringUnit.getParentCmuState() == CmuPublicDefinitions.SensorState.OK)
            {
                roomTempValueLabel.setText(MicsSupport.decimalFormat.get().format(
                        monitoringUnit.getParentBsmsTemperature()) + " K");
                // The upper bound is getParentTemperatureLimit and the lower bound is
                // getParentMaxTemperature; the upper test runs first, so a value that fails it
                // gets only the "above" message.
                if(monitoringUnit.getParentBsmsTemperature() > monitoringUnit.getParentTemperatureLimit())
                {
                    roomTempValueLabel.setToolTipText("room temperature above allowed limit of " +
                            MicsSupport.decimalFormat.get().format(monitoringUnit.getParentTemperatureLimit()) + " K");
                    roomTempValueLabel.setForeground(Color.RED);
                }
                else if(monitoringUnit.getParentBsmsTemperature() < monitoringUnit.getParentMaxTemperature())
                {
                    roomTempValueLabel.setToolTipText("room temperature below allowed limit of " +
                            MicsSupport.decimalFormat.get().format(monitoringUnit.getParentMaxTemperature()) + " K");
                    roomTempValueLabel.setForeground(Color.RED);
                }
                else
                {
                    roomTempValueLabel.setToolTipText(null);
                    roomTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
                }
            }
            else if(monitoringUnit.getParentCmuState() == CmuPublicDefinitions.SensorState.NOT_AVAILABLE)
            {
                roomTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
                roomTempValueLabel.setText("-");
                roomTempValueLabel.setToolTipText(null);
            }
            else
            {
                roomTempValueLabel.setForeground(Color.RED);
                roomTempValueLabel.setText("<unknown>");
                roomTempValueLabel.setToolTipText("sensor state invalid: " + monitoringUnit.getParentCmuState());
            }

            // compressor
            if(monitoringUnit.isParentOk())
            {
                // isParentOk alone decides whether the compressor shows On or Off.
                compressorStateLabel.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/green.gif"));
                compressorStateLabel.setText("On");
                compressorStateLabel.setToolTipText("Compressor is ON");
            }
            else
            {
                compressorStateLabel.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/red.gif"));
                compressorStateLabel.setText("Off");
                compressorStateLabel.setToolTipText("Compressor is OFF");
            }

            /* operational state */

            CmuPublicDefinitions.RzSystemState lastRzSystemState = monitoringUnit.getRzSystemState();
            // Both states must be present; if either one is null, the area shows "<unknown>" in
            // errorColor.
            CmuPublicDefinitions.RzRsState lastRzRsState = monitoringUnit.getRzRsState();
            StringBuilder sb = new StringBuilder("State:\t");
            if(lastRzSystemState == null || lastRzRsState == null)
            {
                sb.append("<unknown>");
                operationalStateArea.setForeground(MicsConstants.errorColor);
            }
            else
            {
                // Produces two lines: "State:", a tab and the system state, then a tab and the
                // RZ/RS state in parentheses.
                sb.append(lastRzSystemState.toString()).append("\n\t");
                sb.append("(").append(lastRzRsState.toString()).append(")");
                operationalStateArea.setForeground(UIManager.getColor("Label.foreground"));
            }
            operationalStateArea.setText(sb.toString());
        }
        else
        {
            /* clean the labels */

            cmuStatusLabel.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif")); // CMU status
            ccaStatusLabel.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif")); // CCA status
            bsmsStatusLabel.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif")); // BSMS status
            cmuShieldSensorLabel.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"));  // cmu shield sensor

            bsmsShieldSensorLabel.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"));  // bsms shield sensor
            // In this state only the BSMS sensor label keeps an explanatory tooltip; the other
            // tooltips are cleared below.
            bsmsShieldSensorLabel.setToolTipText("BSMS communication failed");

            cmuStatusLabel.setToolTipText(null); // CMU status
            ccaStatusLabel.setToolTipText(null); // CCA status
            bsmsStatusLabel.setToolTipText(null); // BSMS status
            cmuShieldSensorLabel.setToolTipText(null);  // cmu shield sensor

            bsmsShieldValueLabel.setText("-");
            bsmsShieldValueLabel.setForeground(UIManager.getColor("Label.foreground"));
            cmuShieldValueLabel.setText("-");
            cmuShieldValueLabel.setForeground(UIManager.getColor("Label.foreground"));

            // The value labels go back to the default color so that red set by an earlier update
            // does not persist.
            roomTempValueLabel.setText("<unknown>");
            roomTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
            roomTempValueLabel.setToolTipText(null);
            waterTempValueLabel.setText("<unknown>");
            waterTempValueLabel.setForeground(UIManager.getColor("Label.foreground"));
            waterTempValueLabel.setToolTipText(null);
            waterFlowValueLabel.setText("<unknown>");
            waterFlowValueLabel.setForeground(UIManager.getColor("Label.foreground"));
            waterFlowValueLabel.setToolTipText(null);

            compressorStateLabel.setIcon(ResourceLoader.getInstance().getIcon("bch/mics/pics/gray.gif"));
            compressorStateLabel.setText("");
            compressorStateLabel.setToolTipText("Compressor state unknown");

            /* operational state */

            operationalStateArea.setText("");
            // The area is cleared rather than showing "<unknown>", and any errorColor left from
            // before is reset.
            operationalStateArea.setForeground(UIManager.getColor("Label.foreground"));
        }

        // the shield temperature - get the last value and put it into the gauge
        TemperatureReading tmpReading = monitoringUnit.getCurrentReading();
        // This runs whether or not the measurement failed, so the gauge follows getCurrentReading
        // independently of the label branches above.
        if(tmpReading != null)
        {
            shieldTemperatureGauge.setValue(tmpReading.value());
            shieldTemperatureGauge.setFillColor(monitoringUnit.getStatusColor());
            // Markers are cleared and added again on each update, so the Max and Min markers
            // follow the unit's current alarm temperature and lower limit, written in whole-number
            // format.
            shieldTemperatureGauge.clearMarkers();
            shieldTemperatureGauge.addMarker(shieldTemperatureGauge.getMinValue(), "" + shieldTemperatureGauge.getMinValue());
            shieldTemperatureGauge.addMarker(shieldTemperatureGauge.getMaxValue(), "" + shieldTemperatureGauge.getMaxValue());
            shieldTemperatureGauge.addMarker(monitoringUnit.getAlarmTemperature(), "Max ("
                    + MicsSupport.integerFormat.get().format(monitoringUnit.getAlarmTemperature()) + "K)");
            shieldTemperatureGauge.addMarker(monitoringUnit.getLowerLimit(), "Min ("
                    + MicsSupport.integerFormat.get().format(monitoringUnit.getLowerLimit()) + "K)");

            // The title names the sensor that produced the reading; any source other than the two
            // shield sensors shows "<error>".
            switch(tmpReading.getSource())
            {
                case CMU_SHIELD:
                    shieldTemperatureGauge.setTitle("Shield Temperature (CMU)");
                    break;
                case BSMS_SHIELD:
                    shieldTemperatureGauge.setTitle("Shield Temperature (BSMS)");
                    break;
                default:
                    shieldTemperatureGauge.setTitle("<error>");
                    break;
            }
        }
        else
        {
            // Without a reading the bar is filled to the scale maximum in red and titled "No
            // Temperature"; the markers from the last reading stay in place.
            shieldTemperatureGauge.setValue(shieldTemperatureGauge.getMaxValue());
            shieldTemperatureGauge.setFillColor(Color.RED);
            shieldTemperatureGauge.setTitle("No Temperature");
        }

        /* log entries */

        List<LogEntry> currentLog = monitoringUnit.getRecentMessages();
        // Rows are filled from the end of the list backwards: row r takes entry size-1-r. With 5
        // entries, rows 0, 1 and 2 show entries 4, 3 and 2; with 1 entry, row 0 shows it and rows
        // 1 and 2 are blanked. The bound of 3 must match the row count given to ErrorTableModel.
        for(int tmpCount = 0; tmpCount < 3; tmpCount++)
        {
            int tmpRow = tmpCount;
            if(currentLog.size() > tmpRow)
            {
                errorTable.setValueAt(MicsSupport.fullDateTimeFormat.get().format(
                        currentLog.get(currentLog.size() - 1 - tmpRow).getTimestamp()), tmpRow, 0);
                errorTable.setValueAt(currentLog.get(currentLog.size() - 1 - tmpRow).getMessage(), tmpRow, 1);
            }
            else
            {
                errorTable.setValueAt("", tmpRow, 0);
                errorTable.setValueAt("", tmpRow, 1);
            }
        }
    }
}
