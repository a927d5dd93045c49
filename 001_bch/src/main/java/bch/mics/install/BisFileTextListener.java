/*
 * Keeps a label under the file chooser in step with the chooser's path text. Any insert, removal
 * or attribute change in the path field's document triggers the same refresh, which parses the
 * current file and shows its BZH string.
 */
package bch.mics.install;

import bch.mics.bis.parser.BisData;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class BisFileTextListener implements DocumentListener {

            @Override
            public final void changedUpdate(DocumentEvent e) {
                updateLabel();
            }

            @Override
            public final void insertUpdate(DocumentEvent e) {
                updateLabel();
            }

            @Override
            public final void removeUpdate(DocumentEvent e) {
                updateLabel();
            }

            /**
             * Reads the file from the owner's chooser on each event, so the owner's createPanel
             * must have created the chooser first. An existing file that parses shows its BZH
             * string; a null or missing file shows "No file...".
             */
            void updateLabel() {
                try {
                    final File file = owner.fileChooser.getValue();
                    if (file != null && file.exists()) {
                        BisData bdat = new BisData(file);
                        label.setText("        " + bdat.getBZHString());
                    } else {
                        label.setText("       No file...");
                    }
                } catch (Exception e1) {
                    // A parse failure is only printed and labelled "Not valid." so editing the
                    // path never throws out of the listener.
                    e1.printStackTrace();
                    label.setText("       Not valid.");

                }
            }
            final BisSourcePanel owner;
            final JLabel label;

            BisFileTextListener(BisSourcePanel _owner, JLabel _label) {
                owner = _owner;
                label = _label;
            }
        }
