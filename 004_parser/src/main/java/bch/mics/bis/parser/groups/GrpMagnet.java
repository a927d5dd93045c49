/*
 * Reads a Magnet record into fourteen typed values from one of three layouts and always writes all
 * fourteen back. The item-array constructor picks a parser by item count and version text: an
 * unversioned seven-item form, 1.0 with thirteen items, or 1.1, which reuses the 1.0 parser and
 * adds two values. The no-arg constructor registers every field in valueMap under its field name,
 * and isDummy classifies the record by its tag.
 */
package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisValue;

/**
 * 
 * $Magnet,1.1,HX5001,006048,400.0004.000,86.56,456.62,407.8,-0.07,870.0,540.0,assembled,S716b,01,1460.8,AP#
 * $Magnet,1.0,HX4001,0010001,400.0000,1.01,0.00,0.0,0,870.0,540.0,lower,sasd
 *
 */
public class GrpMagnet extends AbstractGrp
{
	/**
	 * Tag text that isDummy compares against, after trimming and ignoring case.
	 */
	public static final String MAGNET_TAG_DENOTING_DUMMY_BIS	= "DUMMY";
	public static final String MAGNET_TAG_DENOTING_BZH_BIS		= "BZH";
	
	public final BisValue.BisValueString	tag						= new BisValue.BisValueString("");
	public final BisValue.BisValueInteger	serial					= new BisValue.BisValueInteger("");
	public final BisValue.BisValueDouble	frequencyProtMHz		= new BisValue.BisValueDouble(1, "MHz");
	public final BisValue.BisValueDouble	field					= new BisValue.BisValueDouble(2, "T");
	public final BisValue.BisValueDouble	inductance				= new BisValue.BisValueDouble(2, "H");
	public final BisValue.BisValueDouble	current					= new BisValue.BisValueDouble(2, "A");
	public final BisValue.BisValueDouble	drift					= new BisValue.BisValueDouble(2, "Hz/h");
	public final BisValue.BisValueDouble	cryobore				= new BisValue.BisValueDouble(1, "mm");
	public final BisValue.BisValueDouble	split					= new BisValue.BisValueDouble(2, "mm");
	public final BisValue.BisValueString	type					= new BisValue.BisValueString("");			// lower, upper, assembled
	public final BisValue.BisValueString	designVs				= new BisValue.BisValueString("");
	public final BisValue.BisValueString	designIdx				= new BisValue.BisValueString("");
	public final BisValue.BisValueDouble	isoCtrDist				= new BisValue.BisValueDouble(2, "mm");
	public final BisValue.BisValueString	polarity				= new BisValue.BisValueString("");

	
	public GrpMagnet(String[] itemsInOrder) throws BisFormatException
	{
		this();
		String grpVersionRead = itemsInOrder[0];
		// The count test comes first, so any seven-item array takes the unversioned path, whatever
		// its first item.
		if (itemsInOrder.length == 7) {  // seven items without version
			parseVersion_unspecified(itemsInOrder);
		} else if(grpVersionRead.equals("1.0")) {
			parseVersion1_0(itemsInOrder);
		} else if(grpVersionRead.equals("1.1")) {
			parseVersion1_1(itemsInOrder);
		} else {
			throw new BisFormatException("unsupported version in group " + grpName + ": " + grpVersionRead);
		}
	}

