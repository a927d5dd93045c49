/*
 * On every email option toggle, enables the panel's recipients field only while the email radio is
 * selected. When email is selected and the constructor's archive size is above 7000000, it fills
 * the label with a warning icon and message, and clears both otherwise.
 */
package bch.mics.archive.ui;

import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * Update the recipients field and the email size warning 
 * whenever the email option is toggled.
 *
 */
class EmailWarningUpdater implements ActionListener
{
	final JLabel label;
	final long archiveSize;
	final EmailChoicePanel parent;
	
	EmailWarningUpdater(EmailChoicePanel parent_in, JLabel label_in, long archiveSize_in)
	{
		parent = parent_in;
		label = label_in;
		archiveSize = archiveSize_in;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		parent.recipients.setEnabled(parent.emailRadio.isSelected());
		// Both label updates repeat one condition, so for example a size of 8000000 with email
		// selected shows icon and text, and deselecting email removes both.
		label.setIcon(parent.emailRadio.isSelected() && archiveSize > 7000000L 
			? ResourceLoader.getInstance().load("bch/mics/pics/warning.gif")
			: null);
		label.setText(parent.emailRadio.isSelected() && archiveSize > 7000000L
			? "Archive might be too big to send it via email!"
			: "");
	}
}
