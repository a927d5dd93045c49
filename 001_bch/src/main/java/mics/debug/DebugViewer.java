/*
 * Main window that lists the archives found under a folder tree in a sortable, filterable table
 * and opens viewers for them. Scanning runs on ArchiveScanner, which reads the path from
 * folderField and fills the table model through collectArchives. Selected rows then go either to a
 * single-archive viewer through openSelected or to a combined plot through extractArchives. Both
 * paths register their temporary folders in folders, and closing the window deletes them through
 * cleanupTempDirs.
 */
package mics.debug;

import bch.mics.MicsConstants;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing2.FilterPanel;
import bch.utility.swing2.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DebugViewer extends JFrame
{
	/**
	 * Rows stay in unsorted model order, so each view index must go through sorter.getModelRow
	 * before it indexes rows.
	 */
	final ArchiveTableModel archiveModel = new ArchiveTableModel(this);
	private final SortableTableModel sorter = new SortableTableModel(this.archiveModel);
	private final JTable table = new JTable(this.sorter);

	final JTextField folderField = new JTextField(70);
	final JButton browseButton = ComponentFactory.createButton("", ResourceLoader.getInstance().load("/bch/mics/pics/open.gif"));
	/**
	 * Temporary folders registered by ArchiveExtractor and ArchiveViewer; each one is passed to
	 * MicsArchiveViewer.cleanup when the window closes.
	 */
	final List/* <File> */folders = new ArrayList();

	public DebugViewer()
	{
		// frame basic setup
		setTitle("MICS 2.23 - Debug Viewer 1.06");
		setIconImage(ResourceLoader.getInstance().load("/bch/mics/pics/mics.gif").getImage());
		addWindowListener(new WindowCloseListener(this));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());

		// build layout
		buildHeader();
		buildTablePanel();

		// show
		setSize(Math.min(1430, getToolkit().getScreenSize().width), Math.min(760, getToolkit().getScreenSize().height));
		setLocationRelativeTo(null);	// center on screen
		setVisible(true);

		// Scans the default folder at once; the background scanner reads folderField, which
		// buildHeader has already set to this same path.
		scanFolder(new File("W:\\Data\\USR\\Bereich-Magnetics\\Privat\\MagnetInstallationData\\MagnetInstallationMicsData\\data\\"));
	}

	private void buildTablePanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.table.setPreferredScrollableViewportSize(this.table.getPreferredSize());

		// install sorter
		this.sorter.setTable(this.table);
		this.sorter.updateIndexes();

		// The same renderer is also installed for Integer and Double, because JTable picks
		// renderers by column class and would otherwise use its own number renderer for those
		// columns.
		this.table.setDefaultRenderer(Object.class, new ArchiveCellRenderer(this));
		this.table.setDefaultRenderer(Integer.class, new ArchiveCellRenderer(this));
		this.table.setDefaultRenderer(Double.class, new ArchiveCellRenderer(this));

		this.table.setRowSelectionAllowed(true);

		// build handler
		this.table.addMouseListener(new TableMouseListener(this));

		// add table to panel
		panel.add(new JScrollPane(this.table), BorderLayout.CENTER);

		JPanel headerNorth = new JPanel(new BorderLayout());
		{
			panel.add(headerNorth, BorderLayout.NORTH);

			// search panel
			FilterPanel searchPanel = new FilterPanel("Search", ResourceLoader.getInstance().load("/bch/mics/pics/search.png"), this.sorter);
			searchPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
			headerNorth.add(searchPanel, BorderLayout.SOUTH);
		}

		// add to frame
		getContentPane().add(panel, BorderLayout.CENTER);
	}

	/**
	 * Called by WindowCloseListener; passes each registered folder to MicsArchiveViewer.cleanup
	 * and leaves the list itself unchanged.
	 */
	final void cleanupTempDirs()
	{
		Iterator it = this.folders.iterator();
		while (it.hasNext())
		{
			File dir = (File) it.next();
			MicsArchiveViewer.cleanup(dir);
		}
	}

	void extractArchives(final List/* <ArchiveEntry> */archives)
	{
		// The wait cursor stays until NewestArchiveOpener restores the default cursor on the event
		// thread after extraction.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new ArchiveExtractor(this, archives).start();
	}

	final void openSelected()
	{
		// Does nothing unless exactly one row is selected; a multi-row selection goes through the
		// combined-plot path instead.
		if (this.table.getSelectedRowCount() == 1)
		{
			int viewRow = this.table.getSelectedRow();
			int modelRow = this.sorter.getModelRow(viewRow);
			// A negative model row means the sorter has no mapping for this view row, so nothing
			// opens.
			if (modelRow < 0)
			{
				return;
			}
			else
			{
				ArchiveEntry archive = (ArchiveEntry) this.archiveModel.rows.get(modelRow);	// unsorted

				// invokeLater moves building the viewer to a later event-thread turn instead of
				// running it inside the click handler.
				SwingUtilities.invokeLater(new ArchiveViewTask(this, archive));
			}
		}
	}

	void showPopupMenu(MouseEvent ev)
	{
		JPopupMenu pop = new JPopupMenu();

		JMenuItem open = new JMenuItem("Open archive", ResourceLoader.getInstance().load("/bch/mics/pics/archive.png"));
		open.addActionListener(new OpenArchiveListener(this));
		{
			pop.add(open);
			open.setEnabled(this.table.getSelectedRowCount() == 1);
		}

		pop.addSeparator();

		JMenuItem showCombined = new JMenuItem("Show plots combined", ResourceLoader.getInstance().load("/bch/mics/pics/plotsmall.gif"));
		// The selection is captured now, so the combined action works on the rows that were
		// selected when the menu opened, even if the selection changes later.
		final List/* <ArchiveEntry> */archives = getSelectedArchives();
		showCombined.addActionListener(new ShowCombinedListener(this, archives));
		{
			pop.add(showCombined);
			// Enabled only when the selected archives share exactly one BZH; two archives with the
			// same BZH pass, and an empty selection yields a set of size 0 and fails.
			showCombined.setEnabled(allSameKey(archives));
		}

		pop.show(ev.getComponent(), ev.getX(), ev.getY());
	}

	private List/* <ArchiveEntry> */getSelectedArchives()
	{
		List/* <ArchiveEntry> */archives = new ArrayList();

		int[] selViewRows = this.table.getSelectedRows();
		for (int i = 0; i < selViewRows.length; i++)
		{
			// View rows are turned into model rows in place, and the same array feeds the second
			// loop.
			selViewRows[i] = this.sorter.getModelRow(selViewRows[i]);
			// If any row has no model mapping, the empty list is returned, and allSameKey then
			// sees no key and disables the combined item.
			if (selViewRows[i] < 0)
				return archives;
		}

		for (int row : selViewRows)
		{
			archives.add(this.archiveModel.rows.get(row));
		}
		return archives;
	}

	/**
	 * @param archives
	 * @return are all bzh's identical?
	 */
	private boolean allSameKey(List/* <ArchiveEntry> */archives)
	{
		// The TreeSet drops duplicates, so its size is the number of distinct BZH values in the
		// selection.
		Set bzhs = new TreeSet(); // remove duplicates, sort..
		Iterator it = archives.iterator();
		while (it.hasNext())
		{
			ArchiveEntry next = (ArchiveEntry) it.next();
			bzhs.add(next.getBzh());
		}
		// An archive whose BIS did not parse has the BZH "" and nothing to plot combined.
		return bzhs.size() == 1 && !bzhs.contains("");
	}

	private void buildHeader()
	{
		// header
		JPanel headerPanel = new JPanel(new BorderLayout());
		{
			// left part (labels)
			JPanel labelPanel = new JPanel(new BorderLayout());
			labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
			JLabel headerLabel = new JLabel("MICS - Debug Viewer");
			{
				headerLabel.setForeground(MicsConstants.headerColor);
				headerLabel.setFont(new Font("Dialog", Font.BOLD, 18));
			}
			JLabel folderLabel = new JLabel("Archive Folder: ");
			{
				folderLabel.setForeground(MicsConstants.headerColor);
				folderLabel.setFont(new Font("Dialog", Font.BOLD, 13));
			}

			labelPanel.add(headerLabel, BorderLayout.CENTER);
			JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
			{
				labelPanel.add(bottomPanel, BorderLayout.SOUTH);
				bottomPanel.add(folderLabel);
			}

			headerPanel.add(labelPanel, BorderLayout.WEST);

			// right part (image)
			JPanel imagePanel = new JPanel(new BorderLayout());
			{
				JLabel imageLabel = new JLabel(ResourceLoader.getInstance().load("/bch/mics/pics/biospin_small.gif"));
				imagePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 12));
				imagePanel.add(imageLabel, BorderLayout.CENTER);
			}

			headerPanel.add(imagePanel, BorderLayout.EAST);

			// folder field and browse button
			{
				// The field is disabled, so the user changes the path only through the browse
				// dialog in chooseFolder.
				this.folderField.setEnabled(false);
				this.folderField.setMinimumSize(this.folderField.getPreferredSize());
				this.folderField.setFont(new Font("Dialog", Font.PLAIN, 10));
				this.folderField.setMargin(new Insets(2, 2, 2, 2));
				this.folderField.setText("W:\\Data\\USR\\Bereich-Magnetics\\Privat\\MagnetInstallationData\\MagnetInstallationMicsData\\data\\");

				bottomPanel.add(this.folderField);
				bottomPanel.add(this.browseButton);
				this.browseButton.addActionListener(new BrowseFolderListener(this));
			}
		}

		getContentPane().add(headerPanel, BorderLayout.NORTH);
	}

	final void chooseFolder()
	{
		JFileChooser selectArchiveFolder = new JFileChooser();
		{
			selectArchiveFolder.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			selectArchiveFolder.setDialogTitle("Choose MICS Archive Folder");

			// The dialog starts in the field's current path and also preselects that path.
			selectArchiveFolder.setCurrentDirectory(new File(this.folderField.getText().trim()));
			selectArchiveFolder.setSelectedFile(new File(this.folderField.getText().trim()));
		}
		if (selectArchiveFolder.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			File folder = selectArchiveFolder.getSelectedFile();
			// The field must be set before scanFolder runs, because ArchiveScanner reads the
			// folder from folderField and not from the scanFolder argument.
			this.folderField.setText(folder != null ? folder.getAbsolutePath() : "");

			// A choice that is not an existing directory is shown in the field but not scanned.
			if (folder.exists() && folder.isDirectory())
			{
				scanFolder(folder);
			}
		}
	}

	/**
	 * @param folder
	 */
	private void scanFolder(final File folder)
	{
		// A missing folder returns before the button or cursor change, so the window stays usable.
		if (!folder.exists())
		{
			return;
		}

		// trigger
		this.browseButton.setEnabled(false);
		// Browse stays disabled and the cursor waits until ArchiveScanner's finally block queues
		// ResetCursorTask on the event thread.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// clear existing content
		this.archiveModel.clear();

		// do in background
		new ArchiveScanner(this).start();
	}

	final void collectArchives(File folder, List/* <ArchiveEntry> */result)
	{
		// Runs on the scanner thread. It recurses into every subdirectory that ArchiveFolderFilter
		// accepts, and each accepted plain file becomes one ArchiveEntry added to result, which
		// the scanner passes in as a synchronized Vector.
		if (folder.exists() && folder.isDirectory())
		{
			File[] magnets = folder.listFiles(new ArchiveFolderFilter(this));
			// listFiles returns null on an I/O error, and the null check then skips the loop.
			for (int i = 0; magnets != null && i < magnets.length; i++)
			{
				if (magnets[i].isDirectory())
				{
					collectArchives(magnets[i], result);
				}
				else
				{
					result.add(new ArchiveEntry(this, magnets[i]));
				}
			}
		}
	}

	/**
	 * @param c
	 * @return black or white, whichever contrasts with the given color
	 */
	static Color contrastingColor(Color c)
	{
		// perceived brightness
		int quot = 299 * c.getRed() + 587 * c.getGreen() + 114 * c.getBlue();
		// The weights add up to 1000, so br falls between 0 and 255. Pure red gives 76245 / 1000 =
		// 76.2, below 128, so white; pure green gives 149.7, so black.
		double br = quot / 1000.0d;
		return br >= 128 ? Color.black : Color.white;
	}
}
