/*
 * Orders temperature sources by ascending numeric code, so CMU_SHIELD ranks first when RsJacUnit
 * picks the active reading.
 */
package bch.mics.monitoringunits.rsjac;

import java.util.Comparator;

public class SourceOrderComparator implements Comparator<TemperatureSource> {

    public int compareSourceCodes(TemperatureSource first, TemperatureSource second) {
        return first.code - second.code;
    }

    @Override
    public int compare(TemperatureSource o1, TemperatureSource o2) {
        return this.compareSourceCodes(o1, o2);
    }
}
