/*
 * Pans the chart's time window when the mouse is dragged and tracks the pointer as the hover point
 * when it moves. Both handlers write the panel's shared hoverPoint under its lock, and each change
 * is followed by a repaint.
 */
package bch.mics.format;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ChartDragListener extends MouseMotionAdapter {
    ChartDragListener(ChartPanel panel, SlopeChart slopeChart) {
        super();
        this.panel = panel;
        this.chart = slopeChart;
    }

    @Override
    public void mouseDragged(MouseEvent mouseevent) {
        // Drags that report a popup trigger are ignored and leave dragging unset.
        if(mouseevent.isPopupTrigger()) {
            return;
        }
        panel.dragging = true;
        // lastDragX only advances after a move of more than 10 pixels, so small moves add up; from
        // 100, a drag to 105 does nothing, but one to 112 pans and sets lastDragX to 112.
        int i = mouseevent.getX() - panel.lastDragX;
        if(Math.abs(i) > 10) {
            double d = panel.chart.toDataPoint(0.0D, 0.0D).getX() - panel.chart.toDataPoint(i, 0.0D).getX();
            
            // Both ends shift by the same time, so timeSpan stays unchanged.
            double shift = panel.chart.timeSpan * d / 100d;
            panel.chart.minTime += shift;
            panel.chart.maxTime += shift;
            panel.lastDragX = mouseevent.getX();
            synchronized(panel.hoverPoint) {
                panel.hoverPoint.setLocation(mouseevent.getX(), mouseevent.getY());
            }
            panel.chart.recalcLayout();
            panel.repaint();
        }
    }

    @Override
    public void mouseMoved(MouseEvent mouseevent) {
        synchronized(panel.hoverPoint) {
            // The hover point is updated only after a move of more than 5 pixels, and
            // repaint(100L) asks for the repaint within 100 ms.
            if(Math.abs(panel.hoverPoint.distance(mouseevent.getPoint())) > 5D) {
                panel.hoverPoint.setLocation(mouseevent.getPoint());
                panel.repaint(100L);
            }
        }
    }
    
    final SlopeChart chart;
    final ChartPanel panel;
}
