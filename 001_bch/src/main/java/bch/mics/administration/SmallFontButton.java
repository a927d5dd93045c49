/*
 * Button that reapplies the smallFont UI default each time its look and feel is updated.
 */
package bch.mics.administration;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

class SmallFontButton extends JButton{
	
	final AdministrationPanel owner;
	
	SmallFontButton( AdministrationPanel owner, String text, Icon icon ) {
		super( text, icon );
		this.owner = owner;
	}
	
	@Override
	public void updateUI(){
		// setFont runs after super.updateUI so the small font wins over the defaults the new look
		// and feel installs.
		super.updateUI();
		setFont( UIManager.getFont( "smallFont" ));
	}	
	
}
