package bch.mics.monitoringunits.vt;

import bch.mics.MicsSupport;
import bch.mics.monitoringunits.rstemperature.TemperatureReading;

import java.text.ParseException;
import java.util.Date;

/**
 * This is the new (second generation) RS monitoring format.
 * 
 */
public final class RsTemperatureV2 extends TemperatureReading {

	private double temperature;
	
	/**
	 * The temperature is stored in Kelvin as read. Zero or below marks a disconnected sensor.
	 */
	public RsTemperatureV2(double temperature, long timestamp) {
		super(timestamp);
		this.temperature=temperature;
	}

	@Override public boolean isDisconnected() {
		return temperature <= 0; // a non-positive temperature means the sensor is disconnected
	}
	
	@Override public double value() { // the temperature was measured
		return temperature;
	}
	
	@Override public String getLabel() {
		// Writes timestamp;temperature, the two-field layout that parseLine reads back. Values are
		// rounded to two decimals, so a save and reload loses further digits.
		return MicsSupport.isoTimestampFormat.get().format(timestamp)
			+ ";" + MicsSupport.formatTwoDecimals(value()) // formatted with 2 decimals
		;
	}
	
	/** Parse the string as a 2nd generation line 
	 * @throws ParseException */
	public static final RsTemperatureV2 parseLine(String line) throws ParseException {
		String[] parts = line.split(";");
		// Exactly two fields are required. A third field would make it a first generation line.
		if (parts == null || parts.length != 2) {
			throw new ParseException("ReadRsTemperatureV2:parse() bad format: " + line, 0);
		}
		Date d = MicsSupport.isoTimestampFormat.get().parse(parts[0].trim());
		double temperature = Double.parseDouble(parts[1].trim());
		return new RsTemperatureV2(temperature, d.getTime());
	}
	
	public static final RsTemperatureV2 parseOldLine(String line) throws ParseException {
		String[] parts = line.split(";");
		if (parts == null || parts.length != 2) {
			throw new ParseException("ReadRsTemperatureV2:parseOld() bad format: " + line, 0);
		}
		// Same as parseLine, except that the timestamp uses oldTimestampFormat.
		long timestamp = oldTimestampFormat.parse(parts[0].trim()).getTime();
		double temperature = Double.parseDouble(parts[1].trim());
		return new RsTemperatureV2(temperature, timestamp);
	}

}
