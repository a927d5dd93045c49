package bch.mics.bis.editor;

import bch.mics.bis.parser.BisFormatException;

/**
 * 可提交
 *Implemented by editors whose edited value can be committed.<br>
 *需要实现 commit()方法。
 */
interface Commitable {

	/**
	 * Commit the current value of the edited value.<br>
	 */
	void commit() throws BisFormatException;

}
