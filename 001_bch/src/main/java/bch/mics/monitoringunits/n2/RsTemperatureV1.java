package bch.mics.monitoringunits.n2;

import bch.mics.MicsSupport;
import bch.mics.monitoringunits.rstemperature.TemperatureReading;

import java.text.ParseException;
import java.util.Date;

/**
 * This is the old (first generation) RS monitoring format.
 * The measured voltage is converted to a temperature for display.
 * 
 */
public final class RsTemperatureV1 extends TemperatureReading {

	/**
	 * This holds the measured NTC voltage despite its name. value() converts it to Kelvin.
	 */
	private double temperature;
	
	public RsTemperatureV1(double temperature, long timestamp) {
		super(timestamp);
		this.temperature=temperature;
	}

	@Override public boolean isDisconnected() {
		return temperature > 0; // a positive voltage means the sensor is disconnected
	}
	
	@Override public double value() {
		// we calibrate the voltage to a temperature value for display:
		return RsN2Unit.voltageToTemperature(temperature);
	}
	
	@Override public String getLabel() {
		// Writes timestamp;voltage;temperature, the three-field layout that parseLine reads back.
		// The voltage is rounded to three decimals.
		return MicsSupport.isoTimestampFormat.get().format(timestamp)
			+ ";" + MicsSupport.formatThreeDecimals(temperature) // the voltage was measured
			+ ";" + MicsSupport.formatTwoDecimals(value()) // and calibrated
		;
	}
	
	/** Parse the string as a 1st generation line 
	 * @throws ParseException */
	public static final RsTemperatureV1 parseLine(String line) throws ParseException {
		String[] parts = line.split(";");
		// String.split drops trailing empty fields, so "t;0.5;" has two parts and is rejected.
		if (parts == null || parts.length != 3) {
			throw new ParseException("ReadRsTemperatureV1:parse() bad format: " + line, 0);
		}
		Date d = MicsSupport.isoTimestampFormat.get().parse(parts[0].trim());
		// The third field is ignored. The temperature is always recomputed from the voltage.
		double temperature = Double.parseDouble(parts[1].trim());
		return new RsTemperatureV1(temperature, d.getTime());
	}
	
	public static final RsTemperatureV1 parseOldLine(String line) throws ParseException {
		String[] parts = line.split(";");
		if (parts == null || parts.length != 3) {
			throw new ParseException("ReadRsTemperatureV1:parseOld() bad format: " + line, 0);
		}
		// Same layout as parseLine, except that the timestamp uses oldTimestampFormat.
		long timestamp = oldTimestampFormat.parse(parts[0].trim()).getTime();
		double temperature = Double.parseDouble(parts[1].trim());
		return new RsTemperatureV1(temperature, timestamp);
	}

}
