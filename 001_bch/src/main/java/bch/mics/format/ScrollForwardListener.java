/*
 * Right-arrow action that shifts the chart's time window by the time covered by 15 pixels, then
 * recalculates the layout and repaints.
 */
package bch.mics.format;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScrollForwardListener implements ActionListener {
    ScrollForwardListener(ChartPanel panel, SlopeChart slopeChart) {
        super();
        this.panel = panel;
        this.chart = slopeChart;
    }
    
    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // The plot-x width of 15 pixels times timeSpan/100 gives the time shift, added to both
        // ends so the span stays the same.
        double d = panel.chart.toDataPoint(0.0D, 0.0D).getX() - panel.chart.toDataPoint(15D, 0.0D).getX();
        double shift = panel.chart.timeSpan * d / 100d;
        panel.chart.minTime += shift;
        panel.chart.maxTime += shift;
        panel.chart.recalcLayout();
        panel.repaint();
    }
    
    final SlopeChart chart;
    final ChartPanel panel;
}
