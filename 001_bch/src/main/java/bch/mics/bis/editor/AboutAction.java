/*
 * Menu handler that shows a fixed HTML message dialog with the editor's name, notice and support
 * contact. The frame reference is stored but not used; the dialog gets a null parent instead.
 */
package bch.mics.bis.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * 关于动作
 */

class AboutAction implements ActionListener {

	/** The frame. */
	final BisEditorFrame frame;

	AboutAction(BisEditorFrame frame) {
		this.frame = frame;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		JOptionPane.showMessageDialog(null,
				"<html>Magnet BIS File Editor" +
						"<br/>v1.96 (20.07.2020)" +
						"<br/>" +
						"<br/>&copy; Example Vendor Ltd - for internal use only" +
						"<br/>" +
						"<br/>Contact <a href=\"mailto:mics@vendor.example\">mics@vendor.example</a> for support" +
						"<br/>" +
						"</html>");

	}
}
