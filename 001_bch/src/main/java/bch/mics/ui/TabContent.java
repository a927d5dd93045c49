package bch.mics.ui;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/** Interface to be implemented by any component implementing
 * MICS screen tabs.
 *
 */
public interface TabContent {

    /**
     * MainFrame uses this as the tab icon and getCurrentUnit as the tab title.
     */
    ImageIcon getMonitoringUnits();
    String getCurrentUnit();
    /**
     * Returns the component that MainFrame adds as the body of the tab.
     */
    JComponent runManually();
}
