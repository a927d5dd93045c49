package bch.utility.swing;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

public class SpringGridUtil {
	
	/* Used by makeCompactGrid. */
	private static SpringLayout.Constraints getCellConstraints(int row, int column,
																													Container parent,
																													int columns) {
		// Children are taken in row-major order at index row*columns + column, so parent needs at
		// least rows*cols components.
		return ((SpringLayout) parent.getLayout()).getConstraints(parent.getComponent(
																																					row * columns + column));
	}

	/**
	 * Align the first rows * cols components of parent in a grid. Each column is as
	 * wide as its widest cell and each row is as tall as its tallest cell.
	 * @param parent the container presumably using a SpringLayout
	 * @param rows the number of rows
	 * @param cols the number of columns
	 * @param initialX initial x value
	 * @param initialY initial y value
	 * @param xPad x pad
	 * @param yPad y pad
	 */
	public static void makeCompactGrid(Container parent,
	                                                                int rows, int cols,
	                                                                int initialX, int initialY,
	                                                                int xPad, int yPad) {
		// A parent whose layout is not SpringLayout gets a message and no changes.
		SpringLayout layout;
		try {
			layout = (SpringLayout) parent.getLayout();
		} catch (ClassCastException exc) {
			System.err.println("The first argument to makeCompactGrid must use SpringLayout.");
			return;
		}

		//Align all cells in each column and make them the same width.
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			// The column width is a max over the cells' width springs, so every cell in the column
			// takes the widest cell's width.
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				width = Spring.max(width,
								getCellConstraints(r, c, parent, cols).getWidth());
			}
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints constraints = getCellConstraints(r, c, parent, cols);
				constraints.setX(x);
				constraints.setWidth(width);
			}
			// Each column starts after the previous one plus xPad. With initialX 5, widths 40 and
			// 60 and xPad 4, the columns start at 5 and 49, and x ends at 113.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		//Align all cells in each row and make them the same height.
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			// Same as for columns: the row height is the max of its cells' height springs.
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				height = Spring.max(height,
								getCellConstraints(r, c, parent, cols).getHeight());
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints constraints = getCellConstraints(r, c, parent, cols);
				constraints.setY(y);
				constraints.setHeight(height);
			}
			// Each row starts after the previous one plus yPad.
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		//Set the parent's size.
		SpringLayout.Constraints pCons = layout.getConstraints(parent);
		// The parent's SOUTH and EAST edges include the trailing pad after the last row and
		// column.
		pCons.setConstraint(SpringLayout.SOUTH, y);
		pCons.setConstraint(SpringLayout.EAST, x);
	}
}
