/*
 * Maps a value's position t in the min–max range to a color. Without reverse, blue fades from 255
 * to 0 over the first half, red rises from 0 to 255 over the first half, and green follows
 * 1020·t·(1-t), peaking at 255 at mid-range. With reverse, red and blue trade ends. Each channel
 * is clamped to 0–255, so t=0.25 gives (128, 191, 128).
 */
package bch.utility.chart;

import java.awt.Color;

public class HeatColors
{

    public static Color heatColor(double min, double max, double value, boolean reverse)
    {
        int red = 0;
        int green = 0;
        int blue = 0;
        double x = value - min;
        double d = max - min;

        if (reverse)
        {
            red = (int) Math.round(-510D / d * x + 510);
        }
        else
        {
            red = (int) Math.round(510D / d * x);
        }

        if (red > 255)
        {
            red = 255;
        }
        if (red < 0)
        {
            red = 0;
        }

        // The green curve is the same in both directions, and it is zero at min and max.
        green = (int) Math.round(-1020D / Math.pow(d, 2) * Math.pow(x, 2) + 1020D / d * x);
        if (green > 255)
        {
            green = 255;
        }
        if (green < 0)
        {
            green = 0;
        }

        if (reverse)
        {
            blue = (int) Math.round( 510D / d * x - 255);
        }
        else
        {
            blue = (int) Math.round(-510D / d * x + 255);
        }
        if (blue > 255)
        {
            blue = 255;
        }
        if (blue < 0)
        {
            blue = 0;
        }

        return new Color(red, green, blue);
    }

}
