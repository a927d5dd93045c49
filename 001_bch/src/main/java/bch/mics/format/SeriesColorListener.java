/*
 * Button action that lets the user pick a new series color, starting from the current one.
 * Cancelling the chooser returns null and changes nothing; otherwise the series, the chart area
 * and the button's background all take the new color.
 */
package bch.mics.format;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;

class SeriesColorListener implements ActionListener {
    SeriesColorListener(SlopeChart slopeChart, JButton button, Series series) {
        chart = slopeChart;
        this.button = button;
        this.series = series;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        Color color = null;
        if((color = JColorChooser.showDialog(button, "Serie Color", series.color)) != null) {
            this.series.color = color;
            this.chart.chartArea.repaint();
            this.button.setBackground(color);
        }
    }
    
    final JButton button;
    final Series series;
    final SlopeChart chart;
}
