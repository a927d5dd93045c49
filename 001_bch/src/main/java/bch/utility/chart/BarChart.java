/*
 * Draws a vertical bar gauge made of equal cells stacked from the bottom, with a fill showing
 * where the value lies between minValue and maxValue, tick marks, the value and its percentage,
 * labelled markers, a measurement label and a centered title. All geometry is recomputed on every
 * paint from the component size and the layout fields, and the setters change those fields and
 * then request a repaint. The fill is clipped to the cells and either tracks the value exactly or
 * snaps to whole cells. When the gradient is on, the fill color comes from HeatColors, based on
 * the value's place in the range.
 */
package bch.utility.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.EtchedBorder;

public class BarChart extends JComponent
{
    /**
     * When true the bar has the fixed height barLength below topY; otherwise it stretches down to
     * the component height minus bottomMargin.
     */
    private boolean flipped = false; // Charts are usually NOT flipped
    private double barLength = 650;
    private double barWidth = 90;
    /**
     * Used as the y of the bar's top edge (topY), not as an x offset; setPosition sets it.
     */
    private double originX = 80;
    private double bottomMargin = 80;
    private double padding = 6;
    /**
     * The bar width is the bar height divided by this, so a 440 pixel bar with divisor 5 is 88
     * pixels wide.
     */
    private double widthDivisor = 5;
    private Color background = java.awt.Color.WHITE;
    private Color trackColor = new Color(239, 240, 241);
    private Color borderColor = java.awt.Color.BLACK;
    private Color fillColor = new Color(0, 0, 128);
    private Color segmentColor = new Color(255, 255, 255);
    private Color textColor = java.awt.Color.BLACK;
    private Font smallFont = new Font("Dialog", Font.PLAIN, 10);
    private Font tickFont = new Font("Dialog", Font.PLAIN, 11);
    private Font titleFont = new Font("Dialog", Font.BOLD, 12);
    private Font valueFont = new Font("Dialog", Font.PLAIN, 12);
    private boolean useGradient = false;
    private boolean reverseGradient = false;
    /**
     * When false, the fill and the markers snap to whole cells instead of following the value
     * exactly.
     */
    private boolean linearScale = false;
    private boolean showPercent = true;

    private double centerX;
    private double bottomY;
    private double topY;

    private DecimalFormat valueFormat = new DecimalFormat("0.0");

    // stored values
    private double minValue = 0;
    private double maxValue = 0;
    private String title = "";
    private String label = "";
    private double value = 0.0;
    private int segments = 10;
    /**
     * Maps a Double marker value to its String title; adding an equal value replaces the earlier
     * title.
     */
    private Hashtable markers = new Hashtable();


    public BarChart(double min, double max, int segments, double value, String title, String label)
    {
        this.minValue = min;
        this.maxValue = max;
        this.segments = segments;
        this.value = value;
        this.title = title;
        this.label = label;
        setBorder(BorderFactory.createEtchedBorder());
   }


    public void setTitle(String title)
    {
        this.title = title;
    }


    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;

        centerX = getWidth() / 2.0;

        // With a 600 pixel high component and the default margins, topY is 80, bottomY is 520, and
        // the bar is 440 high.
        topY = originX;
        if (flipped)
        {
            bottomY = topY + barLength;
        }
        else
        {
            bottomY = getHeight() - bottomMargin;
        }

        // Calculate the bar extent
        double barHeight = bottomY - topY;
        // This local width hides the field of the same name for the rest of the paint.
        double barWidth  = barHeight / widthDivisor;

        // Apply the border
        EtchedBorder eb = new EtchedBorder(javax.swing.border.EtchedBorder.RAISED, java.awt.Color.LIGHT_GRAY, java.awt.Color.BLACK);
        eb.paintBorder(this, g2, (int) Math.round(centerX - barWidth / 2.0), (int) Math.round(topY), (int) Math.round(barWidth), (int) Math.round(barHeight));

