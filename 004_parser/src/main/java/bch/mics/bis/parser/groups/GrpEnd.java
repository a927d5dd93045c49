/*
 * Holds the EndBis record's two hex checksum parts, read from items or recomputed over the
 * preceding text with BisUtils.bisCalcCheckSum.
 */
package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisUtils;

public class GrpEnd extends AbstractGrp
{
	public String					c1;
	public String					c2;

	public GrpEnd(String[] itemsInOrder) throws BisFormatException
	{
		this();
		try {
			c1 = itemsInOrder[0];
			c2 = itemsInOrder[1];
			if(c2.length() == 1) { c2 = "0" + c2; }
		}
		catch (Exception e)  {	throw new BisFormatException(e);  }
	}
	public GrpEnd()
	{
		super("EndBis", "");
		isImmutable = true;
	}

	public void reCalculateChecksums(String txt)
	{
		String str = txt + "$" + grpName + ",";
		
		int cs = BisUtils.bisCalcCheckSum(str);
		// These are the high and low byte of cs in lowercase hex: 4660 gives "12" and "34", and
		// 513 gives "2" and "1", which is padded to "01".
		c1 = Integer.toHexString(cs/256);
		c2 = Integer.toHexString(cs%256);
		if(c2.length() == 1) { c2 = "0" + c2; }
	}

	@Override
	public String toString()
	{
		return "$" + grpName + "," + c1 + "," + c2 + "#";
	}
}
