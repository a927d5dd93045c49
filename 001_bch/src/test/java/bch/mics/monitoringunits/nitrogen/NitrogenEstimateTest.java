/*
 * Checks the level that NitrogenMath.appendLevelEstimate derives from a refill log and the BIS
 * vessel data: the level of the latest nitrogen refill, lowered by the BIS loss over the hours
 * since, and never below zero.
 */
package bch.mics.monitoringunits.nitrogen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.bis.parser.BisData;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.monitoringunits.service.log.RefillLog;
import bch.mics.monitoringunits.service.log.RefillOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Without an N2 sensor the level is estimated from the last N2 refill and the BIS loss. */
class NitrogenEstimateTest {

    @TempDir
    File dir;

    private static final long HOUR = 3600000L;

    /**
     * Runs the estimate on an empty list and reads back the single entry it appends, which must be
     * marked persisted.
     */
    private static double estimate(RefillLog refills, BisData bis) {
        List levels = new ArrayList();
        NitrogenMath.appendLevelEstimate(levels, refills, bis, false, -1);
        NitrogenEntry e = (NitrogenEntry) levels.get(0);
        assertTrue(e.persisted);
        return e.value();
    }

    @Test
    void levelFallsFromTheLastNitrogenRefill() {
        BisData bis = new BisData();
        bis.grpnitrogen.volume.set(100.0);  // litres
        bis.grpnitrogen.loss.set(500.0);    // ml/h
        bis.grpnitrogen.minLevel.set(20.0); // % that is never counted, so 80 litres are usable
        long now = System.currentTimeMillis();

        RefillLog refills = RefillLog.load(new File(dir, "a.log"));
        refills.addOperation(new RefillOperation(1, now - 48 * HOUR, "op", 60, 90.0, ""));
        // The later refill of kind 0 does not restart the estimate, so the level still falls from
        // the kind 1 refill.
        refills.addOperation(new RefillOperation(0, now - HOUR, "op", 100, -1, "helium, not counted"));
        // 48 h at 0.5 l/h are 24 of the 80 litres, 30 %
        assertEquals(60.0, estimate(refills, bis), 1e-9);

        RefillLog unknownLevel = RefillLog.load(new File(dir, "b.log"));
        // With no level given (-1) the refill counts as 100 %: 16 h at 0.5 l/h are 8 of the 80
        // litres, 10 %, so 90 % remain.
        unknownLevel.addOperation(new RefillOperation(1, now - 16 * HOUR, "op", 60, -1, ""));
        assertEquals(90.0, estimate(unknownLevel, bis), 1e-9);

        RefillLog longAgo = RefillLog.load(new File(dir, "c.log"));
        // 400 h at 0.5 l/h are 200 litres, more than the 80 usable, so the level stops at 0
        // instead of going negative.
        longAgo.addOperation(new RefillOperation(1, now - 400 * HOUR, "op", 60, 90.0, ""));
        assertEquals(0.0, estimate(longAgo, bis), 1e-9);
    }
}
