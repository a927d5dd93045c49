/*
 * Declares an empty package-private class with no fields or methods.
 */
package bch.mics.enums;

class EnumSwitchMaps {
	
}
