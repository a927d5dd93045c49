/*
 * Modal, always-on-top dialog for the automatic update-check preference and the proxy settings,
 * with a test of the connection to the update server. The constructor builds a connection section,
 * the proxy panel and a status section above an edit toggle, then shows itself. The helper
 * listeners share package-private state. The changed flag is set by the edit toggle and read by
 * confirmAndClose, checkForUpdate and testButton are enabled or disabled by mode, and proxyPanel
 * is saved first by applySettings.
 */
package bch.mics.administration;

import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.mics.net.ProxyConfigurator;
import bch.utility.swing.ComponentFactory;
import bch.utility.net.HttpUtil;
import bch.utility.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

public class UpdateCheckDialog extends JDialog
/*-------------------------*/
{
	/**
	 * True while in edit mode; only EditToggleListener sets or clears it, and it decides whether
	 * closing asks to save.
	 */
	boolean changed= false;
	final ProxySettingsPanel proxyPanel;
	final JCheckBox checkForUpdate= new JCheckBox();
	/**
	 * Created in the field initializer so that buildConnectionPanel and EditToggleListener work on
	 * the same button.
	 */
	final JButton testButton= ComponentFactory.createButton( "", ResourceLoader.getInstance().getIcon( "bch/mics/pics/hyperlink.png" ) );

//------------------------------
	public UpdateCheckDialog( final MicsConfig properties,
	                          final AdministrationPanel owner )
//------------------------------
	{
		super( JOptionPane.getFrameForComponent( owner ), "" );

		getContentPane().setLayout( new BorderLayout() );
		setSize( 450, 530 );
		setLocationRelativeTo( owner );
		setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
		setAlwaysOnTop( true );
		setModal( true );

		addWindowListener( new DialogCloseListener( this, properties ) );


		proxyPanel= new ProxySettingsPanel( properties );

		JPanel centerPanel= new JPanel( new BorderLayout() );
		centerPanel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
		centerPanel.add( buildConnectionPanel( properties ), BorderLayout.NORTH );
		centerPanel.add( proxyPanel, BorderLayout.CENTER );
		centerPanel.add( buildStatusPanel( properties ), BorderLayout.SOUTH );

		getContentPane().add( centerPanel, BorderLayout.CENTER );
		getContentPane().add( buildButtonPanel( properties ), BorderLayout.SOUTH );
		// Because the dialog is modal, setVisible blocks here until it is hidden, so the
		// constructor returns only after the dialog has closed.
		setVisible( true );
	}

//------------------------------------
	final void confirmAndClose( MicsConfig properties )
//------------------------------------
	{
		// An unchanged dialog closes without a prompt. With changes, Cancel keeps it open and No
		// closes without saving. Yes closes only if saving succeeds, and dismissing the prompt
		// falls through to closing like No.
		if ( changed )
		{
			final int returnCode= JOptionPane.showConfirmDialog(
					this,
					"Do you want to save your changes?",
					"Save Configuration",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE );

			if ( returnCode == JOptionPane.CANCEL_OPTION )
			{
				return;
			}
			if ( returnCode == JOptionPane.YES_OPTION )
			{
				if ( !applySettings( properties ) )
				{
					return;
				}
			}
		}

		setVisible( false );
		dispose();
	}

	//---------------------------------
	final boolean applySettings( final MicsConfig properties )
//---------------------------------
	{
		// Proxy settings are saved first. If they are rejected, CHECK_FOR_UPDATE is not written,
		// and false tells callers to stay open or in edit mode.
		if ( !proxyPanel.saveSettings( properties ) )
		{
			return false;
		}

		// Stored as the string "true" or "false", which buildStatusPanel reads back with
		// Boolean.parseBoolean.
		properties.setProperty( "CHECK_FOR_UPDATE", "" + checkForUpdate.isSelected() );
		properties.onConfigChanged();
		return true;
	}

//-------------------------------------------------------------
	private JPanel buildButtonPanel( final MicsConfig properties )
//-------------------------------------------------------------
	{
		JPanel panel= new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		panel.setOpaque( false );

		final JToggleButton editToggle= new JToggleButton( "Edit", ResourceLoader.getInstance().getIcon( "bch/mics/pics/change.gif" ) );
		editToggle.setToolTipText( "modify proxy settings for http data transfer" );
		editToggle.setMargin( new Insets( 1, 1, 1, 1 ) );
		// Fixed at its preferred width plus 20 pixels, so the button keeps one size when its label
		// and icon switch between Edit and Save.
		ComponentFactory.setFixedSize( editToggle, editToggle.getPreferredSize().width + 20, editToggle.getPreferredSize().height );
		editToggle.addActionListener( new EditToggleListener( this, editToggle, properties ) );
		editToggle.setMargin( new Insets( 1, 1, 1, 1 ) );
		panel.add( editToggle );
		panel.add( Box.createHorizontalStrut( 170 ) );

		return panel;
	}

//---------------------------------------------------------------
	private JPanel buildConnectionPanel( final MicsConfig properties )
//---------------------------------------------------------------
	{
		JPanel panel= new JPanel( new BorderLayout() );
		panel.setBorder( BorderFactory.createTitledBorder( "Connection" ) );

		JPanel connectionComponent= new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		connectionComponent.setBorder( BorderFactory.createEmptyBorder( 2, 2, 8, 2 ) );

		testButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		testButton.addActionListener( new ConnectionTestListener( this ) );
		connectionComponent.add( testButton );
		connectionComponent.add( ComponentFactory.createSmallLabel( "Test connection" ) );

		panel.add( ComponentFactory.createHtmlPane( "<html><body style=\"font-family: arial; font-size: 12;\">" +
				"Perform a connection test to the Acme update server:\n" +
				"<b>https://updates.example</b></body></html>" ), BorderLayout.NORTH );
		panel.add( connectionComponent, BorderLayout.CENTER );

		return panel;
	}

//--------------------------------
	final void testConnection() throws IOException
//--------------------------------
	{
		try
		{
			// The proxy is resolved from the application config, not from the dialog's properties.
			// The test therefore uses saved settings, and the test button is disabled in edit mode
			// anyway.
			final java.net.Proxy proxy= ProxyConfigurator.resolveProxy( MicsApp.getInstance().getConfig(), "https://updates.example" );
			final URL url= new URL( "https://updates.example/micsapp/micsupdate.php" );
			final String response= HttpUtil.fetchTextVia( proxy, url, "utf-8" );

			// The response must hold at least three semicolon-separated fields: "a;b;c" passes and
			// "a;b" fails. split never returns null, so only the length check can trigger.
			final String[] tokens= response.split( ";" );

			if ( tokens == null || tokens.length < 3 )
			{
				throw new IOException( "read version information failed" );
			}
		}
		catch ( IOException e )
		{
			// Every IOException, including the short-response one above, is replaced by one fixed
			// message, so the original cause is not shown to the user.
			throw new IOException( "no connection to the Acme update server:\nhttps://updates.example" );
		}
	}

//------------------------------------------------------------
	private JPanel buildStatusPanel( final MicsConfig properties )
//------------------------------------------------------------
	{
		JPanel panel= new JPanel( new FlowLayout( FlowLayout.LEFT, 2, 2 ) );
		panel.setBorder( BorderFactory.createTitledBorder( "Status" ) );

		final JLabel label= ComponentFactory.createSmallLabel( "Automatically check for MICS updates (recommended)" );
		label.addMouseListener( new LabelClickListener( this, label ) );

		// Stays disabled until the edit toggle enables it.
		checkForUpdate.setEnabled( false );
		checkForUpdate.addActionListener( new CheckBoxLabelListener( this, label ) );
		panel.add( checkForUpdate );

		// A missing key counts as enabled; any value other than "true", ignoring case, counts as
		// disabled.
		final boolean check= Boolean.parseBoolean( properties.getProperty( "CHECK_FOR_UPDATE", "true" ) );
		checkForUpdate.setSelected( check );

		label.setForeground( checkForUpdate.isSelected() ? UIManager.getColor( "CheckBox.foreground" ) : Color.RED );
		panel.add( label );

		return panel;
	}
}
