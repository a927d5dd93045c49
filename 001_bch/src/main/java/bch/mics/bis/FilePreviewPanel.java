package bch.mics.bis;

import bch.utility.dialog.calendar.AccessoryFactory;
import bch.utility.swing.FileFilterPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * FilePreviewPanel.java 文件预览面板
 *          BIS预览
 */

public final class FilePreviewPanel extends JPanel implements AccessoryFactory {

	/** The text area for the preview information. */
	final JTextArea preview = new JTextArea();

	/**
	 * Instantiates a new file preview panel.
	 */
	public FilePreviewPanel() {
		super(new BorderLayout());// 使用边框布局

		setBorder(new EmptyBorder(4, 4, 4, 4));// 设置默认边框

		this.add(preview, BorderLayout.CENTER);// 文本域 预览文件

		final JLabel lab = new JLabel();

		// Label colours and font make the read-only area look like plain label text.
		preview.setBackground(lab.getBackground());// 要与标签的背景一致
		preview.setFont(lab.getFont());// 程序要与标签的字体一致
		preview.setEditable(false);// 指示用户是否可以编辑此文本组件内的文本,false则不能编辑

		this.setPreferredSize(new Dimension(240, 120));// 设置首选大小
	}

	/* (non-Javadoc)
	 * @see bch.utility.dialog.calendar.AccessoryFactory#createAccessory(javax.swing.JFileChooser)
	 */
	@Override
	public JPanel createAccessory(JFileChooser fc) {

		// Refreshes the preview each time the chooser's selected file changes.
		PropertyChangeListener lst = new SelectionListener(this, fc);

		fc.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, lst);
		// 选定文件已改变
		/** The file filter panel. */
		final FileFilterPanel panel = new FileFilterPanel(fc, false);
		this.add(panel, BorderLayout.SOUTH);

		// Null is accepted because the listener ignores the event and reads the chooser directly.
		// This fills the preview for any initial selection.
		lst.propertyChange(null);
		// Returns this panel, now with the filter panel added below the preview.
		return this;

	}
}
