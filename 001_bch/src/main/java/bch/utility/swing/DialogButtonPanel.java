/*
 * Builds a right-aligned row of Cancel and Close buttons for an owner window and records how it
 * was dismissed. Close runs close, which sets closed and hides the owner; Cancel runs
 * CancelListener2, which sets cancelled and may hide it. Each press sets one flag and clears the
 * other, so after a press exactly one of isClosed and isCancelled is true.
 */
package bch.utility.swing;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public class DialogButtonPanel extends JPanel {
	private final JButton cancelButton = new JButton("Cancel",CrossIcon.defaultIcon);
	private final JButton closeButton = new JButton("Close");
	
	/**
	 * Return if the panel has been dismissed or not. Call this method after calling
	 * the constructor
	 */
	
	boolean closed=false;
	boolean cancelled =false;
	final Object owner;	
	public boolean isClosed() {
		return closed;
	}
	public boolean isCancelled(){
		return cancelled;
	}
	public DialogButtonPanel(final Object _owner,final boolean needCancel,final boolean hidefOnCancel, String buttonTitle )  {
		super(new FlowLayout(FlowLayout.RIGHT));
		setOpaque(false);
		owner = _owner;
		add(cancelButton);
		// When needCancel is false the Cancel button is still added and wired, only hidden.
		if (needCancel==false) cancelButton.setVisible(false);
		if (buttonTitle!=null){
			closeButton.setText(buttonTitle);
			// A title of "ok" in any case also gets a check icon; a null title keeps the text
			// "Close".
			if (buttonTitle.equalsIgnoreCase("ok"))
				closeButton.setIcon(new CheckIcon(14,14,true));
		}
		add(closeButton) ;
		closeButton.setBackground(Color.orange);
	closeButton.addActionListener(new CloseListener(this));	 
	cancelButton.addActionListener(new CancelListener2(this,hidefOnCancel,owner));	
	closeButton.setMargin(new Insets(0,2,0,2));
	cancelButton.setMargin(new Insets(0,2,0,2));
			}
	/**
	 * Close the component
	 */
protected	void close() {
		// Close always clears cancelled; other owner types are left visible.
		closed=true;
		cancelled=false;
		if (owner instanceof JFrame ) ((JFrame)owner).setVisible(false);
		else		if (owner instanceof JDialog )  ((JDialog)owner).setVisible(false);
		else		if (owner instanceof JInternalFrame )  ((JInternalFrame)owner).setVisible(false);
	}
}
