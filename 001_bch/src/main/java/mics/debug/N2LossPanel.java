/*
 * Chart panel for nitrogen level in percent, with a text log of each sample and labels that a
 * NitrogenRateSelector fills from two chosen points and their average loss. setData stores the BIS
 * data and the analysis and info properties, resets the axis to 0–100 and wipes the chart and log.
 * updatePlot then draws the points, plus an optional red limit marker and an optional estimated
 * refill event read from the analysis properties. ratePointsIn must not be null, because its size
 * is printed first. analysisProps must be set when either flag is true.
 */
package mics.debug;

import bch.mics.MicsSupport;
import bch.mics.bis.parser.BisData;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class N2LossPanel extends JPanel {
    final SlopeChart plot = new SlopeChart("N2 Loss", 0.0, 100.0, 20.0, 10.0);
    private final StyledConsole document = new StyledConsole(false);
    BisData bisData = null;
    private Properties analysisProps = null;
    Properties infoProps = null;

    public N2LossPanel() {
        super(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Marks the current time as an event; setData removes it and adds it again after clearing.
        this.plot.addEvent(System.currentTimeMillis());
        this.plot.setHighlightColor(new Color(250, 250, 0, 20));
        this.plot.selectRange(0);
        this.plot.setGridHidden(true);
        this.add(this.plot, "Center");
        this.plot.removeCheckPanel();

        final JButton autoScaleBtn = new JButton("Autoscale", ResourceLoader.getInstance().getIcon("/bch/mics/pics/plotsmall.gif"));
        autoScaleBtn.addActionListener(new AutoscaleListener(this));
        final JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        bottomPanel.add(this.plot.getCheckPanel(), "Center");
        bottomPanel.add(ComponentFactory.wrapComponent(autoScaleBtn), "South");

        final JLabel avgLabel = new JLabel();
        final JLabel pt1Label = new JLabel();
        final JLabel pt2Label = new JLabel();
        // Two slots shared with the selector, which keeps the picked samples there and fills the
        // three labels.
        final Sample[] selection = new Sample[2];

        plot.getChartArea().addMouseListener(new NitrogenRateSelector(this, selection, avgLabel, pt1Label, pt2Label));
        // Tab stops every 50 points line up the timestamp and percent columns of the log.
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
        formLayout.addLabel("Average Loss:");
        formLayout.addComponent(avgLabel);
        formLayout.addSpacer();
        findPanel.add(selectionPanel, "North");

        this.add(findPanel, "West");
        // Starts with no data, the 0–100 axis and only the current-time event.
        this.setData(null, null, null);
    }

    public void setData(final BisData data, final Properties analysisProps, final Properties infoProps) {
        this.bisData = data;
        this.analysisProps = analysisProps;
        this.infoProps = infoProps;
        this.plot.clearMarkers();
        // The percent axis is reset to 0–100, so a previous autoscale does not carry over.
        this.plot.setAxisRange(0.0, 100.0);
        this.plot.clearSeries();
        this.plot.clearEvents();
        this.plot.addEvent(System.currentTimeMillis());
        this.document.clear();
    }

    public void updatePlot(final List ratePointsIn, final boolean malLimitVisible, final boolean estimatedRefillVisible) {
        final long startTime = System.currentTimeMillis();
        System.out.println("updating specific n2 loss plot (" + ratePointsIn.size() + " pts)...");
        List ratePoints = ratePointsIn;
        if (ratePoints.size() > 50000) {
            System.out.println("limiting to last 50'000 pts...");
            // Only the newest 50000 samples are kept: with 70000, indices 20000 to 69999 stay.
            // subList is a view of the caller's list.
            ratePoints = ratePoints.subList(ratePoints.size() - 50000, ratePoints.size());
        }
        if (ratePoints != null && ratePoints.size() > 0) {
            if (malLimitVisible) {
                // A value such as " 20 " is trimmed and drawn as a translucent red marker at 20.0;
                // a missing key draws nothing, and text that does not parse is silently skipped.
                final String t = this.analysisProps.getProperty("MAL_N2_PERCENT", null);
                try {
                    if (t != null) {
                        final Double limit = Double.parseDouble(t.trim());
                        plot.addMarker(new Color(255, 0, 0, 60), 0.0, limit.doubleValue());
                    }
                } catch (Exception ex) {
                }
            }
            // The series is always labelled N2 Level in percent, whatever the caller's points
            // hold. It gets its own list, as later archives' samples are merged into it.
            plot.addSeries(true, "N2 Level", "%", ChartColors.getColor(0), new ArrayList(ratePoints), true, true);
            final Iterator i = ratePoints.iterator();
            final StringBuilder technicalInfoText = new StringBuilder();
            while (i.hasNext()) {
                final Sample sp = (Sample) i.next();
                technicalInfoText.append(MicsSupport.fullDateTimeFormat.get().format(Long.valueOf(sp.timestamp())));
                technicalInfoText.append("\t");
                // Each log line holds the full date-time, a tab, the value with one decimal and a
                // percent sign.
                technicalInfoText.append(MicsSupport.oneDecimalFormat.get().format(sp.value()));
                technicalInfoText.append("%");
                technicalInfoText.append("\r\n");
            }
            this.document.appendText(technicalInfoText.toString());
            if (estimatedRefillVisible) {
                final String estimatedNextRefillStr = this.analysisProps.getProperty("ESTIMATED_N2_REFILL", null);
                if (estimatedNextRefillStr != null) {
                    try {
                        // The value is first read as a millisecond count. If Long.parseLong fails,
                        // the same text is parsed with the ISO timestamp format. If both fail, no
                        // refill event is drawn.
                        final long nr = Long.parseLong(estimatedNextRefillStr.trim());
                        plot.addEvent(nr, Color.RED, "Estimated Refill " + SlopeChart.dayYearFormat.format(Long.valueOf(nr)));
                    } catch (Exception e) {
                        try {
                            final Date nr2 = MicsSupport.isoTimestampFormat.get().parse(estimatedNextRefillStr.trim());
                            plot.addEvent(nr2.getTime(), Color.RED, "Estimated Refill " + SlopeChart.dayYearFormat.format(nr2));
                        } catch (Exception ex2) {
                        }
                    }
                }
            }
            // Runs only when points were plotted, rescaling the chart to cover every series and
            // event.
            plot.showAllTime();
        }
        System.out.println("\tdone (" + (System.currentTimeMillis() - startTime) + "ms).");
    }
}
