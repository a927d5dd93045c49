/*
 * Swing panel that edits the HTTP(S) proxy settings kept in MicsConfig. The constructor builds a
 * form with three mutually exclusive mode radios, host and port fields and optional credentials,
 * wires listeners that enable fields by mode, and loads the current values from config with every
 * control disabled. setProxyEnabled then unlocks the controls; it and the listeners share one
 * rule: host, port and auth need manual mode, and credentials also need the auth box. saveSettings
 * validates manual settings, writes them back with the password passed through
 * MailSender.protectText, notifies the config and reconfigures the proxy.
 */
package bch.mics.administration;

import bch.mics.config.MicsConfig;
import bch.mics.net.ProxyConfigurator;
import bch.mics.net.ProxyMode;
import bch.utility.resources.ResourceLoader;
import bch.utility.common.MailSender;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * panel to edit proxy settings
 */
public class ProxySettingsPanel extends JPanel {

	/**
	 * Radio labels come from ProxyMode.toString, so the visible text follows the enum constants.
	 */
	private final JRadioButton noProxyRadio = ComponentFactory.createSmallRadioButton(ProxyMode.NO_PROXY.toString());
	private final JRadioButton systemProxyRadio = ComponentFactory.createSmallRadioButton(ProxyMode.SYSTEM_SETTINGS.toString());
	/**
	 * Package-private so the radio and auth listeners in this package can read its selection
	 * state.
	 */
	final JRadioButton manualProxyRadio = ComponentFactory.createSmallRadioButton(ProxyMode.MANUAL_CONFIGURATION.toString());	

	/**
	 * These inputs are package-private as well, so the listeners can enable, disable and clear
	 * them directly.
	 */
	final JTextField hostField = new JTextField( 15 );
	final JTextField portField = new JTextField ( 4);
	final JCheckBox authCheckBox = new JCheckBox("", false);
	final JTextField usernameField = new JTextField( 15 );
	final JPasswordField passwordField = new JPasswordField(15);
	
	private JLabel securityNoteLabel;

