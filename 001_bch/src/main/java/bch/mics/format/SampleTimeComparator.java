/*
 * Orders samples by ascending timestamp; equal timestamps compare as 0, so the stable
 * Collections.sort in Series.addSamples keeps their existing order.
 */
package bch.mics.format;

import java.util.Comparator;

class SampleTimeComparator implements Comparator {
    SampleTimeComparator(Series series1) { this.series = series1; }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareSamples((Sample)obj, (Sample)obj1);
    }

    public int compareSamples(Sample sample, Sample sample1) {
        return Long.valueOf(sample.timestamp()).compareTo(Long.valueOf(sample1.timestamp()));
    }

    final Series series;
}