        // Create the bar segments
        Area segmentArea = new Area();
        Vector segmentVector = new Vector(0);
        // The cell pitch is (barHeight - 2*padding)/segments and each cell is one padding shorter
        // than that; for 440 high, 10 cells and padding 6 the pitch is 42.8 and the cells are 36.8
        // high.
        double segmentHeight = (barHeight - padding * 2.0) / segments;
        double segmentWidth = barWidth - padding * 3.0 + 1;
        segmentHeight = segmentHeight - padding;
        double segmentX = centerX - barWidth / 2.0 + padding * 1.5;

        // Add segments to border
        Rectangle2D.Double segmentRect;
        double segmentY;
        for (int i = 0; i < segments; i++)
        {
            // Cell i sits i pitches above the lowest cell, whose bottom edge is bottomY - padding;
            // in the example, cell 0 spans y 477.2 to 514.
            segmentY = bottomY - ((i + 1) * (segmentHeight + padding));
            segmentRect = new Rectangle2D.Double(segmentX, segmentY, segmentWidth, segmentHeight);
            segmentVector.add(segmentRect);
            segmentArea.add(new Area(segmentRect));
        }
        g2.setColor(segmentColor);
        g2.fill(segmentArea);
        // The clip lets the fill show only inside the cells, leaving the gaps empty. The previous
        // clip is restored once the fill is drawn.
        Shape oldClip = g2.getClip();
        g2.clip(segmentArea);

        // Create the value fill bar
        double fillHeight = 0;
        double fillWidth = barWidth;
        // In the snapped case the exact height is rounded to a whole number of pitches, and the
        // trailing gap is removed. For range 0 to 100 and value 37, the exact height is 158.36,
        // which is 3.7 pitches; that rounds to 4, giving 165.2, so the fill top lands exactly on
        // the top of cell 3.
        if (linearScale)
            fillHeight = (barHeight - padding * 2.0) / (maxValue - minValue) * (this.value - minValue);
        else
            fillHeight = (double) Math.round((barHeight - padding * 2.0) / (maxValue - minValue) * (this.value - minValue) / (segmentHeight + padding)) * (segmentHeight + padding) - padding;

        // Keeps the fill from rising above the top cell when the value exceeds maxValue.
        if (fillHeight > barHeight - padding * 2.0)
            fillHeight = barHeight - padding * 2.0;
        double fillX = centerX - barWidth / 2.0 ;
        // At zero cells fillHeight is -padding, so the rectangle is empty and fillY falls on
        // bottomY.
        double fillY = bottomY - fillHeight - padding;
        Rectangle2D.Double fillRect = new Rectangle2D.Double(fillX, fillY, fillWidth, fillHeight);
        if (useGradient)
            g2.setColor(HeatColors.heatColor(minValue, maxValue, value, reverseGradient));
        else
            g2.setColor(fillColor);
        g2.fill(fillRect);
        g2.setClip(oldClip);

        // Now add a border to every segment
        EtchedBorder segmentBorder = new EtchedBorder(EtchedBorder.LOWERED, java.awt.Color.LIGHT_GRAY, java.awt.Color.DARK_GRAY);
        // The cell borders are painted after the fill so that they sit on top of it; floor and
        // ceil widen each border to cover the cell's fractional edges.
        for (Rectangle2D rect : (Vector<Rectangle2D>) segmentVector)
        {
            segmentBorder.paintBorder(
                    this,
                    g2,
                    (int) Math.floor(rect.getX()),     //x position of the region
                    (int) Math.floor(rect.getY()),     //y position of the region
                    (int) Math.ceil(rect.getWidth()),  //total width of the region
                    (int) Math.ceil(rect.getHeight())  //total height of the region
                );
        }

        // Add tick marks
        g2.setColor(textColor);
        g2.setFont(valueFont);
        g2.setStroke(new BasicStroke((float) 2.0));
        // Short ticks, one padding long, mark the fill level just outside both sides of the bar.
        g2.draw(new Line2D.Double(centerX - barWidth / 2.0 - padding, fillY, centerX - barWidth / 2.0, fillY));
        g2.draw(new Line2D.Double(centerX + barWidth / 2.0 + padding, fillY, centerX + barWidth / 2.0, fillY));

