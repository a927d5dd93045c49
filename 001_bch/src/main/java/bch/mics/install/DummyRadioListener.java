package bch.mics.install;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dummy mode always shows an empty summary.
 */
class DummyRadioListener implements ChangeListener {

            /**
             * Invoked when the target of the listener has changed its state.
             *
             * @param e a ChangeEvent object
             */
            @Override
            public final void stateChanged(ChangeEvent e) {
                // This refresh clears the summary left by the previously chosen source.
                owner.refreshInfo();
            }
            final BisSourcePanel owner;

            DummyRadioListener(BisSourcePanel _owner) {
                owner = _owner;
            }
        }
