package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisValue;

/**
 * The BMMS_Cal group $BMMS_Cal,1.0,A1,A2,A3,FC,FCp,PI1,PI2# - note that implicit getter and setter are available in the public map
 */
public class GrpBmms_Cal extends AbstractGrp {

  public final BisValue.BisValueDouble a1 = new BisValue.BisValueDouble(6, "");

  public final BisValue.BisValueDouble a2 = new BisValue.BisValueDouble(6, "");

  public final BisValue.BisValueDouble a3 = new BisValue.BisValueDouble(6, "A");

  public final BisValue.BisValueDouble fC = new BisValue.BisValueDouble(6, "Hz");

  public final BisValue.BisValueDouble fCp = new BisValue.BisValueDouble(6, "Hz");

  public final BisValue.BisValueInteger pI1 = new BisValue.BisValueInteger("");

  public final BisValue.BisValueInteger pI2 = new BisValue.BisValueInteger("");

  /**
   * Parses the group from its items
   * @param itemsInOrder the list of strings without the leading $ symbol and the trailing # symbol
   * @throws BisFormatException if the group data cannot be parsed
   */
  public GrpBmms_Cal(final String[] itemsInOrder) throws BisFormatException {
    // Values start as null, so a blank item and an unparsed item both write as empty text.
    this();

    final String grpVersionRead = itemsInOrder[0];

    // Exact text match: "1" or "1.00" is rejected.
    if (grpVersionRead.equals("1.0")) {
      parseVersion1_0(itemsInOrder);
    }
    else {
      throw new BisFormatException("unsupported version in group " + grpName + ": " + grpVersionRead);
    }
  }

  /** Default constructor, values are not set */
  public GrpBmms_Cal() {
    super("BMMS_Cal", "1.0");
    // Map keys follow the item names of the group line, in the same order that toString writes
    // them.
    valueMap.put("A1", a1);
    valueMap.put("A2", a2);
    valueMap.put("A3", a3);
    valueMap.put("FC", fC);
    valueMap.put("FCp", fCp);
    valueMap.put("PI1", pI1);
    valueMap.put("PI2", pI2);
  }

  private void parseVersion1_0(final String[] itemsInOrder) throws BisFormatException {
    try {
      // Needs at least 8 items. Fewer are wrapped into BisFormatException, and items beyond index
      // 7 are ignored.
      a1.parseValue(itemsInOrder[1]);
      a2.parseValue(itemsInOrder[2]);
      a3.parseValue(itemsInOrder[3]);
      fC.parseValue(itemsInOrder[4]);
      fCp.parseValue(itemsInOrder[5]);
      pI1.parseValue(itemsInOrder[6]);
      pI2.parseValue(itemsInOrder[7]);
    }
    catch (final Exception e) {
      throw new BisFormatException(e);
    }
  }

  @Override
  public String toString() {
    // A1 to FCp have 6 digits, which the writer does not handle specially, so they print with
    // Double.toString.
    return "$" + grpName + "," + grpVersion + "," + a1.getValueAsText() + "," + a2.getValueAsText() + "," + a3.getValueAsText() + "," + fC.getValueAsText() + "," + fCp.getValueAsText() + ","
        + pI1.getValueAsText() + "," + pI2.getValueAsText() + "#";
  }
}
