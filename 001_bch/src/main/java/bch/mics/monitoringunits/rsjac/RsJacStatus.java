/*
 * Read-only view of a radiation-shield monitor: active reading, alarm limit, blocked state, status
 * color, listener registration and chart display.
 */
package bch.mics.monitoringunits.rsjac;

import bch.mics.monitoringunits.Refreshable;
import bch.mics.format.Sample;

import java.awt.Color;

public interface RsJacStatus {

    Sample getActiveReading();

    double getAlarmTemperature();

    boolean isBlocked();

    Color getStatusColor();

    void addListener(Refreshable listener);

    void attachToCmu();
}
