/*
 * Reads an N2Sensor record of type, active length, name and, in version 1.1, a minimum level, and
 * writes all four back. Only versioned arrays are accepted: 1.0 with four items or 1.1 with five.
 * There is no unversioned form.
 */
package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisValue;

/**
 * $N2Sensor,1.1,ni,1900.0,name,-10.0#
 * $N2Sensor,1.0,ni,1950.0,material#
 */
public class GrpN2Sensor extends AbstractGrp
{
	public final BisValue.BisValueString	type						= new BisValue.BisValueString("");
	public final BisValue.BisValueDouble	activelength				= new BisValue.BisValueDouble(1, "mm");		// length
	public final BisValue.BisValueString	name						= new BisValue.BisValueString("");
	public final BisValue.BisValueDouble	minLevelSensor				= new BisValue.BisValueDouble(1, "%");

	public GrpN2Sensor(String[] itemsInOrder) throws BisFormatException
	{
		this();
		String grpVersionRead = itemsInOrder[0];
		if(grpVersionRead.equals("1.0")) {
			parseVersion1_0(itemsInOrder);
		} else if(grpVersionRead.equals("1.1")) {
			parseVersion1_1(itemsInOrder);
		} else {
			throw new BisFormatException("unsupported version in group " + grpName + ": " + grpVersionRead);
		}
	}

	public GrpN2Sensor()
	{
		super("N2Sensor", "1.1");
		// Keys differ from field names: type is stored as "material", activelength as "length" and
		// minLevelSensor as "minLevel", so valueMap lookups must use these keys.
		valueMap.put("material", type);
		valueMap.put("name", name);
		valueMap.put("length", activelength);
		valueMap.put("minLevel", minLevelSensor);
	}

	
	
	private void parseVersion1_0(String[] itemsInOrder) throws BisFormatException
	{
		try {
			type.parseValue(itemsInOrder[1]);
			activelength.parseValue(itemsInOrder[2]);
			name.parseValue(itemsInOrder[3]);
			// Version 1.0 carries no minimum level, so -1.0 is stored and toString writes it.
			minLevelSensor.set(-1.0);
		} catch (Exception e)  {	throw new BisFormatException(e);  }
	}
	private void parseVersion1_1(String[] itemsInOrder) throws BisFormatException
	{
		try {
			type.parseValue(itemsInOrder[1]);
			activelength.parseValue(itemsInOrder[2]);
			name.parseValue(itemsInOrder[3]);
			minLevelSensor.parseValue(itemsInOrder[4]);
		} catch (Exception e)  {	throw new BisFormatException(e);  }
	}
	
	@Override
	public String toString()
	{
		return 
				"$" + grpName + "," + grpVersion + 
				"," + type.getValueAsText() +
				"," + activelength.getValueAsText() +
				"," + name.getValueAsText() +
				"," + minLevelSensor.getValueAsText() +
				"#";
	}
}
