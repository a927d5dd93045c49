/*
 * Checks the overview plots, the He Loss and N2 Loss panels and the Slope window, using the sample
 * archive's files read straight from the test resources. Setup loads the sample BIS, the archive
 * properties and the N2 sensor configuration. It then shows an OverviewPanel in a frame and builds
 * its series, which also fills the shared he and n2 lists that the loss tests reuse. The tests
 * check which series exist and their fits, copy series through the clipboard, compare painted
 * pixels, recolour a series and compute loss rates between two samples taken a day apart.
 */
package mics.debug;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.bis.parser.BisData;
import bch.mics.format.Sample;
import bch.mics.format.SlopeChart;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Plots, He Loss and N2 Loss tabs and the Slope window on the sample archive's logs.
 */
class PlotsTest {

	/** 2024-02-18T17:00Z, the first helium and nitrogen sample; one every 6 h after it */
	static final long T0 = 1708275600000L, DAY = 86400000L;

	static BisData bis;
	static final Properties props = new Properties(), n2conf = new Properties();
	/**
	 * buildSeries fills these lists with the helium and nitrogen samples; the loss panels and
	 * selectors then read them.
	 */
	static final List he = new ArrayList(), n2 = new ArrayList();
	static OverviewPanel overview;

	@BeforeAll
	static void buildTheSeriesOfTheArchive() throws Exception {
		// English formatting, so that rates such as "72.9 ml/h" are written with a dot.
		Locale.setDefault(Locale.ENGLISH);
		File home = SampleArchive.micsHome();
		bis = new BisData(new File(home, "bis/bisdata.dat"));
		props.loadFromXML(new FileInputStream(new File(home.getParentFile(), "MICS_ARCHIVE_PROPS")));
		n2conf.loadFromXML(new FileInputStream(new File(home, "conf/n2_sensor.conf")));
		overview = Gui.onEdt(() -> show(new OverviewPanel()));
		overview.setData(bis, props, n2conf);
		overview.buildSeries(home, he, n2);
		// An empty task on the event thread lets the work that buildSeries queued finish before
		// any test runs.
		Gui.onEdt(() -> null);
	}

	static <T extends Component> T show(T panel) {
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.setSize(1000, 600);
		frame.setVisible(true);
		// Each panel is shown in a sized frame: Gui.find matches only showing components, and
		// painting needs the chart area to have a size.
		return panel;
	}

	@Test
	void plotsEveryLogWithItsRateAndCopiesASeries() throws Exception {
		for (String name : new String[] { "Nitrogen Level (BNL)", "N2 Pressure", "CMU PT100 Temperature", "Water Temperature", "Water Flow",
				"Room Temperature", "Compressor On/Off", "Heater Power", "Helium Level", "Nitrogen Level" })
			assertNotNull(overview.plot.findSeries(name), name);
		// 80 % to 78 % over one day is 86.25 l minus 84.5 l, so 1.75 l in 24 h, about 72.9 ml/h.
		assertEquals(72.9, overview.plot.findSeries("Helium Level").getFit().computeRate(80.0, 78.0, T0, T0 + DAY), 0.05);
		assertEquals("K/h", overview.plot.findSeries("Water Temperature").getFit().getUnit());
		assertNull(overview.plot.findSeries("Water Flow").getFit());

		String[] lines = Gui.copySeries(overview.plot, "Heater Power").split("\r\n");
		assertTrue(lines[0].startsWith("# Heater Power"));
		// Four header lines plus five Heater Power samples.
		assertEquals(4 + 5, lines.length);
		// newest first: ISO time, epoch ms, value
		assertTrue(lines[4].endsWith("\t" + (T0 + 4 * DAY) + "\t1.5"), lines[4]);
		// the nitrogen cache alone; the BNL level has its own series
		assertEquals(4 + 17, Gui.copySeries(overview.plot, "Nitrogen Level").split("\r\n").length);
		// each helium log its own series; the He Loss list holds both
		assertEquals(4 + 17, Gui.copySeries(overview.plot, "Helium Level").split("\r\n").length);
		assertEquals(17 + 5, he.size());
	}

