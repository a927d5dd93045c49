/*
 * Builds and shows a window that plots a BSNL/CU5 unit's nitrogen level, nitrogen pressure, BSNL
 * temperature and heater power histories on one chart. The constructor does all of the work. It
 * fetches the four sample lists from the unit and scans them together for a common y range. It
 * rounds that range out to multiples of 20, creates the chart and marks the current time. It then
 * shows the frame and adds the four series. Because all series share one range, values in %, mBar,
 * K and W are drawn against the same axis.
 */
package bch.mics.monitoringunits.bsnl2;

import bch.mics.MicsSupport;
import bch.mics.format.Sample;
import bch.mics.format.SlopeChart;
import bch.mics.monitoringunits.bsnl3.BsnlCu5Unit;
import bch.utility.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class PlotWindow {

    private SlopeChart chart = null;
    private final BsnlCu5Unit monitoringUnit;

    public PlotWindow(BsnlCu5Unit monitoringUnit) {
        this.monitoringUnit = monitoringUnit;
        String title = "MICS - BSNL/CU5 Plot";

        final List levels = this.monitoringUnit.getRecentLevels();
        final List pressures = this.monitoringUnit.getPressureHistory();
        final List temperatures = this.monitoringUnit.getTemperatureHistory();
        final List heaterPower = this.monitoringUnit.getHeaterPowerLog();

        // Sentinels start inverted so that the first sample sets both bounds; a lone sample of 5.0
        // gives maxY = minY = 5.0.
        double maxY = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;

        // get maxY and minY
        for (Iterator iter = levels.iterator(); iter.hasNext();) {
            final Sample sample = (Sample) iter.next();
            if (sample.value() > maxY)
                maxY = sample.value();
            if (sample.value() < minY)
                minY = sample.value();
        }

        for (Iterator iter = pressures.iterator(); iter.hasNext();) {
            final Sample sample = (Sample) iter.next();
            if (sample.value() > maxY)
                maxY = sample.value();
            if (sample.value() < minY)
                minY = sample.value();
        }

        for (Iterator iter = temperatures.iterator(); iter.hasNext();) {
            final Sample sample = (Sample) iter.next();
            if (sample.value() > maxY)
                maxY = sample.value();
            if (sample.value() < minY)
                minY = sample.value();
        }

        for (Iterator iter = heaterPower.iterator(); iter.hasNext();) {
            final Sample sample = (Sample) iter.next();
            if (sample.value() > maxY)
                maxY = sample.value();
            if (sample.value() < minY)
                minY = sample.value();
        }

        // With no samples yet the range is still inverted; start from a flat range at zero.
        if (maxY < minY) {
            maxY = 0;
            minY = 0;
        }

        // round off maxY and minY
        double yStep = 20;
        // Rounds outward to whole steps: a max of 77 becomes ceil(3.85)*20 = 80, and a min of 3
        // becomes floor(0.15)*20 = 0.
        maxY = Math.ceil(maxY / yStep) * yStep;
        minY = Math.floor(minY / yStep) * yStep;

        // A range narrower than one step is widened by half a step each way; all values at 40 give
        // 40..40, which becomes 30..50, and no data gives -10..10.
        if ((maxY - minY) < yStep) {
            minY -= yStep / 2;
            maxY += yStep / 2;
        }

        // create chart
        this.chart = new SlopeChart("Overview", minY, maxY, yStep, yStep / 2);

        // mark the current time and highlight it in translucent yellow
        chart.addEvent(System.currentTimeMillis());
        chart.setHighlightColor(new Color(250, 250, 0, 20));

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(this.chart, BorderLayout.CENTER);

        JFrame plotFrame = new JFrame(title);
        plotFrame.setSize(800, 700);
        plotFrame.setLocationRelativeTo(MicsSupport.findMainFrame());
        // Closing the window disposes only this frame, not the application.
        plotFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container pc = plotFrame.getContentPane();
        pc.setLayout(new BorderLayout());
        pc.add(panel, BorderLayout.CENTER);
        plotFrame.setIconImage(ResourceLoader.getInstance().load(
                "bch/mics/pics/plotrs.gif").getImage());
        // The frame is shown before the series are added, so the chart is filled in after it
        // becomes visible.
        plotFrame.setVisible(true);

        // Heater power takes an extra boolean argument that the other three series do not; the
        // flags are passed to SlopeChart as given.
        chart.addSeries("Heater Power", "W", new Color(9,9,9), heaterPower,
                false, false);
        chart.addSeries("Nitrogen Level", "%", new Color(160, 100, 0), levels,
                false);
        chart.addSeries("Nitrogen Pressure", "mBar", new Color(0, 100, 160),
                pressures, false);
        chart.addSeries("BSNL Temperature", "K", new Color(96, 96, 96),
                temperatures, true);

        // Brings the frame above the main window once all four series are attached.
        plotFrame.toFront();
    }
}
