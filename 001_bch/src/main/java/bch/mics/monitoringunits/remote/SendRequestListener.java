/*
 * Forwards the send button's click to the dialog's sendRequest, using the serial number captured
 * when the dialog was built.
 */
package bch.mics.monitoringunits.remote;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendRequestListener implements ActionListener
{
	final String serial;
	final ActivationRequestDialog dialog;
	
	SendRequestListener(final ActivationRequestDialog dialog, final String serial)
	{ 
		this.dialog = dialog; 
		this.serial = serial;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		dialog.sendRequest(serial);
	}	
}
