package bch.utility.swing2;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;

/**
 * Common interface to all cell renderers.
 */
interface CellComponent {

    /** Sets the value displayed by this component. */
    void setValue(Object value);

    void setFont(Font font);

    void setForeground(Color fg);

    void setBackground(Color fg);

    /**
     * Called on every render with either the focus or the no-focus border.
     */
    void setBorder(Border border);
}
