/*
 * Runs later on the event thread and sets the panel's initialized flag.
 */
package bch.utility.dialog;

class InitRunnable implements Runnable {


        final ButtonPanel panel;


        InitRunnable(ButtonPanel panel) {
            this.panel = panel;
        }

        public void run() {
            this.panel.initialized = true;
        }
    }
