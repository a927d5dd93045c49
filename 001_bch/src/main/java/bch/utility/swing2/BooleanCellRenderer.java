/*
 * A centered, opaque checkbox cell that shows a Boolean value as its checked state. Any other
 * value leaves the previous state unchanged.
 */
package bch.utility.swing2;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

class BooleanCellRenderer extends JCheckBox implements CellComponent
{
	final CellRenderer owner;
	public BooleanCellRenderer(CellRenderer owner)
	{
		this.owner = owner;

		this.setHorizontalAlignment(SwingConstants.CENTER);
		this.setOpaque(true);
	}

	@Override
	public void setValue(Object value)
	{
		if(value instanceof Boolean)
			this.setSelected((Boolean) value);
	}
}
