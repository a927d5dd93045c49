/*
 * A check box that reapplies the look-and-feel font registered under "smallFont" on every UI
 * update.
 */
package bch.mics.administration;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

class SmallCheckBox extends JCheckBox
/*-----------------*/
{
	final AdministrationPanel owner;

//------------------------------------------------------------------------------
	SmallCheckBox( AdministrationPanel owner, final String string, final boolean b )
//------------------------------------------------------------------------------
	{
		super( string, b );
		this.owner= owner;
	}

//----------------------
	public void updateUI()
//----------------------
	{
		// Setting the font after super.updateUI keeps it across look-and-feel changes, which
		// reinstall the default font.
		super.updateUI();
		setFont( UIManager.getFont( "smallFont" ) );
	}
}
