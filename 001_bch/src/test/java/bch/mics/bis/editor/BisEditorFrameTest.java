/*
 * Loads a BIS file into the editor frame, changes the cryostat type through its text field, saves
 * under a new name and reads the result back, checking contents, checksum, status label and title.
 * File choosers and the confirmation are answered by handlers registered before each call.
 */
package bch.mics.bis.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.bis.parser.BisData;
import bch.mics.ui.Dialogs;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BisEditorFrameTest {

	/**
	 * A record that loads with a correct checksum; C465 in the $Cryostat group is the value the
	 * test edits.
	 */
	static final String BIS = "$Bis,1,20101001,100000,MICS,1#$Production,Z102134,01253,,,BCH,20101001#"
			+ "$Name,BZH060'70F01_C465/54-25670#$Job,1.0,0ULBOS#"
			+ "$Magnet,1.1,BZH,60,700,14.1,52.4,100.5,-10,54,0,PR-NMR,F,13,0,1#"
			+ "$Cryostat,1.1,C465,2757,19.4,0,LN2,LHE#$HeData,1.0,70,500,50,600,31.1,36.5,50#$EndBis,25,d3#";

	@Test
	void loadEditAndSaveAs(@TempDir File dir) throws Exception {
		File in = new File(dir, "magnet.bis");
		Files.writeString(in.toPath(), BIS);
		BisEditorFrame[] frame = new BisEditorFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = new BisEditorFrame());
		frame[0].setCloseOnExit(false);
		try {
			// File > Load... with the chooser answered
			Dialogs.answer(Dialogs.on(JFileChooser.class, fc -> { fc.setSelectedFile(in); fc.approveSelection(); }));
			// Runs on the event thread; the chooser handler registered just before supplies the
			// file.
			SwingUtilities.invokeAndWait(frame[0]::openFile);
			assertEquals("Checksum Correct:  " + in.getAbsolutePath(), statusText(frame[0]));

			// Every text field holding C465 is changed, so the edit does not depend on the order
			// of the fields.
			SwingUtilities.invokeAndWait(() -> {
				for (JTextField f : all(frame[0].getContentPane(), JTextField.class, new ArrayList<JTextField>())) {
					if (f.getText().equals("C465")) {
						f.setText("C466");
					}
				}
			});
			// File > Save As... to a new name, which gets ".dat"; this user is not internal and confirms
			File out = new File(dir, "copy");
			// The answers are given in order: the chooser first, then YES on the option dialog.
			var answers = Dialogs.answer(Dialogs.on(JFileChooser.class, fc -> { fc.setSelectedFile(out); fc.approveSelection(); }),
					Dialogs.option(JOptionPane.YES_OPTION, null));
			SwingUtilities.invokeAndWait(frame[0]::saveFileAs);
			answers.join();

			// Saving appends ".dat" to the chosen name "copy".
			File saved = new File(dir, "copy.dat");
			BisData data = new BisData(saved);
			assertEquals("C466", data.grpcryostat.type.val());
			// The edited record still verifies, so saving writes a checksum that fits the new
			// content.
			assertTrue(data.isCheckSumCorrect());
			assertEquals("Checksum Correct:  " + saved.getAbsolutePath(), statusText(frame[0]));
			assertEquals("Magnet BIS File Editor - copy.dat", frame[0].getTitle());
		} finally {
			frame[0].dispose();
		}
	}

	/**
	 * Returns the first label whose text starts with "Checksum", or null if there is none.
	 */
	private static String statusText(BisEditorFrame frame) {
		for (JLabel l : all(frame.getContentPane(), JLabel.class, new ArrayList<JLabel>())) {
			if (l.getText() != null && l.getText().startsWith("Checksum")) {
				return l.getText();
			}
		}
		return null;
	}

	/**
	 * Depth-first search of the whole component tree: each match of kind is added to found, and
	 * every Container child is entered whether or not it matched.
	 */
	private static <T> List<T> all(Container c, Class<T> kind, List<T> found) {
		for (Component child : c.getComponents()) {
			if (kind.isInstance(child)) {
				found.add(kind.cast(child));
			}
			if (child instanceof Container) {
				all((Container) child, kind, found);
			}
		}
		return found;
	}
}
