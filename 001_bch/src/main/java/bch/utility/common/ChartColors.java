package bch.utility.common;

import java.awt.Color;

/**
 * Colours of plot series and of painted icons.
 */
public final class ChartColors {

    private static final Color[] palette = { Color.BLUE, Color.RED, new Color(0, 150, 0), Color.MAGENTA,
            Color.ORANGE, Color.CYAN.darker(), Color.DARK_GRAY, new Color(128, 64, 0) };

    /**
     * The colour of the series with the given index, 0 and up; the palette repeats.
     */
    public static Color getColor(final int index) {
        return palette[index % palette.length];
    }

    /**
     * Moves each channel the given percent (0 to 100) of the way to white, keeping the alpha.
     * For example 90 turns red (255, 0, 0) into (255, 230, 230).
     */
    public static Color adjust(final Color c, final float amount) {
        return new Color(lighten(c.getRed(), amount), lighten(c.getGreen(), amount), lighten(c.getBlue(), amount),
                c.getAlpha());
    }

    private static int lighten(final int value, final float amount) {
        return Math.round(value + (255 - value) * amount / 100f);
    }
}
