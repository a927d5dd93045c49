/*
 * Check-box action that copies the box's selected state into the series through
 * chart.setSeriesVisible, then repaints the chart area so a hidden series drops out of the
 * drawing.
 */
package bch.mics.format;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class SeriesVisibilityListener implements ActionListener {
    SeriesVisibilityListener(SlopeChart slopeChart, Series series, JCheckBox checkbox) {
        this.chart = slopeChart;
        this.series = series;
        this.checkBox = checkbox;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        chart.setSeriesVisible(series, checkBox.isSelected());
        chart.chartArea.repaint();
    }
    
    final Series series;
    final JCheckBox checkBox;
    final SlopeChart chart;
}
