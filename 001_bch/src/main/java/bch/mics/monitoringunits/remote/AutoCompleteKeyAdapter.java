/*
 * Completes a text field against a fixed list of named values. Each typed letter triggers a
 * case-insensitive prefix search over the labels. When exactly one label matches, the selection is
 * applied later on the event thread, which also makes the field read-only.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.bis.types.NamedValue;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

final class AutoCompleteKeyAdapter extends KeyAdapter
{
	final JTextComponent field;
	final NamedValue[] values;
	final JComboBox combo;

	AutoCompleteKeyAdapter(JTextComponent field, NamedValue[] values, final JComboBox combo)
	{
		this.field = field;
		this.values = values;
		this.combo = combo;
	}
	
	@Override
	public void keyPressed(KeyEvent ke)
	{
		// These keys make the field editable again after a completed selection locked it.
		if (ke.getKeyCode() == KeyEvent.VK_BACK_SPACE || ke.getKeyCode() == KeyEvent.VK_SPACE
				|| ke.getKeyCode() == KeyEvent.VK_ESCAPE || ke.getKeyCode() == KeyEvent.VK_DELETE)
			field.setEditable(true);		// temporarily enable
	}

	@Override
	public void keyTyped(KeyEvent ke)
	{
		super.keyTyped(ke);

		// pressing a character key
		if (Character.isLetter(ke.getKeyChar()))
		{
			// The typed character is not yet part of the field text, so it is appended. Example:
			// with labels Austria and Australia, text "Aust" plus "r" matches both, so nothing is
			// selected.
			final String search = (field.getText().trim() + ke.getKeyChar()).toLowerCase();
			NamedValue match = null;
			int matches = 0;
			
			// scan suggestions
			for (NamedValue namedValue : values)
			{
				if (namedValue.label.toLowerCase().startsWith(search))
				{
					match = namedValue;
					matches++;
				}
			}
			
			// if exactly one match is found --> select item
			if (matches == 1) {
				SwingUtilities.invokeLater(new SelectItemRunnable(this, match));
			} 
		}
	}
	
}
