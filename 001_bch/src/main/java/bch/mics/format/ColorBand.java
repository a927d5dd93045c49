/*
 * Holds a value range and the color that paintComponent fills across the plot between lower and
 * upper.
 */
package bch.mics.format;

import java.awt.Color;

public class ColorBand {
    public ColorBand(Color color, double lower, double upper) {
        this.color = color;
        this.lower = lower;
        this.upper = upper;
    }
    
    final double lower;
    final double upper;
    final Color color;
}
