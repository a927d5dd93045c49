/*
 * Table cell renderer that greys out rows whose heliumlog is 10 bytes or shorter and adds
 * "(empty)" to their path. It reads each row's LogfileEntry straight from the model's rows list,
 * using the row index it is given.
 */
package bch.mics.install;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;

import bch.utility.swing2.CellRenderer;

/**
 * Renderer that disables rows of empty logfiles
 */
class CellStatusRenderer extends CellRenderer {

	/**
	 * create new instance
	 */
	public CellStatusRenderer(LogImportTab importTab, LogfileTableModel model) {
		super();
		this.importer = importTab;
		this.model = model;
	}
	//data
	private final LogfileTableModel   model; ///connected model

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, 
												   boolean hasFocus, int row, int column) {
        Component	c = super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
		// Renderer components are reused from cell to cell, so the enabled state and background
		// are reset before each cell's own state is applied.
		c.setEnabled(true);
		c.setBackground(UIManager.getColor("Label.background"));

		//determine field state
		LogfileEntry				rowData = (LogfileEntry)(model.rows.get(row));

        // Both columns use the same more-than-10-bytes rule as LogfileTableModel.isCellEditable,
        // so a greyed checkbox also cannot be toggled.
        if(column == 0) {
			//status
			c.setEnabled(rowData.file.length() > 10);
		}
		else if(column == 1) {
			//path
			c.setEnabled(rowData.file.length() > 10);
			//extend path info
			if(rowData.file.length() <= 10) {
				// The cast requires the component returned by CellRenderer to be a JLabel; any
				// other component throws a ClassCastException here.
				JLabel			lab = (JLabel)(c);
				lab.setText(value + " (empty)");
			}
		}

        return c;
    }

	final LogImportTab importer;
}
