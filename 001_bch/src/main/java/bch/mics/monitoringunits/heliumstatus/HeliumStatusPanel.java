/*
 * Builds a Swing status tab for an RzHeUnit and repaints it from the unit's current readings. The
 * constructor assembles a header, a status form with a short event table, a control area and a
 * column of three bar gauges, then calls refresh(), which only queues an UpdateTask on the Swing
 * event thread. refreshDisplay() reads connection flags, sensor states, values, limits and recent
 * history from the unit and pushes them into labels, gauges, markers, the state text and the event
 * table. Buttons and menu items pass clicks to small listener objects that each receive this
 * panel. The three plot windows live in static fields, so each kind is created on first request
 * and reused by every panel.
 */
package bch.mics.monitoringunits.heliumstatus;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.event.LogEntry;
import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.helium.measurement.MeasurementStatus;
import bch.mics.monitoringunits.helium3.RzHeUnit;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
import bch.mics.e.g.plot.PlotWindow;
import bch.mics.e.g.pressure.PressurePlotWindow;
import bch.mics.e.g.refill.RefillPlotWindow;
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
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class HeliumStatusPanel extends BackgroundPanel implements TabContent, Refreshable {

    /**
     * Set on every display pass, to "<unknown>" when the unit reports a negative last measurement
     * time, otherwise to the unit's formatted time text.
     */
    private final JLabel lastRefreshLabel = new JLabel("");
    /**
     * Assigned in createLevelsPanel, so they are null until the constructor has run it;
     * refreshDisplay later writes values, fill colors and markers into all three.
     */
    private BarChart heliumLevelGauge;
    private BarChart pressureGauge;

    private BarChart heaterPowerGauge;

    private final JLabel headerLabel = new JLabel("", JLabel.RIGHT);
    private final JLabel unitLabel = new JLabel("", JLabel.RIGHT);

    /**
     * These labels keep their fixed text; refreshDisplay swaps only their icon (green, red or
     * gray) and their tooltip.
     */
    private final JLabel jacConnectionLabel = new JLabel("JAC Connection");
    private final JLabel cmuStatusLabel = new JLabel("CMU Status");
    private final JLabel ccaStatusLabel = new JLabel("CCA Status");
    private final JLabel bsmsStatusLabel = new JLabel("BSMS Status");
    private final JLabel heSensorLabel = new JLabel("He Sensor");
    /**
     * The text, icon and tooltip change to On or Off on each pass, following unit.isSweepMode();
     * when the connection is lost the text is blank with a gray icon.
     */
    private final JLabel compressorLabel = new JLabel("Off");

    /**
     * The water and room rows are placed in the form once, at build time, from the device state.
     * refreshDisplay only toggles their visibility and rewrites their text and color.
     */
    private final JLabel waterFlowValue = new JLabel("");
    private final JLabel waterTemperatureValue = new JLabel("");
    private final JLabel waterFlowLabel = ComponentFactory.createSmallLabel("Water flow:");
    private final JLabel waterTemperatureLabel = ComponentFactory.createSmallLabel("Water temperature:");
    private final JLabel roomTemperatureValue = new JLabel("");
    private final JLabel roomTemperatureLabel = ComponentFactory.createSmallLabel("Room temperature:");
    /**
     * Created by createEventTable with three rows and two columns. refreshDisplay writes time and
     * message strings into it, and showEventDetails reads them back.
     */
    JTable eventTable = null;
    /**
     * Static, so all panels share one window per plot kind; the show* methods create each window
     * lazily and afterwards call show(...) on the existing instance.
     */
    private static RefillPlotWindow levelPlot = null;
    private static PlotWindow powerPlot = null;
    private static PressurePlotWindow pressurePlot = null;
    /**
     * When the connection is up, refreshDisplay enables both start and stop together. When it is
     * down, it disables both.
     */
    private final JButton startButton = new JButton(" Start ", ResourceLoader.getInstance().loadIcon("bch/mics/pics/green.gif"));
    private final JButton stopButton = new JButton(" Stop ", ResourceLoader.getInstance().loadIcon("bch/mics/pics/red.gif"));
    /**
     * A toggle, so a click selects it before the confirmation in enableFieldSweep runs; declining
     * that dialog clears the selection again.
     */
    private final JToggleButton fieldSweepButton = new JToggleButton("Field Sweep", ResourceLoader.getInstance().loadIcon("bch/mics/pics/up_down_sweep.png"));
    /**
     * Two rows tall. It shows transient "starting..." or sweep messages after commands, which the
     * next display pass replaces with the two-line state text, or with an empty string when the
     * connection is lost.
     */
    private final JTextArea statusArea = new JTextArea(2, 1);
    /**
     * Source of every reading shown here and the target of the start, stop and field-sweep
     * commands.
     */
    final RzHeUnit unit;

    /**
     * Layout: header at the top; the levels column on the east side of the center area; the status
     * panel above the control panel in the remaining space. All builder methods must run before
     * the first display update, because that update uses the gauges, labels and table they create.
     */
    public HeliumStatusPanel(RzHeUnit unit) {
        super(new BorderLayout());
        this.unit = unit;
        setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        add(createHeaderPanel(), BorderLayout.NORTH);
        JPanel centerPanel = new JPanel(new BorderLayout(0, 20));
        centerPanel.setOpaque(false);
        add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(createLevelsPanel(), BorderLayout.EAST);
        JPanel innerCenter = new JPanel(new BorderLayout(0, 0));
        innerCenter.setOpaque(false);
        innerCenter.add(createStatusPanel(), BorderLayout.CENTER);
        JPanel centerCenter = new JPanel(new BorderLayout(0, 0));
        centerCenter.setOpaque(false);
        centerCenter.add(innerCenter, BorderLayout.CENTER);
        centerCenter.add(createControlPanel(), BorderLayout.SOUTH);
        centerPanel.add(centerCenter, BorderLayout.CENTER);
        // refresh() only queues work with invokeLater, so the first display update runs after
        // construction has returned and every component exists.
        refresh();
    }

    /**
     * A plain banner with a pale yellow background and a fixed description label; it is never
     * updated.
     */
    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        headerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
        headerPanel.setBackground(new Color(255, 255, 242));
        JLabel label = new JLabel("Displays the status of the NORTHWIND Helium Liquefier device");
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        headerPanel.add(label);
        return headerPanel;
    }

    /**
     * Places three gauges side by side in a one-row grid (heater power, pressure, helium level)
     * with the last-refresh text and a Plots button below them. The gauges are stored in fields so
     * refreshDisplay can update them.
     */
    private JPanel createLevelsPanel() {
        JPanel fillLevelPanel = new JPanel(new BorderLayout());
        fillLevelPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Levels"), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
        fillLevelPanel.setOpaque(false);
        final JPanel right = new JPanel(new BorderLayout());
        right.setOpaque(false);
        fillLevelPanel.add(right, BorderLayout.SOUTH);
        JPanel pre = new JPanel(new GridLayout(1, 3));
        pre.setOpaque(false);
        fillLevelPanel.add(pre, BorderLayout.CENTER);
        // Of these three locals, the gauges read only warn. Each gauge therefore gets
        // setPosition(40.0, 20.0).
        double min = 10.0;
        double max = 40.0;
        double warn = 20.0;
        final Dimension size = new Dimension(140, 600);
        // Scales: heater power 0 to 1200 mW, pressure 800 to 1200 mBar, helium level 0 to 100 %.
        // The other two constructor arguments are the same for all three gauges, and every gauge
        // is drawn with a linear scale and no percentage text.
        heaterPowerGauge = new BarChart(0, 1200, 20, 0, "Heater Power", "mW");
        heaterPowerGauge.setPadding(3);
        heaterPowerGauge.setBorder(null);
        heaterPowerGauge.setOpaque(false);
        heaterPowerGauge.setLinearScale(true);
        heaterPowerGauge.setShowPercent(false);
        heaterPowerGauge.setPosition(warn * 2, warn);
        heaterPowerGauge.setWidthDivisor(10.0);
        heaterPowerGauge.setPreferredSize(size);
        pre.add(heaterPowerGauge);
        // The lower end of the pressure scale is 800, which is also the lower bound passed to the
        // pressure plot window. It is the value the bar falls back to when no valid reading
        // exists.
        pressureGauge = new BarChart(800, 1200, 20, 0, "Pressure", "mBar");
        pressureGauge.setPadding(3);
        pressureGauge.setBorder(null);
        pressureGauge.setOpaque(false);
        pressureGauge.setLinearScale(true);
        pressureGauge.setShowPercent(false);
        pressureGauge.setPosition(warn * 2, warn);
        pressureGauge.setWidthDivisor(10.0);
        pressureGauge.setPreferredSize(size);
        pre.add(pressureGauge);
        // Only the level gauge gets an initial fill color; on a successful measurement
        // refreshDisplay replaces it with a traffic-light color derived from the level and the
        // unit's minimum level.
        heliumLevelGauge = new BarChart(0, 100, 20, 0, "Helium Level", "%");
        heliumLevelGauge.setPadding(3);
        heliumLevelGauge.setBorder(null);
        heliumLevelGauge.setOpaque(false);
        heliumLevelGauge.setLinearScale(true);
        heliumLevelGauge.setShowPercent(false);
        heliumLevelGauge.setPosition(warn * 2, warn);
        heliumLevelGauge.setWidthDivisor(10.0);
        heliumLevelGauge.setPreferredSize(size);
        heliumLevelGauge.setFillColor(MicsConstants.okColor);
        pre.add(heliumLevelGauge);
         final JPanel northPane = new JPanel(new BorderLayout(5, 5));
        northPane.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        northPane.setOpaque(false);
        right.add(northPane, BorderLayout.NORTH);
        northPane.add(ComponentFactory.createSmallLabel("Last refresh: "), BorderLayout.WEST);
        northPane.add(lastRefreshLabel, BorderLayout.CENTER);
        final JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setOpaque(false);
        right.add(southPanel, BorderLayout.SOUTH);
        final JPanel plotButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        plotButtonPanel.setOpaque(false);
        // Clicks go to a ButtonListener that holds both this panel and the button. showPopupMenu
        // takes such a source component and anchors the menu to it.
        final JButton plotButton = new JButton("Plots", ResourceLoader.getInstance().loadIcon("bch/mics/pics/plotrs.gif"));
        plotButton.setFocusPainted(false);
        plotButton.setToolTipText("displays various plots");
        plotButton.setMargin(new Insets(0, 1, 0, 1));
        plotButton.addActionListener(new ButtonListener(this, plotButton));
        plotButtonPanel.add(plotButton);
        southPanel.add(plotButtonPanel, BorderLayout.EAST);
        return fillLevelPanel;
    }

    /**
     * Builds a new popup on every call, with an Overview entry and three plot entries, each wired
     * to its own listener class that holds this panel. The menu opens at the source's left edge,
     * directly below it (y equals the source height).
     */
    void showPopupMenu(JComponent source) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem over = new JMenuItem("Overview", ResourceLoader.getInstance().loadIcon("bch/mics/pics/redosmall.gif"));
        over.addActionListener(new OpenPlotListener(this));
        menu.add(over);
        menu.addSeparator();
        JMenuItem powerMenu = new JMenuItem("Heater Power", ResourceLoader.getInstance().loadIcon("bch/mics/pics/redosmall.gif"));
        powerMenu.addActionListener(new FirstDataActionListener(this));
        menu.add(powerMenu);
        JMenuItem pressureMenu = new JMenuItem("Helium Pressure", ResourceLoader.getInstance().loadIcon("bch/mics/pics/redosmall.gif"));
        pressureMenu.addActionListener(new SecondDataActionListener(this));
        menu.add(pressureMenu);
        JMenuItem microwaveMenu = new JMenuItem("Helium Level", ResourceLoader.getInstance().loadIcon("bch/mics/pics/redosmall.gif"));
        microwaveMenu.addActionListener(new PrimaryDataActionListener(this));
        menu.add(microwaveMenu);
        menu.show(source, 0, source.getHeight());
    }

    /**
     * Static, so it needs only the unit. The first call constructs the window and later calls
     * reuse it with show(..., true, ...). The level history is copied into a new ArrayList each
     * time, so the window gets the entries present at call time. The unit's minimum level is
     * passed as a reference value.
     */
    public static void showHeliumLevelPlot(RzHeUnit unit) {
        if (levelPlot == null) {
            levelPlot = new RefillPlotWindow("Helium Level", new ArrayList<>(unit.getLevelLogHistory()), unit.getMinLevel(), null);
        } else {
            levelPlot.show("Helium Level", new ArrayList<>(unit.getLevelLogHistory()), true, unit.getMinLevel(), null);
        }
    }

    /**
     * Passes heater power A and B, the same pair that refreshDisplay uses as the min and max
     * markers and as the bounds for the heater power color check.
     */
    public static void showHeaterPowerPlot(RzHeUnit unit) {
        if (powerPlot == null) {
            powerPlot = new PlotWindow("Heater Power", "mW", new ArrayList<>(unit.getHeaterPowerHistory()), unit.getHeaterPowerA(), unit.getHeaterPowerB());
        } else {
            powerPlot.show("Heater Power", "mW", new ArrayList<>(unit.getHeaterPowerHistory()), true, unit.getHeaterPowerA(), unit.getHeaterPowerB());
        }
    }

    /**
     * Passes heRate and heRateLimit, the lower and upper bounds that refreshDisplay checks
     * pressure against, plus the fixed 800 to 1200 range that matches the pressure gauge scale.
     */
    public static void showPressurePlot(RzHeUnit unit) {
        if (pressurePlot == null) {
            pressurePlot = new PressurePlotWindow("Helium Pressure", new ArrayList<>(unit.getCmuPressureHistory()), unit.getHeRate(), unit.getHeRateLimit(), 800.0, 1200.0);
        } else {
            pressurePlot.show("Helium Pressure", new ArrayList<>(unit.getCmuPressureHistory()), true, unit.getHeRate(), unit.getHeRateLimit(), 800.0, 1200.0);
        }
    }

    /**
     * Builds a three-column form with column weights 500:50:50, so the status labels take most of
     * the width. Rows: JAC with compressor, BSMS, CMU with a sensor value, CCA with a sensor
     * value, and He sensor. Below the form sit the last three events and a Show button.
     */
    private JPanel createStatusPanel() {
        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Status"), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
        statusPanel.setOpaque(false);
        final JPanel content = new JPanel();
        final FormLayout layout = new FormLayout(3, content);
        layout.setColumnWeights(new double[]{500, 50, 50});
        content.setOpaque(false);
        statusPanel.add(content, BorderLayout.CENTER);
        layout.addComponent(jacConnectionLabel);
        layout.addComponent(ComponentFactory.createSmallLabel("Compressor:"));
        layout.addComponent(compressorLabel);
        layout.addSpacer();
        layout.addComponent(bsmsStatusLabel);
        // The two empty labels fill the rest of the three-column row, so the next component starts
        // a new row.
        layout.addLabel("");
        layout.addLabel("");
        layout.addPaddedSpacer(3);
        layout.addComponent(cmuStatusLabel);
        // The row variant is fixed when the panel is built. A ready device gets water flow. A
        // connected but not ready device gets room temperature. Otherwise the row stays blank.
        // Later changes of device state only affect the visibility of components that were added
        // here.
        if (unit.isDeviceReady()) {
            layout.addComponent(waterFlowLabel);
            layout.addComponent(waterFlowValue);
        } else if (unit.isDeviceConnected()) {
            layout.addComponent(roomTemperatureLabel);
            layout.addComponent(roomTemperatureValue);
        } else {
            layout.addLabel("");
            layout.addLabel("");
        }
        layout.addPaddedSpacer(3);
        layout.addComponent(ccaStatusLabel);
        // The CCA row shows water temperature only if the device was ready at build time;
        // otherwise it holds two blanks, even when room temperature is shown in the CMU row.
        if (unit.isDeviceReady()) {
            layout.addComponent(waterTemperatureLabel);
            layout.addComponent(waterTemperatureValue);
        } else {
            layout.addLabel("");
            layout.addLabel("");
        }
        layout.addSpacer();
        layout.addComponent(heSensorLabel);
        layout.addLabel("");
        layout.addLabel("");
        layout.addFiller();
        final JPanel south = new JPanel(new BorderLayout());
        south.setOpaque(false);
        statusPanel.add(south, BorderLayout.SOUTH);
        south.add(ComponentFactory.createSmallLabel("Last JAC/CMU Errors (He):"), BorderLayout.NORTH);
        south.add(createEventTable(), BorderLayout.CENTER);
        final JButton showEventDetails = new JButton("Show", ResourceLoader.getInstance().loadIcon("bch/mics/pics/viewdetails.gif"));
        showEventDetails.setToolTipText("display all messages related to the JAC/CMU he liquefaction device");
        showEventDetails.setMargin(new Insets(0, 1, 0, 1));
        // The Show button gets a StartHeListener bound to this panel.
        showEventDetails.addActionListener(new StartHeListener(this));
        final JPanel detailsButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        detailsButtonPanel.setOpaque(false);
        detailsButtonPanel.add(showEventDetails);
        south.add(detailsButtonPanel, BorderLayout.SOUTH);
        return statusPanel;
    }

    /**
     * refreshDisplay fills rows 0 to 2, with the time in column 0 and the message in column 1, and
     * showEventDetails reads the same cells. The font is one point smaller and each row is 7
     * pixels taller. Auto-resize is off, so the columns keep their 70 and 150 pixel widths instead
     * of stretching to the viewport.
     */
    private JComponent createEventTable() {
        eventTable = new JTable(new ReadOnlyTableModel(this, 3, 2));
        // Double-clicks are handled by a TableDoubleClickListener that holds this panel;
        // showEventDetails takes the row to display.
        eventTable.addMouseListener(new TableDoubleClickListener(this));
        eventTable.setFont(eventTable.getFont().deriveFont(eventTable.getFont().getSize() - 1f));
        eventTable.setRowHeight(eventTable.getRowHeight() + 7);
        eventTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        eventTable.getColumnModel().getColumn(0).setPreferredWidth(70);
        eventTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        return eventTable;
    }

    /**
     * Casts both cells to String, so it depends on refreshDisplay storing strings there; row must
     * be 0 to 2. A row that was never filled shows two empty strings. The text goes into a
     * read-only 7 by 55 area with the caret at 0, so the scroll pane opens at the top, shown in a
     * modal information dialog.
     */
    public void showEventDetails(JComponent parent, int row) {
        String timeStamp = (String) eventTable.getValueAt(row, 0);
        String message = (String) eventTable.getValueAt(row, 1);
        JTextArea tx = new JTextArea(timeStamp + "\n\n" + message, 7, 55);
        tx.setEditable(false);
        tx.setBackground(UIManager.getColor("Panel.background"));
        tx.setCaretPosition(0);
        JOptionPane.showMessageDialog(parent, new JScrollPane(tx), "MICS Event", JOptionPane.INFORMATION_MESSAGE, null);
    }

    /**
     * Two grid rows: start and stop with the status text beside them, then the optional
     * field-sweep toggle and the refill-procedure button.
     */
    private JPanel createControlPanel() {
        final JPanel controlPanel = new JPanel(new GridLayout(2, 1));
        controlPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Control"), BorderFactory.createEmptyBorder(7, 0, 7, 7)));
        controlPanel.setOpaque(false);
        final JPanel startButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 5));
        startButtonPanel.setOpaque(false);
        controlPanel.add(startButtonPanel);
        startButtonPanel.add(startButton);
        startButtonPanel.add(stopButton);
        // Start and stop use separate listener classes, each bound to this panel.
        startButton.addActionListener(new EnableActionListener(this));
        stopButton.addActionListener(new DisableActionListener(this));
        // The buttons are equalized before the stop button's preferred height is read below, so
        // the sweep toggle gets the equalized height.
        ComponentFactory.equalizeButtonSizes(startButton, stopButton);
        startButtonPanel.add(Box.createHorizontalStrut(20));
        statusArea.setEditable(false);
        statusArea.setOpaque(false);
        statusArea.setBorder(null);
        statusArea.setTabSize(4);
        startButtonPanel.add(statusArea);
        final JPanel fieldSweepButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 5));
        fieldSweepButtonPanel.setOpaque(false);
        controlPanel.add(fieldSweepButtonPanel);
        // Preferred, maximum and minimum size are all set to the toggle's own preferred width and
        // the stop button's height, which pins the toggle to that size.
        fieldSweepButton.setPreferredSize(new Dimension(fieldSweepButton.getPreferredSize().width, stopButton.getPreferredSize().height));
        fieldSweepButton.setMaximumSize(new Dimension(fieldSweepButton.getPreferredSize().width, stopButton.getPreferredSize().height));
        fieldSweepButton.setMinimumSize(new Dimension(fieldSweepButton.getPreferredSize().width, stopButton.getPreferredSize().height));
        fieldSweepButton.setToolTipText("enable field-sweep mode on the monitoring unit");
        // The toggle is placed only when the application reports a sweep coil. The listener is
        // attached either way, and refreshDisplay still enables and disables it.
        if (MicsApp.getInstance().isDnpSweepcoilPresent()) {
            fieldSweepButtonPanel.add(fieldSweepButton);
        }
        fieldSweepButton.addActionListener(new MainActionListener(this));
        JButton refillButton = new JButton(" Refill Procedure", ResourceLoader.getInstance().loadIcon("bch/mics/pics/info.png"));
        // The refill button copies the start button's top and bottom margins and uses 4 pixels
        // left and right, so the buttons line up vertically.
        refillButton.setMargin(new Insets(startButton.getMargin().top, 4, startButton.getMargin().bottom, 4));
        refillButton.setToolTipText("displays information on the helium refill procedure");
        refillButton.addActionListener(new StaticActionListener(this));
        fieldSweepButtonPanel.add(refillButton);
        return controlPanel;
    }

    /**
     * Static and stateless; each call builds a fresh read-only text pane backed by a StyledConsole
     * and shows it in a modal plain dialog with no parent component. The minimum size is taken
     * from the preferred size after all text is appended, so that call must stay after the
     * appends.
     */
    static void showRefillProcedure() {
        final JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setBorder(BorderFactory.createEtchedBorder());
        StyledConsole console = new StyledConsole(false);
        JTextPane t = new JTextPane(console);
        t.setEditable(false);
        t.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 2));
        t.setBackground(ComponentFactory.adjustColor(t.getBackground()));
        console.appendBold("Helium Refill Procedure:\n\n");
        console.appendText("‣ ");
        console.appendText("In case the cryocooler stops working the Aeon magnet will start to lose helium within 2 hours.\n\n");
        console.appendText("‣ ");
        console.appendText("Also improper working of the Aeon magnet system could cause helium loss.\n\n");
        console.appendText("‣ ");
        console.appendText("In case liquid helium refill is necessary please refer to the Helium Refill Procedure in the Aeon magnet User Manual.\n\n");
        console.appendText("‣ ");
        console.appendText("Since this Aeon magnet is different to standard Northwind magnets the standard Refilling Procedure linked in MICS cannot be used.\n");
        t.setMinimumSize(t.getPreferredSize());
        contentPane.add(t, BorderLayout.CENTER);
        JOptionPane.showMessageDialog(null, contentPane, "Helium Refill Procedure", JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Starting skips every check and sends startCmu directly. Stopping needs a YES in the
     * confirmation dialog and then a successful service password check. In that branch on is
     * false, so the prompt always reads STOP.
     */
    void setUnitRunning(boolean on) {
        boolean ok = on;
        if (!on) {
            ok = JOptionPane.showConfirmDialog(this, "Do you really want to " + (on ? "START" : "STOP") + " the liquefaction unit?\n\nThe Northwind Service password is necessary to continue.", "RZ Control", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ResourceLoader.getInstance().loadIcon("bch/mics/pics/warning.gif")) == JOptionPane.YES_OPTION;
            if (ok) {
                try {
                    // A false result ends the method without a message. Only an
                    // AuthenticationException produces the invalid-password warning, and it also
                    // sets ok to false.
                    ok = MicsSupport.checkServicePassword(this);
                } catch (AuthenticationException e) {
                    ok = false;
                    JOptionPane.showMessageDialog(this, "The password is not valid", "Invalid Service Password", JOptionPane.WARNING_MESSAGE, null);
                }
            }
        }
        if (ok) {
            // The status text is set only if the command returns normally. Any exception is logged
            // through MicsSupport.log with a stack trace, and the status text stays as it was.
            try {
                if (on) {
                    unit.startCmu();
                } else {
                    unit.stopCmu();
                }
                statusArea.setText(on ? "starting..." : "stopping...");
            } catch (Exception e) {
                MicsSupport.log("error " + (on ? "starting" : "stopping") + " the cmu/rz: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * On YES, the toggle is disabled before the command is sent, so repeated clicks cannot issue
     * it again while it is pending. It stays disabled, even if the command throws, until
     * refreshDisplay sees a non-null He state other than SWEEP. On NO, the toggle is deselected to
     * undo the click.
     */
    final void enableFieldSweep() {
        boolean sweep = JOptionPane.showConfirmDialog(this, "Enable Field-Sweep Mode:\nNote that monitoring of heater-power and pressure maximum\n"
                + "will be disabled for at least 8 hours.\n"
                + "Sweep mode will be stopped automatically after 24 hours.\n\n"
                + "Do you want to enable the field-sweep mode now?", "RZ Control", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ResourceLoader.getInstance().loadIcon("bch/mics/pics/up_down_sweep.png")) == JOptionPane.YES_OPTION;
        if (sweep) {
            fieldSweepButton.setEnabled(false);
            try {
                unit.startFieldSweep();
                statusArea.setText("initiating sweep-mode...");
            } catch (Exception e) {
                MicsSupport.log("error initiating sweep mode on cmu/rz: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            fieldSweepButton.setSelected(false);
        }
    }

    /**
     * Returns no icon.
     */
    @Override
    public ImageIcon getMonitoringUnits() {
        return null;
    }

    @Override
    public String getCurrentUnit() {
        // Fixed name for this tab.
        return "Helium Liquefier";
    }

    /**
     * Can be called from any thread: the work is posted with invokeLater, so it runs later on the
     * event thread, where Swing components may be touched. Each call queues a separate UpdateTask.
     */
    @Override
    public void refresh() {
        SwingUtilities.invokeLater(new UpdateTask(this));
    }

    /**
     * Must run on the event thread. The work splits on isCommError: with a working connection,
     * every status label, gauge, value row, marker set, the state text and the control enabling
     * are derived from the unit; without one, everything falls back to gray, scale minimum or
     * "<unknown>", and the controls are disabled. In both cases the event table is rewritten last.
     */
    final void refreshDisplay() {
        // date
        lastRefreshLabel.setText(unit.getLastMeasurementTime() < 0 ? "<unknown>" : unit.getLastMeasurementTimeText());
        // status
        jacConnectionLabel.setIcon(unit.isCommError() ? ResourceLoader.getInstance().loadIcon("bch/mics/pics/red.gif") : ResourceLoader.getInstance().loadIcon("bch/mics/pics/green.gif"));
        jacConnectionLabel.setToolTipText(unit.isCommError() ? "JAC (Java Controller) connection not available" : "JAC (Java Controller) connection up");
        // The JAC icon and tooltip above are set in both cases; the other status labels depend on
        // the connection being up.
        if (!unit.isCommError()) {
            cmuStatusLabel.setIcon(unit.isSensorAFault() ? ResourceLoader.getInstance().loadIcon("bch/mics/pics/red.gif") : ResourceLoader.getInstance().loadIcon("bch/mics/pics/green.gif"));
            cmuStatusLabel.setToolTipText(unit.isSensorAFault() ? "CMU (Cryo Monitoring Unit) connection not available" : "CMU (Cryo Monitoring Unit) connection up");
            ccaStatusLabel.setIcon(unit.isSensorBFault() ? ResourceLoader.getInstance().loadIcon("bch/mics/pics/red.gif") : ResourceLoader.getInstance().loadIcon("bch/mics/pics/green.gif"));
            ccaStatusLabel.setToolTipText(unit.isSensorBFault() ? "CCA (Cryo Compressor Adapter) connection not available" : "CCA (Cryo Compressor Adapter) connection up");
            bsmsStatusLabel.setIcon(unit.isSensorCFault() ? ResourceLoader.getInstance().loadIcon("bch/mics/pics/red.gif") : ResourceLoader.getInstance().loadIcon("bch/mics/pics/green.gif"));
            bsmsStatusLabel.setToolTipText(unit.isSensorCFault() ? "JAC to BSMS connection not available" : "JAC to BSMS connection up");
            // levels / gauges / markers
            boolean levelMeasurementOk = unit.getMeasurementStatus() == MeasurementStatus.MEASUREMENT_SUCCEEDED;
            if (levelMeasurementOk) {
                final Measurement lastMeasurement = unit.getLastMeasurement();
                double heLevel = lastMeasurement != null ? lastMeasurement.value() : 0.0;
                heliumLevelGauge.setValue(heLevel);
                heliumLevelGauge.setFillColor(MicsSupport.getTrafficLightColor(heLevel, unit.getMinLevel()));
            } else {
                // On any other status the bar drops to the gauge minimum (0 %), but the fill color
                // from the last success is kept.
                heliumLevelGauge.setValue(heliumLevelGauge.getMinValue());
                if (unit.getMeasurementStatus() != MeasurementStatus.MEASUREMENT_SUCCEEDED) {
                }
            }
            // The He sensor icon follows the same success flag; the error tooltip includes the
            // status value, for example "Helium sensor state error: " followed by the enum name.
            heSensorLabel.setIcon(levelMeasurementOk ? ResourceLoader.getInstance().loadIcon("bch/mics/pics/green.gif") : ResourceLoader.getInstance().loadIcon("bch/mics/pics/red.gif"));
            heSensorLabel.setToolTipText(levelMeasurementOk ? "Helium sensor state ok" : "Helium sensor state error: " + unit.getMeasurementStatus());
            // Both bounds are inclusive: with heRate 900 and heRateLimit 1100, a pressure of 1100
            // is drawn in the ok color and 1150 in the error color. The value is set even when it
            // lies outside the 800 to 1200 scale.
            if (unit.getCmuPressureState() == SensorState.OK) {
                pressureGauge.setValue(unit.getCmuPressure());
                boolean pressureRangeOk = unit.getCmuPressure() <= unit.getHeRateLimit() && unit.getCmuPressure() >= unit.getHeRate();
                if (pressureRangeOk) {
                    pressureGauge.setFillColor(MicsConstants.okColor);
                } else {
                    pressureGauge.setFillColor(MicsConstants.errorColor);
                }
            } else {
                // A sensor state other than OK drops the bar to 800, the gauge minimum. The fill
                // color is left unchanged.
                pressureGauge.setValue(pressureGauge.getMinValue());
                if (unit.getCmuPressureState() == SensorState.NO_ADAPTER_CONNECTION) {
                } else if (unit.getCmuPressureState() == SensorState.NO_SENSOR_CONNECTION) {
                }
            }
            // Only readings above 0 are drawn. Zero or negative values count as no reading and the
            // bar falls to 0. For example, with A = 200 and B = 900, a reading of 950 gets the
            // error color and 900 the ok color.
            if (unit.getHeaterPower() > 0.0) {
                heaterPowerGauge.setValue(unit.getHeaterPower());
                boolean heaterPowerOk = unit.getHeaterPower() <= unit.getHeaterPowerB() && unit.getHeaterPower() >= unit.getHeaterPowerA();
                if (heaterPowerOk) {
                    heaterPowerGauge.setFillColor(MicsConstants.okColor);
                } else {
                    heaterPowerGauge.setFillColor(MicsConstants.errorColor);
                }
            } else {
                heaterPowerGauge.setValue(heaterPowerGauge.getMinValue());
            }
            // water cooling
            boolean cmuOk = true;
            boolean rsOk = true;
            // Visibility follows the current device state on every pass, but it only matters for
            // labels that createStatusPanel added.
            waterTemperatureLabel.setVisible(unit.isDeviceReady());
            waterTemperatureValue.setVisible(unit.isDeviceReady());
            // For example, 300.0 with a limit of 298.5 turns the value red, with a tooltip naming
            // "298.5 K"; equal values pass because the comparison is strict.
            if (unit.getCmuTempState() == SensorState.OK) {
                waterTemperatureValue.setText(MicsSupport.oneDecimalFormat.get().format(unit.getCmuTemp()) + " K");
                if (unit.getCmuTemp() > unit.getCompressorValueA()) {
                    waterTemperatureValue.setToolTipText("water temperature above allowed limit of " + MicsSupport.oneDecimalFormat.get().format(unit.getCompressorValueA()) + " K");
                    waterTemperatureValue.setForeground(Color.RED);
                    cmuOk = false;
                } else {
                    waterTemperatureValue.setToolTipText(null);
                    waterTemperatureValue.setForeground(UIManager.getColor("Label.foreground"));
                }
            } else {
                waterTemperatureValue.setForeground(Color.RED);
                waterTemperatureValue.setText("<unknown>");
                waterTemperatureValue.setToolTipText("sensor state invalid");
            }
            waterFlowLabel.setVisible(unit.isDeviceReady());
            waterFlowValue.setVisible(unit.isDeviceReady());
            // The flow row is gated by getHeaterState, shows getRsTemp with one decimal and
            // "l/min", and turns red when the value is strictly below getCompressorValueB.
            if (unit.getHeaterState() == SensorState.OK) {
                waterFlowValue.setText(MicsSupport.oneDecimalFormat.get().format(unit.getRsTemp()) + " l/min");
                if (unit.getRsTemp() < unit.getCompressorValueB()) {
                    waterFlowValue.setToolTipText("water cooler flow below allowed limit of " + MicsSupport.oneDecimalFormat.get().format(unit.getCompressorValueB()) + " l/min");
                    waterFlowValue.setForeground(Color.RED);
                    rsOk = false;
                } else {
                    waterFlowValue.setToolTipText(null);
                    waterFlowValue.setForeground(UIManager.getColor("Label.foreground"));
                }
            } else {
                waterFlowValue.setForeground(Color.RED);
                waterFlowValue.setText("<unknown>");
                waterFlowValue.setToolTipText("sensor state invalid");
            }
            // Runs only when neither individual check failed but the unit reports the compressor
            // not ok. It then paints both values red and overwrites the tooltips set above,
            // including the null tooltip of a value that was in range.
            if (cmuOk && rsOk && !unit.isCompressorOk()) {
                waterTemperatureValue.setToolTipText("water cooling outside permissible range");
                waterFlowValue.setToolTipText("water cooling outside permissible range");
                waterTemperatureValue.setForeground(Color.RED);
                waterFlowValue.setForeground(Color.RED);
            }
            // Same visibility rule as the water rows, but driven by isDeviceConnected.
            roomTemperatureLabel.setVisible(unit.isDeviceConnected());
            roomTemperatureValue.setVisible(unit.isDeviceConnected());
            // Shows getRsPowerLevel in K. It is red above getHeaterLimit or below
            // getCompressorLimit, with strict comparisons on both sides, so a value equal to
            // either limit counts as normal.
            if (unit.getRsTempState() == SensorState.OK) {
                roomTemperatureValue.setText(MicsSupport.oneDecimalFormat.get().format(unit.getRsPowerLevel()) + " K");
                if (unit.getRsPowerLevel() > unit.getHeaterLimit()) {
                    roomTemperatureValue.setToolTipText("room temperature above allowed limit of " + MicsSupport.oneDecimalFormat.get().format(unit.getHeaterLimit()) + " K");
                    roomTemperatureValue.setForeground(Color.RED);
                } else if (unit.getRsPowerLevel() < unit.getCompressorLimit()) {
                    roomTemperatureValue.setToolTipText("room temperature below allowed limit of " + MicsSupport.oneDecimalFormat.get().format(unit.getCompressorLimit()) + " K");
                    roomTemperatureValue.setForeground(Color.RED);
                } else {
                    roomTemperatureValue.setToolTipText(null);
                    roomTemperatureValue.setForeground(UIManager.getColor("Label.foreground"));
                }
            } else if (unit.getRsTempState() == SensorState.NOT_AVAILABLE) {
                roomTemperatureValue.setForeground(UIManager.getColor("Label.foreground"));
                roomTemperatureValue.setText("-");
                roomTemperatureValue.setToolTipText(null);
            } else {
                roomTemperatureValue.setForeground(Color.RED);
                roomTemperatureValue.setText("<unknown>");
                roomTemperatureValue.setToolTipText("sensor state invalid: " + unit.getRsTempState());
            }
            if (unit.isSweepMode()) {
                compressorLabel.setIcon(ResourceLoader.getInstance().loadIcon("bch/mics/pics/green.gif"));
                compressorLabel.setText("On");
                compressorLabel.setToolTipText("Compressor is ON");
            } else {
                compressorLabel.setIcon(ResourceLoader.getInstance().loadIcon("bch/mics/pics/red.gif"));
                compressorLabel.setText("Off");
                compressorLabel.setToolTipText("Compressor is OFF");
            }
            // do the markers
            pressureGauge.clearMarkers();
            pressureGauge.addMarker(0.0, "0");
            pressureGauge.addMarker(pressureGauge.getMaxValue(), "" + pressureGauge.getMaxValue());
            pressureGauge.addMarker(pressureGauge.getMinValue(), "" + pressureGauge.getMinValue());
            pressureGauge.addMarker(unit.getHeRateLimit(), "max");
            pressureGauge.addMarker(unit.getHeRate(), "min");
            heaterPowerGauge.clearMarkers();
            heaterPowerGauge.addMarker(heaterPowerGauge.getMaxValue(), "" + heaterPowerGauge.getMaxValue());
            heaterPowerGauge.addMarker(heaterPowerGauge.getMinValue(), "" + heaterPowerGauge.getMinValue());
            heaterPowerGauge.addMarker(unit.getHeaterPowerB(), "max");
            heaterPowerGauge.addMarker(unit.getHeaterPowerA(), "min");
            heliumLevelGauge.clearMarkers();
            heliumLevelGauge.addMarker(heliumLevelGauge.getMaxValue(), "" + heliumLevelGauge.getMaxValue());
            heliumLevelGauge.addMarker(heliumLevelGauge.getMinValue(), "" + heliumLevelGauge.getMinValue());
            heliumLevelGauge.addMarker(unit.getMinLevel(), "min");
            // Two lines separated by "\n\t"; with the tab size of 4 set in createControlPanel, the
            // bracketed He state lines up under the system state after "State:". If either state
            // is null, only "<unknown>" is shown, in the error color.
            CmuPublicDefinitions.RzSystemState systemState = unit.getSystemState();
            CmuPublicDefinitions.RzHeState heState = unit.getHeState();
            StringBuilder statusText = new StringBuilder("State:\t");
            if (systemState != null && heState != null) {
                statusText.append(systemState.toString()).append("\n\t");
                statusText.append("(").append(heState.toString()).append(")");
                statusArea.setForeground(UIManager.getColor("Label.foreground"));
            } else {
                statusText.append("<unknown>");
                statusArea.setForeground(MicsConstants.errorColor);
            }
            statusArea.setText(statusText.toString());
            // Whenever the connection is up, start and stop are enabled together, whatever the
            // system state.
            boolean enable = true;
            startButton.setEnabled(enable);
            stopButton.setEnabled(enable);
            // A non-null He state other than SWEEP re-enables and deselects the toggle, which
            // clears the disabled state left by enableFieldSweep. SWEEP leaves the toggle
            // untouched. A null state disables it.
            if (heState != null) {
                if (heState != CmuPublicDefinitions.RzHeState.SWEEP) {
                    fieldSweepButton.setEnabled(true);
                    fieldSweepButton.setSelected(false);
                }
            } else {
                fieldSweepButton.setEnabled(false);
            }
        } else {
            // Connection lost: status icons turn gray with no tooltip, gauges drop to their
            // minimum without markers, and value rows read "<unknown>" in the normal color. Row
            // visibility is left as it was.
            cmuStatusLabel.setIcon(ResourceLoader.getInstance().loadIcon("bch/mics/pics/gray.gif"));
            ccaStatusLabel.setIcon(ResourceLoader.getInstance().loadIcon("bch/mics/pics/gray.gif"));
            bsmsStatusLabel.setIcon(ResourceLoader.getInstance().loadIcon("bch/mics/pics/gray.gif"));
            heSensorLabel.setIcon(ResourceLoader.getInstance().loadIcon("bch/mics/pics/gray.gif"));
            cmuStatusLabel.setToolTipText(null);
            ccaStatusLabel.setToolTipText(null);
            bsmsStatusLabel.setToolTipText(null);
            heSensorLabel.setToolTipText(null);
            heliumLevelGauge.clearMarkers();
            pressureGauge.clearMarkers();
            heaterPowerGauge.clearMarkers();
            heliumLevelGauge.setValue(heliumLevelGauge.getMinValue());
            pressureGauge.setValue(pressureGauge.getMinValue());
            heaterPowerGauge.setValue(heaterPowerGauge.getMinValue());
            roomTemperatureValue.setText("<unknown>");
            roomTemperatureValue.setForeground(UIManager.getColor("Label.foreground"));
            roomTemperatureValue.setToolTipText(null);
            waterTemperatureValue.setText("<unknown>");
            waterTemperatureValue.setForeground(UIManager.getColor("Label.foreground"));
            waterTemperatureValue.setToolTipText(null);
            waterFlowValue.setText("<unknown>");
            waterFlowValue.setForeground(UIManager.getColor("Label.foreground"));
            waterFlowValue.setToolTipText(null);
            compressorLabel.setIcon(ResourceLoader.getInstance().loadIcon("bch/mics/pics/gray.gif"));
            compressorLabel.setText("");
            compressorLabel.setToolTipText("Compressor state unknown");
            statusArea.setText("");
            statusArea.setForeground(UIManager.getColor("Label.foreground"));
            startButton.setEnabled(false);
            stopButton.setEnabled(false);
            fieldSweepButton.setEnabled(false);
        }
        // The history list must be non-null. Rows show the newest entries first: row i holds entry
        // size-1-i, so with 5 entries the rows show indices 4, 3 and 2. With 1 entry, row 0 shows
        // index 0 and rows 1 and 2 are cleared to empty strings, so no stale event stays visible.
        final List<LogEntry> history = unit.getMeasurementHistory();
        for (int i = 0; i < 3; ++i) {
            if (history.size() > i) {
                // time
                eventTable.setValueAt(MicsSupport.fullDateTimeFormat.get().format(history.get(history.size() - 1 - i).getTimestamp()), i, 0);
                // message
                eventTable.setValueAt(history.get(history.size() - 1 - i).getMessage(), i, 1);
            } else {
                // time
                eventTable.setValueAt("", i, 0);
                // message
                eventTable.setValueAt("", i, 1);
            }
        }
    }
}
