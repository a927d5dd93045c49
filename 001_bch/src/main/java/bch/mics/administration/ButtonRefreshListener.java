/*
 * Action listener that hands the button it was built with to the owning panel's
 * chooseLogfileLocation each time it fires.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ButtonRefreshListener implements ActionListener {

	/**
	 * This stored button is what the owner receives, whatever component actually produced the
	 * event.
	 */
	final JButton button;
	final AdministrationPanel owner;

    /**
     * Forwards the clicked button to owner.chooseLogfileLocation.
     */
    ButtonRefreshListener( AdministrationPanel owner, JButton button)
    {	this.owner = owner;
		this.button = button;
    }
    
	public void actionPerformed( ActionEvent e ){
		owner.chooseLogfileLocation( button );
	}

}