        // add the value marker
        String vs = "";
        vs = valueFormat.format(this.value);
        double vsxo =  g2.getFontMetrics().stringWidth(vs);
        g2.setStroke(new BasicStroke());
        // Only the text is skipped for NaN; the ticks above are still drawn.
        if (!Double.isNaN(this.value))
        {
            // Right-aligns the value text so that it ends 7 pixels to the left of the left tick.
            g2.drawString(vs, (int) (centerX - barWidth / 2.0 - padding - vsxo - 7.0), (int) Math.round(fillY) + tickFont.getSize() / 2 - 1);
            if (showPercent)
            {
                double vp = 0;
                // For range 0 to 100 and value 37 this shows "37.0%" at the fill level, right of
                // the bar.
                vp = 100.0 * (value - minValue) / (maxValue - minValue);
                g2.drawString(valueFormat.format(vp) + "%", (int) (centerX + barWidth / 2.0 + padding + 10.0), (int) Math.round(fillY));
            }
        }

        // add any specific markers
        g2.setFont(tickFont);
        // Each marker is placed with the same exact or snapped height rule as the fill.
        for (Double markerVal : (Set<Double>) markers.keySet())
        {
            // Markers outside the range are skipped.
            if (markerVal < minValue || markerVal > maxValue) //skip out of bound values
                continue;
            String markerTitle = (String) markers.get(markerVal);
            double markerHeight = 0;
            if (linearScale)
                markerHeight = (barHeight - padding * 2.0) / (maxValue - minValue) * (markerVal - minValue);
            else
                markerHeight =  (double) Math.round((barHeight - padding * 2.0) / (maxValue - minValue) * (markerVal - minValue) / (segmentHeight + padding)) * (segmentHeight + padding) - padding;
            double markerY = bottomY - markerHeight - padding;
            // A marker that snaps to zero cells would sit at bottomY; this pulls it up to the
            // lowest cell's bottom edge.
            if (markerY > bottomY - padding)
                markerY = bottomY - padding;

            g2.draw(new Line2D.Double(centerX + barWidth / 2.0 + padding, markerY, centerX + barWidth / 2.0, markerY));

            double markerXOffset = g2.getFontMetrics().stringWidth(markerTitle);
            g2.drawString(markerTitle, (int) (centerX + barWidth / 2.0 + padding + 7.0), (int) Math.round(markerY) + tickFont.getSize() / 2 - 1);
        }

        // add the measurement title
        g2.setFont(titleFont);
        double lxo = g2.getFontMetrics().stringWidth(label);
        // The label is drawn bold, left of the bar, just below its bottom.
        g2.drawString(label, (int) (centerX - barWidth / 2.0 - lxo - 10.0), (int) Math.round(bottomY) + 12);

        // add the chart title
        double txo = g2.getFontMetrics().stringWidth(title);
        // The title is centered on the bar, about one line height above its top.
        g2.drawString(title, (int) (centerX - txo / 2.0), (int) Math.round(topY - g2.getFontMetrics().getHeight() * 1.1));
    }


    public void addMarker(double value, String title)
    {
        // Because the key is boxed, markers with equal values share one entry.
        markers.put(new Double(value), title);
        this.repaint();
    }


    public void clearMarkers()
    {
        // No repaint is requested, so the markers stay on screen until the next paint.
        markers.clear();
    }


    public void setLinearScale(boolean linear)
    {
        this.linearScale = linear;
        this.repaint();
    }


    public void setShowPercent(boolean showPercent)
    {
        this.showPercent = showPercent;
        this.repaint();
    }


    public void setFillColor(Color fillColor)
    {
        this.fillColor = fillColor;
        this.repaint();
    }


    public void setWidthDivisor(double wd)
    {
        widthDivisor = wd;
        this.repaint();
    }

    /**
     * The first argument becomes the bar's top offset (topY), and the second becomes the gap below
     * the unflipped bar.
     */
    public void setPosition(double x, double bottom)
    {
        originX = x;
        bottomMargin = bottom;
        this.repaint();
    }


    public void setPadding(double padding)
    {
        this.padding = padding;
        this.repaint();
    }


    public final void setValue(double newVal)
    {
        this.value = newVal;
        this.repaint();
    }


    public double getMaxValue() { return this.maxValue; }
    public double getMinValue() { return this.minValue; }
} //End of class
