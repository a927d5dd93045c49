package bch.mics.monitoringunits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.bis.parser.BisData;
import bch.mics.monitoringunits.helium.measurement.Measurement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The helium loss fit that HeEstimator.computeHeLoss runs: levels become litres through the BIS
 * sensor table, and a line is fitted to the latest run of points.
 */
class LossEstimatorTest {

  // He sensor: 0 % = 0 l, 50 % = 100 l, 100 % = 200 l, so 1 % is 2 l
  static final String BIS = "$Bis,1,20101001,100000,MICS,1#$HeSensor,1.0,T,P,500,0,0,0,50,100,250,100,200,500#$EndBis,3,00#";

  static final long DAY = TimeUnit.DAYS.toMillis(1);
  static final long T0 = 1_700_000_000_000L;

  /** one level per day, starting at T0 */
  static List<Measurement> levels(double... percent) {
    List<Measurement> list = new ArrayList<>();
    for (int i = 0; i < percent.length; i++) {
      list.add(new Measurement(T0 + i * DAY, percent[i]));
    }
    return list;
  }

  static LossEstimator fit(List<Measurement> levels) throws Exception {
    return LossEstimator.fromHelium(levels, LossEstimator.volumeFunction(new BisData(BIS)), T0);
  }

  @Test
  void fitsTheLossInLitresPerDay() throws Exception {
    LossEstimator le = fit(levels(80, 79, 78, 77, 76, 75, 74, 73));
    assertTrue(le.hasLoss());
    assertEquals(-2.0, le.getLossValues()[0], 1e-9);
  }

  @Test
  void fitStartsAfterTheLastRefill() throws Exception {
    // refilled from 61 % to 90 % on day 4: only the 8 levels from then on count
    LossEstimator le = fit(levels(64, 63, 62, 61, 90, 89.5, 89, 88.5, 88, 87.5, 87, 86.5));
    assertTrue(le.hasLoss());
    assertEquals(-1.0, le.getLossValues()[0], 1e-9);
  }

  @Test
  void noLossFromTooShortOrTooFewPoints() throws Exception {
    // 4 days < 5 days minimum span
    LossEstimator shortRun = fit(levels(80, 79, 78, 77, 76));
    assertFalse(shortRun.hasLoss());
    assertTrue(shortRun.error.startsWith("data range too small"));
    // two points 6 days apart span enough but are too few
    List<Measurement> two = new ArrayList<>();
    two.add(new Measurement(T0, 80));
    two.add(new Measurement(T0 + 6 * DAY, 74));
    LossEstimator fewPoints = fit(two);
    assertFalse(fewPoints.hasLoss());
    assertTrue(fewPoints.error.startsWith("too few points"));
  }
}
