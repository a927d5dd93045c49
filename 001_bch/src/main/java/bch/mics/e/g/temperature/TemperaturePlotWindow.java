package bch.mics.e.g.temperature;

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
 * Keeps one temperature chart frame in kelvin on a fixed 0 to 320 axis, built on the first show
 * and reused later. There are two entry points. One takes explicit max and min limits, and the
 * other takes a single limit plus an isHead flag that chooses which side of the limit is marked.
 * Both end in the same drawing method, and the markers are set only when the frame is first built.
 */
public class TemperaturePlotWindow {

    private JFrame frame = null;
    private SlopeChart plot = null;

    public TemperaturePlotWindow(String title, List series, double max, boolean isHead) {
        show(title, series, true, max, isHead);
    }
    public TemperaturePlotWindow(String title, List series, double max, double min) {
        show(title, series, true, max, min);
    }
    
    /**
     * Maps the single limit onto one slot and passes -1 for the other, which fails the positive
     * check. For example, isHead true with 4.5 passes min 4.5 and marks 4.5 to 320. With isHead
     * false it passes max 4.5 and marks 0 to 4.5.
     */
    public final void show(String title, List series, boolean show, double max, boolean isHead) {
        show(title, series, show, isHead ? -1 : max, isHead ? max : -1);
    }
    
    public final void show(String title, List series, boolean show, double max, double min) {
        if (frame == null) {
            plot = new SlopeChart(title, 0, 320, 20, 10);

            plot.addEvent(System.currentTimeMillis());
            // Here min marks from min up to the axis top and max marks from 0 up to max. A value
            // of 0 or less, including the -1 passed by the isHead variant, adds no marker.
            if (min > 0) {
                plot.addMarker(new Color(255, 0, 0, 60), min, 320);
            }
            if (max > 0) {
                plot.addMarker(new Color(255, 0, 0, 60), 0, max);
            }

            final String windowTitle = "MICS - " + title + " Plot";

            final JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout(0, 0));
            panel.add(plot, BorderLayout.CENTER);

            frame = ComponentFactory.createFrame(windowTitle, panel, WindowConstants.HIDE_ON_CLOSE);
            frame.setLocation((int) (20 + frame.getLocation().getX()), (int) (20 + frame.getLocation().getY()));
            frame.setIconImage(ResourceLoader.getInstance().getIcon("bch/mics/pics/plotrs.gif").getImage());

            plot.addSeries("Temperature", "K", new Color(96, 96, 96), series, true);

        } else {
            // On reuse, the limit arguments are ignored and only the title and series are
            // replaced.
            plot.setTitle(title);
            plot.clearSeries();
            plot.addSeries("Temperature", "K", new Color(96, 96, 96), series, true);

            if (!frame.isVisible()) {
                frame.setVisible(true);
                frame.toFront();
            }
        }

        if (show) {
            frame.toFront();
        }
    }

    /**
     * False before the first show and after the user closes the window, which hides the frame
     * rather than disposing of it.
     */
    public boolean isShowing() {
        return (frame != null && frame.isVisible());
    }
}
