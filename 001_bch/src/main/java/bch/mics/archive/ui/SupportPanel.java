/*
 * Support tab with a header, a links pane filled from a help file under the application home, and
 * a button that builds a diagnostic archive. The button runs sendArchive, which asks for a problem
 * description and derives a system name from the magnet data. It then has the archive creator
 * build a file and lets the user save a copy or email it. Once created, the archive is treated as
 * temporary: it is deleted when the save or mail step ends or the choice dialog is cancelled, with
 * deletion at JVM exit as the fallback.
 */
package bch.mics.archive.ui;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.config.EmailConfig;
import bch.mics.config.MicsConfig;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
import bch.mics.ui.administration.ArchiveCreator;
import bch.utility.common.MailSender;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.linkeditorpane.LinkEditorPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class SupportPanel extends BackgroundPanel implements TabContent {

	/** constructor */
	public SupportPanel() {
		super(new BorderLayout());
			this.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
			this.add(createHeaderPanel(), BorderLayout.NORTH);
		JPanel center= new JPanel();
		center.setOpaque(false);
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
		this.add(center, BorderLayout.CENTER);
		// The links box is placed above the support box in the vertical layout.
		center.add(createLinksPanel());
		center.add(createArchivePanel());
	}

	private JPanel createArchivePanel() {
			JPanel panel= new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(7, 0, 0, 0),
				BorderFactory.createTitledBorder("Support")
			));
			panel.setOpaque(false);
				JPanel content= new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 15));
				content.setOpaque(false);
					panel.add(content, BorderLayout.CENTER);
				JButton button= new JButton("System Status", ResourceLoader.getInstance().getIcon("bch/mics/pics/sendmail.gif"));
				button.setToolTipText("creates an archive of the current MICS configuration");
				button.setMargin(new Insets(0, 1, 0, 1));
				JTextArea text= ComponentFactory.createTextArea("Creates an archive of the current MICS configuration and log data which can either be stored \n"+
					"or sent directly to the NORVANE support email address.\n"+
					"The created archive is for debugging purposes only, and can NOT be used as a backup.");
				text.setBorder(new EmptyBorder(0, 0, 0, 0));
				text.setWrapStyleWord(true);
				content.add(button);
				content.add(text);

			button.addActionListener(new SupportArchiveListener(this));
		return panel;
	}


	/** asks for a problem description, creates the system archive and saves or emails it */
	void sendArchive() {
		final String title= "Problem Description";
		JTextArea text= new JTextArea(5, 30);
		JPanel panel= new JPanel(new BorderLayout());
		panel.add(new JScrollPane(text),BorderLayout.CENTER);
		panel.add(new JLabel("Please provide a short description of the problem:"),BorderLayout.NORTH);

		// Any answer other than OK, including closing the dialog, stops before an archive is
		// built.
		int result= JOptionPane.showConfirmDialog(this, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,  null);
		if (result!=JOptionPane.OK_OPTION) return;

		final String labelArchive= "MICS Configuration Archive";
		String problemDescription= ""+text.getText();

		BisData bisData= MicsApp.getInstance().getBisData();
		String systemName;
		// For real magnet data, the name joins tag, serial, frequencyProtMHz and cryobore (both
		// truncated to int) with apostrophes, then appends designVs and designIdx with no
		// separator. For example, A, 12, 400.7, 54, X and 1 give "A'12'400'54'X1". Dummy data
		// falls back to a fixed placeholder name.
		if (! bisData.isDummy()) {
			systemName= bisData.grpmagnet.tag.getValueAsText()+"'"+
					bisData.grpmagnet.serial.getValueAsText()+"'"+
					bisData.grpmagnet.frequencyProtMHz.val().intValue()+"'"+
					bisData.grpmagnet.cryobore.val().intValue()+"'"+
					bisData.grpmagnet.designVs.getValueAsText()+""+
					bisData.grpmagnet.designIdx.getValueAsText();
		} else {
			systemName= "unknown_system";
		}
		File archive= null;
		try {
			// The wait cursor covers only archive creation; the finally block restores the default
			// cursor on the null-result return and on exceptions as well.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			archive= ArchiveCreator.getInstance().createArchive(systemName, problemDescription);
			if (archive == null) {
				JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "Error creating archive.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		} finally {
			this.setCursor(Cursor.getDefaultCursor());
		}

		final File full= archive;
		int numCID= 0; // no longer used

		MicsConfig config= MicsApp.getInstance().getConfig();
		String tmpPath= "";
		// Default recipients come from the MICS_SUPPORTMAIL property and are empty when it is
		// unset.
		String defaultEmail= config.getProperty("MICS_SUPPORTMAIL", "");

		final EmailChoicePanel choice= new EmailChoicePanel(defaultEmail, full.length());
		boolean isValid= true;
		EmailConfig ec= config.getMailSettings();
		// Email is offered only when both SMTP host and sender are non-blank; otherwise the block
		// below forces the save option and disables the email radio and the recipients field.
		if (ec.host.trim().length()==0) isValid=false;
		if (ec.sender.trim().length()==0) isValid=false;

		if (!isValid) {
			choice.saveRadio.setSelected(true);
			choice.recipients.setText("<email not configured>");
			choice.recipients.setEnabled(false);
			choice.emailRadio.setEnabled(false);
		}
		// Any answer other than OK deletes the archive without saving or sending it.
		int res= JOptionPane.showConfirmDialog(null, choice, "Please Choose", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (res==JOptionPane.OK_OPTION) {

			// The choice is read only after OK; the recipients text is trimmed here and split into
			// addresses in sendArchiveByEmail.
			boolean mail= choice.emailRadio.isSelected();
			final String recipients= choice.recipients.getText().trim();
			try {
				if (mail) {
					sendArchiveByEmail(full, problemDescription, recipients);
				} else {
					saveArchive(full);
				}
			} catch (Exception ez2) {
				// Errors from either helper appear as a dialog showing the exception message,
				// which the helpers word for the user.
				JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), ez2.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} finally {
				// If the file cannot be removed right away, deleteOnExit schedules its removal
				// when the JVM exits.
				if (!full.delete()){
					full.deleteOnExit();
				}
			}
		} else if (!full.delete()) {
			full.deleteOnExit();
		}
	}

	/** sends the created archive to the given recipients by email */
	private void sendArchiveByEmail(final File full, final String problemDescription, final String recipients) throws Exception {
			// Settings are read again here. Each failed check shows its own message and returns
			// without throwing, so the caller then just deletes the archive.
			EmailConfig ec= MicsApp.getInstance().getConfig().getMailSettings();
			if (ec.host.trim().length()==0) {
				JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "No valid smtp server has been configured.\n"+
				"Please review your MICS settings.", "Cannot Send EMail", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (recipients.trim().length()==0) {
				JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "No email recipients have been specified.", "Cannot Send EMail", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (ec.sender.trim().length()==0) {
				JOptionPane.showMessageDialog(MicsSupport.findMainFrame(), "The sender email address has not been configured.\n"+
				"Please review your MICS settings.", "Cannot Send EMail", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Mail is sent only after an explicit Yes; No or closing the dialog returns quietly.
			int res= JOptionPane.showConfirmDialog(MicsSupport.findMainFrame(), "This will send an email to "+recipients+" on behalf of "+ec.sender+"\n"+
				"using the smtp host "+ec.host+" ?\n\n"+
				"Do you want MICS to send the email now ?", "Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (res!=JOptionPane.YES_OPTION) {
				return;
			}
			try {
				String magnetName= MicsApp.getInstance().getMagnetName();
				// The auxiliary name is looked up only when hasGyrCf is true; otherwise it stays
				// null and its line is left out of the body.
				String auxiliaryMagnetName= (MicsApp.getInstance().hasGyrCf())? MicsApp.getInstance().getAuxiliaryMagnetName() : null;
				// The recipients text is split on semicolons, commas and spaces, and blank tokens
				// are skipped below.
				String[] rs= StringUtil.splitTokens(recipients, ";, ");
				for (String r: rs) {
					String recipient= r.trim();
					if (recipient.length()==0) continue;
					try {
						// Each recipient gets a separate message with the archive as its only
						// attachment, sent through the configured host, port, credentials, SSL/TLS
						// flags and protocols.
						MailSender.sendMailFull(MicsSupport.getHostName2(), ec.sender, new String[] {recipient},
							"MICS Configuration from "+magnetName,
							"\nContains MICS configuration and log data. Please forward this email to the MICS developer team for analysis.\n\n"+
							"Primary system name: "+magnetName+
							((auxiliaryMagnetName != null)? "\nAuxiliary system name: "+auxiliaryMagnetName : "")+"\n\n"+
							"User description: "+problemDescription, false, new String[] {full.getAbsolutePath()}, -1, ec.host, ""+ec.port, ec.username, ec.password, ec.ssl, ec.tls, ec.protocols, false
						);
					} catch (Exception ez) {
						ez.printStackTrace();
						// The first recipient that fails stops the loop, so later recipients
						// receive nothing; the message names that recipient.
						throw new Exception("The mail sending to "+recipient+" has failed.\n\n"+
								"Please check the outgoing mail server and sender address in the settings.\n  ( sender = "+ec.sender+", smtp = "+ec.host+", recipient = "+recipient+" )\n\nError= "+ez.getMessage());
					}
				}
			} catch (Exception ez) {
				ez.printStackTrace();
				// The outer catch wraps every failure again, so a per-recipient message reaches
				// the user nested inside a general one that lists all recipients.
				throw new Exception("The mail sending has failed.\n\n"+
						"Please check the outgoing mail server and sender address in the settings.\n  ( sender = "+ec.sender+", smtp = "+ec.host+", recipients = "+recipients+" )\n\nError= "+ez.getMessage());
			}
	}

	/** saves the archive to a file chosen by the user */
	private void saveArchive(final File full) throws Exception {
		final JFileChooser chooser= new JFileChooser();
		chooser.setFileFilter(new ZipFileFilter());

		// The chooser proposes the archive's own file name.
		chooser.setSelectedFile(new File(full.getName()));
		int res= chooser.showSaveDialog(MicsSupport.findMainFrame());
		// Cancel returns normally, so the caller still deletes the temporary archive without
		// saving it.
		if (res != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File selFile= chooser.getSelectedFile();
		if (selFile != null) {
			// A missing .zip suffix, checked case-insensitively, is appended, e.g. "report"
			// becomes "report.zip" while "REPORT.ZIP" stays unchanged.
			if (!selFile.getName().toLowerCase().endsWith(".zip")) {
				selFile= new File(selFile.getAbsolutePath()+".zip");
			}
			try {
				// A copy failure is rethrown with a short message that sendArchive shows in its
				// error dialog.
				FileUtils.copyFile(full, selFile);
			} catch (Exception ez) {
				ez.printStackTrace();
				throw new Exception("Error saving archive: "+ez.getMessage());
			}
		}
	}


	private JPanel createLinksPanel() {
			JPanel panel= new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(7, 0, 0, 0),
				BorderFactory.createTitledBorder("Links")
			));
			panel.setOpaque(false);

			LinkEditorPane pane= new LinkEditorPane();
			pane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			pane.setBackground(Color.WHITE);
			pane.setOpaque(false);
			// Without a home directory, the pane shows a fixed notice instead of help text.
			if (MicsSupport.getMicsHome()==null) {
				pane.setText("NULL MICS DIRECTORY.");
			} else {
				String basePath= MicsSupport.getMicsHome().getAbsolutePath();
				boolean isType2K= MicsApp.getInstance().isSubcooled2k() || MicsApp.getInstance().isMagnetTypeS() || MicsApp.getInstance().isMagnetTypeSz();
				boolean thirdParty= MicsApp.getInstance().isThirdPartyMagnet();
				String manual= "mics_4K.help";
				// Any of the three 2K-style flags selects the 2K manual; otherwise a third-party
				// magnet selects its own manual, and everything else gets the 4K manual.
				manual= (isType2K)? "mics_2K_BDE.help" : ((thirdParty)? "mics_non_bruker.help" : "mics_4K.help");
				String helpPageFile= basePath+"/help/"+manual;
				String help= "";
				help= FileUtils.readText(new File(helpPageFile));
				// Every MICS_PATH placeholder in the help text is replaced with the absolute home
				// path, so the text can refer to files under that directory.
				help= StringUtil.replaceAll(help, "MICS_PATH", basePath);
				pane.setText(help);
			}
			pane.setEditable(false);
			panel.add(pane, BorderLayout.CENTER);
		return panel;
	}


	private JPanel createHeaderPanel() {
			JPanel panel= new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
			panel.setBackground(new Color(255,255,242));
				JLabel label= new JLabel("Manuals and support information");
				label.setFont(new Font("Dialog", Font.PLAIN, 12));
				panel.add(label);
		return panel;
	}

	@Override
	public ImageIcon getMonitoringUnits() {
		return null;
	}

	/**
	 * The tab reports the fixed unit text Help and no monitoring units icon.
	 */
	@Override
	public String getCurrentUnit() {
		return "Help";
	}


}
