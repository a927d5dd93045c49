/*
 * Exposes a HeaterPowerValue through the Sample interface; HeaterPowerLog.getSamples wraps only
 * values that are neither NaN nor infinite.
 */
package bch.mics.monitoringunits.cache;

import bch.mics.format.Sample;

class HeaterPowerSampleAdapter implements Sample
{
	final HeaterPowerValue sample;
	
	final HeaterPowerLog owner;
	
	HeaterPowerSampleAdapter( final HeaterPowerLog l, final HeaterPowerValue p )
	{
		owner = l;
		sample = p;
	}

	@Override
	public double value() {
		return sample.getValue();
	}

	@Override
	public long timestamp() {
		return sample.getTimestamp();
	}

}
