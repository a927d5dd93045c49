/*
 * Handles the Edit Configuration and Save Back toggle. A JToggleButton has already flipped its
 * selection when the action fires, so a first click enters edit mode and a click while editing
 * asks whether to save. A successful save closes the dialog; otherwise the toggle is reselected so
 * editing continues. The final selection is then copied into dialog.editing and the controls are
 * refreshed.
 */
package bch.mics.config;

import bch.mics.MicsSupport;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class SaveToggleListener implements ActionListener {
    final MailConfigDialog dialog;

    SaveToggleListener(MailConfigDialog dialog) {
        this.dialog=dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // Reached when the click has just unselected the toggle, so editing ends unless the code
        // below reselects it.
        if (dialog.editing) { // saving the content into the configuration
                // file
            int result = JOptionPane
                             .showConfirmDialog(dialog,
                                                "Do you want to save the email configuration?",
                                                "Save EMail Configuration",
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.QUESTION_MESSAGE,
                                                ResourceLoader.getInstance()
                                                .getIcon("bch/mics/pics/sendmail.gif"));
            if (result == JOptionPane.YES_OPTION) {
                try {
                    // A false result means validation failed or the user declined a prompt, and
                    // saveSettings has already told the user why.
                    if (dialog.saveSettings()) {
                        dialog.close();
                    } else {
                        // keep dialog in editing state
                        dialog.editToggle.setSelected(true);
                    }
                } catch (IOException ex) {
                    // Save errors are logged and shown, and the form stays editable with the
                    // user's input intact.
                    MicsSupport.log("Error saving email configuration: "
                            + ex.getMessage());
                    ex.printStackTrace();
                    dialog.editToggle.setSelected(true); // switch
                                                                    // back to
                                                                    // saving
                                                                    // state
                    JOptionPane
                        .showMessageDialog(dialog,
                                           "Error saving email configuration: "
                                                   + ex.getMessage(),
                                           "Error", JOptionPane.ERROR_MESSAGE);
                }
            } else {
                dialog.editToggle.setSelected(true); // continue
                                                                // editing
            }
        }
        // Runs on every path, including after close, so editing matches the toggle afterwards.
        dialog.editing = dialog.editToggle.isSelected();
        dialog.updateEnabledState();
    }
}
