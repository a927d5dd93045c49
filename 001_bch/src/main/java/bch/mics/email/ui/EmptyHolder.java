/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package bch.mics.email.ui;

public class EmptyHolder {
}
