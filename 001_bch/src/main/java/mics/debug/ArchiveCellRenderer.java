package mics.debug;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import bch.utility.resources.ResourceLoader;

/**
 * Cell coloring per BZH group and the group delimiter icon in the archive table.
 *
 */
class ArchiveCellRenderer extends DefaultTableCellRenderer {
	final DebugViewer owner;
	ArchiveCellRenderer(DebugViewer owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Model column 1 holds the ArchiveEntry itself, wherever the user has dragged its column.
		ArchiveEntry entry = (ArchiveEntry) table.getModel().getValueAt(row, 1);
		// Color(int) uses the low 24 bits as RGB, so all rows with the same BZH get the same tint.
		// Alpha 100 keeps it translucent.
		Color color = new Color(entry.getBzh().hashCode());
		Color bg = new Color(color.getRed(), color.getGreen(), color.getBlue(), 100);
		if(isSelected) bg = bg.darker();  
		Color fg = isSelected ? DebugViewer.contrastingColor(bg) : Color.DARK_GRAY;
		c.setBackground(bg);
		c.setForeground(fg);

		JLabel l = (JLabel) c;
		l.setHorizontalTextPosition(SwingConstants.LEFT);

		//show the arrow icon in the creation column for the last archive of each BZH group
		if(table.convertColumnIndexToModel(column) == 5) {
			// Model column 5 is Creation. selected marks the last archive of each BZH group and is
			// set in ArchiveTableModel.setArchives. The text sits left of the icon.
			l.setIcon(entry.selected ? ResourceLoader.getInstance().getIcon("/bch/mics/pics/arrow_left.gif") : null);
		} else {
			l.setIcon(null);
		}

		return c;
	}
	
	
}
