/*
 * Connects the Download... button to the owner's download dialog, passing the label that will show
 * the downloaded file's BZH string.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

class DownloadClickListener implements ActionListener {

            @Override
            public void actionPerformed(ActionEvent e) {
                owner.downloadBisFile(label);
            }
            final BisSourcePanel owner;
            final JLabel label;

            DownloadClickListener(BisSourcePanel _owner, JLabel _label) {
                owner = _owner;
                label = _label;
            }
        }
