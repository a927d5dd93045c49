/*
 * A JCheckBox that reapplies the UIManager "smallFont" whenever its UI is updated.
 */
package bch.utility.swing;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

final class SmallCheckBox extends JCheckBox

{
	SmallCheckBox( String text )
	{
		super( text );
	}
	
	@Override
	public void updateUI()
	{
		super.updateUI();
		
		setFont( UIManager.getFont( "smallFont" ) );	
	}
}
