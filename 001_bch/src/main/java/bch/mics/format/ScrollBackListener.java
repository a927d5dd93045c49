/*
 * Left-arrow action that moves the chart's time window by the same amount as ScrollForwardListener
 * but in the opposite direction, then recalculates the layout and repaints.
 */
package bch.mics.format;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScrollBackListener implements ActionListener {
    ScrollBackListener(ChartPanel panel, SlopeChart slopeChart) {
        super();
        this.panel = panel;
        this.chart = slopeChart;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // d is the plot-x distance covered by 15 pixels; scaled by timeSpan/100 it becomes a time
        // shift subtracted from both ends, so the span is unchanged.
        double d = panel.chart.toDataPoint(0.0D, 0.0D).getX() - panel.chart.toDataPoint(15D, 0.0D).getX();
        double shift = panel.chart.timeSpan * d / 100d;
        panel.chart.minTime -= shift;
        panel.chart.maxTime -= shift;
        panel.chart.recalcLayout();
        panel.repaint();
    }
    
    final SlopeChart chart;
    final ChartPanel panel;
}
