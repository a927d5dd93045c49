/*
 * Turns BIS nitrogen parameters, a sensor's active length and the level history into usable
 * volumes, loss rates, remaining days and extrapolated levels. A flag says whether a level sensor
 * is present. With a sensor, volume is scaled to the sensor's active length and losses may be
 * fitted from the history. Without one, levels are projected from the last refill. No method keeps
 * state.
 */
package bch.mics.monitoringunits.nitrogen;

import bch.mics.MicsSupport;
import bch.mics.bis.parser.BisData;
import bch.mics.monitoringunits.DifferenceFunction;
import bch.mics.monitoringunits.LossEstimator;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.monitoringunits.service.log.RefillLog;
import bch.mics.monitoringunits.service.log.RefillOperation;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NitrogenMath
{
	/**
	 * Days are the liters above the minimum divided by the hourly loss, then by 24. With a sensor,
	 * a positive fitted loss replaces the BIS loss when it is larger. Example: 50 L usable, 60%
	 * current, 10% minimum and 10 ml/h give 25 L, then 2500 h, about 104.2 days. Returns NaN
	 * without a current level.
	 */
	public static final double estimateDaysRemaining(boolean isNewDevice, double activeLength, List nitrogenLog, NitrogenEntry currentValuePercent, double minLevelX, BisData bisData)
	{
		if (currentValuePercent != null)
		{
			double vessel = calculateNitrogenVolume(isNewDevice, activeLength, bisData);
			// loss value from the BIS file in liters
			double loss = bisData.grpnitrogen.loss.val() / 1000.0;
			double xyLoss = loss;
			if (isNewDevice)
			{
				xyLoss = estimateFitDays(activeLength, nitrogenLog, bisData) / 1000.0;
				// if the newly estimated loss is greater than the actual
				// loss, use it for estimating nitrogen depletion
				if (xyLoss > 0)
					loss = Math.max(loss, xyLoss);
			}
			double days = (vessel / 100.0 * (currentValuePercent.value() - minLevelX) / loss) / 24.0;
			double xyDays = (bisData.grpnitrogen.volume.val() / bisData.grpnitrogen.vesselHeight.val() * 60.0 / (bisData.grpnitrogen.loss.val() / 1000.0) / 24.0);
			return days;
		}
		return Double.NaN;
	}

	/**
	 * Adds the days, truncated, to the current local time, so 104.2 becomes 104; returns null when
	 * the estimate is NaN.
	 */
	public static final Date estimateExpiryDate(boolean isNewDevice, double activeLength, List nitrogenLog, NitrogenEntry currentValuePercent, double minLevelX, BisData bisData)
	{
		double days = estimateDaysRemaining(isNewDevice, activeLength, nitrogenLog, currentValuePercent, minLevelX, bisData);
		if (!Double.isNaN(days))
		{
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, (int) (days));
			return c.getTime();
		}
		return null;
	}

	/**
	 * Hold time times 24 times the hourly loss, divided by 1000: holdTime 30 and loss 20 give
	 * 14.4. Returns null when either BIS value is missing.
	 */
	public static Double calculateHoldLoss(BisData bisData)
	{
		if (bisData.grpnitrogen.holdTime.val() == null || bisData.grpnitrogen.loss.val() == null)
			return null;

		return (bisData.grpnitrogen.holdTime.val() * 24.0 * bisData.grpnitrogen.loss.val()) / 1000.0;
	}

	/**
	 * @param isNewDevice
	 * @param activeLength
	 * @param bisData
	 *            contains Nitrogen-Vessel-Height and Nitrogen-Volume
	 * @return The amount of nitrogen available in the device in liters
	 */
	public static double calculateNitrogenVolume(boolean isNewDevice, double activeLength, BisData bisData)
	{
		double vessel = bisData.grpnitrogen.volume.val();
		// With a sensor, the volume is scaled by activeLength/vesselHeight, so 100 with 40/50
		// gives 80; the checks throw instead of dividing by zero or scaling up. Without a sensor,
		// the BIS minimum level percent is subtracted, so 100 with minimum 10 gives 90.
		if (isNewDevice)
		{
			double vesselHeight = bisData.grpnitrogen.vesselHeight.val();
			// protect against division by zero
			if (vesselHeight <= 0)
				throw new RuntimeException("Error:  N2-Vessel-Height in BIS file invalid: " + vesselHeight + "\n\n" + "You might need an updated BIS file for your system.\n"
						+ "Please contact ACME support.");
			if (activeLength <= 0)
			{
				new Throwable().printStackTrace();
				throw new RuntimeException("Error:  N2-Sensor-ActiveLength invalid: " + activeLength + "\n\n" + "Please re-run the MICS setup using the micsconfig script in the MICS directory.");
			}
			if (vesselHeight < activeLength)
				throw new RuntimeException("Error: n2VesselHeight < n2SensorActiveLength: " + vesselHeight + " < " + activeLength);
			vessel = vessel / vesselHeight * activeLength;
		}
		else
		{
			// subtract the minimum nitrogen level defined in the bis file
			vessel -= bisData.grpnitrogen.minLevel.val() * vessel / 100.0;
		}
		return vessel;
	}

	/**
	 * Appends one estimated level at the current time, clamped at 0%. With a sensor it
	 * extrapolates from the newest positive, non-persisted entry, and appends 0% if there is none.
	 * Without a sensor it projects from the last refill. An empty sensor log or a missing refill
	 * appends nothing.
	 */
	public static final void appendLevelEstimate(List nitrogenLog, RefillLog refillOps, BisData bisData, boolean isNewDevice, double activeLength)
	{
		// estimate the current N2 level from the loss rate and the
		// total nitrogen
		double nitrogenLossPerHourInMl = bisData.grpnitrogen.loss.val();
		double nitrogenAmount = calculateNitrogenVolume(isNewDevice, activeLength, bisData);
		double percent = 0;

		if (isNewDevice)
		{
			if (nitrogenLog.size() == 0)
				return;

			// extrapolate from the most recent real measurement
			for (int i = nitrogenLog.size() - 1; i >= 0; i--)
			{
				NitrogenEntry entry = (NitrogenEntry) nitrogenLog.get(i);
				if (!(entry.value() > 0) || entry.persisted)
					continue;
				double lastLevelPercent = entry.value();
				long lastMeasurementTimestamp = entry.timestamp();

				{
					double l = nitrogenLossPerHourInMl / 1000.0; // liter per hour
					long timeDiff = System.currentTimeMillis() - lastMeasurementTimestamp;
					// Integer division truncates the elapsed time to whole hours, so 5 h 59 min
					// counts as 5 h.
					double hourDiff = (timeDiff / 1000 / 3600);

					double x = lastLevelPercent * nitrogenAmount / 100;
					percent = (x - l * (hourDiff));
					percent = percent / nitrogenAmount * 100.0;
				}

				break;
			}
		}
		else
		{
			RefillOperation lastRefill = refillOps.getLastN2Operation();
			if (lastRefill == null)
			{
				MicsSupport.debugLog("N2 refill log empty");
				return;
			}
			// Liters lost since the refill, scaled to percent of the usable volume: 90 L, 10 ml/h
			// and 240 h give 2.4 L, so a 100% refill drops to about 97.33%. A non-positive
			// recorded level counts as 100%.
			double loss = nitrogenLossPerHourInMl / 1000.0 * (((System.currentTimeMillis() - lastRefill.getTimestamp()) / 1000 / 3600));
			double refillPercent = lastRefill.getPercentAfter();
			if (refillPercent <= 0.0)
				refillPercent = 100.0;
			percent = refillPercent - 100.0 / nitrogenAmount * loss;
		}

		if (percent < 0.0)
			percent = 0;

		NitrogenEntry entry = new NitrogenEntry(percent, System.currentTimeMillis(), true);
		nitrogenLog.add(entry);
	}

	/**
	 * Percent of the sensor-scaled volume lost per day: 80 L usable and 20 ml/h give 0.48 L/day,
	 * or 0.6%.
	 */
	public static final double calculateDepletionRate(BisData bisData, double activeLength)
	{
		double newVessel = bisData.grpnitrogen.volume.val() / bisData.grpnitrogen.vesselHeight.val() * activeLength;
		return bisData.grpnitrogen.loss.val() / 1000.0 * 24.0 * 100.0 / newVessel;
	}

	/**
	 * Calculate the loss rate in % per day
	 * 
	 * @return -1 on error
	 */
	public static final double fitLossRate(List nitrogenLevels)
	{
		if (nitrogenLevels == null)
			return -1.0;

		// Returns the magnitude of the first fitted loss value. Returns -1 for a null list, an
		// estimator error, or a NaN or infinite value.
		LossEstimator estimator = LossEstimator.fromNitrogen(nitrogenLevels, System.currentTimeMillis());

		if (estimator.error == null)
		{
			double[] lossValues = estimator.getLossValues();
			double percentPerDay = lossValues[0];
			if (!Double.isNaN(percentPerDay) && !Double.isInfinite(percentPerDay))
			{
				return Math.abs(percentPerDay);
			}
		}
		else
		{
			MicsSupport.debugLog("cannot calculate n2 loss %/d: " + estimator.error);
		}
		return -1.0;
	}

	/**
	 * @param activeLength
	 * @param nitrogenLevels
	 * @param bisData
	 * @return a loss value (in milliliters per hour) fitted from the level history, or -1 if the loss cannot be calculated.
	 */
	public static double estimateFitDays(double activeLength, List nitrogenLevels, BisData bisData)
	{
		if (nitrogenLevels == null)
			return -1.0;

		// Evaluates a difference function built from the BIS volume, active length and vessel
		// height between 90% and 90% plus the fitted daily change. It then scales by 1000/24 to
		// the documented ml/h; failures return -1.
		DifferenceFunction difference = LossEstimator.percentDifference(bisData.grpnitrogen.volume.val(), activeLength, bisData.grpnitrogen.vesselHeight.val());
		LossEstimator estimator = LossEstimator.fromNitrogen(nitrogenLevels, System.currentTimeMillis());

		if (estimator.error == null)
		{
			double[] lossValues = estimator.getLossValues();
			double percentPerDay = lossValues[0];
			if (Double.isNaN(percentPerDay) || Double.isInfinite(percentPerDay))
				return -1.0;

			return difference.difference(90.0, 90.0 + percentPerDay) * 1000.0 / 24.0;
		}
		else
		{
			MicsSupport.debugLog("cannot calculate n2 loss: " + estimator.error);
		}
		return -1.0;
	}
}
