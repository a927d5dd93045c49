/*
 * Focuses the activation code field and selects its text; it runs through invokeLater so the
 * edit-mode change is already done.
 */
package bch.mics.monitoringunits.remote;

class FocusCodeFieldTask implements Runnable
{
	final ActivationRequestListener listener;
	
	FocusCodeFieldTask(ActivationRequestListener listener)
	{
		this.listener=listener;
	}
	
	public void run()
	{
		listener.dialog.codeField.requestFocus();
		listener.dialog.codeField.selectAll();
	}
}
