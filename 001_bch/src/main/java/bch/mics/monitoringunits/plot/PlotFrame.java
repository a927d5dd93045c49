/*
 * Opens a Swing window plotting four gyrotron histories (water flow, water temperature, room
 * temperature and vacuum) on one SlopeChart. The constructor first scans every non-null list for a
 * shared minimum and maximum, then rounds or widens that range so the axis is never empty. It
 * builds the chart with the range and a highlight at the current time, shows the frame centred on
 * the main window, and only afterwards adds one series per available list before raising the
 * window.
 */
package bch.mics.monitoringunits.plot;

import bch.mics.MicsSupport;
import bch.mics.monitoringunits.gyrotron.GyrotronMonitoringUnit;
import bch.mics.format.Sample;
import bch.mics.format.SlopeChart;
import bch.utility.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class PlotFrame {

	private SlopeChart chart = null;
	private final GyrotronMonitoringUnit unit;
	
	public PlotFrame(GyrotronMonitoringUnit mu) {
		unit=mu;
		List waterFlowList = unit.getCompressorHistory();
		List waterTemperatureList = unit.getWaterTemperatureHistory();
		List roomTemperatureList = unit.getRoomTemperatureHistory();
		List vacuumList = unit.getVacuumHistory();
		// find bounds in data
		double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
		// Each of the four loops below updates the same min and max, so the range covers all
		// series together; a null list is skipped.
		if (waterFlowList != null) {
			for (Iterator it=waterFlowList.iterator();it.hasNext();) {
				Sample data = (Sample) it.next();
				// find bounds
				if (data.value() > max) {
					max = data.value();
				}
				if (data.value() < min) {
					min = data.value();
				}
			}
		}
		if (waterTemperatureList != null) {
			for (Iterator it=waterTemperatureList.iterator();it.hasNext();) {
				Sample data = (Sample) it.next();
				// find bounds
				if (data.value() > max) {
					max = data.value();
				}
				if (data.value() < min) {
					min = data.value();
				}
			}
		}
		if (roomTemperatureList != null) {
			for (Iterator it=roomTemperatureList.iterator();it.hasNext();) {
				Sample data = (Sample) it.next();
				// find bounds
				if (data.value() > max) {
					max = data.value();
				}
				if (data.value() < min) {
					min = data.value();
				}
			}
		}
		if (vacuumList != null) {
			for (Iterator it=vacuumList.iterator();it.hasNext();) {
				Sample data = (Sample) it.next();
				// find bounds
				if (data.value() > max) {
					max = data.value();
				}
				if (data.value() < min) {
					min = data.value();
				}
			}
		}
		// no samples at all: start from an empty range at zero
		if (max < min) {
			// The initial -MAX_VALUE and MAX_VALUE leave max below min only when no sample was
			// seen.
			max = 0;
			min = 0;
		}
		// Ranges reaching above 1 snap outward to multiples of 20: max 137 and min 42 give 140 and
		// 40; if every sample is 40 both stay 40 and are widened to 50 and 30.
		if (max > 1) {
			// round the bounds to multiples of 20
			max = 20*Math.ceil(max/20);
			min = 20*Math.floor(min/20);
			if ((max-min)<20) {
				max += 10;
				min -= 10;
			}
		} else if (max == min) {
			// all values equal: widen as in the rounded case
			max += 10;
			// Covers the empty case too: 0 and 0 become 10 and -10.
			min -= 10;
		} else {
			// widen the bounds; min uses the already widened max
			max = max + (max-min);
			// With max 0.5 and min 0.1, max has already become 0.9, so min becomes 0.1 - 0.8 =
			// -0.7.
			min = min - (max-min);
		}
		chart = new SlopeChart("Overview",min,max,20,10);
		chart.addEvent(System.currentTimeMillis());
		chart.setHighlightColor(new Color(250,250,0,20));
		
		String title = "MICS - GYR Plot";
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(chart, BorderLayout.CENTER);
		final JFrame frame = new JFrame(title);
		frame.setSize(800, 700);
		frame.setLocationRelativeTo(MicsSupport.findMainFrame());
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.setIconImage(ResourceLoader.getInstance().loadIcon("bch/mics/pics/plotrs.gif").getImage());
		// The frame is visible before any series is added; each series is added only if its
		// history list is non-null.
		frame.setVisible(true);

		if (waterFlowList != null) {
			// add series
			chart.addSeries("Water Flow", "l/min", new Color(0, 100, 160),
					waterFlowList, false);
		}
		
		if (waterTemperatureList != null) {
			// add series
			chart.addSeries("Water Temperature", "K", new Color(96, 96, 96),
					waterTemperatureList, false);
		}

		if (roomTemperatureList != null) {
			// add series
			chart.addSeries("Room Temperature", "K", new Color(160, 100, 0),
					roomTemperatureList, false);
		}
		
		if (vacuumList != null) {
			// add series
			chart.addSeries("Vacuum", "mBar", new Color(160, 100, 0),
					vacuumList, true);
		}
		
		// Brings the window forward once every available series has been added.
		frame.toFront();
		
	}
}