	@Test
	void aSeriesTickedFirstIsShownOverItsOwnTime() throws Exception {
		OverviewPanel fresh = Gui.onEdt(() -> show(new OverviewPanel()));
		fresh.setData(bis, props, n2conf);
		// A separate panel keeps the tick from changing the shared overview.
		fresh.buildSeries(SampleArchive.micsHome(), new ArrayList(), new ArrayList());
		Gui.onEdt(() -> {
			Gui.find(fresh, JCheckBox.class, b -> b.getText().startsWith("Heater Power")).doClick();
			return null;
		});
		int[] ticked = paint(fresh.plot);
		Gui.onEdt(() -> {
			fresh.plot.showAllTime();
			return null;
		});
		// The first ticked series already spans the whole shown time, so showAllTime paints the
		// same pixels.
		assertArrayEquals(ticked, paint(fresh.plot));
	}

	@Test
	void recoloursASeriesByItsColourButton() throws Exception {
		JButton colour = Gui.onEdt(() -> {
			JCheckBox box = Gui.find(overview, JCheckBox.class, b -> b.getText().equals("Water Flow [l/min]"));
			List<Component> row = Arrays.asList(box.getParent().getComponents());
			// The colour button sits directly after its check box in the row.
			return (JButton) row.get(row.indexOf(box) + 1);
		});
		// Queued, so the test thread goes on to wait for the colour chooser instead of waiting for
		// the click to return.
		SwingUtilities.invokeLater(colour::doClick);
		JColorChooser chooser = Gui.await(JColorChooser.class, c -> true);
		JButton ok = Gui.onEdt(() -> {
			chooser.setColor(Color.ORANGE);
			return Gui.find(SwingUtilities.getWindowAncestor(chooser), JButton.class, b -> "OK".equals(b.getText()));
		});
		SwingUtilities.invokeLater(ok::doClick);
		Gui.waitFor(() -> Color.ORANGE.equals(colour.getBackground()));
	}

	@Test
	void slopeWindowGivesTheHeliumLossOfTwoPoints() throws Exception {
		Gui.popup(overview.plot, "Helium Level", "Slope 'Helium Level'");
		CurrentPlotPanel slope = Gui.await(CurrentPlotPanel.class, p -> true);
		JLabel rate = new JLabel();
		Gui.onEdt(() -> {
			// Samples come every 6 h, so he.get(4) is a day after he.get(0): 1750 ml / 24 h =
			// 72.916…, shown here with two decimals.
			new UnitPointSelector(slope, new Sample[] { (Sample) he.get(0), (Sample) he.get(4) }, rate, new JLabel(), "%", new JLabel()).refresh();
			return null;
		});
		assertEquals("72.92 ml/h", rate.getText());
	}

	@Test
	void heLossOfTwoChosenPoints() throws Exception {
		HeLossPanel panel = Gui.onEdt(() -> show(new HeLossPanel()));
		JLabel average = new JLabel();
		Gui.onEdt(() -> {
			panel.setData(bis, props);
			panel.plotHeLoss(he, true, true);
			// 80.0 % and, a day later, 78.0 %: 86.25 l - 84.5 l by the BIS sensor curve, over 24 h
			new PlotSelectionListener(panel, new Sample[] { (Sample) he.get(0), (Sample) he.get(4) }, average, new JLabel(), new JLabel()).refreshSelection();
			return null;
		});
		// The He Loss panel rounds the same rate to one decimal.
		assertEquals("72.9 ml/h", average.getText());
		assertCaptionPainted(panel.plot);
	}

	@Test
	void n2LossOfTwoChosenPoints() throws Exception {
		N2LossPanel panel = Gui.onEdt(() -> show(new N2LossPanel()));
		JLabel average = new JLabel();
		Gui.onEdt(() -> {
			panel.setData(bis, props, n2conf);
			panel.updatePlot(n2, true, true);
			// 90.0 % and, a day later, 88.0 %: 100 l / 500 mm * 350 mm / 100 * 2 % * 1000 / 24 h
			new NitrogenRateSelector(panel, new Sample[] { (Sample) n2.get(0), (Sample) n2.get(4) }, average, new JLabel(), new JLabel()).refresh();
			return null;
		});
		assertEquals("58.3 ml/h", average.getText());
	}

	/** The rate is also written on the chart: painting with and without the caption differs. */
	static void assertCaptionPainted(SlopeChart chart) throws Exception {
		int[] with = paint(chart);
		chart.setCaption("");
		assertFalse(Arrays.equals(with, paint(chart)));
	}

	/**
	 * Renders the chart area into an image of its current size and returns every pixel as RGB, so
	 * two paintings can be compared.
	 */
	static int[] paint(SlopeChart chart) throws Exception {
		return Gui.onEdt(() -> {
			Component area = chart.getChartArea();
			BufferedImage image = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_RGB);
			area.paint(image.getGraphics());
			return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		});
	}
}
