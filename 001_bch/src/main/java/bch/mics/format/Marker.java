/*
 * An event at a time that timeToX maps onto the plot, drawn as a vertical line in its color with
 * its label.
 */
package bch.mics.format;

import java.awt.Color;

public class Marker {
    
    public Marker(long value, Color color, String label) {
        this.value = value;
        this.color = color;
        this.label = label;
    }
    
    final long value;
    final Color color;
    final String label;
}
