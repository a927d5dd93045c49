package bch.mics.install;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CheckboxChangeListener implements ChangeListener {

    /**
     * Creates a new instance of CheckboxChangeListener
     */
    CheckboxChangeListener(DataSourcePage owner) {
        this.owner = owner;
    }
	//data
	final DataSourcePage owner;

    /**
     * enables the TopSpin fields when the TopSpin option gets selected
     * @param e information about the change of the value
     */
    @Override
    public final void stateChanged(ChangeEvent e) {
        // Only acts when the option becomes selected; deselecting it does not disable the fields
        // here.
        if(owner.topSpinButton.isSelected()) {
            //enable spin controls
            owner.enableTopSpinFields();
        }
    }
}
