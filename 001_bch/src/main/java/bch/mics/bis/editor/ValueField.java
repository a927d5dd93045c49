/*
 * Pairs one BisValue with a 20-column text field. The field shows the value's text when built, and
 * commit parses the field text back into that same value, throwing BisFormatException on bad
 * input.
 */
package bch.mics.bis.editor;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisValue;

import javax.swing.JTextField;

/**
 *ValueField
 */
class ValueField implements Commitable {

	/** The value. */
	private final BisValue value;// 值

	/** The field. */
	final JTextField field;// 文本域

	/** The  frame. */
	final BisEditorFrame frame;

	public ValueField(BisEditorFrame frame, BisValue value) {
		this.frame = frame;
		this.field = new JTextField(20);

		this.value = value;
		this.field.setText(value.getValueAsText());
	}

	@Override
	public void commit() throws BisFormatException {

		value.parseValue(field.getText());
	}
}
