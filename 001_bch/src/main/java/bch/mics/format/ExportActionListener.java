/*
 * Copies one series to the clipboard as text: header lines starting with "# " come first, then one
 * tab-separated row per sample holding the ISO timestamp, epoch milliseconds and value. Lines are
 * joined by CRLF.
 */
package bch.mics.format;

import bch.mics.MicsSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportActionListener implements ActionListener {
    ExportActionListener(ChartPressListener chartpresslistener, Series series) {
        this.owner = chartpresslistener;
        this.series = series;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        StringBuilder stringbuilder;
        Sample sample;
        stringbuilder = new StringBuilder("# ");
        stringbuilder.append(series.name + ": exported from DEMO SYSTEM");
        stringbuilder.append("\r\n# Column1: ISO-8601 date/time");
        stringbuilder.append("\r\n# Column2: milliseconds from epoch (jan. 1, 1970 UTC)");
        stringbuilder.append("\r\n# Column3: values [" + series.unit + "]");
        // The sample list is walked from last to first, so rows come out in reverse list order;
        // once addSamples has sorted the list by time, that means newest first.
        for(int i = series.samples.size() - 1; i >= 0; i--) {
            sample = (Sample)series.samples.get(i);
            stringbuilder.append("\r\n").append(MicsSupport.isoTimestampFormat.get().format(sample.timestamp()));
            stringbuilder.append("\t").append("" + sample.timestamp());
            stringbuilder.append("\t").append("" + sample.value());
        }

        SlopeChart.copyToClipboard(stringbuilder.toString());
    }
    
    final Series series;
    final ChartPressListener owner;
}
