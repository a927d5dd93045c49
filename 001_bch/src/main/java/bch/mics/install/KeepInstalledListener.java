package bch.mics.install;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Refreshes the summary when the keep-installed radio changes. ChangeEvents also fire on press and
 * rollover, so a single click can trigger several refreshes.
 */
class KeepInstalledListener implements ChangeListener {

            /**
             * Invoked when the target of the listener has changed its state.
             *
             * @param e a ChangeEvent object
             */
            @Override
            public final void stateChanged(ChangeEvent e) {
                owner.refreshInfo();
            }
            final BisSourcePanel owner;

            KeepInstalledListener(BisSourcePanel _owner) {
                owner = _owner;
            }
        }
