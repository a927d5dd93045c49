/*
 * Recomputes the chart layout and repaints it whenever the plot area changes size.
 */
package bch.mics.format;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
	final SlopeChart chart;
	
	ResizeListener(SlopeChart c){
		chart=c;
	}
	public void componentResized(ComponentEvent componentEvent) {
		chart.refresh();
	}
}
