package bch.mics.monitoringunits.helium;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.monitoringunits.LossEstimator;
import bch.mics.monitoringunits.helium.measurement.Measurement;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Static helpers that turn the helium log into a loss rate and a refill estimate.
 */
public class HeEstimator {

	public static final HeliumRefill buildEstimate(List/*<Measurement>*/ measurements, Measurement lastMeasurement, BisData bisData) {
		// get the estimated days left before we need to refill
		final double daysToHeRefill = estimateDaysToRefill(measurements, lastMeasurement, bisData);
		// if we are able to estimate the 'days to refill' then we can also determine the estimated date to refill
		final Date nextRefillDate;
		// NaN means no estimate could be made, in which case the date is null.
		if (!Double.isNaN(daysToHeRefill)) {
			Calendar cal = Calendar.getInstance();
			// Rounded to whole days: 2.6 days puts the refill date 3 days from now.
			cal.add(Calendar.DAY_OF_YEAR, (int) Math.round(daysToHeRefill));
			nextRefillDate = cal.getTime();
		}
		else {
			nextRefillDate = null;
		}
		// determine the missing volume in liters
		final Double heRemainingVolume, requiredVolume;
		// Without a measurement both volumes are null.
		if (lastMeasurement != null) {
			final double lastHeMeasurement = lastMeasurement.value();
			final double lastHeMeasurementInLitres = bisData.grphesensor.getHeVolume(lastHeMeasurement);
			if (MicsApp.getInstance().isSpecialCooling()) {
				// in special cooling we calculated using maximal volume (which is approximately 100%) minus 
				// volume at minimum level to avoid going below min level
				// the requiredVolume is the volume which has to be refilled for 100% (or max level)
				final double hundredPercentInLitres = bisData.grphesensor.getHeVolume(100.0);
				// what is the volume which we can refill in order to avoid going under minmum level
				heRemainingVolume = hundredPercentInLitres - bisData.grphesensor.getHeVolume(bisData.grphelium.minLevelOp.val());
				requiredVolume = hundredPercentInLitres - lastHeMeasurementInLitres;
			}
			else {
				// in normal cooling mode we use the configured total volume minus the actual volume
				final double totalVolume = bisData.grphelium.totalVolume.val();
				heRemainingVolume = bisData.grphelium.refillVolume.val();
				requiredVolume = totalVolume - lastHeMeasurementInLitres;
			}
		}
		else {
			heRemainingVolume = requiredVolume = null;
		}
		return new HeliumRefill(daysToHeRefill, nextRefillDate, heRemainingVolume, requiredVolume);
	}

	private static final double estimateDaysToRefill(List/*<Measurement>*/ heLevels, Measurement lastMeasurement, BisData bisData) {
		try {
			// A null or empty history gives NaN, so buildEstimate leaves the refill date null.
			if (heLevels == null || heLevels.size() == 0) {
				return Double.NaN;
			}
			Double heLoss = HeEstimator.computeHeLoss(heLevels, bisData);
			final Double configuredLoss = bisData.grphelium.loss.val();
			// A negative value means no loss was computed, so the configured loss is used;
			// otherwise the larger of measured and configured loss wins.
			if (heLoss < 0) {
				heLoss = configuredLoss;
			} else {
				heLoss = Math.max(heLoss, configuredLoss);
			}
			final Double minLevel = bisData.grphelium.minLevelOp.val();
			// The loss is passed negated so the result is positive while the level is above
			// minimum. A null lastMeasurement throws here and ends as NaN through the catch.
			return HeEstimator.computeDaysToRefill(bisData, -heLoss, minLevel, lastMeasurement.value(), lastMeasurement.timestamp());
		} catch (Exception e) {
			MicsSupport.log("calculateEstimatedDaysToHeRefill Exception");
			e.printStackTrace();
		}
		return Double.NaN;
	}

	/**
	 * Compute days to he refill<br>
	 * @param bisData bisData to use
	 */
	private static double computeDaysToRefill(BisData bisData, Double lossPerDayInLiters, Double minLevelInPercent, Double currentLevelInPercent, Long currentTimestamp) {
		final double minLevelInLiters = bisData.grphesensor.getHeVolume(minLevelInPercent);
		// Example: 50 L current and 20 L minimum give 30000; with a loss of 1250 the result is
		// 30000/1250/24 = 1 day, minus the days elapsed.
		final double availableHeInLiters = 1000*(bisData.grphesensor.getHeVolume(currentLevelInPercent)-minLevelInLiters);
		// find out how much he is still left in our tank above the minimum level and then divide by the loss in time to get 
		// the remaining time until the Helium reaches the minimum level
		final long now = System.currentTimeMillis();
		// elapsed time in days since last measurement
		final double elapsedTimeInDays = (now-currentTimestamp)/(1000.0*60*60*24);
		return -(availableHeInLiters/lossPerDayInLiters)/24-elapsedTimeInDays;
	}

	/** 
	 * Estimates the HE loss rate from the measured levels<br>
	 * returns -1 if no loss can be computed
	 */
	// TODO: change interface to List<Measurement>
	static double computeHeLoss(List/*<Measurement>*/ heLevels, BisData bisData) {
		try {
			if (heLevels == null) {
				return -1L;
			}
			if (heLevels.size() == 0) {
				return -1L;
			}
			LossEstimator le = LossEstimator.fromHelium(heLevels, LossEstimator.volumeFunction(bisData), System.currentTimeMillis());
			if (!le.hasLoss()) {
				return -1L;
			}
			double lph = le.getLossValues()[0];
			// translate the hph to lph because
			// our bisdata code is built to handle these values
			double computedHeLoss = (lph / 24.0) * 1000.0;
			// A positive value (rising level) is reported as no loss, -1; a falling level returns
			// its magnitude, e.g. -0.12 gives 5.0.
			if (computedHeLoss > 0L) {
				return -1L;
			}
            return Math.abs(computedHeLoss);
		} catch (Exception e) {
			MicsSupport.log("calculateHeLoss Exception");
			e.printStackTrace();
		}
		return -1L;
	}
}
