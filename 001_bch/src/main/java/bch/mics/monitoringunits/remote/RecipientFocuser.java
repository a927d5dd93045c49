/*
 * Moves keyboard focus to the dialog's recipient field when run.
 */
package bch.mics.monitoringunits.remote;

class RecipientFocuser implements Runnable
{
	final ActivationRequestDialog dialog;
	
	RecipientFocuser(final ActivationRequestDialog dialog)
	{ 
		this.dialog = dialog; 
	}
	
	@Override
	public void run()
	{
		dialog.recipientField.requestFocus();
	}	
}
