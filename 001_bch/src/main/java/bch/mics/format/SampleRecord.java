/*
 * Holds a Sample together with a Series and a Point2D position, in package-private mutable fields.
 */
package bch.mics.format;

import java.awt.geom.Point2D;

class SampleRecord {
	Sample sample;
	Series details;
	Point2D position;
}
