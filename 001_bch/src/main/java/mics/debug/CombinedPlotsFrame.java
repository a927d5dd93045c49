/*
 * Opens a window of combined plots for a group of selected archives. One archive is primary: its
 * BIS data, properties and N2 sensor config set up the overview, He-loss and N2-loss panels. Every
 * archive in the map, keyed by file, then has its He and N2 series built and added to the loss
 * plots. The constructor's order matters: the tabs create the panels that loadArchives later
 * fills, and the frame becomes visible only after all data is plotted.
 */
package mics.debug;

import bch.mics.MicsConstants;
import bch.utility.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * A viewer for combined plots for the multi-archive select.
 * 
 * 
 */
public class CombinedPlotsFrame extends JFrame {
	// entries expected in a MICS archive
	public static final String[] REQUIRED_PATHS = new String[] {
	"MICS_ARCHIVE_PROPS",
	"mics/bis/bisdata.dat",
	"mics/conf/",
	"mics/logs/"
	};

	/**
	 * Primary archive; its bisData must be non-null, because the title and header read its BZH
	 * string.
	 */
	private final ArchiveEntry archive;
	/**
	 * Keys are archive Files and values are ArchiveEntry objects; the primary is found by identity
	 * among the values.
	 */
	private final Map archives;
	private OverviewPanel plotsPanel = null;
	private HeLossPanel heLossPanel = null;
	private N2LossPanel n2LossPanel = null;
	
	public CombinedPlotsFrame(ArchiveEntry archive, Map archives) {
		this.archive = archive;
		this.archives = archives;
		setTitle("Combined Plots - " + archive.bisData.getBZHString());
		setIconImage(ResourceLoader.getInstance().getIcon("/bch/mics/pics/mics.gif").getImage());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		buildHeader();
		// Must run before loadArchives, which dereferences the three panels created here.
		buildTabs();
		// 1024 x 700, shrunk to the screen size on smaller displays.
		setSize(Math.min(1024, getToolkit().getScreenSize().width), Math.min(700, getToolkit().getScreenSize().height));
		setLocationRelativeTo(null);
		loadArchives();
		setVisible(true);
	}
	
	private void loadArchives() {
		// Wait cursor during loading; the finally block restores the default even if a panel
		// throws.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			plotsPanel.setData(archive.bisData, archive.archiveProps, archive.n2SensorConf);
			heLossPanel.setData(archive.bisData, archive.archiveProps);
			n2LossPanel.setData(archive.bisData, archive.archiveProps, archive.n2SensorConf);
			for (Iterator archivesIter = archives.entrySet().iterator(); archivesIter.hasNext();) {
				Map.Entry scanEntry = (Map.Entry) archivesIter.next();
				// True only for the map entry holding the primary archive, and passed as both
				// flags to the loss panels; the other archives are plotted with false.
				boolean firstEntry = scanEntry.getValue() == archive;
				ArrayList heLevels = new ArrayList();
				ArrayList n2Levels = new ArrayList();
				// Fills the two empty lists with this archive's helium and nitrogen series, which
				// are then handed to the loss panels.
				plotsPanel.buildSeries((File)scanEntry.getKey(), heLevels, n2Levels);
				heLossPanel.plotHeLoss(heLevels, firstEntry, firstEntry);
				n2LossPanel.updatePlot(n2Levels, firstEntry, firstEntry);
				
			}
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));			
		}
	}

	private void buildHeader() {
		JPanel headerPanel = new JPanel(new BorderLayout());
		JPanel left = new JPanel(new BorderLayout());
		left.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		JLabel headerTitleLabel = new JLabel("Combined Plots - " + archive.bisData.getBZHString());
		headerTitleLabel.setForeground(MicsConstants.headerColor);
		headerTitleLabel.setFont(new Font("Dialog", Font.BOLD, 18));

	    // Counts every entry in the map, the primary archive included.
	    JLabel headerSubtitleLabel = new JLabel(archives.size() + " archives selected");
	    headerSubtitleLabel.setForeground(MicsConstants.headerColor);
		headerSubtitleLabel.setFont(new Font("Dialog", Font.BOLD, 13));

	    left.add(headerTitleLabel, BorderLayout.CENTER);

	    JPanel blb = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
		left.add(blb, BorderLayout.SOUTH);
		blb.add(headerSubtitleLabel);

		headerPanel.add(left, BorderLayout.WEST);

		JPanel center = new JPanel(new BorderLayout());
		// Logo panel placed at the east edge of the header, opposite the title block.
		JLabel biospinLabel = new JLabel(ResourceLoader.getInstance().getIcon("/bch/mics/pics/biospin_small.gif"));
		center.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 12));
		center.add(biospinLabel, BorderLayout.CENTER);
		headerPanel.add(center, BorderLayout.EAST);
		getContentPane().add(headerPanel, BorderLayout.NORTH);
	}

	private void buildTabs() {
		JPanel main = new JPanel(new BorderLayout());
		JTabbedPane tabs = new JTabbedPane();
		main.add(tabs, BorderLayout.CENTER);
		tabs.addTab("Plots", plotsPanel = new OverviewPanel());
		tabs.addTab("He Loss", heLossPanel = new HeLossPanel());
		tabs.addTab("N2 Loss", n2LossPanel = new N2LossPanel());		
		getContentPane().add(main, BorderLayout.CENTER);
	}



}
