/*
 * Reads one Cryostat record, already split into items, into six typed values and writes it back in
 * the 1.1 layout. The item-array constructor picks a layout from the item count and the leading
 * version text, then fills the fields through one of two parse methods. The no-arg constructor
 * registers each field in valueMap under its own name, and toString emits the fields in the order
 * the 1.1 parser reads them.
 */
package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisUtils;
import bch.mics.bis.parser.BisValue;

/**
 * $Cryostat,1.1,type,025913,2204.1,2341.7,ln2,lhe#
 */
public class GrpCryostat extends AbstractGrp
{
	public final BisValue.BisValueString		type		= new BisValue.BisValueString("");
	public final BisValue.BisValueInteger		serial		= new BisValue.BisValueInteger("");
	public final BisValue.BisValueDouble		rtbore		= new BisValue.BisValueDouble(1, "mm");
	public final BisValue.BisValueDouble		rtsplit		= new BisValue.BisValueDouble(1, "mm");
	public final BisValue.BisValueString		preCool		= new BisValue.BisValueString("");
	public final BisValue.BisValueString		mainCool	= new BisValue.BisValueString("");



	/**
	 * Item 0 is read before any test, so at least one item is needed. The four-item check runs
	 * first, so any four-item array counts as unversioned whatever its first text.
	 */
	public GrpCryostat(String[] itemsInOrder) throws BisFormatException
	{
		this();
		String grpVersionRead = itemsInOrder[0];
		if (itemsInOrder.length == 4) { // items without version: treat as 1.0
			// Putting "1.0" in front shifts the items so that index 1 holds type, as it does in
			// the versioned layout.
			parseVersion1_0(BisUtils.prepend(itemsInOrder, "1.0"));
		} else if(grpVersionRead.equals("1.0")) {
			parseVersion1_0(itemsInOrder);
		} else if(grpVersionRead.equals("1.1")) {
			parseVersion1_1(itemsInOrder);
		} else {
			throw new BisFormatException("unsupported version in group " + grpName + ": " + grpVersionRead);
		}
		
	}

	public GrpCryostat()
	{
		super("Cryostat", "1.1");
		valueMap.put("type", type);
		valueMap.put("serial", serial);
		valueMap.put("rtbore", rtbore);
		valueMap.put("rtsplit", rtsplit);
		valueMap.put("preCool", preCool);
		valueMap.put("mainCool", mainCool);
	}

	

	private void parseVersion1_0(String[] itemsInOrder) throws BisFormatException
	{
		try {
			type.parseValue(itemsInOrder[1]);
			serial.parseValue(itemsInOrder[2]);
			rtbore.parseValue(itemsInOrder[3]);
			rtsplit.parseValue(itemsInOrder[4]);
			// Version 1.0 has no cooling fields, so they are blanked and toString writes two empty
			// trailing fields for such input.
			preCool.set("");
			mainCool.set("");
		} catch (Exception e)  {	throw new BisFormatException(e);  }
	}
	/**
	 * Expects seven items: the version, then type, serial, rtbore, rtsplit, preCool and mainCool
	 * at indices 1 to 6. A shorter array fails with an index error wrapped in BisFormatException,
	 * and extra items are ignored.
	 */
	private void parseVersion1_1(String[] itemsInOrder) throws BisFormatException
	{
		try {
			type.parseValue(itemsInOrder[1]);
			serial.parseValue(itemsInOrder[2]);
			rtbore.parseValue(itemsInOrder[3]);
			rtsplit.parseValue(itemsInOrder[4]);
			preCool.parseValue(itemsInOrder[5]);
			mainCool.parseValue(itemsInOrder[6]);
		} catch (Exception e)  {	throw new BisFormatException(e);  }
	}

	@Override
	public String toString()
	{
		return 
				"$" + grpName + "," + grpVersion + 
				"," + type.getValueAsText() +
				"," + serial.getValueAsText() +
				"," + rtbore.getValueAsText() +
				"," + rtsplit.getValueAsText() +
				"," + preCool.getValueAsText() +
				"," + mainCool.getValueAsText() +
				"#";
	}
}
