/*
 * Fills the preview text area of a FilePreviewPanel whenever the chooser's selected file changes,
 * by trying to parse the file as BIS data and showing its heading string. createAccessory also
 * calls it once with a null event, which works because the event argument is never read.
 */
package bch.mics.bis;

import bch.mics.bis.parser.BisData;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * 属性更改侦听器 将接受文件改变属性之后的事件类。
 * 目的：在选择文件的时候同时能显示文件信息
 *@see java.io.File
 *@see  java.beans.PropertyChangeEvent
 *@see javax.swing.JFileChooser
 */
 class SelectionListener implements PropertyChangeListener {

	/** The JFileChooser fc. */
	final JFileChooser chooser;// 用于选择要打开或保存的文件的简单机制

	/** The FilePreviewPanel owner. */
	final FilePreviewPanel owner;// 文件预览面板

	SelectionListener(FilePreviewPanel owner, JFileChooser fc) {
		this.owner = owner;
		this.chooser = fc;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {

		// Clearing first leaves the preview empty for a directory or an empty selection.
		owner.preview.setText("");// 初始化预览窗口的信息

		final File file = chooser.getSelectedFile();// 检索选定的文件。如果选定了多个文件，则返回第一个。
		if (file != null && !file.isDirectory()) {// 如果选定的文件不为null切文件不是目录
			try {
				BisData bisData = new BisData(file);// 解析BIS文件
				owner.preview.setText("File " + file.getName());
				owner.preview.append("\n\n" + bisData.getBZHString());
			} catch (Exception ex) {
				// Any exception while parsing, not only a format error, yields the file name plus
				// a not-valid notice.
				owner.preview.setText("File " + file.getName());
				owner.preview.append("\n\nNOT A VALID BIS File");
			}
		}
	}
}
