/*
 * File > Exit handler that hides and disposes the frame. Disposing fires the window-closed event,
 * which WindowCloseHandler uses to save the path and, if closeOnExit is set, exit.
 */
package bch.mics.bis.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 退出动作
 */
class ExitAction implements ActionListener {

	/** The frame. */
	final BisEditorFrame frame;

	ExitAction(BisEditorFrame frame) {
		this.frame = frame;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.setVisible(false);// 设置窗口可见性，关闭
		frame.dispose();
	}
}
