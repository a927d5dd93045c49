/*
 * On mouse release over the sensor label, opens the panel's dialog showing active length and
 * vessel height.
 */
package bch.mics.monitoringunits.nitrogen2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SensorInfoListener extends MouseAdapter {
	final NitrogenPanel panel;

	SensorInfoListener(NitrogenPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		panel.showSensorInfo();
	}
}
