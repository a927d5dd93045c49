/*
 * A chart panel for one time series, labelled with a title and a unit. Beside the chart are a text
 * log listing every plotted sample and labels filled by a mouse selector for two chosen points and
 * their average. The constructor builds the layout and ends by calling setLimits(null). setLimits
 * stores the DerivedSeries and wipes the chart and log. updatePlot then draws the points plus the
 * initial-value marker and refill event from those limits. updatePlot reads limits, so a non-null
 * DerivedSeries must be set first.
 */
package mics.debug;

import bch.mics.MicsSupport;
import bch.mics.format.Sample;
import bch.mics.format.SlopeChart;
import bch.utility.common.ChartColors;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;
import bch.utility.swing3.StyledConsole;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class CurrentPlotPanel extends JPanel {
    final SlopeChart plot;
    private final StyledConsole document = new StyledConsole(false);
    DerivedSeries limits = null;
    private final String title;
    private final String unit;

    public CurrentPlotPanel(final String title, final String unit) {
        super(new BorderLayout());
        this.title = title;
        this.unit = unit;
        this.plot = new SlopeChart(title, 0.0, 100.0, 20.0, 10.0);
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Marks the current time as an event on the chart; setLimits adds such a mark again each
        // time it clears.
        this.plot.addEvent(System.currentTimeMillis());
        this.plot.setHighlightColor(new Color(250, 250, 0, 20));
        this.plot.selectRange(0);
        this.plot.setGridHidden(true);
        this.add(this.plot, "Center");
        this.plot.removeCheckPanel();

        final JButton autoScaleBtn = new JButton("Autoscale", ResourceLoader.getInstance().getIcon("/bch/mics/pics/plotsmall.gif"));
        autoScaleBtn.addActionListener(new PlotAutoscaleListener(this));
        final JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        bottomPanel.add(this.plot.getCheckPanel(), "Center");
        bottomPanel.add(ComponentFactory.wrapComponent(autoScaleBtn), "South");

        final JLabel avgLabel = new JLabel();
        final JLabel pt1Label = new JLabel();
        final JLabel pt2Label = new JLabel();
        // Two slots shared with the selector, which keeps the picked samples here and writes to
        // the three labels.
        final Sample[] selection = new Sample[2];

        plot.getChartArea().addMouseListener(new UnitPointSelector(this, selection, avgLabel, pt1Label, unit, pt2Label));
        // Tab stops every 50 points line up each log line's timestamp and value.
        this.document.setTabSet(new TabSet(new TabStop[]{new TabStop(50.0f), new TabStop(100.0f), new TabStop(150.0f)}));
        final JTextPane logPane = new JTextPane(this.document);
        logPane.setPreferredSize(new Dimension(230, 100));
        logPane.setEditable(false);

        final JPanel findPanel = new JPanel(new BorderLayout());
        findPanel.add(new JScrollPane(logPane), "Center");
        findPanel.add(bottomPanel, "South");

        final JPanel selectionPanel = new JPanel();
        final FormLayout formLayout = new FormLayout(2, selectionPanel);
        formLayout.addComponent(ComponentFactory.createSmallLabel("Point1: "));
        formLayout.addComponent(pt1Label);
        formLayout.addComponent(ComponentFactory.createSmallLabel("Point2: "));
        formLayout.addComponent(pt2Label);
        formLayout.addTitle("");
        formLayout.addLabel("Average:");
        formLayout.addComponent(avgLabel);
        formLayout.addSpacer();
        findPanel.add(selectionPanel, "North");

        this.add(findPanel, "West");
        // Starts empty: no limits, no series, only the current-time event.
        this.setLimits(null);
    }

    /**
     * Replaces the limits and clears all markers, series, events and the log text. This panel is
     * then ready for a fresh updatePlot.
     */
    public void setLimits(final DerivedSeries limits) {
        this.limits = limits;
        this.plot.clearMarkers();
        this.plot.clearSeries();
        this.plot.clearEvents();
        this.plot.addEvent(System.currentTimeMillis());
        this.document.clear();
    }

    public void updatePlot(List ratePoints) {
        final long startTime = System.currentTimeMillis();
        // A null or empty list draws nothing; only the timing line is printed.
        if (ratePoints != null && ratePoints.size() > 0) {
            if (ratePoints.size() > 50000) {
                // Keeps only the last 50000 points: with 60000, indices 10000 to 59999 remain.
                // subList is a view of the caller's list, not a copy.
                ratePoints = ratePoints.subList(ratePoints.size() - 50000, ratePoints.size());
            }

            // The initial value becomes a translucent red marker; any failure while adding it is
            // ignored and plotting goes on.
            if (limits.getInitialValue() != null) {
                try {
                    plot.addMarker(new Color(255, 0, 0, 60), 0, limits.getInitialValue().doubleValue());
                } catch (Exception e) {
                }
            }
            plot.addSeries(true, title, unit, ChartColors.getColor(0), ratePoints, true, true);
            final Iterator i = ratePoints.iterator();
            int count = 0;
            final StringBuilder technicalInfoText = new StringBuilder();
            while (i.hasNext()) {
                final Sample sp = (Sample) i.next();
                // Each log line is the full date-time, a tab, the value with one decimal, the
                // unit, then CRLF.
                technicalInfoText.append(MicsSupport.fullDateTimeFormat.get().format(Long.valueOf(sp.timestamp())));
                technicalInfoText.append("\t");
                technicalInfoText.append(MicsSupport.oneDecimalFormat.get().format(sp.value()));
                technicalInfoText.append(unit);
                technicalInfoText.append("\r\n");
                count++;
            }
            // The whole text is built first and appended in one call, rather than once per sample.
            document.appendText(technicalInfoText.toString());
            if (limits.getRefillEstimate() != null) {
                // The refill estimate is drawn as a red event at its time, with its description.
                plot.addEvent(limits.getRefillEstimate().refillTime.longValue(), Color.RED, limits.getRefillEstimate().description);
            }
            plot.showAllTime();
        }
        System.out.println("\tdone (" + (System.currentTimeMillis() - startTime) + "ms).");
    }
}
