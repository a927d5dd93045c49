/*
 * Forwards any action of its button to the owning administration panel's showBsmsConnection,
 * passing the button stored at construction rather than anything taken from the event.
 */
package bch.mics.administration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ButtonActionListener implements ActionListener
/*----------------------*/
{
	final JButton button;
	final AdministrationPanel owner;

//---------------------------------------------------------------
	ButtonActionListener( AdministrationPanel owner, JButton btn )
//---------------------------------------------------------------
	{
		this.owner= owner;
		this.button= btn;
	}

//----------------------------------------------------------
	public void actionPerformed( ActionEvent e )
//----------------------------------------------------------
	{
		// The event is ignored; only the stored button is handed on.
		owner.showBsmsConnection( button );
	}
}
