/*
 * Keeps the panel's test button enabled only while bsnlCheck is selected and crcoIpField holds
 * non-blank text. It re-evaluates after each insertion into or removal from the document it
 * listens to.
 */
package bch.mics.install;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class CrcoDocumentListener implements DocumentListener
{
	final SystemOptionsPanel	panel;

	CrcoDocumentListener(SystemOptionsPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e)
	{

	}

	/**
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		// Trimming means whitespace-only text, such as "  ", still leaves the button disabled.
		panel.testButton.setEnabled(panel.bsnlCheck.isSelected() && panel.crcoIpField.getText().trim().length() > 0);
	}

	/**
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e)
	{
		panel.testButton.setEnabled(panel.bsnlCheck.isSelected() && panel.crcoIpField.getText().trim().length() > 0);
	}
}
