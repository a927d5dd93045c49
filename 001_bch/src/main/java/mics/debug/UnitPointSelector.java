/*
 * Two-point picker for the CurrentPlotPanel chart. Mouse releases fill a two-slot samples array
 * shared with the caller, and refresh shows both picks with the given unit plus a rate from the
 * panel's limits helper.
 */
package mics.debug;

import bch.mics.MicsSupport;
import bch.mics.format.NumberFormats;
import bch.mics.format.Sample;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

class UnitPointSelector extends MouseAdapter {

    final CurrentPlotPanel panel;
    final Sample[] samples;
	final JLabel rateLabel;
	final JLabel sample1Label;
	final String unit;
	final JLabel sample2Label;

    UnitPointSelector(CurrentPlotPanel panel, Sample[] samples, JLabel rateLabel, JLabel sample1Label, String unit, JLabel sample2Label) {
        super();
        this.panel = panel;
        this.samples = samples;
	    this.rateLabel = rateLabel;
	    this.sample1Label = sample1Label;
	    this.unit = unit;
	    this.sample2Label = sample2Label;
    }

	/**
	 * Releases that hit no sample are ignored. After two picks, each new pick shifts slot 1 into
	 * slot 0, so picks A, B, C leave [B, C].
	 */
	@Override
	public void mouseReleased(MouseEvent me) {
		super.mouseReleased(me);
		Sample s = panel.plot.getChartArea().sampleAt(me.getPoint());
		if (s != null) {
			if (samples[0] == null)
				samples[0] = s;
			else if (samples[1] == null)
				samples[1] = s;
			else {
				samples[0] = samples[1];
				samples[1] = s;
			}
			refresh();
		}
	}

	public void refresh() {
		rateLabel.setText("");
		panel.plot.clearSelection();

		if (samples[0] != null) {
			// The unit is appended directly after the number with no space, so any spacing must be
			// part of the unit string.
			sample1Label.setText(MicsSupport.fullDateTimeFormat.get().format(samples[0].timestamp()) +
				"  " + MicsSupport.oneDecimalFormat.get().format(samples[0].value()) + unit);
			panel.plot.addSelectedSeries(samples[0]);
		}

		if (samples[1] != null) {
			sample2Label.setText(MicsSupport.fullDateTimeFormat.get().format(samples[1].timestamp()) +
				"  " + MicsSupport.oneDecimalFormat.get().format(samples[1].value()) + unit);
			panel.plot.addSelectedSeries(samples[1]);
		}

		// The rate needs both picks. A null or NaN result shows "-" in the label and the caption.
		if (samples[1] != null) {
			// samples[0] is filled before samples[1], so both are present here. How the rate is
			// formed is left to limits.computeRate, and its unit comes from getUnit after a space.
			final Double pt2 = panel.limits.computeRate(samples[0].value(), samples[1].value(),
				samples[0].timestamp(), samples[1].timestamp());
			rateLabel.setText(pt2 != null && !Double.isNaN(pt2) ? NumberFormats.format2(pt2) + " " + panel.limits.getUnit() : "-");
			panel.plot.setCaption(rateLabel.getText());

		}

		panel.plot.repaint();
	}

}
