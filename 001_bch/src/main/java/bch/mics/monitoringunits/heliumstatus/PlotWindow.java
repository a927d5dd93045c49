/*
 * Builds and shows a chart window for a monitoring unit, with one constructor for the radiation
 * shield unit and one for the helium unit. Each constructor reads the unit's sample histories and
 * scans every present history for the overall minimum and maximum value. It turns those into a
 * shared axis range in steps of 20, then creates the chart, shows the frame and adds the series.
 * The two constructors share no state beyond the chart field each one sets.
 */
package bch.mics.monitoringunits.heliumstatus;

import bch.mics.MicsSupport;
import bch.mics.format.Sample;
import bch.mics.format.SlopeChart;
import bch.mics.monitoringunits.helium3.RzHeUnit;
import bch.mics.monitoringunits.helium3.RzRsMonitoringUnit;
import bch.utility.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class PlotWindow {

	/**
	 * Plots the CMU and BSMS shield temperatures, plus water flow, water temperature and room
	 * temperature series taken from the parent; these are fetched only when the unit reports its
	 * parent active or enabled, and are null otherwise.
	 */
	public PlotWindow(RzRsMonitoringUnit rzRsMonitoringUnit) {
		chart = null;
		// These two histories are iterated without a null check, so the unit must return lists for
		// them; every element of every list is cast to Sample.
		List list = rzRsMonitoringUnit.getCmuLogEntries();
		List list1 = rzRsMonitoringUnit.getBsmsLogEntries();
		List list2 = rzRsMonitoringUnit.isParentActive() ? rzRsMonitoringUnit
				.getParentMessages() : null;
		java.util.List list3 = rzRsMonitoringUnit.isParentActive() ? rzRsMonitoringUnit
				.getParentHistory() : null;
		java.util.List list4 = rzRsMonitoringUnit.isParentEnabled() ? rzRsMonitoringUnit
				.getParentEntries() : null;
		// The running maximum d starts at the lowest double and the minimum d1 at the highest, so
		// any finite first sample replaces both.
		double d = -Double.MAX_VALUE;
		double d1 = Double.MAX_VALUE;
		double d2;
		double d3;
		// Each loop folds one list into the running bounds d (maximum) and d1 (minimum); the
		// temporaries carry the updated values across the loop's update clause, and an empty list
		// leaves both unchanged.
		for (Iterator iterator = list.iterator(); iterator.hasNext(); d1 = d3) {
			Sample sample = (Sample) iterator.next();
			d2 = d;
			d3 = d1;
			if (sample.value() > d2) {
				d2 = sample.value();
			}
			if (sample.value() < d3) {
				d3 = sample.value();
			}
			d = d2;
		}

		double d4;
		double d5;
		for (Iterator iterator1 = list1.iterator(); iterator1.hasNext(); d = d5) {
			Sample sample1 = (Sample) iterator1.next();
			d4 = d1;
			d5 = d;
			if (sample1.value() > d5) {
				d5 = sample1.value();
			}
			if (sample1.value() < d4) {
				d4 = sample1.value();
			}
			d1 = d4;
		}

		double d6;
		double d7;
		double d8;
		// A null optional list adds nothing to the range and, further down, adds no series.
		if (list2 != null) {
			for (Iterator iterator2 = list2.iterator(); iterator2.hasNext(); d1 = d7) {
				Sample sample2 = (Sample) iterator2.next();
				d6 = d;
				d7 = d1;
				if (sample2.value() > d6) {
					d6 = sample2.value();
				}
				if (sample2.value() < d7) {
					d7 = sample2.value();
				}
				d = d6;
			}

		}
		double d9;
		double d10;
		if (list3 != null) {
			for (Iterator iterator3 = list3.iterator(); iterator3.hasNext(); d = d8) {
				Sample sample3 = (Sample) iterator3.next();
				d9 = d1;
				d8 = d;
				if (sample3.value() > d8) {
					d8 = sample3.value();
				}
				if (sample3.value() < d9) {
					d9 = sample3.value();
				}
				d1 = d9;
			}

		}
		if (list4 != null) {
			for (Iterator iterator4 = list4.iterator(); iterator4.hasNext(); d1 = d10) {
				Sample sample4 = (Sample) iterator4.next();
				d9 = d;
				d10 = d1;
				if (sample4.value() > d9) {
					d9 = sample4.value();
				}
				if (sample4.value() < d10) {
					d10 = sample4.value();
				}
				d = d9;
			}

		}
		// round the axis bounds to multiples of 20 and widen a too narrow range
		d = Math.ceil(d / 20D) * 20D;
		// Example: samples from 3 to 47 give d = ceil(2.35) * 20 = 60 and d1 = floor(0.15) * 20 =
		// 0.
		d1 = Math.floor(d1 / 20D) * 20D;
		// When every list is empty, the bounds are still at their extreme starting values, so d
		// ends below d1; both are reset to 0, and the widening below then gives -10 to 10.
		if (d < d1) {
			d = 0D;
			d1 = 0D;
		}
		// A range under 20 is widened by 10 each way: if all samples equal 40, then d = d1 = 40
		// becomes 30 to 50. A range of exactly 20, such as 40 to 60, is kept.
		if (d - d1 < 20D) {
			d += 10D;
			d1 -= 10D;
		}
		// The chart takes the lower bound first, then the upper bound.
		chart = new SlopeChart("Radiation Shield Parameters", d1, d, 20D, 10D);
		// Marks the current time as an event on the chart.
		chart.addEvent(System.currentTimeMillis());
		chart.setHighlightColor(new Color(250, 250, 0, 20));
		JPanel jpanel = new JPanel();
		jpanel.setLayout(new BorderLayout(0, 0));
		jpanel.add(chart, "Center");
		JFrame jframe = new JFrame("RZ - Radiation Shield");
		jframe.setSize(800, 700);
		// Centers the frame relative to the main frame found by MicsSupport.
		jframe.setLocationRelativeTo(MicsSupport.findMainFrame());
		// Closing releases this window only, not the application.
		jframe.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		jframe.getContentPane().setLayout(new BorderLayout());
		jframe.getContentPane().add(jpanel, "Center");
		jframe.setIconImage(ResourceLoader.getInstance()
				.getIcon("bch/mics/pics/plotrs.gif").getImage());
		// The frame is shown before the series are added; the optional series go in first and the
		// two shield temperature series last, and only the final call passes true.
		jframe.setVisible(true);
		if (list2 != null) {
			chart.addSeries("Water Flow", "l/min", new Color(9, 9, 9),
					list2, false, false);
		}
		if (list3 != null) {
			chart.addSeries("Water Temperature", "K", new Color(9, 9, 9),
					list3, false, false);
		}
		if (list4 != null) {
			chart.addSeries("Room Temperature", "K", new Color(9, 9, 9),
					list4, false, false);
		}
		chart.addSeries("Shield Temperature (CMU)", "K", new Color(96, 96,
				96), list, false);
		chart.addSeries("Shield Temperature (BSMS)", "K", new Color(160,
				100, 0), list1, true);
		jframe.toFront();
	}

	/**
	 * Plots helium level, pressure and heater power. It adds water flow and water temperature
	 * series when the device is ready and a room temperature series when it is connected; absent
	 * lists stay null.
	 */
	public PlotWindow(RzHeUnit rzHeUnit) {
		chart = null;
		// The level, pressure and heater power histories are iterated without a null check, so the
		// unit must return lists for all three.
		List list = rzHeUnit.getLevelLogHistory();
		List list1 = rzHeUnit.getCmuPressureHistory();
		List list2 = rzHeUnit.getHeaterPowerHistory();
		List list3 = rzHeUnit.isDeviceReady() ? rzHeUnit
				.getCompressorHistory() : null;
		List list4 = rzHeUnit.isDeviceReady() ? rzHeUnit.getCompressorLogA()
				: null;
		List list5 = rzHeUnit.isDeviceConnected() ? rzHeUnit
				.getCompressorLogB() : null;
		double d = -Double.MAX_VALUE;
		double d1 = Double.MAX_VALUE;
		double d2;
		double d3;
		for (Iterator iterator = list.iterator(); iterator.hasNext(); d1 = d3) {
			Sample sample = (Sample) iterator.next();
			d2 = d;
			d3 = d1;
			if (sample.value() > d2) {
				d2 = sample.value();
			}
			if (sample.value() < d3) {
				d3 = sample.value();
			}
			d = d2;
		}

		double d4;
		double d5;
		for (Iterator iterator1 = list1.iterator(); iterator1.hasNext(); d = d5) {
			Sample sample1 = (Sample) iterator1.next();
			d4 = d1;
			d5 = d;
			if (sample1.value() > d5) {
				d5 = sample1.value();
			}
			if (sample1.value() < d4) {
				d4 = sample1.value();
			}
			d1 = d4;
		}

		double d6;
		double d7;
		double d8;
		for (Iterator iterator2 = list2.iterator(); iterator2.hasNext(); d1 = d7) {
			Sample sample2 = (Sample) iterator2.next();
			d6 = d;
			d7 = d1;
			if (sample2.value() > d6) {
				d6 = sample2.value();
			}
			if (sample2.value() < d7) {
				d7 = sample2.value();
			}
			d = d6;
		}

		if (list3 != null) {
			for (Iterator iterator3 = list3.iterator(); iterator3.hasNext(); d = d8) {
				Sample sample3 = (Sample) iterator3.next();
				double d9 = d1;
				d8 = d;
				if (sample3.value() > d8) {
					d8 = sample3.value();
				}
				if (sample3.value() < d9) {
					d9 = sample3.value();
				}
				d1 = d9;
			}

		}
		double d10;
		double d11;
		if (list4 != null) {
			for (Iterator iterator4 = list4.iterator(); iterator4.hasNext(); d1 = d11) {
				Sample sample4 = (Sample) iterator4.next();
				d10 = d;
				d11 = d1;
				if (sample4.value() > d10) {
					d10 = sample4.value();
				}
				if (sample4.value() < d11) {
					d11 = sample4.value();
				}
				d = d10;
			}

		}
		// This loop updates d directly instead of through a temporary; the result is the same
		// running maximum.
		if (list5 != null) {
			for (Iterator iterator5 = list5.iterator(); iterator5.hasNext(); d1 = d10) {
				Sample sample5 = (Sample) iterator5.next();
				d10 = d1;
				if (sample5.value() > d) {
					d = sample5.value();
				}
				if (sample5.value() < d10) {
					d10 = sample5.value();
				}
				d1 = d10;
			}

		}
		// round the axis bounds to multiples of 20 and widen a too narrow range
		d = Math.ceil(d / 20D) * 20D;
		d1 = Math.floor(d1 / 20D) * 20D;
		if (d < d1) {
			d = 0D;
			d1 = 0D;
		}
		if (d - d1 < 20D) {
			d += 10D;
			d1 -= 10D;
		}
		chart = new SlopeChart("He Liquefaction Parameters", d1, d,
				20D, 10D);
		chart.addEvent(System.currentTimeMillis());
		chart.setHighlightColor(new Color(250, 250, 0, 20));
		JPanel jpanel = new JPanel();
		jpanel.setLayout(new BorderLayout(0, 0));
		jpanel.add(chart, "Center");
		JFrame jframe = new JFrame("RZ - He Liquefaction");
		jframe.setSize(800, 700);
		jframe.setLocationRelativeTo(MicsSupport.findMainFrame());
		jframe.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		jframe.getContentPane().setLayout(new BorderLayout());
		jframe.getContentPane().add(jpanel, "Center");
		jframe.setIconImage(ResourceLoader.getInstance()
				.getIcon("bch/mics/pics/plotrs.gif").getImage());
		jframe.setVisible(true);
		// As in the other constructor, optional series come first, then heater power and pressure,
		// with helium level last as the only call passing true.
		if (list3 != null) {
			chart.addSeries("Water Flow", "l/min", new Color(9, 9, 9),
					list3, false, false);
		}
		if (list4 != null) {
			chart.addSeries("Water Temperature", "K", new Color(9, 9, 9),
					list4, false, false);
		}
		if (list5 != null) {
			chart.addSeries("Room Temperature", "K", new Color(9, 9, 9),
					list5, false, false);
		}
		chart.addSeries("Heater Power", "mW", new Color(96, 96, 96), list2,
				false);
		chart.addSeries("Pressure", "mBar", new Color(0, 100, 160), list1,
				false);
		chart.addSeries("He Level", "%", new Color(160, 100, 0), list, true);
		jframe.toFront();
	}

	private SlopeChart chart;
}
