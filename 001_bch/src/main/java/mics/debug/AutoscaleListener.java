/*
 * Handles the N2 loss panel's Autoscale button by making that panel's chart show its whole time
 * range again.
 */
package mics.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoscaleListener implements ActionListener {
    final N2LossPanel panel;

    AutoscaleListener(final N2LossPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.panel.plot.showAllTime();
    }
}
