/*
 * Mutable pair of a JacValue and its name, value first.
 */
package bch.mics.email.ui;

public class ValueNamed {
    public JacValue value;
    public String name;

    public ValueNamed(JacValue _value, String _name) {
        value = _value;
        name = _name;
    }
}
