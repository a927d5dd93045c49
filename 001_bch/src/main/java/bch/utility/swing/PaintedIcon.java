/*
 * Abstract Icon whose subclasses draw in paint with Graphics2D. paintIcon turns on quality
 * rendering and antialiasing, takes the component's foreground as the color, moves the origin to
 * (x, y) so paint draws from 0,0 within width by height, and then restores the font, stroke and
 * color. toImage renders any Icon into an ARGB image.
 */
package bch.utility.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * A basic class that takes advantage of low level 2D graphic rendering for
 * Icons (mostly for use on buttons).
 */
public abstract class PaintedIcon implements Icon
{
	//--------------------------------------------------------------------------
	protected int width;
	protected int height;


	//--------------------------------------------------------------------------
	public PaintedIcon( int width, int height )
	{
		this.width = width;
		this.height = height;
	}


	//--------------------------------------------------------------------------
	@Override
	public int getIconWidth()
	{
		return width;
	}


	//--------------------------------------------------------------------------
	@Override
	public int getIconHeight()
	{
		return height;
	}


	//--------------------------------------------------------------------------
	@Override
	public void paintIcon( Component c, Graphics g, int x, int y )
	{
		// The cast relies on the Graphics being a Graphics2D, as Swing painting supplies.
		final Graphics2D g2 = ( Graphics2D ) g;
		
		g2.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		
		Font f = g2.getFont();
		Stroke stk = g2.getStroke();
		Color clr = g2.getColor();
		
		// With a null component the caller's color is kept. toImage passes null, so paint
		// implementations must accept a null component.
		if ( c != null )
			g2.setColor( c.getForeground() );
		
		// The translation is undone after paint so the caller's coordinate system is unchanged.
		g2.translate( x, y );
		paint( c, g2 );
		g2.translate( -x, -y );
		
		g2.setFont( f );
		g2.setStroke( stk );
		g2.setColor( clr );
	}
	
	
	//--------------------------------------------------------------------------
	public abstract void paint( Component c, Graphics2D g2 );
	
	
	public static Image toImage( Icon in )
	{
		// A TYPE_INT_ARGB image starts fully transparent, so unpainted pixels stay transparent. A
		// zero width or height makes the BufferedImage constructor throw.
		final BufferedImage out = new BufferedImage( in.getIconWidth(), in.getIconHeight(), BufferedImage.TYPE_INT_ARGB );
		final Graphics2D g2 = out.createGraphics();
		
		in.paintIcon( null, g2, 0, 0 );
		g2.dispose();
		
		return out;
	}
	
	
	/**
	 * A single 16x16 instance created when the class loads and shared by all users.
	 */
	public static WarningIcon sharedIcon = new WarningIcon( 16, 16, true );
	
	
}
