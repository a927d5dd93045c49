/*
 * Static helpers that build and style Swing windows, text panes, wrapper panels, labels and
 * buttons with fixed fonts, borders and colors. The frame and dialog helpers show their window
 * before returning, and showDialog turns the dialog's cancel state into a boolean. The size
 * helpers set preferred, minimum and maximum sizes together, so layout managers that read any one
 * of them agree. The Small* creators return package-private subclasses that reapply the UIManager
 * "smallFont" each time their UI is updated.
 */
package bch.utility.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import bch.utility.dialog.ButtonDialog;

public final class ComponentFactory
{
	//--------------------------------------------------------------------------
	public static void center( Window window )
	{
		// Centers on the whole screen, not on an owner window, using the window's current size, so
		// the size must be set first. Example: a screen 1920 wide and a window 800 wide gives x =
		// (1920 - 800) / 2 = 560.
		window.setLocation(
			( window.getToolkit().getScreenSize().width - window.getWidth() ) / 2,
			( window.getToolkit().getScreenSize().height - window.getHeight() ) / 2
		);
	}
	
	
	//--------------------------------------------------------------------------
	public static JFrame createFrame( String title, JComponent component, int closeOperation )
	{
		JFrame frame = new JFrame( title );
		
		// The size is set before center runs because center reads the width and height; with a
		// zero size the frame's corner would land at the screen's middle.
		frame.setSize( 800, 600 );
		center( frame );			
		frame.setDefaultCloseOperation( closeOperation );
		
		frame.getContentPane().setLayout( new BorderLayout() );
		frame.getContentPane().add( component, BorderLayout.CENTER );
		// The frame is already visible when the caller receives it.
		frame.setVisible( true );

		return frame;
	}
	
	
	//--------------------------------------------------------------------------
	public static JTextArea createTextArea( String text )
	{
		JTextArea textArea = new JTextArea( text );
		
		// The left inset is 5 and the other sides 2, which indents the text slightly from the
		// left.
		textArea.setBorder( new EmptyBorder( 2, 5, 2, 2 ) );
		// Non-opaque, so the container's background shows through behind the text.
		textArea.setOpaque( false );
		textArea.setEditable( false );
	
		return textArea;
	}


