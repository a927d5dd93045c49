package bch.mics.ui;

/**
 * Queued only after bringToFront found instance set. The shown code never resets instance to null.
 */
final class RaiseDialogTask implements Runnable {

    // Runs on the EDT; raises the dialog if it is shown
    @Override
    public void run() {
        if(EventsDialog.instance.isVisible()) {
            EventsDialog.instance.toFront();
        }
    }
}
