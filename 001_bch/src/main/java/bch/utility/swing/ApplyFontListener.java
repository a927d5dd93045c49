/*
 * Previews a font choice in a FontChooser by reading the first selected font name, the size text
 * and the bold and italic boxes. It writes them to FontChooser's static fields and applies the
 * resulting Font to the preview. A size that won't parse or lies outside 1 to 64 shows a message
 * and returns focus to the size field.
 */
package bch.utility.swing;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

class ApplyFontListener implements ActionListener {

	final FontChooser dialog;
	ApplyFontListener(FontChooser dlg)
	{
	dialog = dlg;
	}
public void actionPerformed(ActionEvent ae) {
		List fontNames = dialog.fontList.getSelectedValuesList();

    		// With nothing selected the method returns without a message.
    		if (fontNames == null  || fontNames.size() <= 0)
			return;

    		boolean allValuesValid = true;

		// The name is stored before the size is checked, so it stays changed even when the size is
		// rejected.
		FontChooser.fontName = ((String) fontNames.get(0)).toString();
		try {
			FontChooser.fontSize = Integer.parseInt( dialog.sizeField.getText() );

			if (FontChooser.fontSize <= 0 || FontChooser.fontSize > 64) {
				allValuesValid = false;
			} else {
				FontChooser.fontStyle = ((dialog.boldBox.isSelected()) ? Font.BOLD : 0)
										+ ((dialog.italicBox.isSelected()) ? Font.ITALIC : 0);
										Font font = new Font(FontChooser.fontName,FontChooser.fontStyle,FontChooser.fontSize);
				dialog.preview.setFont(font);
				FontChooser.chooserDialog.pack();
				FontChooser.chooserDialog.repaint();
				dialog.preview.repaint();
			}

		}
		catch (Exception e) {
			allValuesValid = false;
		}

		if (!allValuesValid) {
			JOptionPane.showMessageDialog(dialog,
				"Please enter valid values.",
				"Invalid Value", JOptionPane.INFORMATION_MESSAGE);
			dialog.sizeField.requestFocus();
			dialog.sizeField.selectAll();
		}
	}
}