	public ProxySettingsPanel( MicsConfig config ){
		super( new BorderLayout());
		
		// The group keeps at most one mode radio selected, which saveSettings relies on when it
		// picks the mode.
		ButtonGroup group = new ButtonGroup();
		group.add(noProxyRadio );
		group.add(systemProxyRadio );
		group.add(manualProxyRadio );	
		
		noProxyRadio.addActionListener(new NoProxyRadioListener(this));		
		systemProxyRadio.addActionListener(new SystemProxyRadioListener(this));		
		manualProxyRadio.addActionListener(new ManualProxyRadioListener(this));		
		
		JPanel proxyPanel = new JPanel();
		String title = "HTTP(S) Proxy (optional)";
		proxyPanel.setBorder(BorderFactory.createTitledBorder(title));

		proxyPanel.setOpaque( false );
		FormLayout layout = new FormLayout(2, proxyPanel );
		layout.breakRow();
		layout.addComponent( noProxyRadio );
		layout.addSpacer();
		layout.breakRow();
		layout.addComponent( systemProxyRadio );	
		layout.addSpacer();
		layout.breakRow();
		layout.addComponent( manualProxyRadio );	
		
		JLabel serverLabel, portLabel, authLabel, userLabel, pwdLabel;
		layout.addComponent( serverLabel = ComponentFactory.createSmallLabel( "Server"));
		// A 23-pixel left empty border indents each field label; all five labels use the same
		// inset.
		serverLabel.setBorder( BorderFactory.createEmptyBorder(0, 23, 0, 0));
		layout.addComponent( hostField );
		
		layout.addComponent( portLabel = ComponentFactory.createSmallLabel( "Port"));
		portLabel.setBorder( BorderFactory.createEmptyBorder(0, 23, 0, 0));
		layout.addComponent( portField );	
		layout.addSpacer();
		
		// Credentials start disabled here, and the block below disables them again along with
		// every other control.
		usernameField.setEnabled( false );
		passwordField.setEnabled( false );

		layout.addComponent( authLabel = ComponentFactory.createSmallLabel( "Authentication (optional)"));
		authLabel.setBorder( BorderFactory.createEmptyBorder(0, 23, 0, 0));
		layout.addComponent( authCheckBox );
		
		layout.addComponent( userLabel = ComponentFactory.createSmallLabel( "Username"));
		userLabel.setBorder( BorderFactory.createEmptyBorder(0, 23, 0, 0));
		layout.addComponent( usernameField );
		layout.addComponent( pwdLabel = ComponentFactory.createSmallLabel( "Password"));		
		pwdLabel.setBorder( BorderFactory.createEmptyBorder(0, 23, 0, 0));
		layout.addComponent( passwordField );		
		layout.addComponent( Box.createHorizontalGlue() );
		
		securityNoteLabel = createSecurityNoteLabel();
		layout.addComponent( securityNoteLabel );
		
		layout.addFiller();
		
		authCheckBox.addActionListener(new ProxyAuthCheckListener(this));		
		
		//Load settings
		ProxyMode proxyMode = config.getProxyMode();
		String host = config.getProperty( "REMOTEMON_PROXY_HOST", "" );
		String port = config.getProperty( "REMOTEMON_PROXY_PORT", "" );
		// Any stored value other than a case-insensitive "true", including a missing key, leaves
		// authentication off.
		boolean authEnabled = "true".equalsIgnoreCase(config.getProperty( "REMOTEMON_PROXY_AUTH", "false" ));
		String username = config.getProperty( "REMOTEMON_PROXY_USERNAME", "" );
		// The stored password is reversed with MailSender.unprotectText, matching the protectText
		// call in saveSettings.
		String password = MailSender.unprotectText(config.getProperty( "REMOTEMON_PROXY_PWD", ""));
		
		// Minimum size is pinned to preferred size so the layout cannot shrink the fields below
		// their column widths of 15 and 4.
		hostField.setMinimumSize( hostField.getPreferredSize());
		portField.setMinimumSize( portField.getPreferredSize());
		usernameField.setMinimumSize( usernameField.getPreferredSize());
		passwordField.setMinimumSize( passwordField.getPreferredSize());

		// Every control starts disabled whatever the loaded mode; setting the values below fires
		// no action listeners, so only setProxyEnabled(true) turns them on.
		noProxyRadio.setEnabled(false);
		systemProxyRadio.setEnabled(false);
		manualProxyRadio.setEnabled(false);
		hostField.setEnabled(false);
		portField.setEnabled(false);
		authCheckBox.setEnabled(false);
		usernameField.setEnabled(false);
		passwordField.setEnabled(false);
		
		// If the config mode matches none of the three, no radio is selected and saveSettings
		// falls back to NO_PROXY.
		noProxyRadio.setSelected(proxyMode == ProxyMode.NO_PROXY);
		systemProxyRadio.setSelected(proxyMode == ProxyMode.SYSTEM_SETTINGS);
		manualProxyRadio.setSelected(proxyMode == ProxyMode.MANUAL_CONFIGURATION);
		hostField.setText(host);
		portField.setText(port);
		authCheckBox.setSelected(authEnabled);
		usernameField.setText(username);
		passwordField.setText(password);
		
		// The note follows the loaded auth flag even though the fields are still disabled.
		updateSecurityNote( authCheckBox.isSelected());
		add( proxyPanel, BorderLayout.CENTER );		
	}
	
	/**
	 * Applies the same enabling rule as the radio listeners. Host, port and auth depend on the
	 * enable flag and manual mode. Username and password also need the auth box checked.
	 */
	public void setProxyEnabled(boolean enable) {
		noProxyRadio.setEnabled(enable);
		systemProxyRadio.setEnabled(enable);
		manualProxyRadio.setEnabled(enable);
		hostField.setEnabled(enable && manualProxyRadio.isSelected());
		portField.setEnabled(enable && manualProxyRadio.isSelected());
		authCheckBox.setEnabled(enable && manualProxyRadio.isSelected());
		usernameField.setEnabled(enable && authCheckBox.isSelected() && manualProxyRadio.isSelected());
		passwordField.setEnabled(enable && authCheckBox.isSelected() && manualProxyRadio.isSelected());
		
		// The note tracks only the checkbox, so it stays visible with auth checked even when
		// enable is false.
		updateSecurityNote( authCheckBox.isSelected());		
	}
	
