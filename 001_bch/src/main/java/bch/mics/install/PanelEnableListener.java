/*
 * Enables the page's test button only while bsmsAddressField holds non-blank text. It re-checks
 * after each insertion into or removal from the document it is registered on.
 */
package bch.mics.install;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PanelEnableListener implements DocumentListener
{
	final DataSourcePage ow;

	PanelEnableListener(DataSourcePage ow)
	{
		this.ow = ow;
	}

	/**
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e)
	{
	// -- nothing to do
	}

	/**
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		// Trimming means an address made only of spaces, such as "   ", keeps the button disabled.
		ow.testButton.setEnabled(ow.bsmsAddressField.getText().trim().length() > 0);
	}

	/**
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e)
	{
		ow.testButton.setEnabled(ow.bsmsAddressField.getText().trim().length() > 0);
	}
}
