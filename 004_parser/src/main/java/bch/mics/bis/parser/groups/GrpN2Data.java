/*
 * Reads an N2Data record of volume, hold time, loss, minimum level and, from version 1.1 on,
 * vessel height, and writes all five back. The item-array constructor accepts an unversioned
 * four-item array, 1.0 with five items or 1.1 with six. For 1.1 it runs the 1.0 parser first and
 * then reads the extra value.
 */
package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisUtils;
import bch.mics.bis.parser.BisValue;

/**
 * $N2Data,1.1,9.8,80.0,0.0,5.0,299.0#
 * $N2Data,1.0,5.0,870.0,0.0,5.0#
 */
public class GrpN2Data extends AbstractGrp
{
	public final BisValue.BisValueDouble	volume						= new BisValue.BisValueDouble(1, "l");
	public final BisValue.BisValueDouble	holdTime					= new BisValue.BisValueDouble(-1, "d");
	public final BisValue.BisValueDouble	loss						= new BisValue.BisValueDouble(-1, "ml/h");
	public final BisValue.BisValueDouble	minLevel					= new BisValue.BisValueDouble(1, "%");
	public final BisValue.BisValueDouble	vesselHeight				= new BisValue.BisValueDouble(1, "mm");


	public GrpN2Data(String[] itemsInOrder) throws BisFormatException
	{
		this();
		String grpVersionRead = itemsInOrder[0];
		// The count test precedes the version test, so any four-item array is read as unversioned,
		// even one starting with "1.0".
		if (itemsInOrder.length == 4) { // items without version: treat as 1.0
			parseVersion1_0(BisUtils.prepend(itemsInOrder, "1.0"));
		} else if(grpVersionRead.equals("1.0")) {
			parseVersion1_0(itemsInOrder);
		} else if(grpVersionRead.equals("1.1")) {
			parseVersion1_1(itemsInOrder);
		} else {
			throw new BisFormatException("unsupported version in group " + grpName + ": " + grpVersionRead);
		}
		
	}

	public GrpN2Data()
	{
		super("N2Data", "1.1");
		valueMap.put("volume", volume);
		valueMap.put("holdTime", holdTime);
		valueMap.put("loss", loss);
		valueMap.put("minLevel", minLevel);
		valueMap.put("vesselHeight", vesselHeight);
	}

	

	private void parseVersion1_0(String[] itemsInOrder) throws BisFormatException
	{
		try {
			volume.parseValue(itemsInOrder[1]);
			holdTime.parseValue(itemsInOrder[2]);
			loss.parseValue(itemsInOrder[3]);
			minLevel.parseValue(itemsInOrder[4]);
			// A 1.0 record carries no height, so -1.0 is stored. parseVersion1_1 must call this
			// method before reading index 5, or its height would be overwritten with -1.0.
			vesselHeight.set(-1.0);
		} catch (Exception e)  {	throw new BisFormatException(e);  }
	}
	private void parseVersion1_1(String[] itemsInOrder) throws BisFormatException
	{
		try {
			parseVersion1_0(itemsInOrder);
			vesselHeight.parseValue(itemsInOrder[5]);
		} catch (Exception e)  {	throw new BisFormatException(e);  }
	}

	@Override
	public String toString()
	{
		return 
				"$" + grpName + "," + grpVersion + 
				"," + volume.getValueAsText() +
				"," + holdTime.getValueAsText() +
				"," + loss.getValueAsText() +
				"," + minLevel.getValueAsText() +
				"," + vesselHeight.getValueAsText() +
				"#";
	}
}
