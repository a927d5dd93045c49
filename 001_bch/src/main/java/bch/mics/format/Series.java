/*
 * Keeps one series' samples together with parallel arrays derived from them. times holds each
 * timestamp, and positions maps each value linearly onto the plot's 0..100 range as (value - min)
 * / ((max - min) / 100); with min 0 and max 200, a value of 50 lands at 25. addSamples and
 * normalize rebuild the derived data, while visible and fit decide how painting and the popup menu
 * treat the series.
 */
package bch.mics.format;

import mics.debug.DerivedSeries;

import bch.utility.stats.arrays.ArrayUtil;

import java.awt.Color;
import java.util.Collections;
import java.util.List;

public class Series {
    
    public Series(String name, String unit, Color color, List samples, double min, double max) {
        times = null;
        values = null;
        positions = null;
        
        fit = null;
        visible = true;
        
        this.name = name;
        this.unit = unit;
        this.color = color;
        this.samples = samples;
        
        // The constructor keeps the list in the order given; only addSamples sorts it.
        times = new long[samples.size()];
        positions = new double[samples.size()];
        
        // map each value onto the 0..100 plot range
        for(int i = 0; i < samples.size(); i++) {
            positions[i] = (((Sample)samples.get(i)).value() - min) / ((max - min) / 100d);
            times[i] = ((Sample)samples.get(i)).timestamp();
        }
    }
    
    public void setFit(DerivedSeries derivedSeries) {
        fit = derivedSeries;
    }
    public DerivedSeries getFit() {
        return fit;
    }
    
    public void addSamples(List list, double min, double max) {
        samples.addAll(list);
        // Sorting by time before rebuilding keeps times and positions ascending and in step with
        // samples.
        Collections.sort(samples, new SampleTimeComparator(this));
        times = new long[samples.size()];
        positions = new double[samples.size()];
        for(int i = 0; i < samples.size(); i++) {
            positions[i] = (((Sample)samples.get(i)).value() - min) / ((max - min) / 100d);
            times[i] = ((Sample)samples.get(i)).timestamp();
        }
    }
    
    /**
     * Rescales positions to a new value range without touching times; it writes into the existing
     * array, so it needs one slot per sample.
     */
    public void normalize(double min, double max) {
        for(int i = 0; i < samples.size(); i++) {
            double scale = (max - min) / 100d;
            positions[i] = (((Sample)samples.get(i)).value() - min) / scale;
        }
    }
    void setVisible(boolean visible) {
        this.visible = visible;
    }
    public String getName() { return name; }
    public String getUnit() { return unit; }
    public long getMinTime() {
        return ArrayUtil.min(times);
    }
    public long getMaxTime() {
        return ArrayUtil.max(times);
    }
    
    
    long times[];
    double values[];
    final List samples;
    double positions[];
    final String name;
    final String unit;
    boolean visible;
    Color color;
    DerivedSeries fit;
}
