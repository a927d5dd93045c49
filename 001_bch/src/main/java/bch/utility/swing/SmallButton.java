/*
 * A JButton that sets the UIManager "smallFont" each time its look and feel is updated.
 */
package bch.utility.swing;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

final class SmallButton extends JButton

{
	SmallButton( String text, Icon icon )
	{
		super( text, icon );
	}
	
	@Override
	public void updateUI()
	{
		super.updateUI();
		
		setFont( UIManager.getFont( "smallFont" ) );	
	}
}
