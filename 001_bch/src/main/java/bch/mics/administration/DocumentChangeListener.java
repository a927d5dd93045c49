/*
 * Adapts text document events to an action listener: every insert, remove or attribute change
 * calls the delegate's actionPerformed.
 */
package bch.mics.administration;

import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener  implements DocumentListener {

	final ActionListener delegate;
	final AdministrationPanel owner;
	
	DocumentChangeListener(AdministrationPanel owner, ActionListener delegate ){
		this.owner = owner;
		this.delegate = delegate;
	}

	public void insertUpdate(DocumentEvent e) {
		// The event passed on is null in all three callbacks, so the delegate must not read its
		// ActionEvent argument.
		delegate.actionPerformed( null );
	}

	public void removeUpdate(DocumentEvent e) {
		delegate.actionPerformed( null );
	}

	public void changedUpdate(DocumentEvent e) {
		delegate.actionPerformed( null );
	}

}
