/*
 * File > Save As handler; saveFileAs picks a destination and restores the old target on failure.
 */
package bch.mics.bis.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *SaveAsAction	
 */

class SaveAsAction implements ActionListener {

	/** The frame. */
	final BisEditorFrame frame;

	SaveAsAction(BisEditorFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.saveFileAs();
	}
}
