package bch.mics.bis.editor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The Class WindowCloseHandler.
 */
class WindowCloseHandler extends WindowAdapter {

	/** The Frame frame. */
	final BisEditorFrame frame;

	/**
	 * Instantiates a new window close handler.
	 *
	 * @param frame the frame
	 */
	WindowCloseHandler(BisEditorFrame frame) {
		super();
		this.frame = frame;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		// Saves the last directory before disposing. With closeOnExit set, the process exits here.
		frame.saveDefaultPath();
		super.windowClosing(e);
		frame.dispose();// 使用了dispose()方法，释放窗口占用的资源而不是销毁窗口
		if (frame.closeOnExit) {
			System.exit(0);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowAdapter#windowClosed(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		// Runs after any dispose, including the one in ExitAction, so that path also saves the
		// directory and honours closeOnExit.
		frame.saveDefaultPath();
		super.windowClosed(e);
		frame.dispose();
		if (frame.closeOnExit) {
			System.exit(0);
		}
	}
}
