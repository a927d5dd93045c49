/*
 * Lets a click on the update-check label act like a click on the check box, then recolours the
 * label: red when unchecked, the check box foreground colour when checked.
 */
package bch.mics.administration;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.UIManager;

class LabelClickListener extends MouseAdapter
/*------------------------*/
{
	final JLabel label;
	final UpdateCheckDialog dialog;

//----------------------------------------------------------------------------------------
	LabelClickListener( UpdateCheckDialog dialog, JLabel label )
//----------------------------------------------------------------------------------------
	{
		super();
		this.dialog= dialog;
		this.label= label;
	}

//----------------------------------------------
	public void mouseClicked( MouseEvent e )
//----------------------------------------------
	{
		// No toggle happens while the box is disabled outside edit mode. setSelected fires no
		// action event, so the colour is set here rather than by CheckBoxLabelListener.
		if ( dialog.checkForUpdate.isEnabled() )
			dialog.checkForUpdate.setSelected( !dialog.checkForUpdate.isSelected() );

		label.setForeground( dialog.checkForUpdate.isSelected() ?
				UIManager.getColor( "CheckBox.foreground" ) :
				Color.RED );
	}
}
