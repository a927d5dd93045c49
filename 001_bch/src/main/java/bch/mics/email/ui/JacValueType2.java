/*
 * Type tags for JacValue payloads; copyValues returns a fresh array of all constants.
 */
package bch.mics.email.ui;

public enum JacValueType2 {
    ValueEmpty,
    ValueInt32,
    ValueFloat,
    ValueDouble,
    ValueString,
    ValueBoolean,
    ValueByteArray;

    public static JacValueType2[] copyValues() {
        return values().clone();
    }
}
