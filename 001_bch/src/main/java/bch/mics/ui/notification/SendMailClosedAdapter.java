/*
 * Refreshes the owning panel's mail status when the JAC email dialog closes, without re-reading
 * the JAC configuration.
 */
package bch.mics.ui.notification;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SendMailClosedAdapter extends WindowAdapter {
    final SendMailListener listener;

    SendMailClosedAdapter(SendMailListener listener1) {
        this.listener = listener1;
    }

    @Override
    public void windowClosed(WindowEvent e) {
        listener.owner.refreshMailStatus(false);
    }
}
