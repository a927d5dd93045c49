package bch.mics.install;

import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Enables the Download... button only while the download radio is selected.
 */
class DownloadRadioListener implements ChangeListener {

            /**
             * Invoked when the target of the listener has changed its state.
             *
             * @param e a ChangeEvent object
             */
            @Override
            public final void stateChanged(ChangeEvent e) {
                button.setEnabled(owner.downloadButton.isSelected());
                // The summary then shows the last downloaded file, or nothing if there is none.
                owner.refreshInfo();
            }
            final BisSourcePanel owner;
            final JButton button;

            DownloadRadioListener(BisSourcePanel _owner, JButton _button) {
                owner = _owner;
                button = _button;
            }
        }
