/*
 * Each test writes a log file, often with lines in an older layout, loads it, adds entries, saves
 * or appends, and loads it again to check values, timestamps and whether the old layout was
 * detected. All times derive from t0, t1 and t2, so equal timestamps after a round trip show that
 * the timestamp format lost nothing.
 */
package bch.mics.monitoringunits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bch.mics.email.ui.CmuPt100Temperature;
import bch.mics.email.ui.SensorReading;
import bch.mics.format.Sample;
import bch.mics.monitoringunits.log.OperationLog;
import bch.mics.monitoringunits.log.PressureLog;
import bch.mics.monitoringunits.logging.CmuPt100TemperatureLog;
import bch.mics.monitoringunits.logging.CompressorLog;
import bch.mics.monitoringunits.logging.RsTemperatureLog;
import bch.mics.monitoringunits.n2.RsTemperatureV1;
import bch.mics.monitoringunits.nitrogen.log.NitrogenLog;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.monitoringunits.rsjac.TemperatureReading;
import bch.mics.monitoringunits.rsjac.TemperatureSource;
import bch.mics.monitoringunits.service.log.RefillLog;
import bch.mics.monitoringunits.service.log.RefillOperation;
import bch.mics.monitoringunits.service.log.ServiceLog;
import bch.mics.monitoringunits.service.log.ServiceOperation;
import bch.mics.monitoringunits.shimlog.RtShimValues;
import bch.mics.monitoringunits.shimlog.ShimLog;
import bch.mics.monitoringunits.vt.RsTemperatureV2;
import ch.bruker.cmu.config.CmuPublicDefinitions.SensorState;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each log that the monitoring units write is read back, old timestamp formats included. */
class LogFormatsTest {

    @TempDir
    File dir;

    // whole seconds, so the iso and the old formats both keep them exactly
    private final long t0 = 1600000000000L;
    /**
     * One day after t0.
     */
    private final long t1 = t0 + 86400000L;
    /**
     * One hour after t1, the latest of the three.
     */
    private final long t2 = t1 + 3600000L;

