/*
 * Abstracts a source of nitrogen level readings that fills a caller's list and reports its
 * connection state.
 */
package bch.mics.monitoringunits.nitrogen;

import bch.mics.net.ProxyException;

import java.util.List;

public interface NitrogenLevelReader
{
	public void readLevels(List newValues) throws ProxyException;

	public boolean isConnected();

	public String getSource();
}
