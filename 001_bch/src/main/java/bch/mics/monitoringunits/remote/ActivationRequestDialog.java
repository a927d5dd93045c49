/*
 * Shows a modal, always-on-top dialog where the user types only the name part of an email address.
 * A fixed domain is appended, and the full address is validated and confirmed. An activation-code
 * request then goes out through the remote monitoring unit. showDialog blocks while the dialog is
 * visible and then returns whether a request was sent. Helper classes handle the window close, the
 * send button and the initial focus, calling back into close, sendRequest and recipientField.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.monitoringunits.remote2.RemoteMonitoringUnit;
import bch.utility.email.EmailValidator;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ActivationRequestDialog extends JDialog
{
	private final RemoteMonitoringUnit unit;
	private final JButton sendButton =  ComponentFactory.createIconButton("", 
			ResourceLoader.getInstance().load("bch/mics/pics/sendmail.gif"), 27);
	
	/**
	 * Package-private so that RecipientFocuser can give it focus.
	 */
	final JTextField recipientField = new JTextField(12);

	/**
	 * Set only after sendActivationRequest returns without an exception. showDialog reads it after
	 * the dialog has closed.
	 */
	private boolean sent = false;
	
	public static boolean showDialog(final JDialog parent, final RemoteMonitoringUnit unit, 
				final boolean blockInput, final String serialNumber)
	{
		// The constructor shows the modal dialog and returns only once it is hidden, so sent
		// already holds the outcome here.
		return new ActivationRequestDialog(parent, unit, blockInput, serialNumber).sent;
	}
	
	private ActivationRequestDialog(final JDialog parent, final RemoteMonitoringUnit unit, 
			final boolean blockInput, final String serialNumber)
	{
		super(parent, ""); 
		this.unit = unit;

		// init main Dialog
		this.getContentPane().setLayout(new BorderLayout());
		this.setSize(370, 160);
		this.setLocationRelativeTo(parent);
		// The native close action does nothing by itself; DialogCloseListener routes it to close
		// instead.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setAlwaysOnTop(true);
		this.setModal(true); 
		this.addWindowListener(new DialogCloseListener(this));
			
		final JPanel content = new JPanel(new FlowLayout(FlowLayout.LEFT));
		content.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4)); 
		content.add(ComponentFactory.createSmallLabel("Recipient"));
		content.add(recipientField);
		content.add(ComponentFactory.createBoldTextLabel("@northwind.example"));
		content.add(Box.createHorizontalStrut(8));
		content.add(sendButton);
		
		sendButton.addActionListener(new SendRequestListener(this, serialNumber));

		final JPanel top = new JPanel(new BorderLayout());
		top.add(ComponentFactory.createHtmlPane("<html><body style=\"font-family: arial; font-size: 12;\">" +
			"Note:<br/>First time activation must be done by <b>NORTHWIND service staff</b>." +
			"</body></html>"));
		top.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		this.getContentPane().add(top, BorderLayout.NORTH);
		this.getContentPane().add(content, BorderLayout.CENTER); 

		// set focus to name field
		SwingUtilities.invokeLater(new RecipientFocuser(this));
		
		// display
		this.setVisible(true);
	}
	
	final void sendRequest(final String serialNumber)
	{
		try
		{
			// check recipient
			final String fullRecipient;
			
			// An empty entry or one containing @ is rejected before the domain is appended.
			// Example: "abc" becomes abc plus @ plus the fixed domain. The unit is later given
			// only "abc", not the full address.
			String rec = recipientField.getText().trim();
			if (rec.length() == 0) 
				throw new IOException("No email address given");
			if (rec.contains("@"))
				throw new IOException("name part must not contain an @ character");
			
			fullRecipient = rec + "@" + "northwind.example"; 			
			
			if (!EmailValidator.isValid(fullRecipient))
				throw new IOException("invalid email address: " + fullRecipient);

			// confirm
			if (JOptionPane.showConfirmDialog(this, "This will send an activation-code request to\n\n"
					+ fullRecipient + "\n\nIs this correct?", "Send Request", JOptionPane.OK_CANCEL_OPTION, 
					JOptionPane.PLAIN_MESSAGE, ResourceLoader.getInstance().load("bch/mics/pics/sendmail.gif"))
						!= JOptionPane.OK_OPTION) return;
			
			// send
			unit.sendActivationRequest(rec, serialNumber, this);
			this.sent = true;
			
			JOptionPane.showMessageDialog(this, ComponentFactory.createHtmlPane("The activation-code was sent to your address.\n"
					+ "Please check your inbox and enter the code (case sensitive)."), "Request Sent", 
					JOptionPane.PLAIN_MESSAGE, ResourceLoader.getInstance().load("bch/mics/pics/sendmail.gif"));
			// Hiding the dialog after success ends the modal wait, so showDialog returns true.
			this.close();
		}
		catch (Exception e) { 
			// Every validation or sending failure is shown here and the dialog stays open for
			// another try. Cancelling the confirmation also returns with the dialog still open.
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", 
					JOptionPane.PLAIN_MESSAGE, ResourceLoader.getInstance().load("bch/mics/pics/process.png"));
		}
	}
	
	final void close()
	{
		// Hiding ends the modal wait in the constructor, and dispose then releases the window.
		this.setVisible(false);
		this.dispose();
	}	
}
