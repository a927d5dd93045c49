/*
 * Reads a HeData record of seven numeric values into typed fields and writes it back in the 1.0
 * layout, the only versioned layout accepted. The item-array constructor chooses between an
 * unversioned seven-item array and a versioned one, and parseVersion1_0 fills the fields by fixed
 * index. The no-arg constructor registers each field in valueMap under its field name.
 */
package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisUtils;
import bch.mics.bis.parser.BisValue;

/**
 * $HeData,1.0,100.0,75.0,5.0,14.6,145.0,20.0,100.0#
 */
public class GrpHeData extends AbstractGrp
{
	public final BisValue.BisValueDouble	totalVolume					= new BisValue.BisValueDouble(1, "l");		// liter
	public final BisValue.BisValueDouble	coolDownVolume				= new BisValue.BisValueDouble(1, "l");		// liter
	public final BisValue.BisValueDouble	refillVolume				= new BisValue.BisValueDouble(1, "l");		// liter
	public final BisValue.BisValueDouble	holdTime					= new BisValue.BisValueDouble(-1, "d");		// days
	public final BisValue.BisValueDouble	loss						= new BisValue.BisValueDouble(-1, "ml/h");
	public final BisValue.BisValueDouble	minLevelOp					= new BisValue.BisValueDouble(1, "%");
	public final BisValue.BisValueDouble	minLevelEnergize			= new BisValue.BisValueDouble(1, "%");


	public GrpHeData(String[] itemsInOrder) throws BisFormatException
	{
		this();
		String grpVersionRead = itemsInOrder[0];
		// The count test comes first, so any seven-item array is treated as unversioned, even one
		// whose first item is "1.0".
		if (itemsInOrder.length == 7) {  // items without version: treat as 1.0
			parseVersion1_0(BisUtils.prepend(itemsInOrder, "1.0"));
		} else if (grpVersionRead.equals("1.0")) {
			parseVersion1_0(itemsInOrder);
		} else {
			throw new BisFormatException("unsupported version in group " + grpName + ": " + grpVersionRead);
		}
	}

	public GrpHeData()
	{
		super("HeData", "1.0");
		valueMap.put("totalVolume", totalVolume);
		valueMap.put("coolDownVolume", coolDownVolume);
		valueMap.put("refillVolume", refillVolume);
		valueMap.put("holdTime", holdTime);
		valueMap.put("loss", loss);
		valueMap.put("minLevelOp", minLevelOp);
		valueMap.put("minLevelEnergize", minLevelEnergize);
	}



	/**
	 * Expects eight items, with the version at 0 and the values at 1 to 7 in declaration order.
	 * Too few items or an unparsable value surface as BisFormatException, and extra items are
	 * ignored.
	 */
	private void parseVersion1_0(String[] itemsInOrder) throws BisFormatException
	{
		try {
			totalVolume.parseValue(itemsInOrder[1]);
			coolDownVolume.parseValue(itemsInOrder[2]);
			refillVolume.parseValue(itemsInOrder[3]);
			holdTime.parseValue(itemsInOrder[4]);
			loss.parseValue(itemsInOrder[5]);
			minLevelOp.parseValue(itemsInOrder[6]);
			minLevelEnergize.parseValue(itemsInOrder[7]);
		}
		catch (Exception e)  {	throw new BisFormatException(e);  }
	}

	
	
	@Override
	public String toString()
	{
		return
				"$"		+ grpName	+ 
				"," 	+ grpVersion + 
				"," 	+ totalVolume.getValueAsText() + 
				"," 	+ coolDownVolume.getValueAsText() + 
				"," 	+ refillVolume.getValueAsText() + 
				"," 	+ holdTime.getValueAsText() + 
				"," 	+ loss.getValueAsText() + 
				"," 	+ minLevelOp.getValueAsText() + 
				"," 	+ minLevelEnergize.getValueAsText() + 
				"#";
	}

}
