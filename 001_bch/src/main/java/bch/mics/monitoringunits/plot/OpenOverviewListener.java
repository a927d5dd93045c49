/*
 * Opens a new PlotFrame for the panel's unit each time the Overview menu item fires; no existing
 * frame is reused.
 */
package bch.mics.monitoringunits.plot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenOverviewListener implements ActionListener {
    final MagnetStatusPanel panel;
    OpenOverviewListener(MagnetStatusPanel panel) {
        this.panel = panel;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        new PlotFrame(this.panel.unit);
    }
}
