package bch.mics.monitoringunits;

import bch.mics.ui.TabContent;

import java.util.List;

public interface MonitoringUnitApi {

    String getName2();

    void update();

    double getValue();

    TabContent getTabContent();

    /**
     * In MonitoringUnit, true limits the list to alerting checks; inactive ones are never
     * included.
     */
    List getChecks(boolean alerting);

    /**
     * Tells whether this monitoring unit is available.
     *
     * @return status of monitoring unit ready? true/false
     */
    boolean isAvailable();
}
