/*
 * Lets a user pick a zipped MICS archive and inspect it in tabs. analyzeArchive hands the file to
 * an ArchiveExtractThread, and startAnalysis then reads the copies under tempDir and tempMicsHome:
 * it converts logs, parses the BIS file, loads property and config files and builds plot series.
 * Each result reaches the GUI through a small Runnable posted with SwingUtilities.invokeLater, and
 * those helpers read this frame's package-visible fields such as bisData and the plot panels.
 * cleanup removes an earlier extraction before a new archive is analysed. Static startup helpers
 * refresh a stored server URL, and can replace one bundled JRE with the other when their java.exe
 * SHA-256 hashes differ.
 */
package mics.debug;

import bch.mics.MicsConstants;
import bch.mics.bis.BisSummaryPanel;
import bch.mics.bis.parser.BisData;
import bch.mics.config.MicsConfig;
import bch.mics.install.LogMigrator;
import bch.mics.monitor.MonitorManager;
import bch.mics.shim.ShimChannel;
import bch.mics.shim.ShimHistoryTableModel;
import bch.utility.app.ApplicationInit;
import bch.utility.resources.ResourceLoader;
import bch.utility.common.PasswordUtil;
import bch.utility.io.FileUtils;
import bch.utility.net.HttpUtil;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing2.FilterPanel;
import bch.utility.swing2.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MicsArchiveViewer extends JFrame
{

	/**
	 * Appended to the window title in the constructor.
	 */
	public static final String MICS_DEBUG_VIEWER_VERSION = "1.06";

	/** turns off the startup check of the Weblauncher server URL */
	private static final String OFFLINE_PARAM = "-offline";

	/**
	 * Starting directory that chooseArchive gives the file chooser.
	 */
	public static final String DEFAULT_ARCHIVE_LOCATION = "W:\\Data\\USR\\Bereich-Magnetics\\Privat\\MagnetInstallationData\\MagnetInstallationMicsData\\data\\";

	// GUI stuff
	private final JTextField archivePathField = new JTextField(65);
	/**
	 * Icon-only button next to the path field; analyzeArchive disables it when a run starts.
	 */
	final JButton archiveChooserBtn = ComponentFactory.createButton("", ResourceLoader.getInstance().loadIcon("/bch/mics/pics/archive.png"));

	// data stuff
	final Properties MICS_ARCHIVE_PROPS = new Properties();

	/**
	 * Refilled from conf/mics.conf on each analysis.
	 */
	private final Properties MICS_CONF = new MicsConfig();
	/**
	 * Refilled from conf/n2_sensor.conf on each analysis, then passed to the overview and N2 plot
	 * panels.
	 */
	final Properties MICS_N2_CONF = new Properties();

	boolean isAnalysing = false;
	File tempDir = null; // temp dir containing all files copied from archive zip file
	File tempMicsHome = null; // dir that simulates mics home

	/**
	 * Null until startAnalysis parses bisdata.dat, and set back to null when that parse fails; the
	 * plot updaters read it on the event thread.
	 */
	BisData bisData = null;

	// GUI after analysis of log files

	// + + + + + + + + + + + + B I S - T A B + + + + + + + + + + + +

	final BisSummaryPanel bisPreviewPanel = new BisSummaryPanel(true);

	// Panel with file content

	final JTextArea bisContent = new JTextArea(5, 1);

	/**
	 * Assigned in createBisInfoPanel, so it is null until setupMainPanel has run.
	 */
	JLabel bisChecksumLabel = null;

	// + + + + + + + + + + + P R O P E R T I E S - T A B + + + + + + + + + + +

	final PropertiesTableModel metaDataTableModel = new PropertiesTableModel(this);

	// + + + + + + + + + C O N F I G U R A T I O N S - T A B + + + + + + + + + +

	final PropertiesTableModel configDataTableModel = new PropertiesTableModel(this);

	// + + + + + + + + + C R Y O C U R R E N T S - T A B + + + + + + + + + + + +

	final CryocurrentsTableModel cryocurrentsTableModel = new CryocurrentsTableModel(this);

	// + + + + + + + + + L O G F I L E S - T A B + + + + + + + + + + + + + + + +

	// combobox with list of files
	JComboBox fileCombo = null;

	// the text area with the currently selected file content
	final JTextArea fileContent = new JTextArea();

	final JLabel logDisplayLimitedHint = new JLabel();

	JComboBox configCombo = null;

	private OverviewPanel generalPlotPanel = null;

	/**
	 * Created in setupMainPanel. The He and N2 updaters reach this panel and n2PlotPanel through
	 * these fields.
	 */
	HeLossPanel hePlotPanel = null;

	N2LossPanel n2PlotPanel = null;

	/**
	 * Builds and shows the frame via this(), then starts extraction and analysis of zipFile at
	 * once, as if it had been picked in the chooser.
	 */
	public MicsArchiveViewer(File zipFile)
	{
		this();
		analyzeArchive(zipFile);
	}

	/**
	 * Constructor of MicsArchiveViewer; creates and shows the GUI
	 * 
	 */
	MicsArchiveViewer()
	{
		super();

		setTitle("MICS 2.23 - Debug Viewer " + MICS_DEBUG_VIEWER_VERSION);
		setIconImage(ResourceLoader.getInstance().loadIcon("/bch/mics/pics/mics.gif").getImage());
	
		addWindowListener(new ArchiveWindowCloseListener(this));
		
		// With DO_NOTHING_ON_CLOSE the frame does not close on its own; closing is left to the
		// ArchiveWindowCloseListener added above.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		getContentPane().setLayout(new BorderLayout());

		setupTitlePanel();

		setupMainPanel();

		// dim
		setSize(Math.min(1024, getToolkit().getScreenSize().width), Math.min(700, getToolkit().getScreenSize().height));
		// Centres the frame, which was sized just above to at most 1024×700 and never larger than
		// the screen; on a 1280×600 screen it becomes 1024×600.
		setLocationRelativeTo(null);

		// show
		setVisible(true);
	}

	/**
	 * Builds the eight tabs in display order. The plot panels are assigned to their fields inline
	 * because startAnalysis and the updaters reach them through those fields, so this must run
	 * before any analysis.
	 */
	private void setupMainPanel()
	{
		final JPanel mainPanel = new JPanel(new BorderLayout());
		JTabbedPane tabs = new JTabbedPane();
		mainPanel.add(tabs, BorderLayout.CENTER);

		tabs.addTab("Magnet BIS", createBisInfoPanel());
		tabs.addTab("Archive Properties", createMetaPanel());
		tabs.addTab("Configuration", createConfigurationPanel());
		tabs.addTab("Logfiles", createFilesPanel());
		tabs.addTab("Plots", generalPlotPanel = new OverviewPanel());
		tabs.addTab("He Loss", hePlotPanel = new HeLossPanel());
		tabs.addTab("N2 Loss", n2PlotPanel = new N2LossPanel());
		tabs.addTab("Cryocurrents", createCryocurrentsPanel());

		getContentPane().add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * BIS tab: the summary panel at the top, and below it the read-only raw file text with the
	 * checksum label above and an editor button beneath.
	 */
	private JPanel createBisInfoPanel()
	{
		final JPanel mainPanel = new JPanel(new BorderLayout());

		mainPanel.add(bisPreviewPanel, BorderLayout.NORTH);

		// add text area with file content
		bisContent.setEditable(false);
		// Line wrap keeps long raw lines inside the 5-row area instead of needing horizontal
		// scrolling.
		bisContent.setLineWrap(true);

		JPanel contentPanel = new JPanel(new BorderLayout());

		final JScrollPane textPane = new JScrollPane(bisContent);
		contentPanel.add(textPane, BorderLayout.CENTER);
		contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory
				.createTitledBorder("Raw Content")));

		// add label showing the checksum
		bisChecksumLabel = ComponentFactory.createSmallLabel("Checksum");
		contentPanel.add(bisChecksumLabel, BorderLayout.NORTH);

		// add button to open an editor

		JButton openBtn = ComponentFactory.createButton("Open Editor", (ImageIcon)null);
		openBtn.setMargin(new Insets(0, 0, 0, 0));
		// createButton sizes a square icon button; this one shows its text in full.
		openBtn.setPreferredSize(null);
		openBtn.addActionListener(new OpenBisEditorListener(this));
		contentPanel.add(ComponentFactory.wrapComponent(openBtn), BorderLayout.SOUTH);

		bisChecksumLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPanel.add(contentPanel, BorderLayout.SOUTH);

		return mainPanel;
	}

	private JPanel createMetaPanel()
	{
		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// The table shows the SortableTableModel wrapper rather than the properties model itself.
		// The FilterPanel below works on the same wrapper, so search and sort act on one view.
		final SortableTableModel filteredModel = new SortableTableModel(metaDataTableModel);
		JTable table = new JTable(filteredModel);
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
		filteredModel.setTable(table);

		mainPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		mainPanel.add(new FilterPanel("Search", ResourceLoader.getInstance().loadIcon("/bch/mics/pics/search.png"), filteredModel),
				BorderLayout.NORTH);

		return mainPanel;
	}

	private JPanel createFilesPanel()
	{
		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel hintPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		hintPanel.add(logDisplayLimitedHint);
		mainPanel.add(hintPanel, BorderLayout.SOUTH);

		fileContent.setEditable(false);
		mainPanel.add(new JScrollPane(fileContent), BorderLayout.CENTER);

		// Starts with a single "<no files>" placeholder until analysis posts a FileComboUpdater
		// with the real list. The selection listener is attached after construction, so this
		// initial entry notifies nobody.
		fileCombo = new FileComboBox(this, new String[] { "<no files>" });
		fileCombo.setMaximumRowCount(12);

		final JPanel selectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		selectPanel.add(ComponentFactory.createSmallLabel("Select File: "));
		selectPanel.add(fileCombo);
		mainPanel.add(selectPanel, BorderLayout.NORTH);

		// selection listener
		fileCombo.addActionListener(new FileSelectionListener(this));

		return mainPanel;
	}

	private JPanel createConfigurationPanel()
	{
		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		final SortableTableModel filteredModel = new SortableTableModel(configDataTableModel);
		JTable table = new JTable(filteredModel);
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
		filteredModel.setTable(table);

		mainPanel.add(new JScrollPane(table), BorderLayout.CENTER);

		// v stacks the file selector above the search field in the north of the Configuration tab.
		JPanel v = new JPanel(new BorderLayout());
		mainPanel.add(v, BorderLayout.NORTH);

		FilterPanel searchPanel = new FilterPanel("Search", ResourceLoader.getInstance().loadIcon("/bch/mics/pics/search.png"),
				filteredModel);
		searchPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		v.add(searchPanel, BorderLayout.SOUTH);

		// Uses the same placeholder and late listener as the log-file combo; ConfigComboUpdater
		// replaces the entries after analysis.
		configCombo = new ConfigComboBox(this, new String[] { "<no files>" });

		final JPanel selectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		selectPanel.add(ComponentFactory.createSmallLabel("Select File: "));
		selectPanel.add(configCombo);
		selectPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.DARK_GRAY));
		v.add(selectPanel, BorderLayout.NORTH);

		configCombo.addActionListener(new ConfigSelectionListener(this));

		return mainPanel;
	}

	private JPanel createCryocurrentsPanel()
	{
		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// The cryocurrents table uses its model directly, with no sort or filter wrapper, and its
		// columns cannot be dragged into another order.
		final JTable currentTable = new JTable(cryocurrentsTableModel);
		currentTable.getTableHeader().setReorderingAllowed(false);
		currentTable.setPreferredScrollableViewportSize(currentTable.getPreferredSize());
		mainPanel.add(new JScrollPane(currentTable), BorderLayout.CENTER);

		return mainPanel;
	}

	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// Title Panel
	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	private void setupTitlePanel()
	{

		// Title on the left with the archive path field and chooser button below it, logo on the
		// right.
		final JPanel titlePanelWrapper = new JPanel(new BorderLayout());

		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

		// Title of GUI
		final JLabel micsTitleLabel = new JLabel("MICS - Debug Viewer");
		micsTitleLabel.setForeground(MicsConstants.headerColor);
		micsTitleLabel.setFont(new Font("Dialog", Font.BOLD, 18));

		// choose file label
		final JLabel archiveLabel = new JLabel("Select ZIP Archive for Analysis: ");
		archiveLabel.setForeground(MicsConstants.headerColor);
		archiveLabel.setFont(new Font("Dialog", Font.BOLD, 13));

		leftPanel.add(micsTitleLabel, BorderLayout.CENTER);

		JPanel chooserPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
		leftPanel.add(chooserPanel, BorderLayout.SOUTH);
		chooserPanel.add(archiveLabel);
		titlePanelWrapper.add(leftPanel, BorderLayout.WEST);

		final JPanel rightPanel = new JPanel(new BorderLayout());
		final JLabel logoLabel = new JLabel(ResourceLoader.getInstance().loadIcon("/bch/mics/pics/biospin_small.gif"));
		rightPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 12));

		rightPanel.add(logoLabel, BorderLayout.CENTER);
		titlePanelWrapper.add(rightPanel, BorderLayout.EAST);

		// Disabled so the path is display-only. analyzeArchive writes the chosen path here and
		// chooseArchive reads it back to preselect the file.
		archivePathField.setEnabled(false);
		archivePathField.setMinimumSize(archivePathField.getPreferredSize());
		archivePathField.setFont(new Font("Dialog", Font.PLAIN, 10));
		archivePathField.setMargin(new Insets(2, 2, 2, 2));
		archivePathField.setText("<no zip archive selected>");
		chooserPanel.add(archivePathField);
		chooserPanel.add(archiveChooserBtn);

		archiveChooserBtn.addActionListener(new ChooseArchiveListener(this));

		getContentPane().add(titlePanelWrapper, BorderLayout.NORTH);

	}

	/**
	 * Shows a chooser filtered by ArchiveFileFilter. On approval it removes the previous
	 * extraction and, if the chosen file exists, analyses it.
	 */
	final void chooseArchive()
	{

		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new ArchiveFileFilter(this));
		chooser.setDialogTitle("Choose a MICS Archive");
		final File dir = new File(DEFAULT_ARCHIVE_LOCATION);
		chooser.setCurrentDirectory(dir);

		// Preselects whatever the path field holds; any non-blank text is used as a file name.
		if (archivePathField.getText().trim().length() != 0)
		{
			chooser.setSelectedFile(new File(archivePathField.getText().trim()));
		}

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();
			// Cleanup runs even when the chosen file then turns out not to exist, so the previous
			// run's temp files are gone either way.
			cleanup(tempDir); // clean up old stuff
			if (file.exists()) analyzeArchive(file);
		}

	}

	/**
	 * Shows the path, disables the chooser button and sets the wait cursor. It then leaves the
	 * work to a started ArchiveExtractThread, so this method returns without waiting for it.
	 */
	private void analyzeArchive(final File file)
	{
		final File archiveFile = (file);

		archivePathField.setText(archiveFile != null ? archiveFile.getAbsolutePath() : "");

		archiveChooserBtn.setEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		new ArchiveExtractThread(this, file).start();
	}

	/**
	 * Analyses the files extracted from the archive
	 */
	void startAnalysis()
	{
		// checked exceptions are passed on undeclared
		try
		{
			// Expects tempDir and tempMicsHome to be set before the call; every path below is
			// built from them. The steps run in order because step 6 needs bisData and
			// MICS_ARCHIVE_PROPS from steps 2 and 3.
			System.out.println("starting analysis with files from " + tempDir);
			System.out.println("temporary MICS home is " + tempMicsHome);

			final File logsDir = new File(tempMicsHome, "logs");

			// 1. convert log files
			final long s1 = System.currentTimeMillis();
			System.out.println("converting logfiles in " + logsDir);
			// Runs before steps 4 and 6, so the listing and the plot series see the converted
			// logs.
			LogMigrator.convertLogs(logsDir);
			System.out.println("\tconversion done (" + (System.currentTimeMillis() - s1) + "ms).");

			// 2. parse BIS file

			int errors = 0;
			final File bisFile = new File(new File(tempMicsHome, "bis"), "bisdata.dat");
			boolean bisParseResult = false;
			try
			{
				bisData = new BisData(bisFile);
				bisParseResult = true;
			}
			catch (Exception ex)
			{
				bisData = null;
				errors++;
				// A parse failure ends the whole run. The outer catch rethrows this IOException,
				// so no tab after this point is updated and bisData stays null.
				throw new IOException("Invalid BIS file in archive, parse error");
			}

			// 2a. update BIS Tab
			SwingUtilities.invokeLater(new BisPreviewUpdateTask(this, bisParseResult, bisFile));

			// 3. read MICS_ARCHIVE_PROPS

			errors = 0;
			// Each row is a {name, value} pair for the properties table; the list goes to
			// MetaDataTableUpdater only after loading succeeded.
			List rows = new ArrayList();
			try
			{
				// Cleared first so keys from a previously analysed archive do not carry over; the
				// file is read as XML properties.
				MICS_ARCHIVE_PROPS.clear();
				try (FileInputStream in = new FileInputStream(new File(tempDir, "MICS_ARCHIVE_PROPS")))
				{
					MICS_ARCHIVE_PROPS.loadFromXML(in);
				}
				for (final String s : MICS_ARCHIVE_PROPS.stringPropertyNames())
				{
					rows.add(new String[] { s, MICS_ARCHIVE_PROPS.getProperty(s, "") });
				}
			}
			catch (Exception ex)
			{
				errors++;
				// As in the BIS step, a missing or malformed properties file aborts the analysis
				// instead of being skipped.
				throw new IOException("Invalid MICS_ARCHIVE_PROPS file in archive");
			}

			// 3a. update properties tab
			SwingUtilities.invokeLater(new MetaDataTableUpdater(this, true, rows));

			// 4. process log file sources

			System.out.println("Logfiles:");
			final List files = new ArrayList();

			// main log files: micslog.txt, micsinstall.log and the files in logs (except old)
			final ArchiveFile micsLog = new ArchiveFile(this, tempMicsHome, "micslog.txt");
			// The two top-level logs are always listed first, whether or not they exist in the
			// archive; only the files under logs are filtered.
			files.add(micsLog);
			System.out.println("\t" + micsLog.getName() + " (" + FileUtils.formatSize(micsLog.length()) + ")");

			final ArchiveFile micsInstallLog = new ArchiveFile(this, tempMicsHome, "micsinstall.log");
			files.add(micsInstallLog);
			System.out.println("\t" + micsInstallLog.getName() + " (" + FileUtils.formatSize(micsInstallLog.length()) + ")");

			final List logFiles = new ArrayList();
			// Gathers every file under the logs directory, subdirectories included.
			FileUtils.listFilesRecursive(logsDir, logFiles);
			if (logFiles != null)
			{
				for (final File f : (List<File>)logFiles)
				{
					// Files shorter than 5 bytes are skipped: a 3-byte file is left out, a 5-byte
					// file is listed.
					if (f.length() < 5) continue; // ignore file if it is (nearly) empty
					// Anything inside a directory named old is skipped. Both separators are
					// checked, so the test works for Windows and Unix paths.
					if (f.getAbsolutePath().indexOf("/old/") > 0 || f.getAbsolutePath().indexOf("\\old\\") > 0) continue;
					System.out.println("\t" + f.getName() + " (" + FileUtils.formatSize(f.length()) + ")");
					files.add(new ArchiveFile(this, f.getParentFile(), f.getName()));
				}
			}

			// 4a. update log files combo
			SwingUtilities.invokeLater(new FileComboUpdater(this, files));

			// 5. parse the most important configuration files mics.conf and n2_sensor.conf
			errors = 0;
			// Three config files go to the Configuration combo, but only mics.conf and
			// n2_sensor.conf are parsed here; standalone.conf is only listed.
			final List configFiles = new ArrayList();
			ArchiveFile micsConf = new ArchiveFile(this, new File(tempMicsHome, "conf"), "mics.conf");
			configFiles.add(micsConf);
			ArchiveFile n2Conf = new ArchiveFile(this, new File(tempMicsHome, "conf"), "n2_sensor.conf");
			configFiles.add(n2Conf);
			configFiles.add(new ArchiveFile(this, new File(tempMicsHome, "conf"), "standalone.conf"));

			try
			{
				MICS_CONF.clear();
				try (FileInputStream in = new FileInputStream(micsConf))
				{
					MICS_CONF.loadFromXML(in);
				}
			}
			catch (Exception ex)
			{
				// Unlike steps 2 and 3, a config read failure is only printed, and the run
				// continues with whatever the properties hold.
				ex.printStackTrace();
			}

			// load n2 sensor config
			// -----------------------------------------------------------------------
			try
			{
				MICS_N2_CONF.clear();
				try (FileInputStream in = new FileInputStream(n2Conf))
				{
					MICS_N2_CONF.loadFromXML(in);
				}
			}
			catch (Exception ex)
			{
				// Same handling for the N2 sensor config, which the overview and N2 plots read.
				ex.printStackTrace();
			}

			// 5a. update config files table
			SwingUtilities.invokeLater(new ConfigComboUpdater(this, configFiles));

			// 6. build mics log series based on BIS data
			final List heLossSeries = new ArrayList();
			final List n2LossSeries = new ArrayList();
			// Series are built here on the calling thread, not through invokeLater. buildSeries
			// fills both lists, and only then are they handed to the He and N2 updaters.
			generalPlotPanel.setData(bisData, MICS_ARCHIVE_PROPS, MICS_N2_CONF);
			generalPlotPanel.buildSeries(tempMicsHome, heLossSeries, n2LossSeries);

			// 6a. update he loss series
			SwingUtilities.invokeLater(new HeLossPlotUpdater(this, heLossSeries));

			// 6b. update n2 loss series
			SwingUtilities.invokeLater(new N2LossPlotUpdater(this, n2LossSeries));

			// 7. cryocurrents: current values
			final Map cryoCurrents = new TreeMap();
			// bisData is non-null here because a parse failure threw in step 2. The TreeMap keeps
			// the nine channels in the keys' natural order for the table.
			cryoCurrents.put(ShimChannel.Z1, bisData.grpcryofactory.Z1.val());
			cryoCurrents.put(ShimChannel.Z2, bisData.grpcryofactory.Z2.val());
			cryoCurrents.put(ShimChannel.Z3, bisData.grpcryofactory.Z3.val());
			cryoCurrents.put(ShimChannel.X, bisData.grpcryofactory.X.val());
			cryoCurrents.put(ShimChannel.Y, bisData.grpcryofactory.Y.val());
			cryoCurrents.put(ShimChannel.XZ, bisData.grpcryofactory.XZ.val());
			cryoCurrents.put(ShimChannel.YZ, bisData.grpcryofactory.YZ.val());
			cryoCurrents.put(ShimChannel.XY, bisData.grpcryofactory.XY.val());
			cryoCurrents.put(ShimChannel.X2_Y2, bisData.grpcryofactory.X2_Y2.val());

			// 8. cryocurrents: history
			final ShimHistoryTableModel model = MonitorManager.readCurrentHistory(new File(new File(tempMicsHome, "conf"),
					"cryocurrentshistory.vec"));

			// 8a. update cryocurrents table
			SwingUtilities.invokeLater(new CryoTableUpdateTask(this, cryoCurrents, model));
		}
		catch (Throwable t)
		{
			// Every Throwable, checked or not, is rethrown as itself via sneakyThrow. The caller
			// sees the original exception, such as the IOException from step 2 or 3, rather than a
			// wrapper.
			throw sneakyThrow(t);
		}
	}


	/**
	 * Clean up temporary dir for analysis
	 */
	public static void cleanup(File tempDir)
	{
		// A null or missing directory is ignored, so callers can pass tempDir before any archive
		// was extracted.
		if (tempDir == null) return;
		if (!tempDir.exists()) return;

		System.out.println("cleaning up all temporary files in " + tempDir);
		try
		{
			final List files = new ArrayList();
			// The first pass deletes files only. A directory can be deleted only once it is empty,
			// so directories are left for the second pass.
			FileUtils.listFilesRecursive(tempDir, files);

			for (File f : (List<File>)files)
			{
				try
				{
					// A file that cannot be deleted now is scheduled for deletion at JVM exit.
					// Exceptions are swallowed per file, so one failure does not stop the loop.
					if (!f.delete()) f.deleteOnExit();
				}
				catch (Exception e)
				{
				}
			}

			files.clear();
			// The second pass takes what is left, files and directories, and deletes each the same
			// way.
			FileUtils.listFilesAndDirs(tempDir, files);
			for (File f : (List<File>)files)
			{
				try
				{
					if (!f.delete()) f.deleteOnExit();
				}
				catch (Exception e)
				{
				}
			}

			// The root goes last; if it cannot be removed yet, its deletion is also deferred to
			// JVM exit.
			if (!tempDir.delete()) tempDir.deleteOnExit();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String[] args)
	{
		
		// Set Locale
		// =====================================================================
		Locale.setDefault(Locale.ENGLISH);

		// Setup application JVM
		// =====================================================================
		new ApplicationInit();

		// check args
		// -----------------------------------------------------------------------
		boolean offline = false;
		// -offline matches case-insensitively in any position; other arguments are ignored.
		for (String s : args)
		{
			if (s.equalsIgnoreCase(OFFLINE_PARAM)) offline = true;
		}

		// check for weblauncher server url
		// -----------------------------------------------------------------------
		final boolean offlineMode = offline;
		// The URL check runs on the main thread before the GUI task is queued, so a slow network
		// postpones the startup dialog.
		if (!offlineMode)
		{
				checkAndUpdateServerURL();
		}

		// start
		// -----------------------------------------------------------------------
		SwingUtilities.invokeLater(new StartupDialogTask(offlineMode));
	}

	/**
	 * Check if this is the right application/weblauncher JRE match. If not, update the Weblauncher JRE files accordingly.
	 * 
	 */
	static void checkAndUpdateWeblauncherJRE()
	{
		try
		{

			// Resolves this class's code source and goes two levels up. For example, a jar at
			// <base>/lib/viewer.jar gives <base>, under which weblauncher_jre and
			// application_jre/jre are expected.
			final File myLocation = new File(MicsArchiveViewer.class.getProtectionDomain().getCodeSource().getLocation().toURI());

			final File WLauncherBaseDir = new File(myLocation.getParentFile().getParentFile(), "weblauncher_jre");
			final File WLauncherJava = new File(new File(WLauncherBaseDir, "bin"), "java.exe");
			final String SHA256WeblauncherJava = hashSHA256(WLauncherJava);
			final String weblauncherBasePath = WLauncherBaseDir.getAbsolutePath();

			final File AppLauncherBaseDir = new File(new File(myLocation.getParentFile().getParentFile(), "application_jre"), "jre");
			final File AppLauncherJava = new File(new File(AppLauncherBaseDir, "bin"), "java.exe");
			final String SHA256AppJava = hashSHA256(AppLauncherJava);
			final String applicationBasePath = AppLauncherBaseDir.getAbsolutePath();

			System.out.println("applicationBasePath:\t" + applicationBasePath);
			System.out.println("weblauncherBasePath:\t" + weblauncherBasePath);
			System.out.println("SHA256 Application:\t" + AppLauncherJava + " / " + SHA256AppJava);
			System.out.println("SHA256 Weblauncher:\t" + WLauncherJava + " / " + SHA256WeblauncherJava);

			// A java.exe hash mismatch triggers the update. If either java.exe can't be hashed,
			// an exception is thrown before anything is deleted and the error dialog appears.
			if (SHA256AppJava == null) throw new IOException("Cannot read " + AppLauncherJava);
			// The hex strings are compared ignoring case; equal hashes leave both JRE trees
			// untouched.
			if (!SHA256WeblauncherJava.equalsIgnoreCase(SHA256AppJava))
			{

				System.out.println("Weblauncher JRE: performing update from application JRE...");
				// sleep for 3 seconds
				Thread.sleep(3000);

				// delete all files from weblauncher JRE
				List files = new ArrayList();
				// Only regular files are deleted, so the launcher JRE's directory tree stays.
				// Failed deletions are printed but do not stop the copy.
				getAllFilesRecurse(WLauncherBaseDir, files);
				System.out.println("\t" + files.size() + " to delete...");
				for (File f : (List<File>)files)
				{
					final boolean success = f.delete();
					if (!success) System.out.println("\t\tError: " + f);
				}
				System.out.println("\tDONE");

				// copy all files from app JRE
				files = new ArrayList();
				getAllFilesRecurse(AppLauncherBaseDir, files);
				System.out.println("\t" + files.size() + " to copy...");
				for (File f : (List<File>)files)
				{
					// Each target swaps the application JRE root for the launcher root:
					// <base>/application_jre/jre/bin/java.exe becomes
					// <base>/weblauncher_jre/bin/java.exe. fileCopy creates any missing parent
					// directories.
					final String path = f.getAbsolutePath().replace(applicationBasePath, weblauncherBasePath);
					File target = new File(path);
					System.out.println("\t\t" + f + " -> " + target);
					fileCopy(f, target);
				}
				System.out.println("\tDONE");
			}
			else
			{
				System.out.println("Weblauncher JRE: no update needed");
			}
		}
		catch (Exception e)
		{
			// Any failure in hashing, deleting or copying ends here with a message dialog; files
			// already deleted or copied stay as they are.
			JOptionPane.showMessageDialog(null,
					"Error updating JRE.\nPlease re-install the application or contact app-support@vendor.example.");
		}
	}

	/**
	 * ask central server to return current Weblauncher Server
	 */
	private static void checkAndUpdateServerURL()
	{
		try
		{
			// read current url
			// --------------------------------------------------------------------
			final File myLocation = new File(MicsArchiveViewer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			// The URL file sits two levels above the code source, next to the JRE directories; if
			// it is absent, nothing is checked.
			final File urlFile = new File(myLocation.getParentFile().getParentFile(), "WebLauncher_parameters_url.txt");

			if (urlFile.exists())
			{

				final String currentUrl = FileUtils.readText(urlFile).trim();

				// Keeps everything before the first /weblauncher and appends /webserver_url.txt,
				// so <base>/weblauncher/x becomes <base>/webserver_url.txt. A stored URL without
				// /weblauncher makes substring throw, and the catch below prints it.
				final String logUrl = currentUrl.substring(0, currentUrl.indexOf("/weblauncher")) + "/webserver_url.txt";

				// get latest URL of weblauncher server
				// --------------------------------------------------------------------
				String latest = HttpUtil.fetchText(new URL(logUrl), "UTF-8").trim();

				// compare with current url
				// --------------------------------------------------------------------
				if (latest.length() > 0 && !currentUrl.equalsIgnoreCase(latest))
				{
					// Reached only when the fetched text is non-empty and differs from the stored
					// URL ignoring case; the file is overwritten with it.
					FileUtils.writeText(urlFile, latest);

					System.out.println("Weblauncher server URL was updated from:");
					System.out.println("\t" + currentUrl);
					System.out.println("to:");
					System.out.println("\t" + latest);

					final String ip = InetAddress.getLocalHost().getHostName();
					// The change is reported to the same lookup URL as query parameters: the local
					// host name and the new URL passed through PasswordUtil.encode with 8. The
					// response is ignored.
					String reportUrl = logUrl + "?updated=" + ip + "&to=" + PasswordUtil.encode(latest, 8);

					// send hint back to server
					HttpUtil.fetchText(new URL(reportUrl), "UTF-8");
				}
			}
		}
		catch (Exception ex)
		{
			// Every failure, network or file, is printed, and startup proceeds with whatever URL
			// the file holds.
			ex.printStackTrace();
		}
	}

	/**
	 * Streams the file through SHA-256 in 8192-byte chunks and returns the 64-character lowercase
	 * hex digest. A missing or unreadable file, or an unavailable algorithm, yields null instead
	 * of an exception.
	 */
	public static String hashSHA256(File file)
	{
		MessageDigest messageDigest = null;
		BufferedInputStream bis = null;
		try
		{
			messageDigest = MessageDigest.getInstance("SHA-256");
			byte[] buf = new byte[8192];
			bis = new BufferedInputStream(new FileInputStream(file));
			int numRead = 0;
			// read returns -1 at end of stream, which ends the loop; each update uses only the
			// bytes actually read into buf.
			while ((numRead = bis.read(buf)) > 0)
			{
				messageDigest.update(buf, 0, numRead);
			}

			return toHexString(messageDigest.digest());
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				// Closing in finally releases the stream on both the digest path and the null
				// paths.
				if (bis != null) bis.close();
			}
			catch (IOException ignore)
			{
			}
		}
	}

	private static String toHexString(byte[] bytes)
	{

		char[] hexDigit =
		{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++)
		{
			// Each byte becomes two hex digits, high nibble first, and the masks keep negative
			// bytes from sign-extending. For byte 0xA7 (-89), (b & 0xf0) >>> 4 is 10, giving 'a',
			// and b & 0x0f is 7, so the output is a7.
			sb.append(hexDigit[(bytes[i] & 0x00f0) >>> 4]);
			sb.append(hexDigit[bytes[i] & 0x000f]);
		}
		return sb.toString();
	}

	/**
	 * Adds every regular file below dir, depth first, and leaves directories out. dir must be a
	 * readable directory, because listFiles returns null otherwise and the loop throws
	 * NullPointerException.
	 */
	private static void getAllFilesRecurse(File dir, List files)
	{
		for (File f : dir.listFiles())
		{
			if (f.isDirectory())
			{
				getAllFilesRecurse(f, files);
			}
			else
			{
				files.add(f);
			}
		}
	}

	private static void fileCopy(File srFile, File dtFile) throws IOException
	{
		// Creates missing parent directories, so copying into a tree whose directories were never
		// created still works.
		if (!dtFile.getParentFile().exists()) dtFile.getParentFile().mkdirs();
		FileOutputStream destination = null;
		FileInputStream source = null;
		try
		{
			destination = new FileOutputStream(dtFile);
			source = new FileInputStream(srFile);
			long done = 0;
			// transferTo may move fewer bytes than asked, so the loop resumes at offset done. A 10
			// MB file moved 8 MB first is finished by a second 2 MB call, and a non-positive count
			// stops the loop.
			while (done < srFile.length())
			{
				long n = source.getChannel().transferTo(done, srFile.length() - done, destination.getChannel());
				if (n <= 0) break;
				done += n;
			}
			// Gives the copy the source's modification time.
			dtFile.setLastModified(srFile.lastModified());
			// Closing explicitly lets a close failure surface as an IOException; the finally block
			// covers the paths where an earlier step threw.
			source.close();
			destination.close();
		}
		finally
		{
			FileUtils.closeQuietly(destination);
			FileUtils.closeQuietly(source);
		}
	}

	/**
	 * Rethrows the given throwable without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so the throwable is thrown unchanged. T is inferred as
		// RuntimeException at the call site, so no throws clause is needed there, and the return
		// type lets callers write throw sneakyThrow(t).
		throw (T)thrown;
	}

}
