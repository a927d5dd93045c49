/*
 * Reads the Name record, a single unit text taken from item 0, and writes it back with no version
 * field.
 */
package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisValue;

public class GrpNam extends AbstractGrp
{
    public final BisValue.BisValueString	unit				= new BisValue.BisValueString("");

    public GrpNam(String[] itemsInOrder) throws BisFormatException
    {
        this();
        try {
            // An empty array fails here and surfaces as BisFormatException; items after the first
            // are ignored.
            unit.parseValue(itemsInOrder[0]);
        } catch (Exception e)  {	throw new BisFormatException(e);  }
    }

    public GrpNam()
    {
        super("Name", "");
        valueMap.put("unit", unit);
    }


    @Override
    public String toString()
    {
        return
                "$"		+ grpName	+
                "," 	+ unit.getValueAsText() +
                "#";
    }

}
