/*
 * Tests DebugViewer's folder browsing against a temporary folder holding one magnet folder with
 * four archives: two plain ones, one whose BIS has an unparsable value and one without its
 * properties file. The frame is built and scanned once, and the ordered tests share it. They check
 * the listing and row tint, the disabled combined-plot item for the archive without a BIS, and
 * opening one archive in an ArchiveViewer. They then plot two archives together and close the
 * frame, which must delete every temporary folder made by the earlier steps. The order matters
 * because the last test counts those folders.
 */
package mics.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Browse Folder: a folder of archives scanned into the table, one archive opened, two of one
 * magnet plotted together, then the window closed.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DebugViewerTest {

	static DebugViewer frame;

	@BeforeAll
	static void scanAFolderOfArchives() throws Exception {
		// English formatting, so that values such as "2.23" compare as written.
		Locale.setDefault(Locale.ENGLISH);
		File magnet = new File(Files.createTempDirectory("archives").toFile(), "BZH400");
		magnet.mkdir();
		SampleArchive.write(new File(magnet, "first.zip"), Map.of());
		SampleArchive.write(new File(magnet, "second.zip"), Map.of());
		String bis = new String(Files.readAllBytes(new File(SampleArchive.micsHome(), "bis/bisdata.dat").toPath()), "UTF-8");
		// Replacing the N2 value with "abc" makes the BIS fail to parse; the scanner then lists
		// this archive with an empty BZH.
		SampleArchive.write(new File(magnet, "badbis.zip"), Map.of("mics/bis/bisdata.dat", bis.replace("$N2Data,1.1,100.0", "$N2Data,1.1,abc")));
		// A null change leaves MICS_ARCHIVE_PROPS out of the zip, so only 3 of the 4 archives are
		// expected in the table.
		SampleArchive.write(new File(magnet, "noprops.zip"), Collections.singletonMap("MICS_ARCHIVE_PROPS", null));

		frame = Gui.onEdt(DebugViewer::new);
		frame.folderField.setText(magnet.getParent());
		// The scanner runs on the test thread; waitFor then polls the model on the event thread
		// until all three rows have arrived.
		new ArchiveScanner(frame).run();
		Gui.waitFor(() -> frame.archiveModel.getRowCount() == 3);
	}

	@Test
	@Order(1)
	void listsTheValidArchivesSortedAndGroupedByMagnet() {
		ArchiveTableModel model = frame.archiveModel;
		// the archive without MICS_ARCHIVE_PROPS is skipped; the one whose BIS does not parse sorts first
		assertEquals("badbis.zip", model.getValueAt(0, 1).toString());
		// Row 0 has an empty BZH, which sorts before the sample's BZH.
		assertEquals("", model.getValueAt(0, 3));
		assertEquals(SampleArchive.BZH, model.getValueAt(1, 3));
		assertEquals("BNL", model.getValueAt(1, 4));
		assertEquals("2.23", model.getValueAt(1, 8));
		// the last archive of each magnet is marked
		assertTrue(((ArchiveEntry) model.getValueAt(0, 1)).selected);
		assertFalse(((ArchiveEntry) model.getValueAt(1, 1)).selected);
		// Row 0 is alone in its empty-BZH group and row 2 is the second archive of the sample
		// magnet, so each is the last of its group.
		assertTrue(((ArchiveEntry) model.getValueAt(2, 1)).selected);
	}

	@Test
	@Order(1)
	void tintsTheRowsOfAMagnetAfterTheUserMovesAColumn() throws Exception {
		Color tint = Gui.onEdt(() -> {
			JTable table = Gui.find(frame, JTable.class, t -> true);
			table.clearSelection();
			// Moving column 1 away and back shows that the tint depends on the row's magnet and
			// not on where the columns sit.
			table.moveColumn(1, 4);
			Color background = table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).getBackground();
			table.moveColumn(4, 1);
			return background;
		});
		// The expected tint is the colour built from the BZH string's hash code, with its alpha
		// set to 100.
		Color bzh = new Color(SampleArchive.BZH.hashCode());
		assertEquals(new Color(bzh.getRed(), bzh.getGreen(), bzh.getBlue(), 100), tint);
	}

	@Test
	@Order(2)
	void offersNoCombinedPlotsForAnArchiveWithoutBis() throws Exception {
		// Only badbis.zip has an empty BZH, so exactly that row is selected.
		JTable table = select("");
		Gui.onEdt(() -> {
			// A right-button release marked as a popup trigger, passed to every mouse listener,
			// opens the context menu as a user's click would.
			MouseEvent release = new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3);
			for (MouseListener l : table.getMouseListeners()) l.mouseReleased(release);
			return null;
		});
		JMenuItem combined = Gui.await(JMenuItem.class, i -> i.getText().equals("Show plots combined"));
		assertFalse(combined.isEnabled());
		Gui.onEdt(() -> {
			// The menu is hidden again, so that later searches no longer find it among the showing
			// components.
			combined.getParent().setVisible(false);
			return null;
		});
	}

	/** Selects the table rows of the given BZH. */
	static JTable select(String bzh) throws Exception {
		return Gui.onEdt(() -> {
			JTable table = Gui.find(frame, JTable.class, t -> true);
			table.clearSelection();
			for (int row = 0; row < table.getRowCount(); row++)
				if (bzh.equals(table.getValueAt(row, 3))) table.addRowSelectionInterval(row, row);
			return table;
		});
	}

	@Test
	@Order(3)
	void opensOneArchiveInItsOwnViewer() throws Exception {
		JTable table = select(SampleArchive.BZH);
		Gui.onEdt(() -> {
			// The selection is narrowed to its first row, so that exactly one archive is opened.
			table.setRowSelectionInterval(table.getSelectedRow(), table.getSelectedRow());
			frame.openSelected();
			return null;
		});
		ArchiveViewer viewer = Gui.await(ArchiveViewer.class, v -> true);
		Gui.waitFor(() -> viewer.archiveChooserBtn.isEnabled() && viewer.tempMicsHome != null);
		assertEquals(8, viewer.metaDataTableModel.getRowCount());
		// The viewer's extraction folder is registered in frame.folders, which the closing test
		// then deletes.
		assertTrue(frame.folders.contains(viewer.tempDir));
		Gui.onEdt(() -> {
			viewer.dispatchEvent(new WindowEvent(viewer, WindowEvent.WINDOW_CLOSING));
			return null;
		});
	}

	@Test
	@Order(4)
	void plotsTheArchivesOfOneMagnetCombined() throws Exception {
		// Rows 1 and 2 are the two archives of the sample magnet.
		List archives = List.of(frame.archiveModel.rows.get(1), frame.archiveModel.rows.get(2));
		Gui.onEdt(() -> {
			new ShowCombinedListener(frame, archives).actionPerformed(null);
			return null;
		});
		CombinedPlotsFrame combined = Gui.await(CombinedPlotsFrame.class, f -> true);
		assertEquals("Combined Plots - " + SampleArchive.BZH, combined.getTitle());
		OverviewPanel plots = Gui.onEdt(() -> Gui.find(combined, OverviewPanel.class, p -> true));
		// each archive's 17 helium samples are merged in once
		assertEquals(4 + 2 * 17, Gui.copySeries(plots.plot, "Helium Level").split("\r\n").length);
		Gui.onEdt(() -> {
			combined.dispose();
			return null;
		});
	}

	@Test
	@Order(5)
	void closingDeletesEveryTemporaryFolder() throws Exception {
		List<File> dirs = new ArrayList<>(frame.folders);
		// Three folders are expected here, one of them the opened viewer's folder checked earlier.
		assertEquals(3, dirs.size());
		// the listener alone, without the frame's exit on close
		for (WindowListener l : frame.getWindowListeners())
			l.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		for (File dir : dirs)
			assertFalse(dir.exists(), dir.toString());
		Gui.onEdt(() -> {
			frame.dispose();
			return null;
		});
		// Removes the temporary folder that holds the magnet folder, which setup created.
		MicsArchiveViewer.cleanup(new File(frame.folderField.getText()));
	}
}
