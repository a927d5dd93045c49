package bch.mics.monitoringunits.shimlog;

/**
 * One reading of the room temperature shims: the shim coil temperature (SHIMTEMP) and the 39 shim
 * terms in DcmpRegisterMap.shimTerms order, as one line of rtshims.log.
 */
public class RtShimValues {

    // time in [ms] at which the values were read
    public final long timestamp;

    // the shim coil temperature
    public final double temperature;

    public final int Z, Z2, Z3, Z4, Z5, X, XZ, XZ2, X2Y2, XY, Y, YZ, YZ2, X2Y2Z2, XZ4, XZ3, Z6, X2Y2Z, YZ4, YZ3, XYZ2, XYZ, X3Z, X3, Y3Z, Y3, Z7, Z8, Z9, Z10, XZ5, YZ5, X2Y2Z3, X2Y2Z4, X2Y2Z5, XYZ3, XYZ4, XYZ5, Z0;

    public RtShimValues(long timestamp, double temperature, int Z, int Z2, int Z3, int Z4, int Z5, int X, int XZ, int XZ2, int X2Y2, int XY, int Y, int YZ, int YZ2, int X2Y2Z2, int XZ4, int XZ3, int Z6, int X2Y2Z, int YZ4, int YZ3, int XYZ2, int XYZ, int X3Z, int X3, int Y3Z, int Y3, int Z7, int Z8, int Z9, int Z10, int XZ5, int YZ5, int X2Y2Z3, int X2Y2Z4, int X2Y2Z5, int XYZ3, int XYZ4, int XYZ5, int Z0) {
        this.timestamp = timestamp;
        this.temperature = temperature;
        this.Z = Z;
        this.Z2 = Z2;
        this.Z3 = Z3;
        this.Z4 = Z4;
        this.Z5 = Z5;
        this.X = X;
        this.XZ = XZ;
        this.XZ2 = XZ2;
        this.X2Y2 = X2Y2;
        this.XY = XY;
        this.Y = Y;
        this.YZ = YZ;
        this.YZ2 = YZ2;
        this.X2Y2Z2 = X2Y2Z2;
        this.XZ4 = XZ4;
        this.XZ3 = XZ3;
        this.Z6 = Z6;
        this.X2Y2Z = X2Y2Z;
        this.YZ4 = YZ4;
        this.YZ3 = YZ3;
        this.XYZ2 = XYZ2;
        this.XYZ = XYZ;
        this.X3Z = X3Z;
        this.X3 = X3;
        this.Y3Z = Y3Z;
        this.Y3 = Y3;
        this.Z7 = Z7;
        this.Z8 = Z8;
        this.Z9 = Z9;
        this.Z10 = Z10;
        this.XZ5 = XZ5;
        this.YZ5 = YZ5;
        this.X2Y2Z3 = X2Y2Z3;
        this.X2Y2Z4 = X2Y2Z4;
        this.X2Y2Z5 = X2Y2Z5;
        this.XYZ3 = XYZ3;
        this.XYZ4 = XYZ4;
        this.XYZ5 = XYZ5;
        this.Z0 = Z0;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
