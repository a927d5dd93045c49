/*
 * Runs when the select-file radio changes state. It enables the file chooser only while that radio
 * is selected, greys the file-name label when it is not, and refreshes the owner's summary.
 */
package bch.mics.install;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FileRadioListener implements ChangeListener {

            /**
             * Invoked when the target of the listener has changed its state.
             *
             * @param e a ChangeEvent object
             */
            @Override
            public final void stateChanged(ChangeEvent e) {
                // Reads the owner's chooser, so the owner's createPanel must have run before this
                // listener fires.
                owner.fileChooser.setEnabled(owner.selectFileButton.isSelected());
                if (owner.selectFileButton.isSelected()) {
                    label.setForeground(UIManager.getColor("Label.foreground"));
                } else {
                    label.setForeground(UIManager.getColor("Label.disabledForeground"));
                }
                owner.refreshInfo();
            }
            final BisSourcePanel owner;
            final JLabel label;

            FileRadioListener(BisSourcePanel _owner, JLabel _label) {
                owner = _owner;
                label = _label;
            }
        }
