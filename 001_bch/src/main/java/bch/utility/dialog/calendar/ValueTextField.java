package bch.utility.dialog.calendar;

import java.awt.Dimension;

import javax.swing.JTextField;

import bch.utility.io.StringLookup;

/**
 * Text field that remembers its starting text and restores it on reset. It is seeded either
 * directly or through a StringLookup keyed by key, with defaultValue as the fallback.
 */
public class ValueTextField extends JTextField implements Resettable {

    private String value = "";

    private String originalValue = "";

    private String name = "value";

    private StringLookup sc;
    private String key;


    public ValueTextField(StringLookup sc, String key, String category, String defaultValue) {
        super(defaultValue);

        this.key = key;
        this.sc = sc;

        // The looked-up text replaces the default, and category is stored as the name.
        setup(category, sc.lookup(key, defaultValue));

    }

    public ValueTextField(String name, String originalText) {
        super(originalText);

        setup(name, originalText);
    }


    /**
     * Runs once per constructor; originalValue is fixed here and is what reset restores later.
     */
    private void setup(String name, String originalText) {
        setText(originalText);
        this.name = name;
        this.value = originalText;
        this.originalValue = originalText;

        Dimension dim = this.getPreferredSize();
        // Doubles the width measured for the initial text; for example, 80 becomes 160, which is
        // used for both minimum and preferred size.
        dim.width *= 2;
        setMinimumSize(dim);
        setPreferredSize(dim);

    }

    /**
     * Pins the width by making minimum, preferred and maximum equal, keeping the current preferred
     * height.
     */
    public void setFixedWidth(int width) {
        Dimension dim = this.getPreferredSize();
        dim.width = width;
        setMinimumSize(dim);
        setPreferredSize(dim);
        setMaximumSize(dim);

    }

    public void reset() {
        this.value = this.originalValue;
        this.setText(this.value);
    }


}
