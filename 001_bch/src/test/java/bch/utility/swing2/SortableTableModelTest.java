/*
 * Tests SortableTableModel wrapped around a small AbstractRowTableModel of name and count rows,
 * shown in a JTable. Sorting is driven by synthetic mouse clicks on the table header. Filtering
 * goes through a FilterPanel whose text field gives the search text and whose combo box gives the
 * column. The test checks the view order, the mapping from view rows back to model rows, that new
 * data keeps both sort and filter, and that select-all selects every visible row.
 */
package bch.utility.swing2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class SortableTableModelTest {

	/** Rows of name and count, as the log tables hold them. */
	static class Rows extends AbstractRowTableModel {
		/**
		 * Each row is an Object[] of name and count; getValueAt indexes into it by column.
		 */
		final List<Object[]> rows = new ArrayList<>();

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public Object getValueAt(int row, int column) {
			return rows.get(row)[column];
		}
	}

	static List<Object> column(SortableTableModel model, int column) {
		List<Object> values = new ArrayList<>();
		for (int i = 0; i < model.getRowCount(); i++) {
			values.add(model.getValueAt(i, column));
		}
		return values;
	}

	static void clickHeader(JTable table, int column) {
		JTableHeader header = table.getTableHeader();
		// Two pixels inside the column's header rectangle, so the click falls on that column.
		int x = header.getHeaderRect(column).x + 2;
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, x, 2, 1,
				false, MouseEvent.BUTTON1));
	}

	@Test
	void sortsByHeaderClickAndFiltersThroughThePanel() {
		Rows rows = new Rows();
		rows.rows.add(new Object[] { "beta", 2 });
		rows.rows.add(new Object[] { "alpha", 3 });
		rows.rows.add(new Object[] { "gamma", 1 });
		SortableTableModel model = new SortableTableModel(rows, 0, false);
		JTable table = new JTable(model);
		model.setTable(table);
		assertEquals(Arrays.asList("alpha", "beta", "gamma"), column(model, 0));
		// Model row 0 holds "beta", which sorts to view row 1 under the name order.
		assertEquals(0, model.getModelRow(1));

		clickHeader(table, 1);
		// The first click sorts the count column ascending; a second click on the same column
		// reverses it.
		assertEquals(Arrays.asList(1, 2, 3), column(model, 1));
		clickHeader(table, 1);
		assertEquals(Arrays.asList(3, 2, 1), column(model, 1));

		FilterPanel filter = new FilterPanel("Search", null, model);
		filter.textField.setText("MA");
		// Matching ignores case: "MA" matches only "gamma", which is model row 2.
		filter.applyFilter();
		assertEquals(Arrays.asList("gamma"), column(model, 0));
		assertEquals(2, model.getModelRow(0));

		// new data keeps filter and order
		rows.rows.add(new Object[] { "comma", 5 });
		rows.fireTableDataChanged();
		// "comma" also contains "ma", so the added row passes the kept filter and sorts before
		// gamma.
		assertEquals(Arrays.asList("comma", "gamma"), column(model, 0));

		// a chosen column: "2" is only in the count column
		filter.textField.setText("2");
		// Changing the combo applies the filter at once. Index 1 searches names, and no name holds
		// "2"; index 2 searches counts, where only beta's 2 matches.
		filter.comboBox.setSelectedIndex(1);
		assertEquals(0, model.getRowCount());
		filter.comboBox.setSelectedIndex(2);
		assertEquals(Arrays.asList("beta"), column(model, 0));
		filter.textField.setText("");
		filter.applyFilter();
		// Empty text shows all four rows again.
		assertEquals(4, model.getRowCount());
		filter.setAllSelected(true);
		assertEquals(4, table.getSelectedRowCount());
	}
}
