/*
 * Keeps the update-check label's colour in step with the dialog's check box. On each action of the
 * box, the label turns red when the box is unchecked and returns to the look-and-feel check box
 * foreground when it is checked.
 */
package bch.mics.administration;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.UIManager;

class CheckBoxLabelListener implements ActionListener
/*---------------------------*/
{
	final JLabel label;
	final UpdateCheckDialog dialog;

//---------------------------------------------------
	CheckBoxLabelListener( UpdateCheckDialog dialog, JLabel label )
//---------------------------------------------------
	{
		this.dialog= dialog;
		this.label= label;
	}

//----------------------------------------------------------
	public void actionPerformed( ActionEvent e )
//----------------------------------------------------------
	{
		label.setForeground( dialog.checkForUpdate.isSelected() ?
				UIManager.getColor( "CheckBox.foreground" ) :
				Color.RED );
	}
}
