/*
 * Builds and shows a window that plots a unit's temperature series on one chart, plus compressor
 * log series when the jacket is connected or ready. All lists are gathered first and scanned for a
 * shared vertical range rounded outward to multiples of 20. The chart is then created with that
 * range, the frame is shown, and only after that are the series added to the chart.
 */
package bch.mics.monitoringunits.radiationshield;

import bch.mics.MicsSupport;
import bch.mics.monitoringunits.rsjac.RsJacUnit;
import bch.mics.format.Sample;
import bch.mics.format.SlopeChart;
import bch.utility.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class PlotWindow {
   // the chart
   private SlopeChart chart = null;

   private final RsJacUnit unit;

   /**
    * Creates and shows the plot window for the given unit
    */
   public PlotWindow(RsJacUnit unit) {
     this.unit = unit;
     List<Sample> tempRs = this.unit.getRsTemperatures();
     List<Sample> tempTower = unit.getBsmsTowerTemperatures();
     List<Sample> tempCount = unit.getCmuTemperatures();
     // Compressor lists D and C are read only when isJacConnected and B only when isJacReady; a
     // null list is left out of both the range scan and the chart.
     List<Sample> tempWaterFlow = unit.isJacConnected() ? unit.getCompressorLogD() : null;
     List<Sample> tempWaterTemp = unit.isJacConnected() ? unit.getCompressorLogC() : null;
     List<Sample> tempRoom = unit.isJacReady() ? unit.getCompressorLogB() : null;

     // Bounds start inverted so the first value scanned replaces both; if every list is empty they
     // stay inverted.
     double maxValue = -1*Double.MAX_VALUE;
     double minValue = Double.MAX_VALUE;
     for(Sample s : tempRs) {
       if(s.value()>maxValue) {
         maxValue = s.value();
       }
       if(s.value()<minValue) {
         minValue = s.value();
       }
     }
     for(Sample s : tempTower) {
       if(s.value()>maxValue) {
         maxValue = s.value();
       }
       if(s.value()<minValue) {
         minValue = s.value();
       }
     }
     for(Sample s : tempCount) {
       if(s.value()>maxValue) {
         maxValue = s.value();
       }
       if(s.value()<minValue) {
         minValue = s.value();
       }
     }

     if(tempWaterFlow!=null) {
       for (Sample s : tempWaterFlow) {
         if (s.value() > maxValue) {
           maxValue = s.value();
         }
         if (s.value() < minValue) {
           minValue = s.value();
         }
       }
     }
     if(tempWaterTemp!=null) {
       for (Sample s : tempWaterTemp) {
         if (s.value() > maxValue) {
           maxValue = s.value();
         }
         if (s.value() < minValue) {
           minValue = s.value();
         }
       }
     }
     if(tempRoom!=null) {
       for (Sample s : tempRoom) {
         if (s.value() > maxValue) {
           maxValue = s.value();
         }
         if (s.value() < minValue) {
           minValue = s.value();
         }
       }
     }

     // Inverted bounds mean there were no samples at all, so the range falls back to zero before
     // rounding.
     if(maxValue<minValue) {
       maxValue = 0;
       minValue = 0;
     }
     // Rounds outward to multiples of 20, e.g. values 3..17 give 0..20 and values 293..310 give
     // 280..320.
     maxValue = Math.ceil(maxValue/20)*20;
     minValue = Math.floor(minValue/20)*20;
     // A width below 20 occurs only when both bounds round to the same multiple, e.g. a single
     // value of 40 or no data; widening by 10 on each side then gives 30..50 or -10..10.
     if(maxValue-minValue<20) {
       maxValue = maxValue+10;
       minValue = minValue-10;
     }
      // create the slope chart
      chart = new SlopeChart("Overview", minValue, maxValue, 20, 10);
      // Adds the current time as an event on the chart.
      chart.addEvent(System.currentTimeMillis());
      // Yellow with alpha 20 out of 255, so the highlight is mostly transparent.
      chart.setHighlightColor(new Color(250, 250, 0, 20));
      // create the title and main panel
      String title = "MICS - RS Plot";

      JPanel myPanel = new JPanel();
      myPanel.setLayout(new BorderLayout(0, 0));
      myPanel.add(chart, BorderLayout.CENTER);


     JFrame frame = new JFrame(title);
     frame.setSize(800, 700);
     frame.setLocationRelativeTo(MicsSupport.findMainFrame());
     frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
     frame.getContentPane().setLayout(new BorderLayout());
     frame.getContentPane().add(myPanel, BorderLayout.CENTER);
     frame.setIconImage(ResourceLoader.getInstance().load("bch/mics/pics/plotrs.gif").getImage());
     frame.setVisible(true);

     // add the data series
      if(tempWaterFlow!=null) {
        // Compressor series go in first through the six-argument overload; the shield and tower
        // series follow with five arguments, and the tower call is the only one passing true.
        chart.addSeries("Water Flow","l/min", new Color(9, 9, 9),tempWaterFlow, false, false);
      }
      if(tempWaterTemp!=null) {
        chart.addSeries("Water Temperature", "K", new Color(9, 9, 9), tempWaterTemp, false, false);
      }
      if(tempRoom!=null) {
        chart.addSeries("Room Temperature", "K", new Color(9, 9, 9), tempRoom, false, false);
      }
      chart.addSeries("Shield Temperature (CMU)", "K", new Color(96, 96, 96), tempCount,
          false);
      chart.addSeries("Shield Temperature (BSMS)", "K", new Color(160, 100, 0), tempRs,
          false);
      chart.addSeries("Tower Temperature (BSMS)", "K", new Color(160, 100, 0), tempTower,
          true);
      // Raised to the front once all series are in place.
      frame.toFront();
   }


}
