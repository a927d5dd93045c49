/*
 * A panel that shows a font-family list, a size field, bold and italic boxes, a preview and OK,
 * Apply and Cancel buttons. chooseFont builds the panel, shows it in an application-modal dialog
 * and blocks until that dialog is hidden. It then reads the static fields that the button and list
 * listeners fill in. Because that state is static and shared by every instance, chooseFont resets
 * accepted before each showing.
 */
package bch.utility.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Modal font chooser: font list, size (1 to 64), bold, italic and a preview. The listeners
 * store the choice in the static fields.
 */
public class FontChooser extends JPanel {
	/**
	 * These fields are filled by the listeners and read by chooseFont once the dialog has closed.
	 */
	static String fontName;
	static int fontSize;
	static int fontStyle;
	static boolean accepted;
	/**
	 * The dialog currently shown by chooseFont; it is replaced on each call.
	 */
	static JDialog chooserDialog;

	/**
	 * The family names are read from the local graphics environment once for each chooser.
	 */
	final JList<String> fontList = new JList<>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	final JTextField sizeField = new JTextField(3);
	final JCheckBox boldBox = new JCheckBox("Bold");
	final JCheckBox italicBox = new JCheckBox("Italic");
	final JComponent preview = new JLabel("AaBbCc 0123456789");

	FontChooser(Font initial) {
		super(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The size is 12 when no initial font is given.
		sizeField.setText("12");
		if (initial != null) {
			// If the family is not in the list, nothing is selected. When it is found, the list
			// scrolls to show it.
			fontList.setSelectedValue(initial.getFamily(), true);
			sizeField.setText("" + initial.getSize());
			boldBox.setSelected(initial.isBold());
			italicBox.setSelected(initial.isItalic());
			preview.setFont(initial);
		}
		// The listener is added after the initial selection, so the preselection does not fire it.
		fontList.addListSelectionListener(new FontSelectionListener(this));
		add(new JScrollPane(fontList), BorderLayout.CENTER);
		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		options.add(new JLabel("Size:"));
		options.add(sizeField);
		options.add(boldBox);
		options.add(italicBox);
		JPanel south = new JPanel(new BorderLayout());
		south.add(options, BorderLayout.NORTH);
		south.add(preview, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new OkListener(this));
		JButton apply = new JButton("Apply");
		apply.addActionListener(new ApplyFontListener(this));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new DismissListener(this));
		buttons.add(ok);
		buttons.add(apply);
		buttons.add(cancel);
		south.add(buttons, BorderLayout.SOUTH);
		add(south, BorderLayout.SOUTH);
	}

	/**
	 * Shows the chooser and returns the chosen font, or initial when it is cancelled or closed.
	 */
	public static Font chooseFont(Component parent, Font initial) {
		FontChooser chooser = new FontChooser(initial);
		// A null parent gives a dialog with no owner window.
		chooserDialog = new JDialog(parent == null ? null : SwingUtilities.getWindowAncestor(parent), "Choose Font",
				Dialog.ModalityType.APPLICATION_MODAL);
		chooserDialog.setContentPane(chooser);
		chooserDialog.pack();
		chooserDialog.setLocationRelativeTo(parent);
		// Without this reset, an OK from an earlier call would make a cancelled call return a new
		// font.
		accepted = false;
		// The dialog is modal, so this call returns only once the dialog is hidden.
		chooserDialog.setVisible(true);
		chooserDialog.dispose();
		// A cancelled or closed dialog returns initial, which may itself be null.
		return accepted ? new Font(fontName, fontStyle, fontSize) : initial;
	}
}
