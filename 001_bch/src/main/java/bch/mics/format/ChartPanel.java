/*
 * Renders a time-series chart in Swing and connects its interaction: the constructor attaches
 * drag, press and arrow-key listeners that change the SlopeChart's time window and then repaint.
 * paintComponent draws the value labels in pixels, then switches to the chart's transform so
 * bands, grid, series, selections and event lines are drawn in a 0..100 by 0..100 plot square. It
 * ends back in pixel space for the hover readout. The listeners and the painter share hoverPoint
 * and lock it on every access, and painting holds the chart's monitor throughout.
 */
package bch.mics.format;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class ChartPanel extends JPanel {
    public ChartPanel(SlopeChart slopeChart) {
        super();
        // lastDragX stays -1 until the first press records a real x.
        lastDragX = -1;
        hoverPoint = new Point(0, 0);
        dragging = false;
        chart = slopeChart;
        
        // The panel is not opaque, so the parent's background shows around the plot; the plot
        // square itself is filled with highlightColor later.
        setOpaque(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        // The drag listener pans and tracks the hover point; the press listener records where a
        // drag starts and opens the popup menu.
        addMouseMotionListener(new ChartDragListener(this, slopeChart));
        addMouseListener(new ChartPressListener(this, slopeChart));
        // The arrow keys act even if this panel lacks focus.
        registerKeyboardAction(new ScrollForwardListener(this, slopeChart), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), WHEN_IN_FOCUSED_WINDOW);
        registerKeyboardAction(new ScrollBackListener(this, slopeChart), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), WHEN_IN_FOCUSED_WINDOW);
    }
    
    @Override
    public void paintComponent(Graphics grphcs) {
        super.paintComponent(grphcs);
        
        // The chart's monitor is held for the whole paint, so code that also synchronizes on the
        // chart cannot change ranges, series or selections halfway through a frame.
        synchronized(chart) {
            
            Graphics2D g2d = (Graphics2D) grphcs;
            // The pixel transform and clip are saved so text can be drawn in pixels later and both
            // can be restored at the end.
            AffineTransform affinetransform = g2d.getTransform();
            Shape shape = g2d.getClip();
            g2d.setFont(UIManager.getFont("smallFont"));
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2d.setRenderingHint(java.awt.RenderingHints.KEY_RENDERING, java.awt.RenderingHints.VALUE_RENDER_QUALITY);
            
            // This is the number of y-axis divisions; with minValue 0, maxValue 10 and majorStep 2
            // it is 5, so labels 0, 2, 4, 6, 8 and 10 sit at plot heights 0, 20, ..., 100.
            int majorSteps = (int)Math.round((chart.maxValue - chart.minValue) / chart.majorStep);
            
            int minorSteps = (int)Math.round((chart.maxValue - chart.minValue) / chart.minorStep);
            
            g2d.setColor(Color.BLACK);
            
            // Value labels are drawn before the plot transform is applied, at pixel x 35 and 5 px
            // below each tick's screen y.
            for(int i = 0; i <= majorSteps; i++) {
                Point2D point2d = chart.toScreenPoint(0d, (100d / majorSteps) * i);
                g2d.drawString(NumberFormats.format2(chart.minValue + i * ((chart.maxValue - chart.minValue) / majorSteps)), 35F, (float)point2d.getY() + 5F);
            }
            
            Vector vector2 = new Vector();
            
            // tick granularity depends on the visible time span (ms)
            if(chart.timeSpan > 0x6ddd00L) {
                // The thresholds rise from branch to branch, so the first one the span falls under
                // picks hourly, daily or monthly ticks, and anything larger gets yearly ticks;
                // spans not above the outer threshold add no ticks here.
                if(chart.timeSpan < 0x7b98a00L) {
                    chart.buildHourTicks(vector2, chart.minTime, chart.maxTime);
                } else
                if(chart.timeSpan < 5184000000L) {
                    chart.buildDayTicks(vector2, chart.minTime, chart.maxTime);
                } else
                if(chart.timeSpan < 63072000000L) {
                    chart.buildMonthTicks(vector2, chart.minTime, chart.maxTime);
                } else {
                    chart.buildYearTicks(vector2, chart.minTime, chart.maxTime);
                }
            }
            
            // When no ticks were built, the window's two ends are labelled instead: xToTime maps
            // plot x 0 and 100 to the start and end times, which are formatted as dates.
            if(vector2.size() == 0) {
                for(int k = 0; k <= 1; k++) {
                    Date date1 = new Date(chart.xToTime(100 * k / 1D));
                    GregorianCalendar.getInstance().setTime(date1);
                    String s4 = SlopeChart.dayYearFormat.format(date1);
                    vector2.add(new TimeLabel(date1.getTime(), s4));
                }
                
            }
            
            // From here on, coordinates are plot units, the square 0..100 by 0..100 that
            // chart.transform maps onto the panel.
            g2d.transform(chart.transform);
            g2d.setPaint(chart.highlightColor);
            // double1 is the plot square; it is used as the background fill and later as the clip
            // for the series.
            Rectangle2D.Double double1 = new Rectangle2D.Double(0d, 0d, 100d, 100d);
            g2d.fill(double1);
            
            double d;
            double d1;
            // The fill is in the loop's update clause, so each band is filled after its bounds are
            // clamped. With minValue 0, maxValue 50 and a band from 10 to 60, upper maps to 120
            // and is clamped to 100 and lower maps to 20, so the band covers plot y 20 to 100.
            for(Iterator iterator = chart.markers.iterator(); iterator.hasNext(); g2d.fill(new Rectangle2D.Double(0d, d1, 100d, d - d1))) {
                ColorBand colorband = (ColorBand)iterator.next();
                g2d.setPaint(colorband.color);
                d = (colorband.upper - chart.minValue) / ((chart.maxValue - chart.minValue) / 100d);
                d1 = (colorband.lower - chart.minValue) / ((chart.maxValue - chart.minValue) / 100d);
                if(d < 0.0D) {
                    d = 0.0D;
                }
                if(d > 100D) {
                    d = 100D;
                }
                if(d1 < 0.0D) {
                    d1 = 0.0D;
                }
                if(d1 > 100D) {
                    d1 = 100D;
                }
            }
            
            // This draws a thin frame around the plot square.
            g2d.setStroke(new BasicStroke(0.2F));
            g2d.setPaint(Color.black);
            g2d.draw(new Line2D.Double(0d, 0d, 100d, 0d));
            g2d.draw(new Line2D.Double(0d, 0d, 0d, 100d));
            g2d.draw(new Line2D.Double(0d, 100d, 100d, 100d));
            g2d.draw(new Line2D.Double(100d, 100d, 100d, 0d));
            chart.drawTickLines(vector2, g2d);
            chart.drawTickLabels(vector2, g2d, affinetransform);
            // Major y ticks stick out to the left of the axis with a length divided by plotWidth;
            // minor ticks use half that length.
            for(int j = 0; j <= majorSteps; j++) {
                g2d.draw(new Line2D.Double(-800d / chart.plotWidth, (100d * j) / majorSteps, 0d, (100d * j) / majorSteps));
            }
            
            for(int l = 0; l <= minorSteps; l++) {
                g2d.draw(new Line2D.Double(-400d / chart.plotWidth, (100d * l) / minorSteps, 0d, (100d * l) / minorSteps));
            }
            
            // The dotted horizontal grid has 11 lines, one every 10 plot units from 0 to 100,
            // independent of majorStep.
            g2d.setStroke(new BasicStroke(0.01F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10F, new float[] {
                0.4F, 1.0F
            }, 0.0F));
            for(int i1 = 0; i1 <= 10; i1++) {
                g2d.draw(new Line2D.Double(0d, (100D * i1) / 10D, 100d, (100D * i1) / 10D));
            }
            
            // The loop iterates a copy of chart.series, so it works on a snapshot of the list;
            // series without times and hidden series are skipped.
            for(Iterator iterator1 = (new ArrayList(chart.series)).iterator(); iterator1.hasNext();) {
                Series series = (Series)iterator1.next();
                if(series.times != null && series.visible) {
                    GeneralPath generalpath = new GeneralPath();
                    // Clipping to the plot square keeps the lines and dots of out-of-range samples
                    // inside the frame.
                    g2d.setClip(double1);
                    int k1 = series.times.length;
                    double d2 = -100D;
                    long l1 = 0L;
                    g2d.setPaint(Color.BLACK);
                    // Sample dots are 0.5 wide and 1 tall in plot units.
                    double d3 = 0.5D;
                    double d4 = 1.0D;
                    for(int i2 = 0; i2 < k1; i2++) {
                        // d5 is the vertical step from the previous sample and d6 the time gap;
                        // their starting values do not matter, since the first sample always
                        // begins the path with moveTo.
                        double d5 = series.positions[i2] - d2;
                        d2 = series.positions[i2];
                        double d6 = series.times[i2] - l1;
                        l1 = series.times[i2];
                        g2d.fill(new Arc2D.Double(series.values[i2] - d3 / 2D, series.positions[i2] - d4 / 2D, d3, d4, 0.0D, 360D, Arc2D.PIE));
                        // Large jumps or gaps split the line only when chart.gridHidden is set;
                        // otherwise every later sample is joined with lineTo.
                        if(i2 == 0) {
                            generalpath.moveTo((float)series.values[i2], (float)series.positions[i2]);
                        } else
                        if((Math.abs(d5) > 20D || d6 > 21600000L) && chart.gridHidden) {
                            // break the line across large jumps or gaps
                            generalpath.moveTo((float)series.values[i2], (float)series.positions[i2]);
                        } else {
                            generalpath.lineTo((float)series.values[i2], (float)series.positions[i2]);
                        }
                    }
                    
                    g2d.setStroke(new BasicStroke(0.15F));
                    g2d.setPaint(series.color);
                    g2d.draw(generalpath);
                    // A path holding a single moveTo draws nothing, so a one-sample series gets an
                    // outlined dot in its own color over the black one.
                    if(series.values.length == 1) {
                        double d7 = 0.5D;
                        double d8 = 1.0D;
                        g2d.draw(new Arc2D.Double(series.values[0] - d7 / 2D, series.positions[0] - d8 / 2D, d7, d8, 0.0D, 360D, Arc2D.PIE));
                    }
                }
            }
            
            // The two selected samples are drawn as red dots twice the size of ordinary ones, with
            // y mapped from value to plot units the same way as Series.positions.
            g2d.setPaint(Color.RED);
            double d9 = 1.0D;
            double d10 = 2D;
            double d11 = 0.0D;
            double d12 = 0.0D;
            double d13 = 0.0D;
            double d14 = 0.0D;
            if(chart.selectedSeries[0] != null) {
                d11 = chart.timeToX(chart.selectedSeries[0].timestamp());
                d12 = (chart.selectedSeries[0].value() - chart.minValue) / ((chart.maxValue - chart.minValue) / 100D);
                g2d.fill(new Arc2D.Double(d11 - d9 / 2D, d12 - d10 / 2D, d9, d10, 0.0D, 360D, Arc2D.PIE));
            }
            if(chart.selectedSeries[1] != null) {
                d13 = chart.timeToX(chart.selectedSeries[1].timestamp());
                d14 = (chart.selectedSeries[1].value() - chart.minValue) / ((chart.maxValue - chart.minValue) / 100D);
                g2d.fill(new Arc2D.Double(d13 - d9 / 2D, d14 - d10 / 2D, d9, d10, 0.0D, 360D, Arc2D.PIE));
            }
            
            if(chart.caption != null) {
                // The caption, e.g. the rate between the selected samples, is drawn in pixels at
                // the top left of the plot.
                Point2D captionPoint = chart.toScreenPoint(1D, 100D);
                // The plot transform is saved and put back so the drawing after the caption stays
                // in plot units.
                AffineTransform plotTransform = g2d.getTransform();
                g2d.setTransform(affinetransform);
                g2d.drawString(chart.caption, (float)captionPoint.getX(), (float)captionPoint.getY() + 15F);
                g2d.setTransform(plotTransform);
            }
            // When both selections exist, a red line joins them, using the plot coordinates d11 to
            // d14 computed above.
            if(chart.selectedSeries[0] != null && chart.selectedSeries[1] != null) {
                g2d.draw(new Line2D.Double(d11, d12, d13, d14));
            }
            
            // Each event marker becomes a full-height vertical line in its own color; only markers
            // within 10 plot units beyond either edge are drawn, and each gets its label through
            // drawEventLabel with the pixel transform.
            for(Iterator iterator2 = chart.events.iterator(); iterator2.hasNext();) {
                Marker marker = (Marker)iterator2.next();
                double d15 = chart.timeToX(marker.value);
                if(d15 >= -10D && d15 <= 110D) {
                    g2d.setStroke(new BasicStroke(0.2F));
                    g2d.setPaint(marker.color);
                    g2d.draw(new Line2D.Double(d15, 0.0D, d15, 100D));
                    chart.drawEventLabel(g2d, affinetransform, marker);
                }
            }
            
            Point2D point2d1;
            // hoverPoint is in pixels and is written by the mouse listeners, so it is read under
            // its lock and converted to plot units.
            synchronized(hoverPoint) {
                point2d1 = chart.toDataPoint(hoverPoint.getX(), hoverPoint.getY());
            }
            // The dashed crosshair appears only while the pointer is strictly inside the plot
            // square.
            if(point2d1.getX() > 0.0D && point2d1.getX() < 100D && point2d1.getY() > 0.0D && point2d1.getY() < 100D) {
                Line2D.Double double2 = new Line2D.Double(point2d1.getX(), 0.0D, point2d1.getX(), 100D);
                g2d.setStroke(new BasicStroke(0.1F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10F, new float[] {
                    0.2F, 1.0F
                }, 2.0F));
                g2d.setColor(Color.DARK_GRAY);
                g2d.draw(double2);
            }
            // The sample nearest the pointer, if there is one, is marked with markerColor at its
            // stored plot position.
            SampleRecord samplerecord = chart.findNearestPoint(point2d1);
            if(samplerecord != null) {
                double d16 = 1.0D;
                double d17 = 2D;
                g2d.setColor(chart.markerColor);
                g2d.fill(new Arc2D.Double(samplerecord.position.getX() - d16 / 2D, samplerecord.position.getY() - d17 / 2D, d16, d17, 0.0D, 360D, Arc2D.PIE));
            }
            // The pixel transform and the original clip are restored, so the readout can sit next
            // to the pointer even outside the plot.
            g2d.setTransform(affinetransform);
            g2d.setClip(shape);
            if(samplerecord != null) {
                synchronized(hoverPoint) {
                    // Three text lines, 12 px apart, are drawn above and to the right of the
                    // pointer: the date, the time of day, and the value with the series unit.
                    g2d.drawString(SlopeChart.dayYearFormat.format(Long.valueOf(samplerecord.sample.timestamp())), (float)hoverPoint.getX() + 5F, (float)hoverPoint.getY() - 29F);
                    g2d.drawString(SlopeChart.hourMinSecFormat.format(Long.valueOf(samplerecord.sample.timestamp())), (float)hoverPoint.getX() + 5F, (float)hoverPoint.getY() - 17F);
                    double d18 = samplerecord.sample.value();
                    // Values at or below 0.01, including zero and negatives, use the scientific
                    // format; for example, 3.2 uses decimalFormat and 0.005 uses sciFormat.
                    DecimalFormat decimalformat = (d18 > 0.01D) ? SlopeChart.decimalFormat : SlopeChart.sciFormat;
                    g2d.drawString(decimalformat.format(d18) + " " + samplerecord.details.unit, (float)hoverPoint.getX() + 5F, (float)hoverPoint.getY() - 5F);
                }
            }
        }
    }
    
    /**
     * Maps a pixel point into plot units and returns the nearest sample, or null when
     * findNearestPoint finds none.
     */
    public Sample sampleAt(Point point) {
        Point2D point2d = chart.toDataPoint(point.getX(), point.getY());
        SampleRecord samplerecord = chart.findNearestPoint(point2d);
        if(samplerecord != null) {
            return samplerecord.sample;
        } else return null;
    }
    
    /**
     * Holds the pixel x where the last pan step was applied; it is set on press and advanced by
     * the drag listener.
     */
    int lastDragX;
    final SlopeChart chart;
    /**
     * Holds the last pointer position in pixels, shared by the listeners and paintComponent; every
     * access locks it.
     */
    final Point hoverPoint;
    /**
     * Becomes true once a drag event arrives; mouseReleased uses it to suppress the popup and then
     * clears it.
     */
    boolean dragging;
}
