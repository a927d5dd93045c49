/*
 * File > Load handler that delegates to BisEditorFrame.openFile, which shows the chooser, parses
 * the chosen file and rebuilds the tabs.
 */
package bch.mics.bis.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 打开动作
 */
class OpenAction implements ActionListener {

	/** The frame. */
	final BisEditorFrame frame;

	OpenAction(BisEditorFrame frame) {
		this.frame = frame;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.openFile();
	}
}