	//--------------------------------------------------------------------------
	/**
	 * Wraps a label in an otherwise empty panel, with border.
	 */
	public static JPanel wrapLabel( JLabel label )
	{
		JPanel panel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		panel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder( 7, 7, 7, 7 ) ) );
		// The light yellow background and the 12 point Dialog font are forced on every wrapped
		// label, replacing any font the caller set.
		panel.setBackground( new Color( 255, 255, 242 ) );
		label.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
		panel.add( label );
	
		return panel;
	}
	
	
	//--------------------------------------------------------------------------
	public static JTextPane createHtmlPane( String html )
	{
		JTextPane textPanel = new JTextPane();

		textPanel.setEditable( false );
		// Plain text is set first. For HTML input, setContentType installs a new document and
		// drops that text, so the same string is set again afterwards to be parsed as HTML.
		textPanel.setText( html ) ;
		
		// The prefix test is exact and case-sensitive: "<HTML>" or leading whitespace keeps the
		// text plain. A null argument fails here.
		if ( html.startsWith( "<html>" ) )
		{
			textPanel.setContentType( "text/html" );
			textPanel.setText( html );
		}
		
		textPanel.setBackground( adjustColor( UIManager.getColor( "Panel.background" ) ) );
		textPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
		
		// The caret is moved back to the start so that an enclosing scroll pane shows the top of
		// the text rather than its end.
		textPanel.setCaretPosition( 0 );
		
		return textPanel;
	}


	//--------------------------------------------------------------------------
	public static JTextPane createErrorPane( String html )
	{
		JTextPane textPanel = new JTextPane();

		textPanel.setEditable( false );
		textPanel.setText( html ) ;
		
		if ( html.startsWith( "<html>" ) )
		{
			textPanel.setContentType( "text/html" );
			textPanel.setText( html );
		}
		
		// Translucent pink (alpha 190 of 255) marks the pane as an error.
		textPanel.setBackground( new Color( 255, 213, 213, 190 ) );
		textPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
		
		textPanel.setCaretPosition( 0 );
		
		return textPanel;
	}
	

	//--------------------------------------------------------------------------
	public static Color adjustColor( Color color )
	{
		if ( ( color.getRed() + color.getGreen() + color.getBlue() ) / 3 < 100 )
		{
			// Only blue is changed. Integer math scales a blue above 128 by 3/4 and any other by
			// 4/3: 200 becomes 150 and 120 becomes 160. The largest result, 128 * 4 / 3 = 170,
			// stays within 0-255.
			int result = color.getBlue();
			return new Color(
				color.getRed(),
				color.getGreen(),
				result > 128 ? result * 3 / 4 : result * 4 / 3
			);
		}
		else
		{
			int result = color.getBlue();
			return new Color(
				color.getRed(),
				color.getGreen(),
				result > 128 ? result * 3 / 4 : result * 4 / 3
			);
		}
	}
	

	//--------------------------------------------------------------------------
	public static JPanel wrapTextArea( JTextArea textArea )
	{
		JPanel panel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		panel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder( 7, 7, 7, 7 ) ) );
		panel.setBackground( new Color( 255, 255, 242 ) );
		textArea.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
		panel.add( textArea );
	
		return panel;
	}
	
	
	//--------------------------------------------------------------------------
	public static JTextArea createTextBlock( String text )
	{
		JTextArea textArea = new JTextArea( text );
		
		textArea.setBorder( new EmptyBorder( 3, 3, 3, 3 ) );
		textArea.setEditable( false );
		textArea.setBackground( UIManager.getColor( "Panel.background" ) );
		
		return textArea;
	}
	
	
	//--------------------------------------------------------------------------
	public static boolean showDialog( Frame frame, JComponent component, String title)
	{
		ButtonDialog dialog = new ButtonDialog( frame, title );
		// Modal, so setVisible below blocks until the dialog is closed.
		dialog.setModal(true);
		dialog.getPanel().getContentPanel().setLayout( new BorderLayout() );
		dialog.getPanel().getContentPanel().add( component, BorderLayout.CENTER );
		dialog.pack();
		dialog.setLocationRelativeTo( frame );
		dialog.setVisible( true );
		
		// The cancel flag is read before dispose. The method returns true when the user did not
		// cancel.
		boolean result = dialog.isCancelled();
		dialog.dispose();
		
		return !result;
	}
	
	
	//--------------------------------------------------------------------------
	public static JDialog createDialog( Window owner, String title, boolean modal )
	{
		// DOCUMENT_MODAL blocks only windows that share the owner's top-level window, not every
		// window of the application.
		return new JDialog( owner, title, modal ? Dialog.ModalityType.DOCUMENT_MODAL : Dialog.ModalityType.MODELESS );
	}
	
	
	//--------------------------------------------------------------------------
	/**
	 * Equalize the height and width of two buttons
	 */
	public static void equalizeButtonSizes( AbstractButton button1, AbstractButton button2 )
	{
		// A null button makes the call do nothing, which also lets the varargs overload pass
		// through null elements.
		if ( button1 == null || button2 == null ) return;
		
		// truncate margins
		button1.setMargin( new Insets( 1, 1, 1, 1 ) );
		button2.setMargin( new Insets( 1, 1, 1, 1 ) );
		
		// Takes the larger preferred width and height after the margins shrink. Example: 60x20 and
		// 80x18 both become 80x20.
		int width = button1.getPreferredSize().width;
		if ( button2.getPreferredSize().width > width )
		{
			width = button2.getPreferredSize().width;
		}
		
		int height = button1.getPreferredSize().height;
		if ( button2.getPreferredSize().height > height )
		{
			height = button2.getPreferredSize().height;
		}
	
		// set same size
		button1.setPreferredSize( new Dimension ( width, height ) );
		button1.setMaximumSize( new Dimension ( width, height ) );
		button1.setMinimumSize( new Dimension ( width, height ) );
		button2.setPreferredSize( new Dimension ( width, height ) );
		button2.setMaximumSize( new Dimension ( width, height ) );
		button2.setMinimumSize( new Dimension ( width, height ) );
	}
	
	
	//--------------------------------------------------------------------------
	/**
	 * Equalize the height and width of any number of buttons
	 */
	public static void equalizeButtonSizes( AbstractButton... buttons )
	{
		// The first pass grows the first button to the largest size, the second hands it on.
		for ( AbstractButton button : buttons ) equalizeButtonSizes( buttons[0], button );
		// With an empty array neither loop runs, so buttons[0] is never read.
		for ( AbstractButton button : buttons ) equalizeButtonSizes( buttons[0], button );
	}
	
	
	//--------------------------------------------------------------------------
	public static void setFixedSize( AbstractButton button, int width, int height )
	{
		// A single Dimension instance is shared by all three size properties.
		final Dimension size = new Dimension( width, height );
		
		button.setPreferredSize( size );
		button.setMaximumSize( size );
		button.setMinimumSize( size );
	}
	
	
	//--------------------------------------------------------------------------
	public static JButton createButton( String name, Icon icon )
	{
		// A size of -1 tells createIconButton to use the button's own preferred height.
		return createIconButton( name, icon, -1 );
	}
	
	
	//--------------------------------------------------------------------------
	public static JButton createIconButton( String name, Icon icon, int size )
	{
		final JButton button = new JButton( name, icon );
    	// Requests the small size variant from look and feels that support it. This is set before
    	// the preferred height is measured below.
    	button.putClientProperty( "JComponent.sizeVariant", "small" );
    	button.setMargin( new Insets( 0, 1, 0, 1 ) );

    	// A negative size takes the measured height, so the button becomes square. Example: a
    	// preferred height of 22 gives 22x22. Only the preferred size is fixed, so layouts that
    	// ignore it may still stretch the button.
    	if ( size < 0 )
    	{
    		size = button.getPreferredSize().height;
    	}
    	
        button.setPreferredSize( new Dimension ( size, size ) );
        
        return button;
    }
	
	
	//--------------------------------------------------------------------------
	public static JPanel wrapComponent( Component component )
	{
		// A left-aligned flow with zero gaps keeps the component at its preferred size inside
		// layouts that would otherwise stretch it.
		final JPanel result = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
		result.add( component );
		
		return result;
	}
	
	
	//--------------------------------------------------------------------------
	public static JLabel createItalicLabel( String text )
	{
		final JLabel label = createSmallLabel( text );
		// The italic 11 point font replaces the small font. SmallLabel.updateUI sets the small
		// font again if the look and feel changes.
		label.setFont( new Font( "Dialog", Font.ITALIC, 11 ) );
		
		return label;
	}
	
	
	//--------------------------------------------------------------------------
	public static JLabel createSmallLabel( String text )
	{
		return new SmallLabel( text );
	}
	
	
	//--------------------------------------------------------------------------
	public static JCheckBox createSmallCheckBox( String text )
	{
		return new SmallCheckBox( text );
	}
	
	
	//--------------------------------------------------------------------------
	public static JComboBox createSmallComboBox( Object []items )
	{
		return new SmallComboBox( items );
	}
	
	
	//--------------------------------------------------------------------------
	public static JRadioButton createSmallRadioButton( String text )
	{
		return new SmallRadioButton( text );
	}
	
	
	//--------------------------------------------------------------------------
	public static JButton createTextButton( String text )
	{
		// A text-only small button, created with a null icon.
		return createSmallButton( text, null );
	}
	

	//--------------------------------------------------------------------------
	public static JButton createSmallButton( String text, Icon icon )
	{
		return new SmallButton( text, icon );
	}
	
	
	//--------------------------------------------------------------------------
	public static final JLabel createPlainLabel( String txt )
	{
		return new JLabel( txt );
	}
	
	
	//--------------------------------------------------------------------------
	public static JLabel createBoldTextLabel( String text )
	{
		return createBoldLabel( text, null );
	}
	
	
	//--------------------------------------------------------------------------
	public static JLabel createBoldLabel( String text, Icon icon )
	{
		final JLabel label = new JLabel( text, icon, SwingConstants.LEADING );
		// deriveFont keeps the current family and size and changes only the style.
		label.setFont( label.getFont().deriveFont( Font.BOLD ) );
		
		return label;
	}
	
}
