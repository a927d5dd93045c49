/*
 * Models a production group of five text values and a date, each registered in the inherited value
 * map under its field name. The array constructor fills them in positional order, and toString
 * writes them back as a "$"-prefixed, comma-separated record ending in "#".
 */
package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisValue.BisValueDate;
import bch.mics.bis.parser.BisValue.BisValueString;

public class GrpProd extends AbstractGrp
{
    public final BisValueString productID_SAP = new BisValueString("");
    public final BisValueString serialNo_SAP = new BisValueString("");
    public final BisValueString ecl = new BisValueString("");
    public final BisValueString variant = new BisValueString("");
    public final BisValueString location = new BisValueString("");
    public final BisValueDate date = new BisValueDate();

    public GrpProd(String[] itemsInOrder) throws BisFormatException
    {
        // Runs the no-arg constructor first so the value map is filled before any parsing; entries
        // past index 5 are ignored.
        this();
        try {
            productID_SAP.parseValue(itemsInOrder[0]);
            serialNo_SAP.parseValue(itemsInOrder[1]);
            ecl.parseValue(itemsInOrder[2]);
            variant.parseValue(itemsInOrder[3]);
            location.parseValue(itemsInOrder[4]);
            date.parseValue(itemsInOrder[5]);
        } catch (Exception ex) {
            throw new BisFormatException(ex);
        }
    }

    public GrpProd()
    {
        super("Production", "");
        valueMap.put("productID_SAP", productID_SAP);
        valueMap.put("serialNo_SAP", serialNo_SAP);
        valueMap.put("ecl", ecl);
        valueMap.put("variant", variant);
        valueMap.put("location", location);
        valueMap.put("date", date);
    }

    @Override
    public String toString()
    {
        // Fields appear in the same order they are parsed, e.g. "$", the group name, then
        // ",a,b,c,d,e," plus the date text and "#".
        return "$" + grpName + "," +
               productID_SAP.getValueAsText() + "," +
               serialNo_SAP.getValueAsText() + "," +
               ecl.getValueAsText() + "," +
               variant.getValueAsText() + "," +
               location.getValueAsText() + "," +
               date.getValueAsText() + "#";
    }

}
