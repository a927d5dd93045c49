/*
 * Mutable pair of a parameter name and its JacValue.
 */
package bch.mics.email.ui;

public class NamedValue {
    public String name;
    public JacValue value;

    public NamedValue(String _name, JacValue _value) {
        name = _name;
        value = _value;
    }
}
