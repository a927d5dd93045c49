/*
 * A GridBagLayout that installs itself on a panel and fills it row by row with a fixed number of
 * columns. A private column cursor tracks the position in the current row. Full-width items such
 * as titles, spacers and text panes reset the cursor, and so does a pending row break after one
 * add. Every add writes into one shared constraints object, so any field a method does not set,
 * such as weighty or insets, carries over to later adds.
 */
package bch.utility.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class FormLayout extends GridBagLayout
{
	
	int columns;
	JPanel panel;
	
	/**
	 * Public and shared: a caller's change to it stays in effect for every later add.
	 */
	public final GridBagConstraints constraints = new java.awt.GridBagConstraints( );
	/**
	 * Maps a column index to a GridBagConstraints anchor, as stored by setAnchor.
	 */
	final Map anchors = new Hashtable( );
	
	
	public FormLayout( int columns, JPanel panel )
	{
		this.columns = columns;
		this.panel = panel;
		
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets( 1, 5, 1, 1 );
		
		// The constructor installs this layout on the panel, so every add method assumes the panel
		// still uses it.
		panel.setLayout( this );
	}
	
	
	public void setAnchor( int column, int anchor )
	{
		anchors.put( new Integer( column ), new Integer( anchor ) );
	}
	
	
	public JTextPane addTextPane( String text )
	{
		JTextPane formTextPane = new JTextPane();
		formTextPane.setAlignmentX( 0.0F );
		formTextPane.setEditable( false );
		
		formTextPane.setText( text ) ;
		formTextPane.setBackground(panel.getBackground());
		
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the pane fills the rest of the
		// row and the next add starts a new row.
		constraints.gridwidth = 0;
		
		constraints.fill = GridBagConstraints.HORIZONTAL;
		
		setConstraints( formTextPane, constraints );
		
		panel.add( formTextPane );
		
		column = 0;
		
		return formTextPane;
	}
	
	
	private int column = 0;
	private double[] columnWeights = null;
	
	public void setColumnWeights( double... weights )
	{
		this.columnWeights = weights;
	}
	
	
	public void addLabel( String text )
	{
		addLabelWithFont( text, null );
	}
	
	
	public void addLabelWithFont( String text, Font font )
	{
		JLabel label = new JLabel( text );
		
		if ( font != null )
		{
			label.setFont( font );
		}
		
		addComponentWithFill( label, false );
	}
	
	
	public void addComponent( Component component )
	{
		addComponentWithFill( component, false );
	}
	
	
	public void addTitle( String title )
	{
		addSection( title, 0 );
	}
	
	
	public void addSection( String title, int justification )
	{
		// The top padding equals the label font size and the bottom padding is 0, which adds space
		// above each section heading.
		addTitledSection( title, UIManager.getColor( "TitledBorder.titleColor" ), justification, TitledBorder.DEFAULT_POSITION, UIManager.getFont( "Label.font" ).getSize(), 0 );
	}
	
	
	public void addTitledSection( String title, Color color, int justification, int position, int top, int bottom )
	{
		constraints.gridwidth = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		
		JPanel headerPanel = new JPanel( new BorderLayout( 0, 0 ) );
		headerPanel.setOpaque( false );
		// A matte border with only a top edge draws a one-pixel rule with the title set into it.
		headerPanel.setBorder( BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder( top, 0, bottom, 0 ),
			BorderFactory.createTitledBorder(
				BorderFactory.createMatteBorder( 1, 0, 0, 0, color ),
				title,
				justification,
				position
			)
		) );
		
		setConstraints( headerPanel, constraints );
		
		panel.add( headerPanel );
		
		column = 0;
	}
	
	
	public void addSpacer()
	{
		addPaddedSpacer( 6 );
	}
	
	
	public void addPaddedSpacer( int padding )
	{
		constraints.gridwidth = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		
		JPanel spacerPanel = new JPanel( new BorderLayout( 0, 0 ) );
		spacerPanel.setOpaque( false );
		// The default padding of 6 gives an empty row 12 pixels tall.
		spacerPanel.setBorder( BorderFactory.createEmptyBorder( padding, padding, padding, padding ) );
		
		setConstraints( spacerPanel, constraints );
		
		panel.add( spacerPanel );
		
		column = 0;
	}
	
	
	public void addComponentWithFill( Component component, boolean fill )
	{
		constraints.fill = fill ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
		
		// The last column of a row ends it with REMAINDER. Example: with 3 columns, a cursor of 2
		// matches 3 - 1. A pending breakRow also ends the row early.
		if ( column % columns == columns - 1 )
		{
			constraints.gridwidth = GridBagConstraints.REMAINDER;
		}
		else
		{
			if ( rowBreak )
			{
				constraints.gridwidth = GridBagConstraints.REMAINDER;
			}
			else
			{
				constraints.gridwidth = 1;
			}
		}
		
		// containsKey autoboxes the int column, so it matches the Integer keys stored by
		// setAnchor.
		if ( anchors.containsKey( column ) )
		{
			constraints.anchor = ( ( Integer ) ( anchors.get( column ) ) ).intValue();
		}
		else
		{
			constraints.anchor = GridBagConstraints.WEST;
		}
		
		// Explicit weights win. Otherwise column 0 gets weight 0 and later columns get 1000, so
		// extra width goes to the fields and not to the leading label column.
		if ( columnWeights != null && column < columnWeights.length )
		{
			constraints.weightx = columnWeights[ column ];
		}
		else
		{
			if ( column == 0 )
			{
				constraints.weightx = 0.0;
			}
			else
			{
				constraints.weightx = 1000;
			}
		}
		
		setConstraints( component, constraints );
		
		panel.add( component );
		
		column++;
		
		// The cursor wraps after the last column, so the next add starts a new row.
		if ( column == columns )
		{
			column = 0;
		}
		
		// A row break applies to exactly one add and then restarts the cursor at column 0.
		if ( rowBreak )
		{
			rowBreak = false;
			column = 0;
		}
	}
	
	
	boolean rowBreak = false;
	
	public void breakRow()
	{
		rowBreak = true;
	}
	
	
	/**
	 * Ends a row that is not full with an empty cell over the rest of it.
	 */
	public void finishRow()
	{
		// Only a partly filled row is closed. At column 0 no empty cell is added.
		if ( column != 0 )
		{
			breakRow();
			addLabel( "" );
		}
	}
	
	
	public void addFiller()
	{
		breakRow();
		// Weight 100 lets the filler take the spare vertical space, which pushes earlier rows to
		// the top. The value stays in the shared constraints for later adds.
		constraints.weighty = 100;
		addLabel( "" );
	}
	
}
