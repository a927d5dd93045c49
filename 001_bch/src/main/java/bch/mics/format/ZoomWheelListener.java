/*
 * Zooms the chart with the mouse wheel around the window's centre. Each notch moves both ends out
 * by a tenth of the span for positive rotation, or in for negative rotation; a span of 1000
 * becomes 1200 after rotation 1 and 800 after rotation -1.
 */
package bch.mics.format;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class ZoomWheelListener implements MouseWheelListener {
    @Override
    public void mouseWheelMoved(MouseWheelEvent mwe) {
        double step = chart.timeSpan / 10d;
        int rotation = mwe.getWheelRotation();
        
        chart.minTime -= step * (double) rotation;
        chart.maxTime += step * (double) rotation;
        
        chart.timeSpan = chart.maxTime - chart.minTime;
        chart.recalcLayout();
        chart.repaint();
    }
    
    final SlopeChart chart;
    
    ZoomWheelListener(SlopeChart chart) { this.chart = chart; }
}
