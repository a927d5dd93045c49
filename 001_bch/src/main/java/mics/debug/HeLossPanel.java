/*
 * Panel that plots helium level samples in percent over time next to a text log of the same
 * samples, with a check panel, an Autoscale button and a two-point readout. setData resets the
 * plot and log and stores the BisData and Properties that plotHeLoss later reads for the
 * minimum-level marker and the refill event. Chart clicks go to PlotSelectionListener, which
 * shares the selected array and three labels built in the constructor and reads this panel's plot
 * and bisData.
 */
package mics.debug;

import bch.mics.MicsSupport;
import bch.mics.bis.parser.BisData;
import bch.mics.format.Sample;
import bch.mics.format.SlopeChart;
import bch.utility.common.ChartColors;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;
import bch.utility.swing3.StyledConsole;
import bch.utility.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class HeLossPanel extends JPanel
{
	/**
	 * The axis starts at -10 to 100, and setData restores this range on every reset.
	 */
	final SlopeChart plot = new SlopeChart("He Loss", -10, 100, 10, 10);
	// ^in % vs time

	private final StyledConsole logDocument = new StyledConsole(false);
	/**
	 * Package-visible because PlotSelectionListener reads its helium sensor to turn levels into
	 * volumes; it stays null until setData receives real data.
	 */
	BisData bisData = null;
	private Properties properties = null;

	public HeLossPanel()
	{
		super(new BorderLayout());

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// initialize plot
		plot.addEvent(System.currentTimeMillis());
		plot.setHighlightColor(new Color(250,250,0,20));
		plot.selectRange(0);
		plot.setGridHidden(true);
		add(plot, BorderLayout.CENTER);

		plot.removeCheckPanel();	// check panel is placed separately below

		JButton autoscaleButton = new JButton("Autoscale", ResourceLoader.getInstance().load("/bch/mics/pics/plotsmall.gif"));
		autoscaleButton.addActionListener(new AutoscaleListener2(this));

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		{
			buttonPanel.add(plot.getCheckPanel(), BorderLayout.CENTER);
			buttonPanel.add(ComponentFactory.wrapComponent(autoscaleButton), BorderLayout.SOUTH);
		}

		final JLabel averageLabel = new JLabel();
		final JLabel point1Label = new JLabel();
		final JLabel point2Label = new JLabel();
		// Filled by PlotSelectionListener, slot 0 first and then slot 1; setData does not reset
		// it.
		final Sample[] selected = new Sample[2];	// 2 points

		// click handler
		plot.getChartArea().addMouseListener(new PlotSelectionListener(this, selected, averageLabel, point1Label, point2Label));


		// left part = log
		TabSet tabSet = new TabSet(new TabStop[]
		{
			new TabStop(50), new TabStop(100), new TabStop(150)
		});
		// Tab stops at 50, 100 and 150 line up the tab-separated timestamp and value columns of
		// the log.
		logDocument.setTabSet(tabSet);

		JTextPane logPane = new JTextPane(logDocument);
		// Sets the width that the log column on the WEST side asks for.
		logPane.setPreferredSize(new Dimension(230, 100));
		logPane.setEditable(false);
		JPanel logPanel = new JPanel(new BorderLayout());
		{
			logPanel.add(new JScrollPane(logPane), BorderLayout.CENTER);
			logPanel.add(buttonPanel, BorderLayout.SOUTH);

			JPanel panel = new JPanel();
			{
				FormLayout layout = new FormLayout(2, panel);
				layout.addComponent(ComponentFactory.createSmallLabel("Point1: "));
				{
					layout.addComponent(point1Label);
				}
				layout.addComponent(ComponentFactory.createSmallLabel("Point2: "));
				{
					layout.addComponent(point2Label);
				}
				layout.addTitle("");
				layout.addLabel("Average Loss:");
				layout.addComponent(averageLabel);
				layout.addSpacer();
			}
			
			logPanel.add(panel, BorderLayout.NORTH);
		}

		add(logPanel, BorderLayout.WEST);

		// initialize data reference
		setData(null, null);
	}

	/**
	 * Stores the data for later plotHeLoss calls and clears markers, series, events and the log.
	 * When plotHeLoss is called with showRefill set, props must be non-null, because it reads
	 * properties directly.
	 */
	public void setData(final BisData bisData, final Properties props)
	{
		this.bisData = bisData;
		this.properties = props;

		// clear plot
		plot.clearMarkers();
		plot.setAxisRange(-10, 100);
		plot.clearSeries();
		plot.clearEvents();
		// Puts back the marker for the current time that clearEvents removed.
		plot.addEvent(System.currentTimeMillis());
		
		// clear log
		logDocument.clear();
	}

	/**
	 * Adds the samples as one series, writes one log line per sample, optionally adds a
	 * minimum-level marker and an estimated-refill event, then rescales to all time. Each list
	 * element must be a Sample.
	 */
	public void plotHeLoss(List helium, final boolean showMinLevel, final boolean showRefill)
	{
		final long start = System.currentTimeMillis();
		System.out.println("updating specific he loss plot (" + helium.size() + " pts)...");

		// limit number of points
		if (helium.size() > 50000)
		{
			// Only the last 50000 in list order are kept; for example, 60000 samples keep indexes
			// 10000 to 59999, as a subList view backed by the caller's list.
			System.out.println("limiting to last 50'000 pts...");
			helium = helium.subList(helium.size() - 50000, helium.size());
		}

		if (helium != null && helium.size() > 0)
		{
			// min level marker
			if (showMinLevel)
			{
				// Any failure while reading the minimum level, such as bisData still being null,
				// silently skips the marker.
				try
				{
					double minLevel = bisData.grphelium.minLevelOp.val();
					plot.addMarker(new Color(255, 0, 0, 60), -1e6, minLevel);
				}
				catch (Exception e)
				{
				}
			}

			// plot in %; the series gets its own list, as later archives' samples are merged into it
			plot.addSeries(true, "He Level", "%", ChartColors.getColor(0), new ArrayList(helium), true, true);

			// add to log
			StringBuilder log = new StringBuilder();
			int count = 0;
			Iterator it = helium.iterator();
			while (it.hasNext())
			{
				Sample s = (Sample) it.next();
				// Each line holds the full timestamp, a tab, the level with one decimal and a
				// percent sign, then CRLF.
				log.append(MicsSupport.fullDateTimeFormat.get().format(s.timestamp())).append("\t").append(MicsSupport.oneDecimalFormat.get().format(s.value())).append("%").append("\r\n");

				count++;
			}
			logDocument.appendText(log.toString());	// add all at once

			// refill estimation (line)
			if (showRefill)
			{
				// The property may hold either epoch milliseconds or an ISO timestamp; the number
				// is tried first, and anything Long.parseLong rejects goes to the ISO parser.
				String refill = this.properties.getProperty("ESTIMATED_HE_REFILL", null);
				if (refill != null)
					try
					{
						long refillTime = Long.parseLong(refill.trim());
						plot.addEvent(refillTime, Color.RED, "Estimated Refill " + SlopeChart.dayYearFormat.format(refillTime));
					}
					catch (Exception e)
					{
						try
						{
							// If the ISO parse fails as well, no refill event is drawn.
							Date d = MicsSupport.isoTimestampFormat.get().parse(refill.trim());
							plot.addEvent(d.getTime(), Color.RED, "Estimated Refill " + SlopeChart.dayYearFormat.format(d));
						}
						catch (Exception ex)
						{	// no details avail - do nothing!
						}
					}
			}

			plot.showAllTime();
		}
		
		// Printed even when the list was empty and nothing was plotted.
		System.out.println("\tdone (" + (System.currentTimeMillis()-start) + "ms).");
	}
}
