package bch.mics.monitoringunits.bsnl;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.monitoringunits.nitrogen.NitrogenMath;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;

import java.util.List;

public class N2LossCalculator
{
  /**
   * Calculates the N2 loss in ml/h from the last two entries of the nitrogen level log.
   *
   * @param sensorActiveLength The N2 sensor's active length, passed to the nitrogen volume calculation.
   * @param recentLevels The recent nitrogen level entries.
   * @param bisData The BIS data used for the nitrogen volume calculation.
   * @return The calculated N2 loss in ml/h, or -1.0 if it cannot be calculated.
   */
  public static double calculateN2Loss(final double sensorActiveLength, final List recentLevels, final BisData bisData)
  {
    // A null list or one with fewer than two entries cannot give a rate, so -1.0 means "no value".
    if (recentLevels == null)
    {
      return -1.0;
    }
    if (recentLevels.size() < 2)
    {
      return -1.0;
    }
    final NitrogenEntry currLevel = (NitrogenEntry)recentLevels.get(recentLevels.size() - 1);
    final NitrogenEntry prevLevel = (NitrogenEntry)recentLevels.get(recentLevels.size() - 2);
    final double n2VolumeLiters = NitrogenMath.calculateNitrogenVolume(true, sensorActiveLength, bisData);
    // Levels are rounded to whole numbers first. For example, 79.6 and 79.4 both become 80, which
    // yields a loss of 0.
    final int prevLevelPercentRounded = (int)Math.round(prevLevel.value());   
    final int currLevelPercentRounded = (int)Math.round(currLevel.value());
    // This is the earlier rounded level minus the later one, taken as a percentage of
    // n2VolumeLiters. For example, 200 l with a drop from 80 to 78 gives 4 l.
    final double diffLitres = n2VolumeLiters * (prevLevelPercentRounded - currLevelPercentRounded) / 100.0;
    if (diffLitres < 0.0)
    {
      MicsSupport.debugLog("calculateN2Loss_ZBO: NEGATIVE diffLitres=" + diffLitres);
      return -1.0;
    }
    // Timestamps are in milliseconds, and gaps over 24 hours give no value. For example, 4 l over
    // 8 h gives 500 ml/h.
    final double hours = (currLevel.timestamp() - prevLevel.timestamp()) / (1000.0 * 60.0 * 60.0);
    if (hours > 24.0 || hours == 0.0)
    {
      return -1.0;
    }
    final double calculatedLossMlPerHour = (diffLitres * 1000.0) / hours;
    // diffLitres is non-negative here, so this is negative only when the later entry has the older
    // timestamp.
    if (calculatedLossMlPerHour < 0.0)
    {
      MicsSupport.debugLog("calculateN2Loss_ZBO:calculatedLossMlPerHour="+calculatedLossMlPerHour+", hours=" +hours);
      return -1.0;
    }
    return calculatedLossMlPerHour;
  }
  
  /**
   * Calculates the remaining days until 40% of the nitrogen volume is reached,
   * based on the nitrogen loss from the BIS data, minus a margin of three days.
   *
   * @param sensorActiveLength The N2 sensor's active length, passed to the nitrogen volume calculation.
   * @return The remaining days, never less than zero.
   */
  public static int daysUntilRefill(final double sensorActiveLength)
  {
    final BisData bisData = MicsApp.getInstance().getBisData();
    final double c = bisData.grpnitrogen.volume.val() - NitrogenMath.calculateNitrogenVolume(true, sensorActiveLength, bisData);
    // Example: volume 200 l, calculated volume 180 l and loss 500 ml/h give c = 20 and (80 - 20) /
    // 0.5 = 120 h. That is 5 days, leaving 2 after the margin.
    int remainingDays = (int)Math.ceil( ((((bisData.grpnitrogen.volume.val() * 0.4) - c) / (bisData.grpnitrogen.loss.val() / 1000.0))) / 24.0);
    remainingDays -= 3; // plus some additional space.
    // Floored at zero, so an overdue refill reports 0 days rather than a negative count.
    if (remainingDays < 0)
    {
      remainingDays = 0;
    }
    return remainingDays;
  }
}
