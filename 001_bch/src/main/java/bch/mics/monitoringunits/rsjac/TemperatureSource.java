/*
 * Three temperature sources, each carrying a numeric code that SourceOrderComparator uses as its
 * priority, lowest first.
 */
package bch.mics.monitoringunits.rsjac;

public enum TemperatureSource {
    CMU_SHIELD(1),
    BSMS_SHIELD(2),
    BSMS_TOWER(3);

    final int code;

    public static TemperatureSource[] getAllSources() {
        return values().clone();
    }

    private TemperatureSource(int code) {
        this.code = code;
    }
}
