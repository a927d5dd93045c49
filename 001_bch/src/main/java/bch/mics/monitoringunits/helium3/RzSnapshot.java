/*
 * Immutable holder for the system, helium and RS states returned together by readRzState().
 * RzHeUnit copies its three fields into its own cached state each cycle.
 */
package bch.mics.monitoringunits.helium3;

import ch.bruker.cmu.config.CmuPublicDefinitions;

public class RzSnapshot {
	public final CmuPublicDefinitions.RzSystemState systemState;
	public final CmuPublicDefinitions.RzHeState heState;
	public final CmuPublicDefinitions.RzRsState rsState;
	
	public RzSnapshot(CmuPublicDefinitions.RzSystemState systemState, CmuPublicDefinitions.RzHeState heState, CmuPublicDefinitions.RzRsState rsState) {
		super();
		this.systemState = systemState;
		this.heState = heState;
		this.rsState = rsState;
	}
}
