/*
 * Autoscale button handler that rescales the He loss chart to its whole time range.
 */
package mics.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoscaleListener2 implements ActionListener
{
	final HeLossPanel panel;

	AutoscaleListener2(HeLossPanel plotFrame)
	{
		panel = plotFrame;
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		panel.plot.showAllTime();
	}
}
