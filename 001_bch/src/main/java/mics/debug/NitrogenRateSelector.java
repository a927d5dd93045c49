/*
 * Lets the user pick two points on the N2LossPanel chart with the mouse and shows each pick plus a
 * rate in ml/h between them. Mouse releases write into a two-slot samples array shared with the
 * caller, and refresh then rebuilds the labels, chart selection and caption from that array.
 */
package mics.debug;

import bch.mics.MicsSupport;
import bch.mics.format.Sample;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

class NitrogenRateSelector extends MouseAdapter {

    final N2LossPanel panel;
    final Sample[] samples;
	final JLabel rateLabel;
	final JLabel sample1Label;
	final JLabel sample2Label;

    NitrogenRateSelector(N2LossPanel panel, Sample[] samples, JLabel rateLabel, JLabel sample1Label, JLabel sample2Label) {
        super();
        this.panel = panel;
        this.samples = samples;
	    this.rateLabel = rateLabel;
	    this.sample1Label = sample1Label;
	    this.sample2Label = sample2Label;
    }

	/**
	 * Releases that hit no sample change nothing. After two picks, each new pick shifts slot 1
	 * into slot 0, so picks A, B, C leave [B, C].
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
			sample1Label.setText(MicsSupport.fullDateTimeFormat.get().format(samples[0].timestamp()) +
				"  " + MicsSupport.oneDecimalFormat.get().format(samples[0].value()) + "%");
			panel.plot.addSelectedSeries(samples[0]);
		}

		if (samples[1] != null) {
			sample2Label.setText(MicsSupport.fullDateTimeFormat.get().format(samples[1].timestamp()) +
				"  " + MicsSupport.oneDecimalFormat.get().format(samples[1].value()) + "%");
			panel.plot.addSelectedSeries(samples[1]);
		}

		// A missing presence flag, a non-numeric length or any parse failure leaves sensorlen
		// null, which only skips the rate.
		Double sensorlen = null;
		try {
			final String pres = panel.infoProps.getProperty("N2_SENSOR_PRESENT_KEY", "false");
			final String len = panel.infoProps.getProperty("N2_SENSOR_ACTIVELENGTH_KEY", null);
			if ("true".equalsIgnoreCase(pres.trim()) && len != null)
				sensorlen = Double.parseDouble(len.trim());
		} catch (Exception ex) {
		}
		if (sensorlen != null && sensorlen > 0 && samples[1] != null) {
			final double dl = Math.abs(samples[1].value() - samples[0].value());
			final double dt = Math.abs(samples[1].timestamp() / 1000.0 / 3600.0 - (samples[0].timestamp() / 1000.0 / 3600.0));
			// For example, volume 100, vesselHeight 50, length 20, a change of 10 and 2 h between
			// picks give 100 / 50 * 20 / 100 * 10 * 1000 / 2 = 2000 ml/h.
			final double drate = panel.bisData.grpnitrogen.volume.val() / panel.bisData.grpnitrogen.vesselHeight.val() *
				sensorlen / 100.0 * dl * 1000.0 / dt;
			rateLabel.setText(!Double.isNaN(drate) ?
				MicsSupport.oneDecimalFormat.get().format(drate) + " ml/h" :
				"-");

			panel.plot.setCaption(rateLabel.getText());

		}

		panel.plot.repaint();
	}

}
