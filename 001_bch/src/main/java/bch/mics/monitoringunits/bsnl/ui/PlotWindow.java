/*
 * Builds and shows a window with one SlopeChart that overlays a BNL monitoring unit's logs:
 * nitrogen level, CMU pressure, PT100 temperature and heater power, plus the compressor logs
 * picked by the unit's jac state. The constructor does all the work in order: it fetches the logs,
 * scans every shown sample for one shared value range, rounds that range to a grid of 20, creates
 * the chart and window, makes the window visible, and only then adds the series. The logs are read
 * once, so the chart shows the state at opening time.
 */
package bch.mics.monitoringunits.bsnl.ui;

import bch.mics.MicsSupport;
import bch.mics.format.Sample;
import bch.mics.format.SlopeChart;
import bch.mics.monitoringunits.bnl.BnlMonitoringUnit;
import bch.utility.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A plot window that shows the logged data of a monitoring unit combined in one chart.
 */
public class PlotWindow
{
  //--------------------------------------------------
  // member variables
  //--------------------------------------------------
  
  /** The visible plot chart. */
  private SlopeChart chart = null;
  
  /** Access to monitoring unit. */
  private final BnlMonitoringUnit monitoringUnit;
  
  /**
   * Creates the window.
   *
   * @param inputMonitoringUnit The input monitoring unit used to fetch required data for the plot.
   */
  public PlotWindow(final BnlMonitoringUnit inputMonitoringUnit)
  {
    this.monitoringUnit = inputMonitoringUnit;
    
    // The four logs fetched unconditionally are iterated without a null check below, so each
    // getter must return a list, even if empty.
    final List shownNitrogenLevels = this.monitoringUnit.getRecentLevels();
    final List shownPressures = this.monitoringUnit.getCmuPressureLog();
    final List shownPt100Temps = this.monitoringUnit.getPt100Log();
    final List shownHeaterPowers = this.monitoringUnit.getHeaterPowerLog();    
    // The low and high compressor logs are used only while the jac is running, the threshold log
    // only while it is paused; null means that series is left out of both the range scan and the
    // chart.
    final List shownCompressorLogE = this.monitoringUnit.isJacRunning() ? this.monitoringUnit.getCompressorLowLog() : null;
    final List shownCompressorLogD = this.monitoringUnit.isJacRunning() ? this.monitoringUnit.getCompressorHighLog() : null;
    final List shownCompressorLogC = this.monitoringUnit.isJacPaused() ? this.monitoringUnit.getCompressorThresholdLog() : null;
    
    // find range
    
    double maxTick = -Double.MAX_VALUE;
    // The start values are chosen so that the first sample sets both bounds; every loop below
    // widens the same pair, giving all series one common range.
    double minTick = Double.MAX_VALUE;
    for (Iterator iter = shownNitrogenLevels.iterator(); iter.hasNext();)
    {
      // Each element must be a Sample, or the cast throws ClassCastException.
      final Sample currSample = (Sample)iter.next();
      if (currSample.value() > maxTick)
      {
        maxTick = currSample.value();
      }
      if (currSample.value() < minTick)
      {
        minTick = currSample.value();
      }
    }    
    for (Iterator iter = shownPressures.iterator(); iter.hasNext();)
    {
      final Sample currSample = (Sample)iter.next();
      if (currSample.value() > maxTick)
      {
        maxTick = currSample.value();
      }
      if (currSample.value() < minTick)
      {
        minTick = currSample.value();
      }
    } 
    for (Iterator iter = shownPt100Temps.iterator(); iter.hasNext();)
    {
      final Sample currSample = (Sample)iter.next();
      if (currSample.value() > maxTick)
      {
        maxTick = currSample.value();
      }
      if (currSample.value() < minTick)
      {
        minTick = currSample.value();
      }
    } 
    for (Iterator iter = shownHeaterPowers.iterator(); iter.hasNext();)
    {
      final Sample currSample = (Sample)iter.next();
      if (currSample.value() > maxTick)
      {
        maxTick = currSample.value();
      }
      if (currSample.value() < minTick)
      {
        minTick = currSample.value();
      }
    }
    
    if (shownCompressorLogE != null)
    {
      for (Iterator iter = shownCompressorLogE.iterator(); iter.hasNext();)
      {
        final Sample currSample = (Sample)iter.next();
        if (currSample.value() > maxTick)
        {
          maxTick = currSample.value();
        }
        if (currSample.value() < minTick)
        {
          minTick = currSample.value();
        }
      } 
    }
    if (shownCompressorLogD != null)
    {
      for (Iterator iter = shownCompressorLogD.iterator(); iter.hasNext();)
      {
        final Sample currSample = (Sample)iter.next();
        if (currSample.value() > maxTick)
        {
          maxTick = currSample.value();
        }
        if (currSample.value() < minTick)
        {
          minTick = currSample.value();
        }
      } 
    }
    if (shownCompressorLogC != null)
    {
      for (Iterator iter = shownCompressorLogC.iterator(); iter.hasNext();)
      {
        final Sample currSample = (Sample)iter.next();
        if (currSample.value() > maxTick)
        {
          maxTick = currSample.value();
        }
        if (currSample.value() < minTick)
        {
          minTick = currSample.value();
        }
      } 
    }
    
    // Bounds only stay crossed when every shown list was empty; they then collapse to 0 and are
    // widened to -10 to 10 below.
    if (minTick > maxTick)
    {
      minTick = 0.0;
      maxTick = 0.0;
    }
    // Example: samples from 3.5 to 47 give floor(3.5/20)*20 = 0 and ceil(47/20)*20 = 60, a range
    // of 0 to 60.
    minTick = Math.floor(minTick / 20.0) * 20.0;
    maxTick = Math.ceil(maxTick / 20.0) * 20.0;
    // Both bounds are multiples of 20 here, so the difference is either 0 or at least 20; this
    // widens only a single-value range, e.g. all samples 40 become 30 to 50.
    if ( (maxTick - minTick) < 20.0)
    {
      minTick -= 10.0;
      maxTick += 10.0;
    }
    
    this.chart = new SlopeChart("Overview", minTick, maxTick, 20.0, 10.0);
    
    // Marks the moment the window is opened as an event on the chart.
    chart.addEvent(System.currentTimeMillis());
    // Yellow with alpha 20 of 255, so the highlight is almost transparent.
    chart.setHighlightColor(new Color(250, 250 , 0, 20));
    
    // create chart panel
    final String wtitle = "MICS - BNL Plot";      
    final JPanel chartPanel = new JPanel();
    chartPanel.setLayout(new BorderLayout(0,0));
    chartPanel.add(chart, BorderLayout.CENTER);
    
    // create window
    final JFrame window = new JFrame(wtitle);
    
    window.setSize(800, 700);
    window.setLocationRelativeTo(MicsSupport.findMainFrame());
    // Closing disposes only this window and leaves the application running.
    window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    
    window.getContentPane().setLayout(new BorderLayout());
    window.getContentPane().add(chartPanel, BorderLayout.CENTER);
    window.setIconImage(ResourceLoader.getInstance().getIcon("bch/mics/pics/plotrs.gif").getImage());
    // The window is made visible before any series is added; the series are added to the already
    // shown chart.
    window.setVisible(true);
    
    // add data series
    if (shownCompressorLogE != null)
    {
      // These series exist only when the matching log was picked from the jac state above.
      this.chart.addSeries("Water Flow", "l/min", new Color(9, 9, 9), shownCompressorLogE, false, false);
    }
    if (shownCompressorLogD != null)
    {
      this.chart.addSeries("Water Temperature", "K", new Color(9, 9, 9), shownCompressorLogD, false, false);
    }
    if (shownCompressorLogC != null)
    {
      this.chart.addSeries("Room Temperature", "K", new Color(9, 9, 9), shownCompressorLogC, false, false);
    }
      
    // Heater power is always shown and, like the compressor series, uses the six-argument
    // addSeries with both flags false.
    this.chart.addSeries("Heater Power", "W", new Color(9, 9, 9), shownHeaterPowers, false, false);
    
    this.chart.addSeries("Nitrogen Level", "%", new Color(160, 100, 0), shownNitrogenLevels, false);
    this.chart.addSeries("Nitrogen Pressure", "mBar", new Color(0, 100, 160), shownPressures, false);
    // Only the PT100 series passes true as the final argument of the five-argument addSeries.
    this.chart.addSeries("CMU PT100 Temperature", "K", new Color(96, 96, 96), shownPt100Temps, true);
    
    // Raises the window after all series are in place.
    window.toFront();
  }
}
