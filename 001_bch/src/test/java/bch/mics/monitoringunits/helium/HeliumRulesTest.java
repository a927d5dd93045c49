package bch.mics.monitoringunits.helium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.event.Event;
import bch.mics.monitor.MonitorManager;
import bch.mics.monitoringunits.helium.alarm.MeasurementAgeAlarm;
import bch.mics.monitoringunits.helium.alarm.MinLevelAlarm;
import bch.mics.monitoringunits.helium.alarm.MinLevelReachedAlarm;
import bch.mics.monitoringunits.helium.alarm.RefillDueAlarm;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.ui.TestHome;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The days-to-refill estimate and the helium alarms at and beyond their limits, on the HE_TS unit
 * of the test program (He 65 % now; BIS: minimum 36.5 %, loss 31.1 ml/h, 0.7 l per % above 50 %,
 * 0.75 l per % below).
 */
class HeliumRulesTest {

	static final long HOUR = 3600000L, DAY = 24 * HOUR;

	/** levels one day apart, the last one measured ago ms before now */
	static List<Measurement> levels(long ago, double... percent) {
		List<Measurement> list = new ArrayList<Measurement>();
		long last = System.currentTimeMillis() - ago;
		for (int i = 0; i < percent.length; i++) {
			list.add(new Measurement(last - (percent.length - 1 - i) * DAY, percent[i]));
		}
		return list;
	}

	static double days(List<Measurement> levels) {
		BisData bis = MicsApp.getInstance().getBisData();
		return HeEstimator.buildEstimate(levels, levels.isEmpty() ? null : levels.get(levels.size() - 1), bis).days;
	}

	@Test
	void daysToRefillTakeTheLargerLossAndTheAgeOfTheLastLevel() throws Exception {
		TestHome.start(new Properties());
		// 44 % to 36.5 % is 5.625 l; at the BIS loss of 31.1 ml/h that is 7.54 days
		double bisLoss = 5625 / 31.1 / 24;
		// a fitted loss of 0.25 % a day (7.8 ml/h) is below the BIS loss, which counts
		assertEquals(bisLoss, days(levels(0, 46.25, 46, 45.75, 45.5, 45.25, 45, 44.75, 44.5, 44.25, 44)), 0.01);
		// 1.2 % a day (37.5 ml/h) counts, and a last level one day old takes a day off
		assertEquals(5625 / 37.5 / 24 - 1, days(levels(DAY, 50, 48.8, 47.6, 46.4, 45.2, 44)), 0.01);
		// one level: the BIS loss
		assertEquals(bisLoss, days(levels(0, 44)), 0.01);
		BisData bis = MicsApp.getInstance().getBisData();
		HeliumRefill none = HeEstimator.buildEstimate(new ArrayList<Measurement>(), null, bis);
		assertTrue(Double.isNaN(none.days));
		assertNull(none.refillDate);
		assertNull(none.refillAmount);
	}

	@Test
	void alarmsAtAndBeyondTheirLimits() throws Exception {
		TestHome.start(new Properties());
		HeliumMonitoringUnit he = (HeliumMonitoringUnit) MonitorManager.getInstance().findUnit(HeliumMonitoringUnit.class);
		for (int i = 0; i < 100 && he.getLastMeasurement() == null; i++) {
			Thread.sleep(100);
		}
		assertEquals(65.0, he.getLastMeasurement().value());
		BisData bis = MicsApp.getInstance().getBisData();
		double days = he.getRefillEstimate().days; // 27.6
		assertEquals(20625 / 31.1 / 24, days, 0.01);
		try {
			// below the minimum level only, not at it
			bis.grphelium.minLevelOp.set(65.0);
			assertFalse(check(he, MinLevelAlarm.class).isPersistent());
			bis.grphelium.minLevelOp.set(65.5);
			assertTrue(check(he, MinLevelAlarm.class).isPersistent());
			// the minimum passed: no "reached in" or "refill due" any more
			assertTrue(he.getRefillEstimate().days < 0);
			assertFalse(check(he, MinLevelReachedAlarm.class).isPersistent());
			assertFalse(check(he, RefillDueAlarm.class).isPersistent());
			bis.grphelium.minLevelOp.set(36.5);

			// due within the days of their parameter, the limit included
			Event reached = check(he, MinLevelReachedAlarm.class), due = check(he, RefillDueAlarm.class);
			reached.setParam("" + (int) Math.floor(days));
			due.setParam("" + (int) Math.floor(days));
			assertFalse(reached.isPersistent());
			assertFalse(due.isPersistent());
			reached.setParam("" + (int) Math.ceil(days));
			due.setParam("" + (int) Math.ceil(days));
			assertTrue(reached.isPersistent());
			assertTrue(due.isPersistent());

			// a measurement as old as HE_WARN_AGE_HOURS is too old
			MicsApp.getInstance().getConfig().setProperty("HE_WARN_AGE_HOURS", "0");
			assertTrue(check(he, MeasurementAgeAlarm.class).isPersistent());
			MicsApp.getInstance().getConfig().setProperty("HE_WARN_AGE_HOURS", "1");
			assertFalse(check(he, MeasurementAgeAlarm.class).isPersistent());
		} finally {
			bis.grphelium.minLevelOp.set(36.5);
			check(he, MinLevelReachedAlarm.class).setParam("7");
			check(he, RefillDueAlarm.class).setParam("14");
			MicsApp.getInstance().getConfig().remove("HE_WARN_AGE_HOURS");
		}
	}

	static Event check(HeliumMonitoringUnit he, Class<?> kind) {
		for (Object e : he.getChecks(false)) {
			if (kind.isInstance(e)) {
				return (Event) e;
			}
		}
		throw new AssertionError("no " + kind.getSimpleName());
	}
}
