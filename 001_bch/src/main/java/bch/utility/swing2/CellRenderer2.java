/*
 * An opaque label cell that paints a Color value as its background. It shows "null" for null and
 * an error text naming the class for any other value.
 */
package bch.utility.swing2;

import java.awt.Color;

import javax.swing.JLabel;

class CellRenderer2 extends JLabel implements CellComponent
{
	final CellRenderer owner;

	public CellRenderer2(CellRenderer owner)
	{
		this.owner = owner;

		setOpaque(true);
	}

	@Override
	public void setValue(Object value)
	{
		setText("");
		if(value == null)
		{
			setText("null");
			return;
		}
		if(value instanceof Color)
			setBackground((Color) value);
		else
			setText("ERROR " + value.getClass().getName());
	}
}