	public boolean saveSettings( MicsConfig config ){
		
		// NO_PROXY is the fallback when no radio is selected.
		ProxyMode proxyMode = ProxyMode.NO_PROXY;
		if(noProxyRadio.isSelected()) {
			proxyMode = ProxyMode.NO_PROXY; 
		}else if(systemProxyRadio.isSelected()){
			proxyMode = ProxyMode.SYSTEM_SETTINGS; 
		}else if(manualProxyRadio.isSelected( )){
			proxyMode = ProxyMode.MANUAL_CONFIGURATION;
		}		
		
		// Text fields are trimmed before validation and storage; the password is taken untrimmed
		// from its char array.
		String host = hostField.getText().trim();
		String port = portField.getText().trim();
		boolean authEnabled = authCheckBox.isSelected();
		String username = usernameField.getText().trim();
		String password = new String( passwordField.getPassword());

		//Input validation
		if( proxyMode == ProxyMode.MANUAL_CONFIGURATION ){
			// Reached only in manual mode; the other modes skip every check and save the fields as
			// they are.
			if( host.length() == 0 ){
				JOptionPane.showMessageDialog( this, "Proxy server empty", "Error", JOptionPane.ERROR_MESSAGE );
				return false;
			}
			try{
				// Any positive int passes, for example 8080. Non-numeric or empty text throws
				// NumberFormatException and 0 or negatives throw explicitly; both end in the
				// Invalid port dialog.
				if( Integer.parseInt( port ) > 0 ) {
					//Probably ok
				} else throw new Exception( "portnumber invalid");
			}catch( Exception e ){
				JOptionPane.showMessageDialog( this, "Invalid port", "Error", JOptionPane.ERROR_MESSAGE );
				return false;
			}
			// Credentials are checked only with auth on; each failure shows a dialog and returns
			// false before anything is written to config.
			if( authEnabled ){
				if( username.length() == 0 ){
					JOptionPane.showMessageDialog( this, "Username is empty", "Error", JOptionPane.ERROR_MESSAGE );
					return false;				
				}
				if( password.length() == 0 ){
					JOptionPane.showMessageDialog( this, "Password is empty", "Error", JOptionPane.ERROR_MESSAGE );
					return false;				
				}
				
			}
		}
		
		//Save to config
		config.setProperty( "REMOTEMON_PROXY_MODE", ""+proxyMode.getCode());
		// Every field is written whatever the mode, so host and credentials survive a switch away
		// from manual mode.
		config.setProperty( "REMOTEMON_PROXY_HOST", host);
		config.setProperty( "REMOTEMON_PROXY_PORT", port);
		config.setProperty( "REMOTEMON_PROXY_AUTH", ""+authEnabled);
		config.setProperty( "REMOTEMON_PROXY_USERNAME", username);
		config.setProperty( "REMOTEMON_PROXY_PWD", MailSender.protectText(password));
		// Config listeners are notified first, then the network proxy is reconfigured from the
		// same config.
		config.onConfigChanged();	
		ProxyConfigurator.configure(config);		
		return true;
	}	

	private JLabel createSecurityNoteLabel(){
		// Starts with an HTML non-breaking space so the label has content before
		// updateSecurityNote sets its text.
		JLabel label = ComponentFactory.createSmallLabel( "<html>&nbsp;</html> ");
		label.addMouseListener(new SecurityNoteMouseAdapter(this));
		return label;
	}
	
	/**
	 * When enabled, shows the Security Note text, info icon and opaque background; when disabled,
	 * text and icon are cleared but the tooltip stays set.
	 */
	final void updateSecurityNote( boolean enabled ){
		securityNoteLabel.setToolTipText( "Click for details..." );
		securityNoteLabel.setText( enabled ? "Security Note": "" );
		securityNoteLabel.setIcon( enabled ? ResourceLoader.getInstance().getIcon( "bch/mics/pics/info.png" ): null );
		securityNoteLabel.setOpaque( enabled );
	}
	
	/**
	 * Called by the label's mouse adapter on any click, whether or not the note text is currently
	 * shown.
	 */
	final void showSecurityNote(){
		JOptionPane.showMessageDialog( this,
				ComponentFactory.createHtmlPane(""
					+"<html><body style=\"font-family: arial; font-size: 12;\">"
					+"<b>Security Note:</b><br/>"
					+"With Proxy authentication activated, the password will be stored in the configuration file\n"
					+"<br/>of MICS, <i>which does not provide high security</i>.\n"
					+"<br/><br/>If you decide to use this feature, it is recommended to use a designated account for MICS,\n"
					+"<br/>with access limited to the Northwind server.\n"
					+"<br/></body></html>"), "Store Proxy Credentials", JOptionPane.PLAIN_MESSAGE, 
					ResourceLoader.getInstance().getIcon( "bch/mics/pics/info.png" ));
	}
	
}
