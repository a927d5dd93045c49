/*
 * A JRadioButton that reapplies the UIManager "smallFont" whenever its UI is updated.
 */
package bch.utility.swing;

import javax.swing.JRadioButton;
import javax.swing.UIManager;

final class SmallRadioButton extends JRadioButton

{
	SmallRadioButton( String text )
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
