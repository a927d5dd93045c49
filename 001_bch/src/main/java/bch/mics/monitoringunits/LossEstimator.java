/*
 * Estimates a loss by walking back from the newest reading to collect a recent stretch without
 * refills, then fitting a line to it with RegressionUtil. The static factories turn helium
 * measurements or nitrogen entries into time-sorted [days since refTime, value] pairs, derive the
 * refill and noise thresholds, and call the constructor, which does all the work. Callers then
 * read hasLoss, getLossValues or error.
 */
package bch.mics.monitoringunits;

import bch.mics.bis.parser.BisData;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.utility.matrix.SeriesUtil;
import bch.utility.stats.RegressionUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class LossEstimator {
    // minimum range (days), maximum range (days)

    public static final double[] DEFAULT_LIMITS = new double[]{5, 12};
    /**
     * Each limits array is {minimum span, maximum span} in days; a tenth of the minimum is also
     * the spacing threshold, 0.5 days for DEFAULT and 0.2 for STRICT.
     */
    public static final double[] STRICT_LIMITS = new double[]{2, 5};

    private final List data; //  [t, mm or %]
    /**
     * A reading above maxGap ends the backward walk, and a rise of more than a tenth of it between
     * neighbours counts as a refill.
     */
    private final double maxGap;
    private final double minGap;
    private final double[] limits; // minimum and maximum timespan of selected data

    private double loss = Double.NaN;
    private double lossEstimate = Double.NaN;
    public String error = null;
    private List selected = null;
    private double[] estimates = new double[4];
    private String status = "loss not computed";


    public LossEstimator(List data, double maxGap, double minGap, double[] limits) {
        this.data = data;
        this.maxGap = maxGap;
        this.minGap = minGap;
        this.limits = limits;
        computeLoss();
        // loss stays NaN when selectData rejected the data; error then holds the reason.
        if( Double.isNaN( loss ) ) {
			status = "Loss not computed";
	    } else {
            status = "";
        }
    }

    public boolean hasLoss() {
        return !Double.isNaN(loss);
    }
    
    public final double[] getLossValues() {
        return new double[]{loss, lossEstimate};
    }

    private void computeLoss() {
        selected = selectData();
        if (selected == null) { //error
            return;
        }
        
        double[][] xy = SeriesUtil.toColumns(selected);
        double[] x = xy[0];
        double[] y = xy[1];
        
        double[] linest = RegressionUtil.linearFit(x, y);
        double[] estimates2 = RegressionUtil.estimateErrors(minGap, x);

        // store estimates
        estimates[0] = linest[0];
        estimates[1] = linest[1];
        estimates[2] = estimates2[0];
        estimates[3] = estimates2[1];
        loss = linest[0];
        lossEstimate = estimates2[0];
    }

   
    private List selectData() {
        DecimalFormat format = new DecimalFormat("0.0");
        List result = new ArrayList();

        // Expects data ordered by ascending time, and an empty list throws
        // IndexOutOfBoundsException here; the newest point is the first one kept, and its time
        // tmax anchors the window.
        double tmax = ((double[]) data.get(data.size() - 1))[0];

        result.add( data.get( data.size()-1 ) );
        double t1 = ((double[]) result.get(0))[0];
        double v1 = ((double[]) result.get(0))[1];

        for (int i = data.size() - 2; i >= 0; i--) {
            double[] p0 = ( double[]) data.get(i);
            double dt = t1 - p0[0]; // >= 0
            if( dt < 0.0 ) {
               throw new RuntimeException( "panic !!" );
            }
            // Skips points closer in time to the last kept one than a tenth of the minimum span.
            if ( dt < limits[0]*0.1 ) {
                continue;
            }
            if (p0[1] > maxGap) {
                break;
            }
            if ( p0[1] <= 0 ) {
                continue;
            }
            // dv is the newer kept value minus this older one, so it is positive when the level
            // rose going forward; for nitrogen, maxGap 98 makes a rise above 9.8 end the walk.
            double dv = v1 - p0[1];
            if ( dv > 0.1*maxGap) {
                break;
            }
            // After one older point is kept, rises above four times minGap (2 for nitrogen) are
            // skipped as noise instead of ending the walk.
            if(result.size() > 1 && dv > 4*minGap ) {
                continue;
            }
            if ( tmax-p0[0] > limits[1] ) {
                break;
            }
            result.add(0, p0 );
            t1 = p0[0];
            v1 = p0[1];
        }

        // make sure result is not too small
        double trange = tmax-((double[]) result.get(0))[0];
        // Rejects the stretch when it spans under limits[0] days or has fewer than three points; a
        // lone point fails the span test because trange is 0.
        if (trange < limits[0]) {
            error = "data range too small, "+format.format( trange )+" days < min ="+limits[0];
            return null;
        }
        if (result.size() < 3) {
            error = "too few points " + result.size() + " (min=" + 3 + ")";
            return null;
        }
        return result;
    }

    public static LossEstimator fromHelium(List measurements, VolumeFunction vf, double refTime) {
        final List data = volumePoints(measurements, vf, refTime);
        // For helium both thresholds are volumes: 98 % of the volume at level 100, and the volume
        // between levels 100 and 99.5.
        final double maxGap = vf.volumeAt(100) * 0.98; // 2%
        final double minGap = Math.abs(vf.difference(100, 99.5)); // 0.5%
        return new LossEstimator( data, maxGap, minGap, DEFAULT_LIMITS );
    }
    
    public static LossEstimator fromNitrogen(List measurements, double refTime) {
        final List data = nitrogenPoints(measurements, refTime);
        final double maxGap = 100 * .98; // 2%
        final double minGap = 0.5; // 0.5%
        return new LossEstimator( data, maxGap, minGap, STRICT_LIMITS );
    }

    public static VolumeFunction volumeFunction(BisData bisData) {
        return new HeVolumeCalculator(bisData);
    }

    public static DifferenceFunction percentDifference(Double val, Double nom, Double avg) {
        if (val == null || nom == null || avg == null) {
            return null;
        }
        // For example, val 50, nom 100 and avg 200 give percentdiff 25.
        final double percentdiff = val * nom / avg;
        return new PercentDifference(percentdiff);
    }

    private static final List volumePoints(List list, VolumeFunction vf, double refTimeMs) {
        final List result = new ArrayList();
        List measurements = new ArrayList(list);
        for (Object o : measurements) {
            final Measurement m = (Measurement) o;
            // Converts milliseconds to days relative to refTimeMs; the 1.0 forces floating-point
            // division, so 129,600,000 ms after the reference gives 1.5.
            final double t = (m.timestamp()-1.0*refTimeMs) / TimeUnit.DAYS.toMillis(1);
            final double percent = vf.volumeAt(m.value());
            result.add(new double[]{t, percent});
        }
        SeriesUtil.sortByFirst(result);
        return result;
    }

    private static final List nitrogenPoints(List list, double refTimeMs) {
        final List result = new ArrayList();
        List measurements = new ArrayList(list);
        for (Object o : measurements) {
            final NitrogenEntry m = (NitrogenEntry) o;
            if(m.persisted) {
                continue;
            }
            final double t = (m.timestamp()-1.0*refTimeMs) / TimeUnit.DAYS.toMillis(1);
            final double percent = m.value();
            result.add(new double[]{t, percent});
        }
        SeriesUtil.sortByFirst(result);
        return result;
    }
}
