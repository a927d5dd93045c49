/*
 * Mouse handler on the He loss chart that keeps the last two clicked samples and shows them, along
 * with the rate between them, in the panel's labels. HeLossPanel owns the selected array and the
 * labels; refreshSelection redraws the highlighted samples and the caption after every change.
 */
package mics.debug;

import bch.mics.MicsSupport;
import bch.mics.format.Sample;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

class PlotSelectionListener extends MouseAdapter
{
	final HeLossPanel panel;

	PlotSelectionListener(HeLossPanel summaryPlotFrame2, Sample[] selected, JLabel averageLabel, JLabel point1Label, JLabel point2Label)
	{
		super();
		panel = summaryPlotFrame2;
		this.selected = selected;
		this.averageLabel = averageLabel;
		this.point1Label = point1Label;
		this.point2Label = point2Label;
	}

	final Sample[] selected;
	final JLabel averageLabel, point1Label, point2Label;

	@Override
	public void mouseReleased(MouseEvent e)
	{
		super.mouseReleased(e);

		// A release that misses every sample changes nothing.
		Sample s = panel.plot.getChartArea().sampleAt(e.getPoint());
		if (s != null)
		{
			if (this.selected[0] == null)
				this.selected[0] = s;
			else if (this.selected[1] == null)
				this.selected[1] = s;
			else	// both full
			{
				// When both slots are full, the oldest point drops out: clicks on A, B and C leave
				// B and C.
				this.selected[0] = this.selected[1];
				this.selected[1] = s;
			}
			refreshSelection();
		}
	}

	public void refreshSelection()
	{
		this.averageLabel.setText("");
		panel.plot.clearSelection();

		if (this.selected[0] != null)
		{
			this.point1Label.setText(MicsSupport.fullDateTimeFormat.get().format(this.selected[0].timestamp()) + "  " + MicsSupport.oneDecimalFormat.get().format(this.selected[0].value()) + "%");
			panel.plot.addSelectedSeries(this.selected[0]);
		}
		if (this.selected[1] != null)
		{
			this.point2Label.setText(MicsSupport.fullDateTimeFormat.get().format(this.selected[1].timestamp()) + "  " + MicsSupport.oneDecimalFormat.get().format(this.selected[1].value()) + "%");
			panel.plot.addSelectedSeries(this.selected[1]);
		}
		// Slot 1 is filled only after slot 0, so slot 0 is always set when slot 1 is.
		if (this.selected[1] != null)
		{
			double dY_percent = Math.abs(this.selected[1].value() - this.selected[0].value());
			double dT_hours = Math.abs(this.selected[1].timestamp() / 1000.0 / 3600.0 - this.selected[0].timestamp() / 1000.0 / 3600.0);

			// Needs panel.bisData. Both levels go through the helium sensor's getHeVolume, and the
			// difference is multiplied by 1000 and then divided by the hours between the two
			// points.
			double dY_cc = Math.abs(panel.bisData.grphesensor.getHeVolume(this.selected[1].value()) - panel.bisData.grphesensor.getHeVolume(this.selected[0].value()));
			dY_cc *= 1e3;

			double filling_ml_per_h = dY_cc / dT_hours;

			// Equal timestamps with equal volumes give 0 / 0, which is NaN and shows as "-".
			this.averageLabel.setText(Double.isNaN(filling_ml_per_h) ? "-" : MicsSupport.oneDecimalFormat.get().format(filling_ml_per_h) + " ml/h");
			panel.plot.setCaption(this.averageLabel.getText());
		}

		panel.plot.repaint();
	}
}
