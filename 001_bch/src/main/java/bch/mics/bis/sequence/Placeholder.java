/*
 * Declares an empty public class with no fields or methods.
 */
package bch.mics.bis.sequence;

public class Placeholder {

}
