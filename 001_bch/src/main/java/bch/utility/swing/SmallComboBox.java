/*
 * A JComboBox that reapplies the UIManager "smallFont" whenever its UI is updated.
 */
package bch.utility.swing;

import javax.swing.JComboBox;
import javax.swing.UIManager;

final class SmallComboBox extends JComboBox

{
	SmallComboBox( Object [] items)
	{
		super( items );
	}
	
	@Override
	public void updateUI()
	{
		super.updateUI();
		
		setFont( UIManager.getFont( "smallFont" ) );	
	}
}