    /**
     * The "dd.MM.yyyy HH:mm:ss" text form in the default time zone, the older layout that some
     * logs contain.
     */
    private static String old(long t) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH).format(t);
    }

    @Test
    void refillLogKeepsHeliumAndNitrogenApartAndMigratesOldLines() throws Exception {
        File f = new File(dir, "logs/refill.log");
        f.getParentFile().mkdirs();
        // old format: type first, then the time in milliseconds, no percentage
        Files.writeString(f.toPath(), "1;" + t0 + ";carl;50;first fill\n");
        RefillLog log = RefillLog.load(f);
        // The old line sets the migrated flag; after a save and reload the flag is false.
        assertTrue(log.isMigrated());
        log.addOperation(new RefillOperation(0, t1, "anna", 120, -1, "He"));
        log.addOperation(new RefillOperation(1, t2, "bob", 40, 85.5, "N2"));
        log.save();

        RefillLog back = RefillLog.load(f);
        assertFalse(back.isMigrated());
        assertEquals(1, back.getHeOperations().size());
        assertEquals(2, back.getN2Operations().size());
        RefillOperation first = (RefillOperation) back.getN2Operations().get(0);
        assertEquals(t0, first.getTimestamp());
        assertEquals(50, first.getLitres());
        // The migrated line had no percentage and comes back as -1.
        assertEquals(-1, first.getPercentAfter());
        RefillOperation last = back.getLastN2Operation();
        assertEquals(t2, last.getTimestamp());
        assertEquals(85.5, last.getPercentAfter());
        assertEquals(120, back.getLastHeOperation().getLitres());
    }

    @Test
    void serviceLogReadsTheNextOperationFromTheFirstLine() throws Exception {
        File f = new File(dir, "logs/service.log");
        f.getParentFile().mkdirs();
        // The first line is a comment, the second is the next planned operation (t2), and the rest
        // are done operations.
        Files.writeString(f.toPath(), "# next, then done\n" + t2 + ";eve;Magnet check;due\n" + t0 + ";eve;Cold head;swapped\n");
        ServiceLog log = ServiceLog.load(f);
        assertTrue(log.isMigrated());
        log.addOperation(new ServiceOperation(t1, "dan", "Refill", ""));
        log.save();

        ServiceLog back = ServiceLog.load(f);
        // The next operation survives the save, and size counts only the done operations: t0 and
        // dan's t1.
        assertEquals(t2, back.getNextOperation().getTimestamp());
        assertEquals("Magnet check", back.getNextOperation().getOperation());
        assertEquals(2, back.size());
        ServiceOperation op = (ServiceOperation) back.getOperations().get(0);
        assertEquals(t0, op.getTimestamp());
        assertEquals("swapped", op.getRemarks());
    }

    @Test
    void nitrogenCacheReadsOldLinesAndSavesOnlyMeasuredLevels() throws Exception {
        File f = new File(dir, "logs/nitrogenlogcache.log");
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), old(t0) + "=72.5\n");
        NitrogenLog log = NitrogenLog.load(f, true);
        // Reading an old-format line marks the cache dirty, so saveIfNeeded below writes it out.
        assertTrue(log.isDirty());
        log.entries.add(new NitrogenEntry(70.0, t1, false));
        log.entries.add(new NitrogenEntry(69.0, t2, true)); // an estimate, not written
        log.saveIfNeeded();

        NitrogenLog back = NitrogenLog.load(f, true);
        // Two entries: the old t0 line and the measured t1 one; the t2 estimate was not saved, so
        // the latest value is 70.0.
        assertEquals(2, back.size());
        assertEquals(t0, ((NitrogenEntry) back.entries.get(0)).timestamp());
        assertEquals(72.5, ((NitrogenEntry) back.entries.get(0)).value());
        assertEquals(70.0, back.getLatest().value());
    }

    @Test
    void rtShimLogKeepsAll41FieldsAndTheDecimalTemperature() throws Exception {
        File f = new File(dir, "logs/rtshims.log");
        ShimLog log = ShimLog.load(f, 5000);
        // Time, temperature 23.45 and 39 shim terms make the 41 fields; -7 is the last term and
        // reads back as Z0.
        log.add(new RtShimValues(t1, 23.45, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
                21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, -7));
        List lines = Files.readAllLines(f.toPath());
        String line = (String) lines.get(lines.size() - 1);
        assertEquals(41, line.split(";").length);

        ShimLog back = ShimLog.load(f, 5000);
        assertEquals(1, back.size());
        Sample s = (Sample) back.toSamples().get(0);
        // The temperature keeps its decimals and becomes the sample value.
        assertEquals(23.45, s.value(), 1e-9);
        assertEquals(t1, s.timestamp());
        Map terms = back.splitByTerm();
        assertEquals(-7.0, ((Sample) ((List) terms.get("Z0")).get(0)).value());
        // One list per shim term, keyed by term name.
        assertEquals(39, terms.size());
    }

    @Test
    void shieldTemperatureLinesInBothTimestampFormats() throws Exception {
        // The label round-trips through parseLine, with 41.256 rounded to two decimals.
        RsTemperatureV2 r = RsTemperatureV2.parseLine(new RsTemperatureV2(41.256, t1).getLabel());
        assertEquals(t1, r.timestamp());
        assertEquals(41.26, r.value(), 1e-9);
        RsTemperatureV2 o = RsTemperatureV2.parseOldLine(old(t0) + ";40.5");
        assertEquals(t0, o.timestamp());
        // A reading of 0 in the old layout counts as disconnected.
        assertTrue(RsTemperatureV2.parseOldLine(old(t0) + ";0").isDisconnected());

        File f = new File(dir, "logs/rs_jac/pttemperature.log");
        RsTemperatureLog log = RsTemperatureLog.load(f, 5000, TemperatureSource.BSMS_TOWER);
        log.append(new TemperatureReading(t1, 55.5, true, TemperatureSource.BSMS_TOWER));
        // The second reading is invalid; it is stored and read back but left out of
        // getValidEntries.
        log.append(new TemperatureReading(t2, -1, false, TemperatureSource.BSMS_TOWER));
        RsTemperatureLog back = RsTemperatureLog.load(f, 5000, TemperatureSource.BSMS_TOWER);
        assertEquals(2, back.size());
        assertEquals(1, back.getValidEntries().size());
        assertFalse(back.getLast().isValid());
    }

    @Test
    void shieldCacheReadsBothGenerationsInBothTimestampFormats() throws Exception {
        File f = new File(dir, "logs/rstemperaturelogcache.log");
        f.getParentFile().mkdirs();
        // A header, an old line with two values, an old line with one value, and a line in the
        // current V1 label layout.
        Files.writeString(f.toPath(), "# header\n" + old(t0) + ";-0.5;47.86\n" + old(t1) + ";48.3\n"
                + new RsTemperatureV1(-0.5, t2).getLabel() + "\n");
        bch.mics.monitoringunits.log2.RsTemperatureLog log = bch.mics.monitoringunits.log2.RsTemperatureLog.load(f);
        assertTrue(log.hasOldFormat());
        assertEquals(3, log.size());
        // For the two-value old line, the second number is the temperature.
        assertEquals(47.86, ((Sample) log.measurements.get(0)).value(), 0.005);
        assertEquals(t1, ((Sample) log.measurements.get(1)).timestamp());
        log.save();
        bch.mics.monitoringunits.log2.RsTemperatureLog back = bch.mics.monitoringunits.log2.RsTemperatureLog.load(f);
        assertFalse(back.hasOldFormat());
        // getLatest(n) returns the last n entries oldest first: the 48.3 line, then the V1 entry.
        assertEquals(48.3, ((Sample) back.getLatest(2).get(0)).value(), 1e-9);
        assertTrue(back.getLatest(1).get(0) instanceof RsTemperatureV1);
    }

    @Test
    void cmuShieldAndCompressorLogsKeepTheSensorStates() throws Exception {
        File f = new File(dir, "logs/rs_jac/cmu_rstemperature.log");
        CmuPt100TemperatureLog cmu = CmuPt100TemperatureLog.load(f, 5000);
        cmu.append(new CmuPt100Temperature(t1, 77.4, SensorState.OK));
        // The NO_SENSOR_CONNECTION entry stays in the log, but only the OK reading counts as
        // valid.
        cmu.append(new CmuPt100Temperature(t2, 12, SensorState.NO_SENSOR_CONNECTION));
        CmuPt100TemperatureLog cmuBack = CmuPt100TemperatureLog.load(f, 5000);
        assertEquals(2, cmuBack.size());
        assertEquals(SensorState.NO_SENSOR_CONNECTION, cmuBack.getLast().getSensorState());
        assertEquals(77.4, ((Sample) cmuBack.getValidEntries().get(0)).value(), 1e-9);

        File c = new File(dir, "logs/rs_jac/compressor.log");
        CompressorLog compressor = CompressorLog.load(c, 5000);
        // The room temperature is NOT_AVAILABLE, so it yields no room sample, while water flow and
        // water temperature do.
        compressor.append(new SensorReading(t1, true, 6.2, SensorState.OK, 24.5, SensorState.OK, 22.0, SensorState.NOT_AVAILABLE));
        CompressorLog back = CompressorLog.load(c, 5000);
        assertEquals(6.2, ((Sample) back.getWaterFlowSamples().get(0)).value(), 1e-9);
        assertEquals(24.5, ((Sample) back.getWaterTemperatureSamples().get(0)).value(), 1e-9);
        assertEquals(0, back.getRoomTemperatureSamples().size());
    }

    @Test
    void bnlLogsReadLegacyMillisecondLinesAndExportTheCurrentFormat() throws Exception {
        String iso = bch.mics.MicsSupport.isoTimestampFormat.get().format(t1);
        File ops = new File(dir, "logs/bnl/bnloperation.log");
        ops.getParentFile().mkdirs();
        // One legacy line with milliseconds and one ISO line in the same file.
        Files.writeString(ops.toPath(), "# header\n" + t0 + ";3;cooldown started\n" + iso + ";4;cooldown done\n");
        OperationLog log = OperationLog.load(ops, 5000);
        assertTrue(log.isLegacyFormat());
        File out = new File(dir, "bnloperation.log");
        log.exportTo(out);
        // Export rewrites the legacy line in the ISO form, so the exported file loads as the
        // current format.
        assertTrue(Files.readString(out.toPath()).contains(bch.mics.MicsSupport.isoTimestampFormat.get().format(t0) + ";3;cooldown started\n"));
        assertFalse(OperationLog.load(out, 5000).isLegacyFormat());

        File pressure = new File(dir, "logs/bnl/cmu_n2pressure.log");
        // Pressure lines hold time, value and sensor state; state 0 on the first line, and state 2
        // on the second, which reads back as NO_SENSOR_CONNECTION.
        Files.writeString(pressure.toPath(), t0 + ";102.5;0\n" + iso + ";0;2\n");
        PressureLog p = PressureLog.load(pressure, 5000);
        assertTrue(p.isLegacyFormat());
        assertEquals(2, p.getSize());
        assertEquals(102.5, ((Sample) p.getValidSamples().get(0)).value(), 1e-9);
        assertEquals(SensorState.NO_SENSOR_CONNECTION, p.getLatest().getSensorState());
    }
}
