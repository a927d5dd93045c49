/*
 * Passes the subcooled checkbox's selection to onSubcooledToggled, which recomputes enabled
 * states; updateEnabledStates itself keeps that checkbox disabled.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubcooledToggleListener implements ActionListener {
    final SystemOptionsPanel owner;
    
    SubcooledToggleListener (SystemOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        this.owner.onSubcooledToggled( this.owner.subcooledCheck.isSelected() );
    }
}
