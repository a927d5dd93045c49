/*
 * Holds an integer as editable text and colours it red when the text does not parse or lies
 * outside minValue to maxValue, bounds included. init sets the text, attaches
 * EnterKeyReleaseHandler and FocusLostHandler with this field, runs validate, and doubles the
 * preferred width. validColor keeps the foreground to restore once the text is valid again, and
 * updateUI reloads it from the look and feel.
 */
package bch.utility.dialog.calendar;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A text field that verifies integer input and marks it red if it is incorrect<br>
 * 
 * 
 * @see javax.swing.JTextField
 * 
 */
public class IntegerField extends JTextField implements Resettable {
    private int value = 0;
    private int defaultValue = 0;
    private String name = "value";
    private int minValue = -Integer.MAX_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    private Color validColor = null;
    private boolean dirty = false;

    public IntegerField(String name, int value, int minValue, int maxValue) {
        init(name, value, minValue, maxValue);
    }

    private void init(String name, int value, int minValue, int maxValue) {
        this.name = name;
        this.value = value;
        defaultValue = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
        setText(String.valueOf(this.value));
        addKeyListener(new EnterKeyReleaseHandler(this));
        addFocusListener(new FocusLostHandler(this));
        // Rewrites valid starting text from its parsed value and selects it.
        validate(true);
        Dimension preferredSize = this.getPreferredSize();
        // The doubled width serves as both the minimum and the preferred size.
        preferredSize.width *= 2;
        setMinimumSize(preferredSize);
        setPreferredSize(preferredSize);
    }

    /**
     * This method is called whenever the Look and Feel (L&F) is set or changed; it refreshes the color of valid text.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        validColor = UIManager.getColor("TextField.foreground"); //color might change if user sets lnf
    }

    @Override
    public void reset() {
        value = defaultValue;
        setText(String.valueOf(value));
        // Passes false, so reset restores the colour without selecting the text.
        validate(false);
    }

    /**
     * Returns true only for text that parses and lies within the bounds. Example with bounds 1 to
     * 10: 5 passes, while 11 or x turn red and return false. With select set, valid text is
     * rewritten from the parsed int, so 007 becomes 7, and then selected.
     */
    final boolean validate(boolean select) {
        try {
            int i = Integer.parseInt(getText());
            if (i > maxValue || i < minValue) {
                // Saves the colour only when it is not already red, so a second failure never
                // stores red as the valid colour.
                if (getForeground() != Color.red) validColor = getForeground();
                setForeground(Color.red);
                return false;
            } else {
                setForeground(validColor);
                if (select) {
                    setText(String.valueOf(i));
                    selectAll();
                }
            }
        } catch (Exception e) {
            // Empty or non-numeric text fails parseInt and lands here.
            if (getForeground() != Color.red) validColor = getForeground();
            setForeground(Color.red);
            return false;
        }
        return true;
    }
}
