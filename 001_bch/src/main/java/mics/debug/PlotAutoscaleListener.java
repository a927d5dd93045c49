/*
 * Action listener that makes the chart of a CurrentPlotPanel show its whole time range through
 * showAllTime.
 */
package mics.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlotAutoscaleListener implements ActionListener {

    final CurrentPlotPanel panel;

    PlotAutoscaleListener(CurrentPlotPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.plot.showAllTime();
    }

}
