/*
 * Handles presses and releases on the chart panel. A press records where a drag starts and shows a
 * hand cursor. A release restores the crosshair and, for a right-click that was not a drag, builds
 * a popup menu of per-series actions whose items hand their series to ExportActionListener or
 * SlopeActionListener.
 */
package bch.mics.format;

import bch.utility.resources.ResourceLoader;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class ChartPressListener extends MouseAdapter {
    ChartPressListener(ChartPanel panel, SlopeChart slopeChart) {
        super();
        this.panel = panel;
        this.chart = slopeChart;
    }
    
    @Override
    public void mousePressed(MouseEvent mouseevent) {
        // The drag listener measures movement from this x, so each drag starts from the press
        // point.
        panel.lastDragX = mouseevent.getX();
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent) {
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        // The menu is not shown at the end of a drag. dragging is cleared afterwards so the next
        // click starts fresh. Where the popup trigger is the press (X11), the release of the right
        // button opens it too.
        if((mouseevent.isPopupTrigger() || SwingUtilities.isRightMouseButton(mouseevent)) && !panel.dragging) {
            showPopupMenu(mouseevent);
        }
        panel.dragging = false;
    }

    private void showPopupMenu(MouseEvent mouseevent) {
        JPopupMenu jpopupmenu = new JPopupMenu();
        // The menu is built from a copy of the series list, and nothing is built when there are no
        // series.
        List list = new ArrayList(panel.chart.series);
        if(list.size() == 0) {
            return;
        }
        for(Iterator iterator = list.iterator(); iterator.hasNext();) {
            Series series = (Series)iterator.next();
            // Export entries are offered only for visible series that have both positions and
            // times.
            if(series.visible && series.positions != null && series.positions.length > 0 && series.times != null && series.times.length > 0) {
                JMenuItem jmenuitem = new JMenuItem("Copy '" + series.getName() + "' to clipboard");
                jmenuitem.setIcon(ResourceLoader.getInstance().getIcon("/bch/mics/pics/export.gif"));
                jpopupmenu.add(jmenuitem);
                jmenuitem.addActionListener(new ExportActionListener(this, series));
            }
        }
        
        // flag makes the separator appear once, before the first slope entry, and only when a
        // slope entry exists.
        boolean flag = false;
        for(Iterator iterator1 = list.iterator(); iterator1.hasNext();) {
            Series series1 = (Series)iterator1.next();
            // Slope entries also require a fit, which stays null until Series.setFit is called.
            if(series1.visible && series1.fit != null && series1.positions != null && series1.positions.length > 0 && series1.times != null && series1.times.length > 0) {
                if(!flag) {
                    jpopupmenu.addSeparator();
                    flag = true;
                }
                JMenuItem jmenuitem1 = new JMenuItem("Slope '" + series1.getName() + "'");
                jmenuitem1.setIcon(ResourceLoader.getInstance().getIcon("/bch/mics/pics/plotsmall.gif"));
                jpopupmenu.add(jmenuitem1);
                jmenuitem1.addActionListener(new SlopeActionListener(this, series1));
            }
        }
        
        // When every series has been filtered out, the menu is empty and is not shown.
        if(jpopupmenu.getComponentCount() == 0) {
            return;
        }
        jpopupmenu.show(panel, mouseevent.getX(), mouseevent.getY());
    }
    
    final SlopeChart chart;
    final ChartPanel panel;
}
