/*
 * Shows each monitoring log found under a base directory as a series on one time chart, with the
 * chart's check panel in a scroll pane and an Autoscale button beside it. setData must run before
 * buildSeries, because it stores the BIS data and both property sets that the rate helpers and the
 * nitrogen log loader read, and it clears old series. buildSeries loads the logs on the calling
 * thread into four parallel lists and copies helium and nitrogen points into the caller's lists.
 * It then queues one AddSeriesTask per series on the Swing event thread.
 */
package mics.debug;

import bch.mics.bis.parser.BisData;
import bch.mics.format.Sample;
import bch.mics.format.SlopeChart;
import bch.mics.monitoringunits.log.CompressorLog;
import bch.mics.monitoringunits.log.CoolerTemperatureLog;
import bch.mics.monitoringunits.log.HeaterPowerLog;
import bch.mics.monitoringunits.log.N2LevelLog;
import bch.mics.monitoringunits.log.PressureLog;
import bch.mics.monitoringunits.helium.log.HeliumLog;
import bch.mics.monitoringunits.nitrogen.log.NitrogenLog;
import bch.mics.monitoringunits.rsjac.TemperatureSource;
import bch.mics.monitoringunits.logging.CmuPt100TemperatureLog;
import bch.mics.monitoringunits.logging.RsTemperatureLog;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class OverviewPanel extends JPanel {

    /**
     * The single chart that every series is added to; AddSeriesTask and PanelAutoscaleListener
     * reach it through this package-private field.
     */
    final SlopeChart plot = new SlopeChart("Overview", 0.0, 100.0, 20.0, 10.0);

    /**
     * These fields are set by setData and read by the rate helpers whenever a series asks them for
     * a value, so they stay null until setData runs.
     */
    BisData data = null;
    Properties settings = null;
    Properties sensorSettings = null;

    public OverviewPanel() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Marks the construction time as an event on the chart.
        plot.addEvent(System.currentTimeMillis());
        // The highlight is yellow with alpha 20 of 255, so highlighted areas stay see-through.
        plot.setHighlightColor(new Color(250, 250, 0, 20));
        plot.selectRange(0);
        plot.setGridHidden(true);
        add(plot, BorderLayout.CENTER);
        // After removeCheckPanel, the panel returned by getCheckPanel is placed in the 300 by 300
        // scroll pane built below, with the Autoscale button under it.
        plot.removeCheckPanel();

        JButton autoscaleBut = new JButton("Autoscale", ResourceLoader.getInstance().getIcon("/bch/mics/pics/plotsmall.gif"));
        // Autoscale makes the chart show its whole time range through PanelAutoscaleListener.
        autoscaleBut.addActionListener(new PanelAutoscaleListener(this));
        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        final JPanel chkPanel = plot.getCheckPanel();
        JScrollPane scrollPaneChk = new JScrollPane(chkPanel);
        leftPanel.add(scrollPaneChk, BorderLayout.CENTER);
        leftPanel.add(ComponentFactory.wrapComponent(autoscaleBut), BorderLayout.SOUTH);
        scrollPaneChk.setPreferredSize(new Dimension(300, 300));
        add(leftPanel, BorderLayout.WEST);

    }

    /**
     * Replaces the data and both property sets and removes all series from the chart; series only
     * come back through a later buildSeries.
     */
    public void setData(BisData bisData, Properties settings, Properties sensorSettings) {
        System.out.println("initializing plots...");
        this.data = bisData;
        this.settings = settings;
        this.sensorSettings = sensorSettings;
        plot.clearSeries();
    }

    // load all available series from disc and create plots for them
    public void buildSeries(File monitoringBase, List heliumData, List nitrogenData) {
        // This cap is passed to each loader that accepts one. The helium and nitrogen caches are
        // loaded without it, and the shield-temperature cache applies it afterwards through
        // getLatest(numfl).
        final int numfl = 50000; // max entries to read from file

        // These are four parallel lists: position i in each holds the unit, name, sample list and
        // rate helper (or null) of series i. Every block below must add to all four together, or
        // the size check after loading throws.
        List units = new ArrayList();
        List names = new ArrayList();
        List values = new ArrayList();
        List<DerivedSeries> fits = new ArrayList<>();

        // Each block below adds series only when its loaded log reports entries, so a log without
        // entries adds nothing.
        N2LevelLog n2level = N2LevelLog.readLog(new File(monitoringBase, "logs/bnl/n2level.log"), numfl);
        if (n2level.getEntryCount() > 0) {
            units.add("%");
            names.add("Nitrogen Level (BNL)");
            values.add(n2level.getDataPoints());
            // Nitrogen level series get a NitrogenRateSeries with rates in ml/h, while pressure
            // and temperature series get a ConstantRateSeries in their own unit per hour.
            fits.add(createNitrogenRate());
        }

        PressureLog n2pressurelog = PressureLog.load(new File(monitoringBase, "logs/bnl/cmu_n2pressure.log"), numfl);
        if (n2pressurelog.getSize() > 0) {
            units.add("mBar");
            names.add("N2 Pressure");
            values.add(n2pressurelog.getValidSamples());
            fits.add(createConstantRate("mBar/h"));
        }

        CoolerTemperatureLog pt100log = CoolerTemperatureLog.loadLog(new File(monitoringBase, "logs/bnl/cmu_pt100temperature.log"), numfl);
        if (pt100log.getEntryCount() > 0) {
            units.add("K");
            names.add("CMU PT100 Temperature");
            values.add(pt100log.getTemperaturePoints());
            fits.add(createConstantRate("K/h"));
        }

        CompressorLog compressorlog = CompressorLog.loadLog(new File(monitoringBase, "logs/bnl/compressor.log"), numfl);
        // One compressor log yields four series. The same four names recur for the rs_jac and
        // rz_jac compressor logs, so the chart can hold identical names that differ only by
        // position.
        if (compressorlog.getEntryCount() > 0) {
            units.add("K");
            names.add("Water Temperature");
            values.add(compressorlog.getWaterTemperaturePoints());
            fits.add(createConstantRate("K/h"));
            units.add("l/min");
            names.add("Water Flow");
            values.add(compressorlog.getWaterFlowPoints());
            fits.add(null);
            units.add("K");
            names.add("Room Temperature");
            values.add(compressorlog.getRoomTemperaturePoints());
            fits.add(createConstantRate("K/h"));
            units.add("");
            names.add("Compressor On/Off");
            values.add(compressorlog.getCompressorStatePoints());
            fits.add(null);
        }

        HeaterPowerLog heaterlog = HeaterPowerLog.readLog(new File(monitoringBase, "logs/bnl/heaterpower.log"), numfl);
        if (heaterlog.getEntryCount() > 0) {
            units.add("W");
            names.add("Heater Power");
            values.add(heaterlog.getDataPoints());
            fits.add(createConstantRate("W/h"));
        }

        // heliumData is the caller's list. It gets the points of both helium logs; each series
        // gets its own copy of its log.
        HeliumLog heliumLog = HeliumLog.load(new File(monitoringBase, "logs/heliumlogcache.log"));
        if (heliumLog.size() > 0) {
            units.add("%");
            names.add("Helium Level");
            // The same list object becomes the series values while heliumData receives its
            // elements. heliumData therefore ends up with the cache points first, then any RZ
            // helium points.
            List heliumPoints = heliumLog.getLast(-1);
            heliumData.addAll(heliumPoints);
            values.add(heliumPoints);
            fits.add(createHeliumRate());
        }

        // sensorSettings must be non-null here, because its N2 presence flag is read ("true" in
        // any case) and handed to the loader.
        final NitrogenLog nitrogenlog = NitrogenLog.load(new File(monitoringBase, "logs/nitrogenlogcache.log"), "true".equalsIgnoreCase(sensorSettings.getProperty("N2_SENSOR_PRESENT_KEY", "false").trim()));
        if (nitrogenlog.size() > 0) {
            units.add("%");
            names.add("Nitrogen Level");
            // nitrogenData is the caller's list; the series gets its own copy of the cache, as
            // the BNL points added below already form the "Nitrogen Level (BNL)" series.
            List nitrogenPoints = nitrogenlog.getLast(-1);
            nitrogenData.addAll(nitrogenPoints);
            values.add(nitrogenPoints);
            fits.add(createNitrogenRate());
        }
        // nitrogenData thus lists the cache points first, then the BNL points; the BNL points are
        // added even when the cache is empty.
        if (n2level.getEntryCount() > 0)
            nitrogenData.addAll(n2level.getDataPoints());

        // rs jac extra logs

        RsTemperatureLog bsmstemperaturelog = RsTemperatureLog.load(new File(monitoringBase, "logs/rs_jac/rstemperature.log"), numfl, TemperatureSource.BSMS_SHIELD);
        if (bsmstemperaturelog.size() > 0) {
            units.add("K");
            names.add("Shield Temperature (BSMS)");
            values.add(bsmstemperaturelog.getValidEntries());
            fits.add(createConstantRate("K/h"));
        }

        RsTemperatureLog bsmstowerlog = RsTemperatureLog.load(new File(monitoringBase, "logs/rs_jac/pttemperature.log"), numfl, TemperatureSource.BSMS_TOWER);
        if (bsmstowerlog.size() > 0) {
            units.add("K");
            names.add("Tower Temperature (BSMS)");
            values.add(bsmstowerlog.getValidEntries());
            fits.add(createConstantRate("K/h"));
        }

        CmuPt100TemperatureLog cmutemperaturelog = CmuPt100TemperatureLog.load(new File(monitoringBase, "logs/rs_jac/cmu_rstemperature.log"), numfl);
        // This block and the rz_jac one below both produce "Shield Temperature (CMU)", and only
        // their position in the lists tells them apart.
        if (cmutemperaturelog.size() > 0) {
            units.add("K");
            names.add("Shield Temperature (CMU)");
            values.add(cmutemperaturelog.getValidEntries());
            fits.add(createConstantRate("K/h"));
        }

        bch.mics.monitoringunits.logging.CompressorLog rscompressorlog = bch.mics.monitoringunits.logging.CompressorLog.load(new File(monitoringBase, "logs/rs_jac/compressor.log"), numfl);
        if (rscompressorlog.size() > 0) {
            units.add("K");
            names.add("Water Temperature");
            values.add(rscompressorlog.getWaterTemperatureSamples());
            fits.add(createConstantRate("K/h"));
            units.add("l/min");
            names.add("Water Flow");
            values.add(rscompressorlog.getWaterFlowSamples());
            fits.add(null);
            units.add("K");
            names.add("Room Temperature");
            values.add(rscompressorlog.getRoomTemperatureSamples());
            fits.add(createConstantRate("K/h"));
            units.add("");
            names.add("Compressor On/Off");
            values.add(rscompressorlog.getCompressorSamples());
            fits.add(null);
        }

        // rz jac extra logs

        CmuPt100TemperatureLog rzCmuTemperaturelog = CmuPt100TemperatureLog.load(new File(monitoringBase, "logs/rz_jac/cmu_rstemperature.log"), numfl);
        if (rzCmuTemperaturelog.size() > 0) {
            units.add("K");
            names.add("Shield Temperature (CMU)");
            values.add(rzCmuTemperaturelog.getValidEntries());
            fits.add(createConstantRate("K/h"));
        }

        RsTemperatureLog rzBsmsTemperaturelog = RsTemperatureLog.load(new File(monitoringBase, "logs/rz_jac/bsms_rstemperature.log"), numfl, TemperatureSource.BSMS_SHIELD);
        if (rzBsmsTemperaturelog.size() > 0) {
            units.add("K");
            names.add("Shield Temperature (BSMS)");
            values.add(rzBsmsTemperaturelog.getValidEntries());
            fits.add(createConstantRate("K/h"));
        }

        bch.mics.monitoringunits.logging.CompressorLog rzCompressorLog = bch.mics.monitoringunits.logging.CompressorLog.load(new File(monitoringBase, "logs/rz_jac/compressor.log"), numfl);
        if (rzCompressorLog.size() > 0) {
            units.add("K");
            names.add("Water Temperature");
            values.add(rzCompressorLog.getWaterTemperatureSamples());
            fits.add(createConstantRate("K/h"));
            units.add("l/min");
            names.add("Water Flow");
            values.add(rzCompressorLog.getWaterFlowSamples());
            fits.add(null);
            units.add("K");
            names.add("Room Temperature");
            values.add(rzCompressorLog.getRoomTemperatureSamples());
            fits.add(createConstantRate("K/h"));
            units.add("");
            names.add("Compressor On/Off");
            values.add(rzCompressorLog.getCompressorSamples());
            fits.add(null);
        }

        bch.mics.monitoringunits.log.HeaterPowerLog heaterPowerLog = bch.mics.monitoringunits.log.HeaterPowerLog.readLog(new File(monitoringBase, "logs/rz_jac/heaterpower.log"), numfl);
        if (heaterPowerLog.getEntryCount() > 0) {
            // This heater log is labelled in mW with a mW/h rate, unlike the BNL heater log, which
            // uses W.
            units.add("mW");
            names.add("Heater Power");
            values.add(heaterPowerLog.getDataPoints());
            fits.add(createConstantRate("mW/h"));
        }

        bch.mics.monitoringunits.helium3.log.HeLevelLog helLevelLog = bch.mics.monitoringunits.helium3.log.HeLevelLog.readLog(new File(monitoringBase, "logs/rz_jac/helevel.log"), numfl);
        // RZ helium points also feed heliumData and use the helium rate helper, like the helium
        // cache series.
        if (helLevelLog.getEntryCount() > 0) {
            units.add("%");
            names.add("Helium Level (RZ)");
            List rzHeliumPoints = helLevelLog.getDataPoints();
            heliumData.addAll(rzHeliumPoints);
            values.add(rzHeliumPoints);
            fits.add(createHeliumRate());
        }

        PressureLog hePressureLog = PressureLog.load(new File(monitoringBase, "logs/rz_jac/cmu_hepressure.log"), numfl);
        if (hePressureLog.getSize() > 0) {
            units.add("mBar");
            names.add("He Pressure");
            values.add(hePressureLog.getValidSamples());
            fits.add(createConstantRate("mBar/h"));
        }

        bch.mics.monitoringunits.log2.RsTemperatureLog fieldTemperatureLog = bch.mics.monitoringunits.log2.RsTemperatureLog.load(new File(monitoringBase, "logs/rstemperaturelogcache.log"));
        if (fieldTemperatureLog.size() > 0) {
            units.add("K");
            names.add("Shield Temperature");
            values.add(fieldTemperatureLog.getLatest(numfl));
            fits.add(createConstantRate("K/h"));
        }

        // gyrotron extra logs

        bch.mics.monitoringunits.gyrotron.log.CompressorLog gyrotronCompressorLog = bch.mics.monitoringunits.gyrotron.log.CompressorLog.readLog(new File(monitoringBase, "logs/gyr_cf_jac/compressor.log"), numfl);
        if (gyrotronCompressorLog.getEntryCount() > 0) {
            // Gyrotron series carry a "Gyrotron: " prefix, so their names differ from the other
            // compressor series.
            units.add("K");
            names.add("Gyrotron: Water Temperature");
            values.add(gyrotronCompressorLog.getWaterTemperatureSamples());
            fits.add(createConstantRate("K/h"));
            units.add("l/min");
            names.add("Gyrotron: Water Flow");
            values.add(gyrotronCompressorLog.getWaterFlowSamples());
            fits.add(null);
            units.add("K");
            names.add("Gyrotron: Room Temperature");
            values.add(gyrotronCompressorLog.getRoomTemperatureSamples());
            fits.add(createConstantRate("K/h"));
            units.add("");
            names.add("Gyrotron: Compressor On/Off");
            values.add(gyrotronCompressorLog.getCompressorSamples());
            fits.add(null);
        }

        bch.mics.monitoringunits.gyrotron.log.PressureLog gyrotronPressureLog = bch.mics.monitoringunits.gyrotron.log.PressureLog.loadLog(
            new File(monitoringBase, "logs/gyr_cf_jac/cmu_vacuum.log"),
            numfl
        );
        if (gyrotronPressureLog.getEntryCount() > 0) {
            units.add("mBar");
            names.add("Gyrotron: Vacuum");
            values.add(gyrotronPressureLog.getSensorValues());
            fits.add(createConstantRate("mBar/h"));
        }

        bch.mics.monitoringunits.field.log.FieldLog fieldLog = bch.mics.monitoringunits.field.log.FieldLog.load(new File(monitoringBase, "logs/field.log"), numfl);
        // One field log gives three series: field units with an FU/h rate, and two frequency
        // series with Hz/h rates.
        if (fieldLog.getCount() > 0) {
            units.add("FU");
            names.add("Field-Units");
            values.add(fieldLog.getFieldUnitSeries());
            fits.add(createConstantRate("FU/h"));
            units.add("Hz");
            names.add("Field");
            values.add(fieldLog.getFieldHzSeries());
            fits.add(createConstantRate("Hz/h"));
            units.add("Hz");
            names.add("Base Frequency");
            values.add(fieldLog.getBaseFrequencySeries());
            fits.add(createConstantRate("Hz/h"));
        }

        // shim log

        bch.mics.monitoringunits.shimlog.ShimLog shimLog = bch.mics.monitoringunits.shimlog.ShimLog.load(new File(monitoringBase, "logs/rtshims.log"), numfl);
        if (shimLog.size() > 0) {
            units.add("\u00b0C");
            names.add("RT-Shims: Temperature");
            values.add(shimLog.toSamples());
            fits.add(createConstantRate("\u00b0C/h"));
            // Each shim term becomes its own SU series after the temperature series, in the order
            // the returned map iterates its keys. An empty map adds only the temperature series.
            final Map<String, List<Sample>> shimValues = shimLog.splitByTerm();
            for (String term : shimValues.keySet()) {
                units.add("SU");
                names.add("RT-Shims: " + term);
                values.add(shimValues.get(term));
                fits.add(createConstantRate("SU/h"));
            }
        }

        System.out.println("\tdone.");

        System.out.println("creating general plot series...");
        // Guards the parallel-list rule. An imbalance means some block added to some lists but not
        // others, and in that case no series is queued at all.
        if (units.size() != names.size() || names.size() != values.size() || values.size() != fits.size())
            throw new RuntimeException("internal error: array sizes not equal");
        else {
            // index counts series in list order and equals i, so the first series present gets
            // color 0 whatever log it came from. For example, with only the BNL nitrogen log and
            // the helium cache present, "Nitrogen Level (BNL)" gets index 0 and "Helium Level"
            // gets index 1.
            int index = 0;
            for (int i = 0; i < names.size(); i++) {
                String name = (String) names.get(i);
                String unit = (String) units.get(i);
                List vals = (List) values.get(i);
                DerivedSeries fit = fits.get(i);
                // Tasks run later on the Swing event thread in the order queued, so series order
                // matches the lists; this method does not wait for them.
                SwingUtilities.invokeLater(new AddSeriesTask(this, name, unit, index++, vals, fit));
            }
            System.out.println("\tdone.");
        }

    }

    /**
     * Each factory call makes a new helper bound to this panel, so the helpers read data and
     * settings from the panel when asked, not when created.
     */
    private DerivedSeries createNitrogenRate() {
        return new NitrogenRateSeries(this);
    }

    private DerivedSeries createHeliumRate() {
        return new HeliumRateSeries(this);
    }

    private DerivedSeries createConstantRate(String unit) {
        return new ConstantRateSeries(this, unit);
    }

}
