/*
 * Declares what a nitrogen unit exposes to views: listener registration, refresh, the latest level
 * and its staleness, remaining-days and expiry estimates, minimum level, availability and status
 * text.
 */
package bch.mics.monitoringunits.nitrogen;

import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;

import java.util.Date;

public interface NitrogenUnitListener
{
	public void addListener(Refreshable listener);

	public void refresh();

	public NitrogenEntry getLatestLevel();

	public boolean isMeasurementTooOld(NitrogenEntry latest);

	public double getEstimatedDaysRemaining();

	public Date getEstimatedExpiry();

	public double getMinLevel();

	public Double getSecondaryValue();

	public boolean isAvailable();

	public String getStatusText();
}
