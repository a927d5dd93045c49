/*
 * Holds the byte count of one megabyte, 2^20 = 1,048,576.
 */
package bch.mics.report;

public class Units {
	static long bytesPerMegabyte = (long) Math.pow(2, 20);
}
