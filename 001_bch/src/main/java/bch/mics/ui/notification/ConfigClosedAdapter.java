/*
 * Refreshes the owning panel's mail status labels when the MICS mail dialog closes, without
 * re-reading the JAC settings.
 */
package bch.mics.ui.notification;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfigClosedAdapter extends WindowAdapter {
    final ConfigureMailListener listener;

    ConfigClosedAdapter(ConfigureMailListener configureMailListener) {
        listener = configureMailListener;
    }

    @Override
    public void windowClosed(WindowEvent e) {
        listener.owner.refreshMailStatus(false);
    }
}
