/*
 * Updates the FontChooser preview once the list selection settles, using the first selected name,
 * the size text and the bold and italic boxes. Unlike ApplyFontListener it does no 1 to 64 check
 * and shows no message; a size that fails to parse leaves the preview unchanged.
 */
package bch.utility.swing;

import java.awt.Font;
import java.util.List;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FontSelectionListener implements ListSelectionListener {
	final FontChooser dialog;
	FontSelectionListener(FontChooser dlg)
	{
	dialog = dlg;
	}
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting())
		{
			List	fontNames = ((JList)e.getSource()).getSelectedValuesList();

			if (fontNames == null || fontNames.size() <= 0)
				return;

			try {
				FontChooser.fontName = ((String) fontNames.get(0)).toString();
				FontChooser.fontSize = Integer.parseInt( dialog.sizeField.getText() );
				FontChooser.fontStyle = ((dialog.boldBox.isSelected()) ? Font.BOLD : 0) +
										((dialog.italicBox.isSelected()) ? Font.ITALIC : 0);
				Font font = new Font(FontChooser.fontName,FontChooser.fontStyle,FontChooser.fontSize);
				dialog.preview.setFont(font);
				FontChooser.chooserDialog.pack();
				FontChooser.chooserDialog.repaint();
				dialog.preview.repaint();
			}
			catch (Exception exc) {}
		}
	}
}
