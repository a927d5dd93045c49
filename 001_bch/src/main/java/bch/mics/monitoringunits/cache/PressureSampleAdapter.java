/*
 * Exposes a PressureSample through the Sample interface; PressureLog.getSamples wraps only samples
 * whose sensor state is OK and whose value is finite.
 */
package bch.mics.monitoringunits.cache;

import bch.mics.email.ui.PressureSample;
import bch.mics.format.Sample;

class PressureSampleAdapter implements Sample
{
	final PressureSample pressure;
	
	final PressureLog owner;
	
	PressureSampleAdapter( final PressureLog l, final PressureSample p )
	{
		owner = l;
		pressure = p;
	}

	@Override
	public double value() {
		return pressure.getValue();
	}

	@Override
	public long timestamp() {
		return pressure.getTimestamp();
	}

}
