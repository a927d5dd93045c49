package bch.mics.e.g.refill;

import bch.mics.MicsSupport;
import bch.mics.format.SlopeChart;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Keeps one level chart frame and redraws it on every call. The first call builds a 0 to 100
 * percent axis, a single limit marker and a frame centred on the main window. Every call clears
 * and re-adds the events and the "Level" series, then makes the frame visible. isShowing lets
 * callers tell whether the window is currently open.
 */
public class RefillPlotWindow {

    private JFrame frame = null;
    private SlopeChart plot = null;

    public RefillPlotWindow(String title, List series, double limit, Date nextRefill) {
        show(title, series, true, limit, nextRefill);
    }

    public final void show(String title, List series, boolean show, double limit, Date nextRefill) {
        if (frame == null) {

            plot = new SlopeChart(title, 0, 100, 20, 10);
            // Marks 0 up to limit. For example, limit 20 marks the bottom 20 percent, and it is
            // fixed from the first call.
            plot.addMarker(new Color(255, 0, 0, 60), 0, limit);
            plot.setAxisRange(0, 100);

            final String windowTitle = "MICS - " + title + " Level Plot";

            final JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout(0, 0));
            panel.add(plot, BorderLayout.CENTER);

            frame = ComponentFactory.createFrame(windowTitle, panel, WindowConstants.HIDE_ON_CLOSE);
            frame.setLocation((int) (20 + frame.getLocation().getX()), (int) (20 + frame.getLocation().getY()));
            // The frame ends up placed relative to the main frame found by MicsSupport, after the
            // 20-pixel shift on the line before.
            frame.setLocationRelativeTo(MicsSupport.findMainFrame());
            frame.setIconImage(ResourceLoader.getInstance().getIcon("bch/mics/pics/plotrs.gif").getImage());

        } else {
            plot.setTitle(title);
            plot.clearSeries();
            // Events are cleared here because, unlike the other plot windows, this one re-adds
            // them on every call below.
            plot.clearEvents();
        }

        // Adds a marker at the current time, plus a red event at the estimated refill date when
        // one is known.
        plot.addEvent(System.currentTimeMillis());
        if(nextRefill != null) {
            plot.addEvent(nextRefill.getTime(), Color.RED, "Estimated Refill " + SlopeChart.dayYearFormat.format(nextRefill));
        }
        plot.addSeries("Level", "%", new Color(0, 100, 160), series, true);

        // Always set visible, so even a call with show false reopens a hidden window; show only
        // controls the extra toFront.
        frame.setVisible(true);

        if (show) {
            frame.toFront();
        }
    }

    /**
     * False before the first show has built the frame, and false after the user has closed it,
     * since closing only hides it.
     */
    public boolean isShowing() {
        return (frame != null && frame.isVisible());
    }
}
