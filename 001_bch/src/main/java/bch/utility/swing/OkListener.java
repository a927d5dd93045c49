/*
 * Confirms a FontChooser choice: with a font selected and a size from 1 to 64, it stores name,
 * size and style in FontChooser's static fields, sets accepted and hides the dialog. Any other
 * size text shows a message and refocuses the size field with its text selected, leaving the
 * dialog open.
 */
package bch.utility.swing;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

class OkListener implements ActionListener {

	final FontChooser dialog;
	OkListener(FontChooser dlg)
	{
	dialog = dlg;
	}
public void actionPerformed(ActionEvent ae) {
		List fontNames = dialog.fontList.getSelectedValuesList();
		if (fontNames == null  || fontNames.size() <= 0)
			return ;
    		boolean allValuesValid = true;
		FontChooser.fontName = ((String) fontNames.get(0)).toString();
		try {
			FontChooser.fontSize = Integer.parseInt( dialog.sizeField.getText() );

			if (FontChooser.fontSize <= 0 || FontChooser.fontSize > 64)
				allValuesValid = false;
			else {
				// Style sums the flags, so both boxes give Font.BOLD plus Font.ITALIC.
				FontChooser.fontStyle = ((dialog.boldBox.isSelected()) ? Font.BOLD : 0)
										+ ((dialog.italicBox.isSelected()) ? Font.ITALIC : 0);
				FontChooser.accepted = true;
				FontChooser.chooserDialog.setVisible( false );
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
