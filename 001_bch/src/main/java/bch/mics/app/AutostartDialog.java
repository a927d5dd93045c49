/*
 * Builds a non-modal yes/no dialog offering to add a login autostart shortcut; the constructor
 * itself lays it out, packs, centres and shows it. Yes goes through ConfirmListener, which runs
 * configureAutostart and then onAccept. No goes through CancelListener, which calls onAccept only.
 * Both listeners then hide and dispose the dialog, so subclasses use onAccept to record that the
 * question was answered either way.
 */
package bch.mics.app;

import bch.mics.MicsSupport;
import bch.mics.install.InstallHelper2;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class AutostartDialog extends JDialog {

    public AutostartDialog(final JFrame owner) {

        // The false argument makes the dialog non-modal, so the constructor returns as soon as
        // setVisible is called instead of waiting for an answer.
        super(owner, "Configure Autostart", false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(
                ComponentFactory.createHtmlPane(
                "MICS can create a shortcut in your autostart folder,\n"
                + "in order to start it automatically after login.\n\n"
                + "Do you want to do this now?"), BorderLayout.CENTER);

        final JButton yesButton = new JButton("Yes", ResourceLoader.getInstance().getIcon("bch/mics/pics/yes.gif"));
        final JButton noButton = new JButton("No", ResourceLoader.getInstance().getIcon("bch/mics/pics/close.gif"));

        noButton.addActionListener(new CancelListener(this));
        yesButton.addActionListener(new ConfirmListener(this));

        ComponentFactory.equalizeButtonSizes(yesButton, noButton);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(yesButton);
        buttons.add(noButton);

        this.getContentPane().add(buttons, BorderLayout.SOUTH);
        // pack must follow both add calls so the size covers the text and the buttons, and
        // setLocationRelativeTo needs that size to centre over owner.
        this.pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /**
     * Exceptions are caught, logged and shown in an error dialog rather than thrown, so the
     * confirm path still goes on to onAccept and closes the dialog.
     */
    final void configureAutostart() {
        try {
            InstallHelper2.configureAutostart(MicsSupport.getMicsHome());
        } catch (Exception ex) {

            MicsSupport.log("error during autostart configuration:\n" + ex.getMessage());
            ex.printStackTrace();
            
            JOptionPane.showMessageDialog(AutostartDialog.this,
                    "An error occurred during autostart configuration:\n" + ex.getMessage() + "\n\nPlease configure autostart manually.",
                    "Error", JOptionPane.ERROR_MESSAGE);

        }
    }

    protected abstract void onAccept();
}
