/*
 * Button that applies the smallFont UI default on every look-and-feel update, including the one
 * during construction.
 */
package bch.mics.administration;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

class SmallFontButtonAlt extends JButton {
	
	final AdministrationPanel owner;
	
	SmallFontButtonAlt( AdministrationPanel owner, String text, Icon icon ) {
		super( text, icon );
		this.owner = owner;
	}
	
	@Override
	public void updateUI(){
		// updateUI is first called from the JButton constructor, before owner is assigned, so it
		// must not depend on owner.
		super.updateUI();
		setFont( UIManager.getFont( "smallFont" ));
	}	
	
}
