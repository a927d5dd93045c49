package bch.mics.e.g.plot;

import bch.mics.format.SlopeChart;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Creates one frame holding a SlopeChart on the first call and reuses it afterwards. The first
 * show builds the chart, the limit markers, the frame and the series. Later calls only retitle the
 * chart and replace its series, and reopen the frame if it was closed, because closing hides the
 * frame rather than disposing of it. The markers, axis span and window title stay as the first
 * call set them.
 */
public class PlotWindow {

    private JFrame frame = null;
    private SlopeChart plot = null;

    public PlotWindow(String title, String valueLabel, List series, double min, double max) {
        show(title, valueLabel, series, true, min, max);
    }

    public final void show(String title, String valueLabel, List series, boolean show, double min, double max) {
        if (frame == null) {
            // The value axis is fixed at 0 to 320; the limit markers below are bounded by the same
            // 320.
            plot = new SlopeChart(title, 0, 320, 20, 10);

            plot.addEvent(System.currentTimeMillis());
            // A limit of 0 or less adds no marker. For example, max 300 marks 300 to 320, and min
            // 50 marks 0 to 50.
            if (max > 0) {
                plot.addMarker(new Color(255, 0, 0, 60), max, 320);
            }
            if (min > 0) {
                plot.addMarker(new Color(255, 0, 0, 60), 0, min);
            }

            final String windowTitle = "MICS - " + title + " Plot";

            final JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout(0, 0));
            panel.add(plot, BorderLayout.CENTER);

            frame = ComponentFactory.createFrame(windowTitle, panel, WindowConstants.HIDE_ON_CLOSE);
            // Shifts the frame 20 pixels right and down from where createFrame placed it.
            frame.setLocation((int) (20 + frame.getLocation().getX()), (int) (20 + frame.getLocation().getY()));
            frame.setIconImage(ResourceLoader.getInstance().getIcon("bch/mics/pics/plotrs.gif").getImage());

            plot.addSeries(title, valueLabel, new Color(96, 96, 96), series, true);

        } else {
            // On reuse, the min and max arguments are ignored, so new limits do not change the
            // existing markers.
            plot.setTitle(title);
            plot.clearSeries();
            plot.addSeries(title, valueLabel, new Color(96, 96, 96), series, true);

            if (!frame.isVisible()) {
                frame.setVisible(true);
                frame.toFront();
            }
        }

        // With show false, an already visible frame is not raised, but a hidden one is still
        // reopened and raised in the branch above.
        if (show) {
            frame.toFront();
        }
    }
}
