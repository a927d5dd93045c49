package bch.mics.monitoringunits;

import bch.mics.ui.TabContent;

import java.util.List;

public interface MonitoringUnitApi {

    String getName2();

    void readData();

    double getIntervalHours();

    TabContent getTabContent();

    /**
     * In MonitoringUnit, true limits the list to alerting checks; inactive ones are never
     * included.
     */
    List getChecks(boolean alerting);

    /**
     * Tells whether this monitoring unit reads the BSMS, so that the BSMS connection is checked
     * before a run that includes it.
     *
     * @return true if the unit needs the BSMS connection
     */
    boolean needsBsms();
}
