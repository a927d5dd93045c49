/*
 * Wizard step for existing log data. The left half offers clearing of the program's own log files.
 * Only when no logs folder exists does the right half list candidate heliumlog files in a checkbox
 * table. Candidates come from a diskless install path, a background TopSpinCrawler thread and the
 * Add button; all of them pass through loadLogfile, which queues an AddLogfileRunnable so the
 * shared LogfileTableModel rows change only on the event thread. finishStep converts existing
 * logs, clears them, records the checked files in GlobalState.loadedBisFiles and may store a
 * remote-monitoring activation code.
 */
package bch.mics.install;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.bis.parser.BisData;
import bch.utility.io.FileUtils;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;
import bch.utility.swing2.TypedCellEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * InstallStep implementation for migration wizard
 */
public class LogImportTab implements InstallStep {

    /**
     * title text
     */
    private final String title = "Import Existing Data";

    /**
     * create new instance
     */
    public LogImportTab() {
        super();
    }
	//data
	private final String          importLabel = "Import";
	private final JButton         resetButton = ComponentFactory.createTextButton("Reset");
	/**
	 * clearButton, resultPane and resultPanel have package access because ClearLogsListener and
	 * the scroll runnables update them directly.
	 */
	final JButton                 clearButton = ComponentFactory.createTextButton("Clear");
	final JTextPane               resultPane = ComponentFactory.createHtmlPane("");
	final JPanel                  resultPanel = new JPanel(new BorderLayout());
	/**
	 * This is the one model shared by the table, the renderer, the crawler and finishStep; its
	 * checked rows decide which files get imported.
	 */
	final LogfileTableModel       tableModel = new LogfileTableModel(this);

// implementation of interface InstallStep
    /**
     * create visual component
     * @param parent MigrationFrame for which the component is used
     * @return component
     */
    @Override
    public JComponent createPanel(final JFrame parent) {
        //create split panel with TopSpin log selection
		//and MICS log control
		final File                 bisDir = GlobalState.bisFolder;
		// logsDir is only tested for existence here; the Clear action receives bisDir, and
		// clearOrConvertLogs builds each log path itself.
		final File                 logsDir = new File(GlobalState.bisFolder, "logs");
		final File                 confDir = new File(GlobalState.bisFolder, "conf");
		clearButton.setMargin(new Insets(0, 0, 0, 0));
		clearButton.setFocusPainted(false);
		// Clear is enabled only when a logs folder exists, and it is disabled for good after a
		// clear or after finishStep.
		clearButton.setEnabled(logsDir.exists());
        JPanel         result = new JPanel(new GridLayout(1, 2));
		JPanel                     left = new JPanel(new BorderLayout());
		JPanel                     right = new JPanel(new BorderLayout());
		JPanel                     leftPanel = new JPanel();
		left.add(leftPanel, BorderLayout.CENTER);
		FormLayout                 flayout = new FormLayout(2, leftPanel);
		flayout.setColumnWeights(new double[] { 0.0, 100.0 });
		flayout.setAnchor(0, GridBagConstraints.WEST);
        {
			JLabel                 l = new JLabel("MICS Logfiles");
			l.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
			l.setFont(new Font("Dialog", Font.BOLD, 13));
			flayout.breakRow();
            flayout.addComponent(l);
		}
        flayout.breakRow();
		// The label text depends only on whether the logs folder exists.
		if(logsDir.exists()) {
			//logfiles found
			List           files = new ArrayList();
			FileUtils.listFilesRecursive(logsDir, files);
			flayout.addComponent(ComponentFactory.createSmallLabel("Logfiles found in " + logsDir));
		}
		else {
			flayout.addComponent(ComponentFactory.createSmallLabel("No files found for import."));
		}
		flayout.addSpacer();
		resultPane.setOpaque(true);
		resultPane.setPreferredSize(new Dimension(300, 200));
		resultPane.setMinimumSize(new Dimension(300, 200));
		//button to clear logs
		{
			clearButton.addActionListener(new ClearLogsListener(this, left, bisDir));
			flayout.addComponent(clearButton);
		}
		flayout.addComponent(ComponentFactory.createSmallLabel("Clear all existing logfiles"));
		//panel to display result (survive flayout-fillers)
		{
			JScrollPane            pscroll = new JScrollPane(resultPane);
			resultPanel.add(pscroll, BorderLayout.CENTER);
			// The result panel is built hidden; ClearLogsListener or finishStep shows it once
			// there is something to report.
			resultPanel.setVisible(false);
			//place result panel below button
			flayout.addLabel("");
			// The empty label fills the first of the two form columns, so the result panel lines
			// up under the Clear button in the second column.
			flayout.addComponent(resultPanel);
			pscroll.setPreferredSize(new Dimension(300, 140));
			pscroll.setMinimumSize(new Dimension(300, 140));
		}
		//fill up to the bottom
		flayout.addFiller();
		left.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
		// The heliumlog table is offered only when there is no logs folder; otherwise the right
		// half stays an empty panel so the one-by-two grid still has two cells.
		if(!logsDir.exists()) {
			//no MICS logfiles, offer TopSpin logfiles instead
			right.setBorder(BorderFactory.createCompoundBorder(BorderFactory
															   .createMatteBorder(0, 1, 0, 0, 
																				  Color.darkGray),
															   BorderFactory.createEmptyBorder(0, 8, 0, 4)));
			//then control logfiles
			{
				JLabel            l = new JLabel("TopSpin Logfiles");
				l.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 4));
				l.setFont(new Font("Dialog", Font.BOLD, 13));
				right.add(l, BorderLayout.NORTH);
			}
			//add table
			right.add(createTopSpinPanel(), BorderLayout.CENTER);
		}
		result.add(left);
		result.add(right);

        return result;
    }

    /**
     * build on-the-fly logfile selection panel 
     */
    private JPanel createTopSpinPanel() {
        JPanel					panel = new JPanel(new BorderLayout());
		//create table
		JTable					table = new JTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// AddLogfileRunnable applies these widths again after each structure change, because that
		// change resets them.
		table.getColumnModel().getColumn(0).setPreferredWidth(30);
		table.getColumnModel().getColumn(1).setPreferredWidth(280);
		table.setRowHeight(26);
        // The viewport size is taken while the table still has no rows.
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        // DefaultTableModel reports Object.class for every column, so this renderer and editor
        // also serve the Boolean import column instead of the standard checkbox.
        table.setDefaultRenderer(Object.class, new CellStatusRenderer(this, tableModel));
		TypedCellEditor			editor = new TypedCellEditor();
		table.setDefaultEditor(Object.class, editor);
		table.getTableHeader().setReorderingAllowed(false);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel					buttonPanel;
		JButton					add = ComponentFactory.createTextButton("Add...");
		add.setMargin(new Insets(0, 0, 0, 0));
		add.addActionListener(new AddPathListener(this, panel, table));
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 9, 1));
		buttonPanel.add(add);
		panel.add(buttonPanel, BorderLayout.SOUTH);
        //check for existing topspin logfiles
		Runnable               crawler = new LoadTableRunnable(this, table);
		SwingUtilities.invokeLater(crawler);

        return panel;
    }

    /**
     * Runs on the event thread. It first checks the diskless installation's fixed
     * prog/logfiles/heliumlog path synchronously and logs a missing file instead of failing. It
     * then starts TopSpinCrawler to scan the usual install roots in the background. Unlike
     * AddPathListener, neither path checks containsFile before adding.
     */
    void crawlTopSpin(JTable table, LogfileTableModel tableModel) {
		MicsSupport.debugLog("crawl for TopSpin heliumlog's:");
        //check for diskless configuration
        File			micsInstallDir = GlobalState.micsFolder,
            disklessPath = InstallHelper2.findDisklessPath(micsInstallDir);
        if(disklessPath != null) {
            //directory found
            File            heliumlog = new File(new File(new File(disklessPath, "prog"), "logfiles"), "heliumlog");
            //check
            try {
                loadLogfile(table, tableModel, heliumlog);
			}
            catch(IOException ioe) {
				MicsSupport.debugLog("\t\t" + ioe.getMessage());
            }
        }
		TopSpinCrawler         crawler = new TopSpinCrawler(this, "TopSpinCrawler", table, tableModel);
		crawler.start();
    }

	/**
	 * Appends every existing regular file at prog/logfiles/heliumlog beneath each direct
	 * subdirectory of dir that TopSpinDirFilter accepts (names starting with ts or topspin, in any
	 * case). A null or missing dir, or a null result from listFiles, adds nothing. For example,
	 * /opt with the subfolders topspin3 and other checks only
	 * /opt/topspin3/prog/logfiles/heliumlog.
	 */
	static void collectLogfiles(File dir, List logfiles) {
		//collect TopSpin logfiles
		if((dir != null) && dir.exists()) {
			File[]            logs = dir.listFiles(new TopSpinDirFilter());
			for(int i = 0; (logs != null) && (i < logs.length); i++) {
				File          hsys = new File(new File(new File(logs[i], "prog"), "logfiles"), 
											  "heliumlog");
				if(hsys.exists() && hsys.isFile()) {
					logfiles.add(hsys);
				}
			}
		}
	}

    /**
     * Can be called from any thread: it only checks existence synchronously, throwing IOException
     * for a null or missing file, and defers the row insert to the event thread through
     * AddLogfileRunnable. Empty files are still added; LogfileEntry leaves them unchecked.
     */
    final void loadLogfile(JTable table, LogfileTableModel tableModel, File hsys)
		throws IOException {
		//check file
		if((hsys == null) || !hsys.exists()) {
			throw new IOException("logfile does not exist!");
		}
		//add to table and memory
		Runnable               runnable = new AddLogfileRunnable(this, hsys, tableModel, table);
		SwingUtilities.invokeLater(runnable);
    }

    /**
     * runs import process
     * @param parent frame for parent component
     */
    @Override
    public void finishStep(JFrame parent, List<String> states) throws MigrationException {
		// The order matters. Existing logs are converted first (clearOrConvertLogs with doClear
		// false), then LogCleaner.clearLogs runs on the same folder, then the checked rows go into
		// GlobalState.loadedBisFiles. A conversion failure throws MigrationException before
		// anything is cleared.
		File                   bisFolder = GlobalState.bisFolder;
		//convert existing logfiles
		List                   cleared = clearOrConvertLogs(bisFolder, false);
		// Converted files are reported in the result pane only when the conversion returned any.
		if(cleared.size() > 0) {
			StringBuilder      message = new StringBuilder((cleared.size()) + " logfiles converted:\n\n");
			for(Iterator it = cleared.iterator(); it.hasNext(); ) {
				File              delFile = (File)(it.next());
				message.append(delFile.getName() + "\n");
			}
			resultPane.setText(message.toString());
			resultPanel.setVisible(true);
			Runnable              scroller = new ScrollLogRunnable(this);
			SwingUtilities.invokeLater(scroller);
		}
		clearButton.setEnabled(false);
		//clean up logfiles
		LogCleaner.clearLogs(bisFolder);
		//add files
        List         valids = new ArrayList();
		// Only checked rows count; empty files start unchecked and their checkbox cannot be
		// edited, so they stay out.
		for(Iterator it = tableModel.rows.iterator(); it.hasNext(); ) {
			LogfileEntry	current = (LogfileEntry)(it.next());
			if(current.selected) {
				//add file
				valids.add(current.file);
			}
		}
		GlobalState.loadedBisFiles.addAll(valids);

        //remote monitor file check
		if(GlobalState.mainProperties != null && !GlobalState.updateAvailable) {
			boolean                remoteEnabled = ("true".equalsIgnoreCase(GlobalState.mainProperties.getProperty("REMOTEMON_ACTIVATED", "false")));
			MicsSupport.log("RM found " + ((remoteEnabled)? "active" : "INACTIVE"));
			boolean                remoteUnsigned = (GlobalState.mainProperties.getProperty("REMOTEMON_ACT", null) == null);
			MicsSupport.log("RM act " + ((remoteUnsigned)? "NOT present" : "present"));
			if(remoteEnabled && remoteUnsigned) {
				//calculate activation code if possible
				String           data = GlobalState.mainProperties.getProperty("REMOTEMON_SYSTEM_UID", "-1");
				// A missing REMOTEMON_SYSTEM_UID defaults to "-1", which is treated as invalid, so
				// no code is built.
				if("-1".equals(data)) {
					MicsSupport.log("RM uid invalid: " + data);
				}
				else {
					//uid seems valid
					File                 bis = new File(new File(GlobalState.bisFolder, "bis"), "bisdata.dat");
					if(bis.exists()) {
						//read serials from destination file
						try {
							// The magnet and cryostat serials are read from bis/bisdata.dat and
							// combined with the UID by InstallHelper2.buildActivationCode; any
							// exception while doing so is only logged and leaves REMOTEMON_ACT
							// unset.
							BisData            dest = new BisData(bis);
							String             code = InstallHelper2.buildActivationCode(
								dest.grpmagnet.serial.val().intValue(), dest.grpcryostat.serial.val().intValue(),
								data);
							GlobalState.mainProperties.setProperty("REMOTEMON_ACT", code);
							MicsSupport.log("RM act initialized");
						}
						catch(Exception e) {
							MicsSupport.log("RM PROP_BIS_DESTFILE unreadable");
						}
					}
					else {
						MicsSupport.log("RM bis not existing");
					}
				}
			}
		}
    }

    /**
     * With doClear true, it truncates each existing file listed in MicsConstants.logFiles, whose
     * entries are {subfolder, name} pairs where an empty subfolder means directly under bisFolder.
     * Missing files are skipped, and the truncated files are returned. Failures are gathered and
     * thrown as one MigrationException after every file was tried, so nothing is returned then.
     * With doClear false, it returns the files LogMigrator.convertLogs reports for bisFolder/logs
     * and wraps any exception.
     */
    List clearOrConvertLogs(File bisFolder, boolean doClear) throws MigrationException {
		//clear logs if requested
		List                   deletions = new ArrayList();
		if(doClear) {
			MicsSupport.log("existing logfiles will be cleared...");
			//via current file list
			StringBuilder          errors = new StringBuilder();
			for(int i = 0; i < MicsConstants.logFiles.length; i++) {
				File               logFile = null;
				if(MicsConstants.logFiles[i][0].length() > 0) {
					logFile = new File(new File(bisFolder, MicsConstants.logFiles[i][0]), MicsConstants.logFiles[i][1]);
				}
				else {
					logFile = new File(bisFolder, MicsConstants.logFiles[i][1]);
				}
				if(logFile.exists()) {
					MicsSupport.log("\tclearing " + logFile.getAbsolutePath());
					FileOutputStream   clearer = null;
					try {
						// The file stays in place with zero length rather than being deleted, and
						// it counts as cleared once it has been opened.
						clearer = new FileOutputStream(logFile, false); //truncates file
						clearer.flush();
						deletions.add(logFile);
					}
					catch(Exception e) {
						errors.append(logFile.getAbsolutePath() + "\n");
						e.printStackTrace();
					}
					finally {
						// A failing close is ignored, because the file was already truncated when
						// it was opened.
						try {
							if(clearer != null) {
								clearer.close();
							}
						}
						catch(IOException io) {
						}
					}
				}
			}
			if(errors.length() > 0) {
				throw new MigrationException("Error clearing logfiles:\n" + errors.toString());
			}
		}
		else {
			//attempt to convert logs
			try {
				MicsSupport.log("converting logfiles...");
				deletions.addAll(LogMigrator.convertLogs(new File(bisFolder, "logs")));
			}
			catch(Exception e) {
				MicsSupport.log("Exception during logfile conversion:");
				e.printStackTrace();
				throw new MigrationException("Error converting logfiles:\n" + e.getMessage());
			}
		}
		MicsSupport.log("logfile processing done.");

		return deletions;
    }

    /**
     * gets title for pagebar button
     * @return title string
     */
    @Override
    public String getBorderTitle() {
        return title;
    }

    /**
     * get next button label
     * @return name of the button for the "next" action
     */
    @Override
    public String getTabTitle() {
        return importLabel;
    }
}
