/*
 * Makes the overview chart show its whole time range when OverviewPanel's Autoscale button is
 * pressed.
 */
package mics.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelAutoscaleListener implements ActionListener {

    final OverviewPanel panel;

    PanelAutoscaleListener(OverviewPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.plot.showAllTime();
    }

}
