/*
 * Enumerates the outcomes of a helium measurement, each with a numeric code and a label, and maps
 * codes back to constants.
 */
package bch.mics.monitoringunits.helium.measurement;

/**
* Class representing measurements status
*/

public enum MeasurementStatus {

    MEASUREMENT_NOT_AVAILABLE(0, "not available"),
    MEASUREMENT_SUCCEEDED(1, "measurement succeeded"),
    MEASUREMENT_FAILED(-1, "measurement failed"),
    CALIBRATION_MISSING(-2, "calibration missing");

    public final static MeasurementStatus[] getAll(){
        // Each call returns a fresh array, so callers may alter it without affecting the enum.
        return MeasurementStatus.values().clone();
    }

    private final int code;
    private final String label;

    MeasurementStatus(int code, String label){
        this.code= code;
        this.label= label;

    }
    public final String getLabel(){
        return label;
    }

    public final int getCode(){
        return code;
    }


    @Override
    public String toString() {
        // Prints the code and the label, for example "-1 (measurement failed)".
        return code + " (" + getLabel() + ")";
    }

    public static MeasurementStatus fromCode(int code) {
        final MeasurementStatus[] amc = getAll();
        for (int i = 0; i < amc.length; i++) {
            if (amc[i].code == code)
                return amc[i];
        }
        // Codes that are not listed, such as 5, give null, so callers must check for it.
        return null;
    }

}
