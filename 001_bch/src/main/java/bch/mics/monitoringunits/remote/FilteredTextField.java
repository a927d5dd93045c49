/*
 * A text field that caps its content with a SizeLimitFilter built from limitCount, while
 * columnCount sets its visible width.
 */
package bch.mics.monitoringunits.remote;

import bch.utility.swing3.SizeLimitFilter;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

class FilteredTextField extends JTextField
{
	final RemoteMonitoringPanel owner;
	
	public FilteredTextField(RemoteMonitoringPanel owner, final int limitCount, final int columnCount)
	{
		super(columnCount);
		this.owner=owner;
		// The filter is attached only to an AbstractDocument, which the default PlainDocument is.
		if(getDocument() instanceof AbstractDocument)
		{
			((AbstractDocument)getDocument()).setDocumentFilter(new SizeLimitFilter(limitCount));
		}
	}
}