	/**
	 * Reads from index 0 because there is no version item: tag, serial, frequencyProtMHz, field,
	 * cryobore, split, then type. Inductance, current, drift, isoCtrDist and polarity are not
	 * touched and keep their initial values.
	 */
	private void parseVersion_unspecified(String[] itemsInOrder) throws BisFormatException
	{
		try {
			tag.parseValue(itemsInOrder[0]);
			serial.parseValue(itemsInOrder[1]);
			frequencyProtMHz.parseValue(itemsInOrder[2]);
			field.parseValue(itemsInOrder[3]);
			cryobore.parseValue(itemsInOrder[4]);
			split.parseValue(itemsInOrder[5]);
			type.parseValue(itemsInOrder[6]);
			designVs.set("");
			designIdx.set("");
		} catch (Exception e)  {	throw new BisFormatException(e);  }
	}
	/**
	 * Expects thirteen items: the version, then tag through designIdx at indices 1 to 12.
	 * isoCtrDist and polarity keep their initial values, which toString still writes.
	 */
	private void parseVersion1_0(String[] itemsInOrder) throws BisFormatException
	{
		try {
			tag.parseValue(itemsInOrder[1]);
			serial.parseValue(itemsInOrder[2]);
			frequencyProtMHz.parseValue(itemsInOrder[3]);
			field.parseValue(itemsInOrder[4]);
			inductance.parseValue(itemsInOrder[5]);
			current.parseValue(itemsInOrder[6]);
			drift.parseValue(itemsInOrder[7]);
			cryobore.parseValue(itemsInOrder[8]);
			split.parseValue(itemsInOrder[9]);
			type.parseValue(itemsInOrder[10]);
			designVs.parseValue(itemsInOrder[11]);
			designIdx.parseValue(itemsInOrder[12]);
		} catch (Exception e)  {	throw new BisFormatException(e);  }
	}
	/**
	 * Items 0 to 12 match the 1.0 layout, so the 1.0 parser fills them first. This method then
	 * adds isoCtrDist at 13 and polarity at 14, fifteen items in all.
	 */
	private void parseVersion1_1(String[] itemsInOrder) throws BisFormatException
	{
		try {
			parseVersion1_0(itemsInOrder);
			isoCtrDist.parseValue(itemsInOrder[13]);
			polarity.parseValue(itemsInOrder[14]);
		} catch (Exception e)  {	throw new BisFormatException(e);  }
	}


	public GrpMagnet()
	{
		super("Magnet", "1.1");
		valueMap.put("tag", tag);
		valueMap.put("serial", serial);
		valueMap.put("frequencyProtMHz", frequencyProtMHz);
		valueMap.put("field", field);
		valueMap.put("inductance", inductance);
		valueMap.put("current", current);
		valueMap.put("drift", drift);
		valueMap.put("cryobore", cryobore);
		valueMap.put("split", split);
		valueMap.put("type", type);
		valueMap.put("designVs", designVs);
		valueMap.put("designIdx", designIdx);
		valueMap.put("isoCtrDist", isoCtrDist);
		valueMap.put("polarity", polarity);
	}

	
	
	/**
	 * False for a null tag; " dummy " matches after trimming and ignoring case, while "DUMMY1"
	 * does not.
	 */
	public boolean isDummy()
	{
		return tag.val() != null && tag.val().trim().equalsIgnoreCase(MAGNET_TAG_DENOTING_DUMMY_BIS);
	}
	
	@Override
	public String toString()
	{
		return "$" + grpName + "," + grpVersion + 
				"," 	+ tag.getValueAsText() + 
				"," 	+ serial.getValueAsText() +
				"," 	+ frequencyProtMHz.getValueAsText() + 
				"," 	+ field.getValueAsText() +
				"," 	+ inductance.getValueAsText() + 
				"," 	+ current.getValueAsText() + 
				"," 	+ drift.getValueAsText() + 
				"," 	+ cryobore.getValueAsText() + 
				"," 	+ split.getValueAsText() + 
				"," 	+ type.getValueAsText() + 
				"," 	+ designVs.getValueAsText() + 
				"," 	+ designIdx.getValueAsText() + 
				"," 	+ isoCtrDist.getValueAsText() + 
				"," 	+ polarity.getValueAsText() +
				"#";
	}

	
	
	
	///////////////////////////////////////////////////////////////////////////////
	// TEST
	///////////////////////////////////////////////////////////////////////////////
	
	public static void main(String[] args)
	{
		// Builds one instance through the no-arg constructor and discards it; nothing is printed.
		new GrpMagnet();
	}
}
