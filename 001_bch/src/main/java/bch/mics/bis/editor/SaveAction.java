/*
 * File > Save handler; BisEditorFrame.saveFile commits the edit fields into the data, writes the
 * current file and reports errors itself.
 */
package bch.mics.bis.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 保存动作
 */
class SaveAction implements ActionListener {

	/** The frame. */
	final BisEditorFrame frame;

	SaveAction(BisEditorFrame frame) {
		this.frame = frame;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.saveFile();
	}
}
