/*
 * A JLabel that reapplies the UIManager "smallFont" whenever its UI is updated.
 */
package bch.utility.swing;

import javax.swing.JLabel;
import javax.swing.UIManager;

final class SmallLabel extends JLabel

{
	SmallLabel( String text )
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
