package bch.mics.e.g.pressure;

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
 * Keeps one pressure chart frame, built on the first show and reused later. Each call redraws the
 * single "Pressure" series in mBar. The limits and axis range are applied only when the frame is
 * first built, and closing the window only hides it.
 */
public class PressurePlotWindow {

    private JFrame frame = null;
    private SlopeChart plot = null;

    public PressurePlotWindow(String title, List series, double upperLimit, double lowerLimit, double axisMin, double axisMax) {
        show(title, series, true, upperLimit, lowerLimit, axisMin, axisMax);
    }

    public final void show(String title, List series, boolean show, double upperLimit, double lowerLimit, double axisMin, double axisMax) {
        if (frame == null) {

            // Unlike the other plot windows, the axis span comes from the caller's axisMin and
            // axisMax instead of a fixed 0 to 320.
            plot = new SlopeChart(title, axisMin, axisMax, 20, 10);

            plot.addEvent(System.currentTimeMillis());
            // Both markers are always added, with no positive check on the limits. For example,
            // axisMin 0, axisMax 10, lowerLimit 8 and upperLimit 2 mark 8 to 10 and 0 to 2.
            plot.addMarker(new Color(255, 0, 0, 60), lowerLimit, axisMax);
            plot.addMarker(new Color(255, 0, 0, 60), axisMin, upperLimit);

            final String windowTitle = "MICS - " + title + " Plot";

            final JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout(0, 0));
            panel.add(plot, BorderLayout.CENTER);

            frame = ComponentFactory.createFrame(windowTitle, panel, WindowConstants.HIDE_ON_CLOSE);
            frame.setLocation((int) (20 + frame.getLocation().getX()), (int) (20 + frame.getLocation().getY()));
            frame.setIconImage(ResourceLoader.getInstance().getIcon("bch/mics/pics/plotrs.gif").getImage());

            plot.addSeries("Pressure", "mBar", new Color(0, 100, 160), series, true);

        } else {
            // On reuse, the limit and axis arguments are ignored and only the title and series are
            // replaced.
            plot.setTitle(title);
            plot.clearSeries();
            plot.addSeries("Pressure", "mBar", new Color(0, 100, 160), series, true);

            if (!frame.isVisible()) {
                frame.setVisible(true);
                frame.toFront();
            }
        }

        // show false skips the final raise; a hidden frame is still reopened and raised in the
        // branch above.
        if (show) {
            frame.toFront();
        }
    }
}
