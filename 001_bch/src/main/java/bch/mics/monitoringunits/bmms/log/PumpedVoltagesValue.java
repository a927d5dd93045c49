package bch.mics.monitoringunits.bmms.log;

/**
 * One reading of the three drift compensation pump voltages (DCMPUM, DCMPUP, DCMPUI). Fields are
 * package-private so LogFile formats them directly.
 */
public class PumpedVoltagesValue {

	long timestamp;
	double voltageUm, voltageUp, voltageUi;

	public PumpedVoltagesValue(long timestamp, double voltageUm, double voltageUp, double voltageUi){
		this.timestamp=timestamp;
		this.voltageUm=voltageUm;
		this.voltageUp=voltageUp;
		this.voltageUi=voltageUi;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public double getPumpVoltageA() {
		return voltageUm;
	}

	public double getPumpVoltageB() {
		return voltageUp;
	}

	public double getPumpVoltageC() {
		return voltageUi;
	}

}
