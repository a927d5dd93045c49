/*
 * Reads and writes the BMMS_Op line of a BIS file as ten typed values: six decimals followed by
 * four integers. The no-argument constructor registers each value in valueMap under its item name.
 * The array constructor first runs that constructor, then fills the same value objects from the
 * items according to the version in item 0. toString writes them back in the same order.
 * grpVersion is never changed from "1.1", so input in version 1.0 is always written out in the 1.1
 * layout.
 */
package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisValue;

/**
 * The BMMS_Op group $BMMS_Op,1.1,I1low,I1high,Tp,Ts,R1down,R2regen,TF,SC,TB,TU# - note that implicit digit
 * getter and setter are implemented in the BisValue and available in the public map.
 */
public class GrpBmms_Op extends AbstractGrp {

  /**
   * A precision of 6 matches none of the 0 to 3 cases in getValueAsText, so the plain Double text
   * is written: 12.5 becomes "12.5".
   */
  public final BisValue.BisValueDouble i1low = new BisValue.BisValueDouble(6, "A");
  public final BisValue.BisValueDouble i1high = new BisValue.BisValueDouble(6, "A");

  public final BisValue.BisValueDouble tp = new BisValue.BisValueDouble(6, "s");
  public final BisValue.BisValueDouble ts = new BisValue.BisValueDouble(6, "s");

  public final BisValue.BisValueDouble r1down = new BisValue.BisValueDouble(6, "A/s");
  public final BisValue.BisValueDouble r2regen = new BisValue.BisValueDouble(6, "A/s");

  /**
   * Integers are parsed through Double and truncated, so an item "3.9" is stored as 3.
   */
  public final BisValue.BisValueInteger tF = new BisValue.BisValueInteger("FU");
  public final BisValue.BisValueInteger sC = new BisValue.BisValueInteger("On/Off");
  public final BisValue.BisValueInteger tB = new BisValue.BisValueInteger("FU");
  public final BisValue.BisValueInteger tU = new BisValue.BisValueInteger("FU");

  /**
   * Parses the group from its items
   * @param itemsInOrder the list of strings without the leading $ symbol and the trailing # symbol
   * @throws BisFormatException if the group data cannot be parsed
   */
  public GrpBmms_Op(final String[] itemsInOrder) throws BisFormatException {
    // Must run first, so that the values are registered in valueMap and grpVersion is set before
    // parsing fills them.
    this();

    final String grpVersionRead = itemsInOrder[0];

    // Only the exact strings "1.0" and "1.1" are accepted; "1" or "1.10" throw.
    if (grpVersionRead.equals("1.0")) {
      parseVersion1_0(itemsInOrder);
    }
    else if (grpVersionRead.equals("1.1")) {
      parseVersion1_1(itemsInOrder);
    }
    else {
      throw new BisFormatException("unsupported version in group " + grpName + ": " + grpVersionRead);
    }
  }

  /** Default constructor, values are not set */
  public GrpBmms_Op() {
    super("BMMS_Op", "1.1");
    valueMap.put("I1low", i1low);
    valueMap.put("I1high", i1high);
    valueMap.put("Tp", tp);
    valueMap.put("Ts", ts);
    valueMap.put("R1down", r1down);
    valueMap.put("R2regen", r2regen);
    valueMap.put("TF", tF);
    valueMap.put("SC", sC);
    valueMap.put("TB", tB);
    valueMap.put("TU", tU);
  }

  private void parseVersion1_0(final String[] itemsInOrder) throws BisFormatException {
    try {
      i1low.parseValue(itemsInOrder[1]);
      i1high.parseValue(itemsInOrder[2]);
      tp.parseValue(itemsInOrder[3]);
      ts.parseValue(itemsInOrder[4]);
      r1down.parseValue(itemsInOrder[5]);
      r2regen.parseValue(itemsInOrder[6]);
      tF.parseValue(itemsInOrder[7]);
      sC.parseValue(itemsInOrder[8]);
      // version 1.0 has no TB and TU items
      tB.set(0);
      tU.set(0);
    }
    catch (final Exception e) {
      // This also turns an ArrayIndexOutOfBoundsException from a line with fewer than 9 items into
      // a format error.
      throw new BisFormatException(e);
    }
  }

  private void parseVersion1_1(final String[] itemsInOrder) throws BisFormatException {
    try {
      i1low.parseValue(itemsInOrder[1]);
      i1high.parseValue(itemsInOrder[2]);
      tp.parseValue(itemsInOrder[3]);
      ts.parseValue(itemsInOrder[4]);
      r1down.parseValue(itemsInOrder[5]);
      r2regen.parseValue(itemsInOrder[6]);
      tF.parseValue(itemsInOrder[7]);
      sC.parseValue(itemsInOrder[8]);
      tB.parseValue(itemsInOrder[9]);
      tU.parseValue(itemsInOrder[10]);
    }
    catch (final Exception e) {
      // A 1.1 line needs 11 items, so a 1.0-length line sent here fails at TB.
      throw new BisFormatException(e);
    }
  }

  @Override
  public String toString() {
    // The items are joined in the 1.1 order, after "$", the name and grpVersion, and end with "#";
    // a null value gives an empty item between its commas.
    return "$" + grpName + "," + grpVersion + "," + i1low.getValueAsText() + "," + i1high.getValueAsText() + "," + tp.getValueAsText() + "," + ts.getValueAsText() + "," + r1down.getValueAsText() + ","
        + r2regen.getValueAsText() + "," + tF.getValueAsText() + "," + sC.getValueAsText() + "," + tB.getValueAsText() + "," + tU.getValueAsText() + "#";
  }
}
