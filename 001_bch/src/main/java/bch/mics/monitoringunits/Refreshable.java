/*
 * Callback that MonitoringUnit.notifyListeners calls on each registered listener.
 */
package bch.mics.monitoringunits;

public interface Refreshable {

    void refresh();
}
