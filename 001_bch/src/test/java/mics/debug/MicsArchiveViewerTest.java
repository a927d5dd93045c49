/*
 * Runs MicsArchiveViewer as a user would. main with -OFFLINE opens a file chooser, the sample
 * archive is approved in it, and the viewer extracts and analyses the archive. The ordered tests
 * share that static viewer and read its BIS, properties, configuration, log and cryocurrent tabs
 * against the sample's contents. The last ordered test closes the window. Two unordered tests
 * build their own windows. One loads an archive without properties into an open viewer and expects
 * an error dialog and emptied views. The other starts online against a local HTTP server and
 * checks that the launcher URL file is rewritten.
 */
package mics.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.bis.editor.BisEditorFrame;
import bch.utility.io.FileUtils;

import com.sun.net.httpserver.HttpServer;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The single-archive viewer as a user runs it: started offline, the sample archive chosen,
 * extracted and analysed, its tabs read, then the window closed.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MicsArchiveViewerTest {

	static MicsArchiveViewer viewer;

	@BeforeAll
	static void openSampleArchiveOffline() throws Exception {
		File zip = SampleArchive.write();
		// The chooser shows before the viewer window; approving the sample zip in it starts the
		// extraction.
		MicsArchiveViewer.main(new String[] { "-OFFLINE" });
		JFileChooser chooser = Gui.await(JFileChooser.class, c -> true);
		Gui.onEdt(() -> {
			chooser.setSelectedFile(zip);
			chooser.approveSelection();
			return null;
		});
		viewer = Gui.await(MicsArchiveViewer.class, v -> true);
		// The viewer counts as ready once its chooser button is enabled again and its temporary
		// mics home is set.
		Gui.waitFor(() -> viewer.archiveChooserBtn.isEnabled() && viewer.tempMicsHome != null);
	}

	@Test
	@Order(1)
	void startsOfflineAndShowsTheArchiveBis() throws Exception {
		assertTrue(viewer.getTitle().endsWith(" (OFFLINE)"));
		assertTrue(viewer.bisData.isCheckSumCorrect());
		assertTrue(viewer.bisContent.getText().startsWith("$Bis,1,20240301"));
		assertNotNull(viewer.bisChecksumLabel.getIcon());

		Gui.find(JButton.class, b -> "Open Editor".equals(b.getText())).doClick();
		BisEditorFrame editor = Gui.await(BisEditorFrame.class, e -> true);
		Gui.onEdt(() -> {
			editor.dispose();
			return null;
		});
	}

	@Test
	@Order(2)
	void showsArchivePropertiesAndEachConfiguration() throws Exception {
		assertEquals(8, viewer.metaDataTableModel.getRowCount());
		assertEquals(3, viewer.configCombo.getItemCount());
		// Configuration files are listed by their path inside the extracted mics folder, using the
		// platform's separator.
		assertEquals(File.separator + "conf" + File.separator + "mics.conf", viewer.configCombo.getItemAt(0).toString());
		// mics.conf as the program writes it, read as the program reads it
		String rows = "";
		for (int row = 0; row < viewer.configDataTableModel.getRowCount(); row++)
			rows += viewer.configDataTableModel.getValueAt(row, 0) + "=" + viewer.configDataTableModel.getValueAt(row, 1) + "\n";
		// SampleArchive rewrites mics.conf with MicsConfig, so this checks the program's writer
		// against its reader.
		assertTrue(rows.contains("BNL_PRESENT=true\n"), rows);

		Gui.onEdt(() -> {
			viewer.configCombo.setSelectedIndex(1);
			return null;
		});
		// The second configuration loads after the selection changes, so its two rows are waited
		// for rather than read at once.
		Gui.waitFor(() -> viewer.configDataTableModel.getRowCount() == 2);
	}

	@Test
	@Order(3)
	void listsTheLogfilesAndShowsTheTailOfALargeOne() throws Exception {
		assertEquals(10, viewer.fileCombo.getItemCount());
		assertEquals(File.separator + "micslog.txt", viewer.fileCombo.getItemAt(0).toString());
		assertTrue(viewer.fileContent.getText().contains("MICS started"));

		// ArchiveFile is usable as a File here, so RandomAccessFile can write the large log
		// directly in the extracted logs folder.
		ArchiveFile large = new ArchiveFile(viewer, new File(viewer.tempMicsHome, "logs"), "large.log");
		try (RandomAccessFile f = new RandomAccessFile(large, "rw")) {
			// A 10,000,001-byte file with 'E' in its last byte: only a tail of the text can be
			// shown, and that tail must end with E.
			f.setLength(10000001);
			f.seek(10000000);
			f.write('E');
		}
		Gui.onEdt(() -> {
			((DefaultComboBoxModel) viewer.fileCombo.getModel()).addElement(large);
			viewer.fileCombo.setSelectedItem(large);
			return null;
		});
		// Half of the file, the last 5,000,000 characters, is displayed.
		assertEquals(5000000, viewer.fileContent.getText().length());
		assertTrue(viewer.fileContent.getText().endsWith("E"));
		assertTrue(viewer.logDisplayLimitedHint.getText().contains("(display limited to last 5'000'000 characters)"));
	}

	@Test
	@Order(4)
	void tabulatesFactoryAndHistoryCryocurrents() {
		CryocurrentsTableModel model = viewer.cryocurrentsTableModel;
		// Columns are the channel, the BIS value and the two history snapshots FIRST and SECOND.
		assertEquals(4, model.getColumnCount());
		assertEquals("2024-01-15", model.getColumnName(2));
		assertEquals("2024-02-28", model.getColumnName(3));
		// row 0 is Z1, row 1 Z2, row 4 Y; the BIS gives Z1 1.10 A and Z2 -0.20 A
		assertEquals("+ 1.10 A", model.getValueAt(0, 1));
		assertEquals("+ 1.00 A", model.getValueAt(0, 2));
		assertEquals("+ 1.05 A", model.getValueAt(0, 3));
		assertEquals("- 0.20 A", model.getValueAt(1, 1));
		assertEquals("- 0.25 A", model.getValueAt(1, 2));
		// The first snapshot has no Y value, so that cell shows "?".
		assertEquals("?", model.getValueAt(4, 2));
	}

	@Test
	@Order(5)
	void closingDeletesTheTemporaryFolder() throws Exception {
		File tempDir = viewer.tempDir;
		assertTrue(tempDir.isDirectory());
		Gui.onEdt(() -> {
			// The closing event is dispatched through the window, so the viewer's own close
			// handling runs and removes its folder.
			viewer.dispatchEvent(new WindowEvent(viewer, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		assertFalse(tempDir.exists());
		assertFalse(viewer.isDisplayable());
	}

	@Test
	void refusesAnArchiveWithoutArchiveProperties() throws Exception {
		// The null change leaves MICS_ARCHIVE_PROPS out of this zip.
		File zip = SampleArchive.write(Files.createTempFile("noprops", ".zip").toFile(), Collections.singletonMap("MICS_ARCHIVE_PROPS", null));
		MicsArchiveViewer other = Gui.onEdt(() -> new MicsArchiveViewer(SampleArchive.write()));
		Gui.waitFor(() -> other.archiveChooserBtn.isEnabled() && other.metaDataTableModel.getRowCount() > 0);
		// the user chooses the archive without properties in the same window
		SwingUtilities.invokeLater(other.archiveChooserBtn::doClick);
		JFileChooser chooser = Gui.await(JFileChooser.class, c -> true);
		Gui.onEdt(() -> {
			chooser.setSelectedFile(zip);
			chooser.approveSelection();
			return null;
		});
		assertEquals("Invalid MICS_ARCHIVE_PROPS file in archive", Gui.answerDialog());
		Gui.waitFor(() -> other.archiveChooserBtn.isEnabled());
		// The failed archive's extraction folder is removed as well.
		assertFalse(other.tempDir.exists());
		// the BIS and properties of the archive before, whose files are gone, are no longer shown
		assertEquals(0, other.metaDataTableModel.getRowCount());
		assertEquals("", other.bisContent.getText());
		Gui.onEdt(() -> {
			other.dispose();
			return null;
		});
		zip.delete();
	}

	@Test
	void onlineStartTakesTheWebLauncherUrlThatItsServerAnswers() throws Exception {
		List<String> asked = new ArrayList<>();
		// The server binds a free port, and base is built from the port it actually received.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			// Every request gets the same answer: a new parameters URL on this server.
			byte[] answer = (base + "/new/weblauncher/parameters.txt").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		// the settings file lies two folders above the code source
		File code = new File(MicsArchiveViewer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// The settings file is found relative to the folder the class was loaded from.
		File urlFile = new File(code.getParentFile().getParentFile(), "WebLauncher_parameters_url.txt");
		try {
			FileUtils.writeText(urlFile, base + "/app/weblauncher/parameters.txt");
			MicsArchiveViewer.main(new String[0]);
			assertEquals("Select", Gui.answerDialog());
			assertEquals(base + "/new/weblauncher/parameters.txt", FileUtils.readText(urlFile).trim());
			// From the stored URL base/app/weblauncher/parameters.txt, the first request goes to
			// /app/webserver_url.txt; the second repeats it with an updated query.
			assertEquals("/app/webserver_url.txt", asked.get(0));
			assertTrue(asked.get(1).startsWith("/app/webserver_url.txt?updated="), asked.get(1));
		} finally {
			// The settings file is deleted and the server stopped even when an assertion fails.
			urlFile.delete();
			server.stop(0);
		}
	}
}
