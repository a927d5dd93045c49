/*
 * Opens the panel's plot popup menu when the Plots button is clicked, passing the button itself so
 * the menu appears just below it.
 */
package bch.mics.monitoringunits.bsnl2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class PlotsButtonListener implements ActionListener {
    final JButton button;
    final BsnlStatusPanel owner;

    PlotsButtonListener(BsnlStatusPanel owner, JButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        owner.showPlotMenu(button);
    }
}
