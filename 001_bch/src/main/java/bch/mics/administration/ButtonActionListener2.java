/*
 * Action listener that forwards to the owning panel's showBsmsConnection, passing the button fixed
 * at construction.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ButtonActionListener2 implements ActionListener {

	/**
	 * Passed on as given; the event's own source is never read.
	 */
	final JButton button;
	final AdministrationPanel owner;

    ButtonActionListener2( AdministrationPanel owner, JButton button)
    {	this.owner = owner;
		this.button = button;
    }
    
	public void actionPerformed( ActionEvent e ){
		owner.showBsmsConnection( button);
	}

}
