/*
 * Applies an auto-complete match: locks the field, shows the match's label and selects the value
 * in the combo box, in that order.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.bis.types.NamedValue;

class SelectItemRunnable implements Runnable
{
	final NamedValue value;
	final AutoCompleteKeyAdapter adapter;

	SelectItemRunnable(final AutoCompleteKeyAdapter adapter, final NamedValue value) 
	{ 
		this.adapter = adapter; 
		this.value = value;
	}
	
	@Override
	public void run() 
	{																// select item
		adapter.field.setEditable(false);
		adapter.field.setText(value.label);
		adapter.combo.setSelectedItem(value);
	}
}
