/*
 * Popup-menu action for a series with a fit: it reaches the chart through the owning press
 * listener's panel and calls openSeriesDebug with that series.
 */
package bch.mics.format;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SlopeActionListener implements ActionListener {
    SlopeActionListener(ChartPressListener chartpresslistener, Series series) {
        this.owner = chartpresslistener;
        this.series = series;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        owner.panel.chart.openSeriesDebug(series);
    }
    
    final Series series;
    final ChartPressListener owner;
}
