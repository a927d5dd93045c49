/*
 * A GridLayout in which each column is as wide as its widest component and each row as tall as its
 * tallest, instead of using uniform cells. layoutContainer scales each component's preferred size
 * by the ratio of the parent's size to the preferred layout size, so the cells grow and shrink
 * with the parent. All three methods derive the row and column counts the same way and hold the
 * AWT tree lock while measuring.
 */
package bch.utility.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A scalable grid layout manager.  Lays out the cells at a size relative to the
 * size of the parent, rather than at their fixed preferred size.
 */
public class ScaledGridLayout extends GridLayout
{
	
	public
	ScaledGridLayout( )
	{
		// One row, with the column count derived from the number of components.
		this( 1, 0, 0, 0 );
	}
	
	
	public
	ScaledGridLayout( int rows, int cols )
	{
		this( rows, cols, 0, 0 );
	}
	
	
	public
	ScaledGridLayout( int rows, int cols, int hgap, int vgap )
	{
		super( rows, cols, hgap, vgap );
	}
	
	
	@Override
	public
	Dimension preferredLayoutSize( Container parent )
	{
		synchronized ( parent.getTreeLock( ) )
		{
			Insets insets = parent.getInsets( );
			int ncomponents = parent.getComponentCount( );
			int nrows = getRows( );
			int ncols = getColumns( );
			
			// With fixed rows, the columns come from ceiling division: 5 components in 2 rows
			// gives (5 + 1) / 2 = 3 columns. Otherwise the rows come from the columns the same
			// way.
			if ( nrows > 0 )
			{
				ncols = ( ncomponents + nrows - 1 ) / nrows;
			}
			else
			{
				nrows = ( ncomponents + ncols - 1 ) / ncols;
			}
			
			int[] w = new int[ncols];
			// Per-row heights and per-column widths, filled in row-major order with index i at row
			// i / ncols and column i % ncols.
			int[] h = new int[nrows];
			for ( int i = 0; i < ncomponents; i++ )
			{
				int r = i / ncols;
				int c = i % ncols;
				Component comp = parent.getComponent( i );
				Dimension d = comp.getPreferredSize( );
				if ( w[c] < d.width )
				{
					w[c] = d.width;
				}
				if ( h[r] < d.height )
				{
					h[r] = d.height;
				}
			}
			int nw = 0;
			for ( int j = 0; j < ncols; j++ )
			{
				nw += w[j];
			}
			int nh = 0;
			for ( int i = 0; i < nrows; i++ )
			{
				nh += h[i];
			}
			// Gaps count only between cells. Example: column widths 40 and 60 with an hgap of 5
			// and no insets give 105.
			return
			(
				new Dimension
				(
					insets.left + insets.right + nw + ( ncols - 1 ) * getHgap( ),
					insets.top + insets.bottom + nh + ( nrows - 1 ) * getVgap( )
				)
			);
		}
	}
	
	
	@Override
	public
	Dimension minimumLayoutSize( Container parent )
	{
		synchronized ( parent.getTreeLock( ) )
		{
			Insets insets = parent.getInsets( );
			int ncomponents = parent.getComponentCount( );
			int nrows = getRows( );
			int ncols = getColumns( );
			
			if ( nrows > 0 )
			{
				ncols = ( ncomponents + nrows - 1 ) / nrows;
			}
			else
			{
				nrows = ( ncomponents + ncols - 1 ) / ncols;
			}
			
			int[] w = new int[ncols];
			int[] h = new int[nrows];
			for ( int i = 0; i < ncomponents; i++ )
			{
				int r = i / ncols;
				int c = i % ncols;
				Component comp = parent.getComponent( i );
				// The same measurement as the preferred size, but using each component's minimum
				// size.
				Dimension d = comp.getMinimumSize( );
				if ( w[c] < d.width )
				{
					w[c] = d.width;
				}
				if ( h[r] < d.height )
				{
					h[r] = d.height;
				}
			}
			int nw = 0;
			for ( int j = 0; j < ncols; j++ )
			{
				nw += w[j];
			}
			int nh = 0;
			for ( int i = 0; i < nrows; i++ )
			{
				nh += h[i];
			}
			return
			(
				new Dimension
				(
					insets.left + insets.right + nw + ( ncols - 1 ) * getHgap( ),
					insets.top + insets.bottom + nh + ( nrows - 1 ) * getVgap( )
				)
			);
		}
	}
	
	
	@Override
	public
	void layoutContainer( Container parent )
	{
		synchronized ( parent.getTreeLock( ) )
		{
			Insets insets = parent.getInsets( );
			int ncomponents = parent.getComponentCount( );
			int nrows = getRows( );
			int ncols = getColumns( );
			
			// With no components there is nothing to place and no scale to compute.
			if ( ncomponents == 0 )
			{
				return;
			}
			if ( nrows > 0 )
			{
				ncols = ( ncomponents + nrows - 1 ) / nrows;
			}
			else
			{
				nrows = ( ncomponents + ncols - 1 ) / ncols;
			}
			int hgap = getHgap( );
			int vgap = getVgap( );
			
			
			Dimension ds = preferredLayoutSize( parent );
			// Example: a parent 300 wide with a preferred width of 200 gives 1.5, so a component
			// 50 wide is sized 75. The int casts below truncate.
			double vscalex = 1.0 * parent.getWidth( ) / ds.width;
			double vscaley = 1.0 * parent.getHeight( ) / ds.height;
			
			int[] w = new int[ncols];
			int[] h = new int[nrows];
			for ( int i = 0; i < ncomponents; i++ )
			{
				int r = i / ncols;
				int c = i % ncols;
				Component comp = parent.getComponent( i );
				Dimension d = comp.getPreferredSize( );
				// Scale to the parent's size.
				d.width = ( int )( vscalex * d.width );
				d.height = ( int )( vscaley * d.height );
				if ( w[c] < d.width )
				{
					w[c] = d.width;
				}
				if ( h[r] < d.height )
				{
					h[r] = d.height;
				}
			}
			
			int x = insets.left;
			// Columns are placed in the outer loop and rows in the inner one, using the same
			// row-major index as the measurement. Empty cells in a short last row are skipped but
			// still advance y.
			for ( int c = 0; c < ncols; c++ )
			{
				int y = insets.top;
				for ( int r = 0; r < nrows; r++ )
				{
					int i = r * ncols + c;
					if ( i < ncomponents )
					{
						parent.getComponent( i ).setBounds
						(
							x,
							y,
							w[c],
							h[r]
						);
					}
					
					y += h[r] + vgap;
				}
				x += w[c] + hgap;
			}
		}
	}
	
}
