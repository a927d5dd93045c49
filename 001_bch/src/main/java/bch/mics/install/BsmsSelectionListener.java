/*
 * Reacts to changes of the BSMS radio button and enables the page's BSMS input fields whenever
 * that button ends up selected.
 */
package bch.mics.install;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BsmsSelectionListener implements ChangeListener {
    final DataSourcePage owner;

    BsmsSelectionListener(DataSourcePage owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        if (owner.bsmsButton.isSelected())
            owner.enableBsmsFields();
    }
    
}
