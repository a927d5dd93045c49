package bch.mics.bis.parser;

/**
 * Version of this BIS Parser library
 *
 */
public class BisParserVersion {

	/**
	 * These are compile-time constants, so classes compiled against them keep the old values until
	 * they are recompiled.
	 */
	public static final String BISPARSER_VERSION = "1.03";
	public static final String BISPARSER_DATE = "2025-04-25";
}
