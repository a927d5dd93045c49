package bch.mics.monitoringunits.helium;

import bch.mics.net.ProxyException;

import java.util.List;

/**
 * Source of helium level readings. readLevels2 appends to the caller's list, and
 * HeliumMonitoringUnit calls it only while isConnected returns true.
 */
public interface HeLevelReader {
	/**
	 * Read the he levels and add values to list.<br>
	 * @param measurements add he measurements to this list
	 * @throws ProxyException thrown if reading fails
	 */
	public abstract void readLevels2(List/* <Measurement>*/ measurements)
		throws ProxyException;

	/**
	 * return whether the reader can connect to the source<br>
	 * this can be used to check the status of the source<br>
	 * it also allows us to skip the reading process to avoid error logs
	 */
	public abstract boolean isConnected();

	/**
	 * return description of he source (such as directory or ip:port) used to read values from<br>
	 * useful for error messages and/or generating proper errors<br>
	 */
	public String getSource();

}
