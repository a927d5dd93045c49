/*
 * Dialog body that lets the user either save the configuration archive or send it by email, with a
 * recipients field and a warning label. A save radio sits at the top, and below it a three-row
 * grid holds the email radio, the indented recipients row and the indented warning row. Both
 * radios share one button group, so at most one is selected, and the save option starts selected.
 * After the dialog closes, the caller reads the radio states and the recipients text.
 */
package bch.mics.archive.ui;

import bch.utility.io.FileUtils;
import bch.utility.swing.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class EmailChoicePanel extends JPanel {
	/** textfield with list of recipients */
	final JTextField recipients= new JTextField("", 30);
	/**
	 * Package-visible so the dialog owner can read the choice and disable the email option when
	 * mail is not configured.
	 */
	final JRadioButton saveRadio;
	final JRadioButton emailRadio;

	public EmailChoicePanel(String email, long size) {
		super(new BorderLayout());

		// The label starts empty, so its minimum height gets 5 extra pixels to leave room for
		// warning text set later.
		JLabel warning= ComponentFactory.createSmallLabel("");
		warning.setMinimumSize(new Dimension(warning.getPreferredSize().width, warning.getPreferredSize().height+5));

		long maxLength= 7000000;

		String sSize= FileUtils.formatSize(size);
		this.saveRadio= new JRadioButton("Save configuration archive...",true);
		this.emailRadio= new JRadioButton("Send configuration archive by email ("+sSize+")");
		this.recipients.setText(email);

		// Each radio's listener gets this panel, the warning label and the archive size, so the
		// label can be changed after construction.
		this.saveRadio.addActionListener(new EmailWarningListener(this, warning, size));
		this.emailRadio.addActionListener(new EmailWarningUpdater(this, warning, size));

		JPanel saveP= new JPanel(new FlowLayout(FlowLayout.LEFT,0, 0));
		saveP.add(this.saveRadio);
		saveP.setBorder(BorderFactory.createEmptyBorder(2,2, 8,2));

		ButtonGroup group= new ButtonGroup();
		group.add(this.saveRadio);
		group.add(this.emailRadio);


		this.add(saveP, BorderLayout.NORTH);
		// Rows are email radio, recipients row and warning row; the 22-pixel left inset on the
		// last two indents them under the radio.
		JPanel center= new JPanel(new GridLayout(3,1));
		center.add(this.emailRadio);
		JPanel emailP= new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		emailP.setBorder(BorderFactory.createEmptyBorder(0, 22, 0, 0));
		center.add(emailP);
		center.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		emailP.add(ComponentFactory.createSmallLabel("Recipients: "));
		emailP.add(this.recipients);
		// Because the save option is preselected, the recipients field starts disabled.
		this.recipients.setEnabled(this.emailRadio.isSelected());
		emailP.add(ComponentFactory.createSmallLabel(" ; separated"));

		JPanel warningP= new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		warningP.setBorder(BorderFactory.createEmptyBorder(0, 22, 0, 0));
		warningP.add(warning);
		center.add(warningP);

		this.add(center, BorderLayout.CENTER);
	}
}
