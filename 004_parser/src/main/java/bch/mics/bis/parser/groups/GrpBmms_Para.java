/*
 * Reads and writes the BMMS_Para line of a BIS file as twelve decimal values. The no-argument
 * constructor registers each value in valueMap, keeping their order. The array constructor runs
 * it, checks item 0 for version "1.0", and parses items 1 to 12 into the same objects. toString
 * writes them back in that order. isBmmsPresent derives from three of the parsed values whether a
 * BMMS is present.
 */
package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisUtils;
import bch.mics.bis.parser.BisValue;

/**
 * The BMMS_Para group $BMMS_Para,1.0,MP,MR,L2R,T1,T2,Iheater,R1max,R2max,I1max,I2max,I1min,Umax# - note that implicit digit
 * getter and setter are implemented in the BisValue and available in the public map.
 */
public class GrpBmms_Para extends AbstractGrp {

  /**
   * A precision of 6 falls through to the plain Double text in getValueAsText, so 0.25 is written
   * as "0.25".
   */
  public final BisValue.BisValueDouble mp = new BisValue.BisValueDouble(6, "mH");

  public final BisValue.BisValueDouble mr = new BisValue.BisValueDouble(6, "mH");

  public final BisValue.BisValueDouble l2r = new BisValue.BisValueDouble(6, "mH");

  public final BisValue.BisValueDouble t1 = new BisValue.BisValueDouble(6, "s");

  public final BisValue.BisValueDouble t2 = new BisValue.BisValueDouble(6, "s");

  public final BisValue.BisValueDouble iheater = new BisValue.BisValueDouble(6, "mA");

  public final BisValue.BisValueDouble r1max = new BisValue.BisValueDouble(6, "A/s");

  public final BisValue.BisValueDouble r2max = new BisValue.BisValueDouble(6, "A/s");

  public final BisValue.BisValueDouble i1max = new BisValue.BisValueDouble(6, "A");

  public final BisValue.BisValueDouble i2max = new BisValue.BisValueDouble(6, "A");

  public final BisValue.BisValueDouble i1min = new BisValue.BisValueDouble(6, "A");

  public final BisValue.BisValueDouble umax = new BisValue.BisValueDouble(6, "mV");

  /**
   * Parses the group from its items
   * @param itemsInOrder the list of strings without the leading $ symbol and the trailing # symbol
   * @throws BisFormatException if the group data cannot be parsed
   */
  public GrpBmms_Para(final String[] itemsInOrder) throws BisFormatException {
    // Runs first so the map entries and the group name used in the error message exist before
    // parsing.
    this();

    final String grpVersionRead = itemsInOrder[0];

    if (grpVersionRead.equals("1.0")) {
      parseVersion1_0(itemsInOrder);
    }
    else {
      throw new BisFormatException("unsupported version in group " + grpName + ": " + grpVersionRead);
    }
  }

  /** Default constructor, values are not set */
  public GrpBmms_Para() {
    super("BMMS_Para", "1.0");

    // valueMap is a LinkedHashMap, so iterating it gives the items in file order.
    valueMap.put("MP", mp);
    valueMap.put("MR", mr);
    valueMap.put("L2R", l2r);
    valueMap.put("T1", t1);
    valueMap.put("T2", t2);
    valueMap.put("Iheater", iheater);
    valueMap.put("R1max", r1max);
    valueMap.put("R2max", r2max);
    valueMap.put("I1max", i1max);
    valueMap.put("I2max", i2max);
    valueMap.put("I1min", i1min);
    valueMap.put("Umax", umax);
  }

  /** A BMMS is present if MP, MR and L2R are all set and not zero */
  public boolean isBmmsPresent() {
    // True only when MP, MR and L2R are each non-null and BisUtils.valueBetween does not place
    // them between -1e-6 and 1e-6. For example, MP=2.0, MR=3.0 and L2R=5e-7 give false, because
    // L2R counts as zero.
    if (mp.val() != null && !BisUtils.valueBetween(mp.val(), -1.e-6d, 1.e-6d) && mr.val() != null && !BisUtils.valueBetween(mr.val(), -1.e-6d, 1.e-6d) && l2r.val() != null && !BisUtils.valueBetween(l2r.val(), -1.e-6d, 1.e-6d)) {
      return true;
    }
    return false;
  }

  private void parseVersion1_0(final String[] itemsInOrder) throws BisFormatException {
    try {
      // A blank item parses to null, and a null MP, MR or L2R makes isBmmsPresent false.
      mp.parseValue(itemsInOrder[1]);
      mr.parseValue(itemsInOrder[2]);
      l2r.parseValue(itemsInOrder[3]);
      t1.parseValue(itemsInOrder[4]);
      t2.parseValue(itemsInOrder[5]);
      iheater.parseValue(itemsInOrder[6]);
      r1max.parseValue(itemsInOrder[7]);
      r2max.parseValue(itemsInOrder[8]);
      i1max.parseValue(itemsInOrder[9]);
      i2max.parseValue(itemsInOrder[10]);
      i1min.parseValue(itemsInOrder[11]);
      umax.parseValue(itemsInOrder[12]);
    }
    catch (final Exception e) {
      // A line with fewer than 13 items fails with ArrayIndexOutOfBoundsException, which is
      // wrapped here; extra items are ignored.
      throw new BisFormatException(e);
    }
  }

  @Override
  public String toString() {
    // A null value is written as an empty item, so the line always has twelve value positions.
    return "$" + grpName + "," + grpVersion + "," + mp.getValueAsText() + "," + mr.getValueAsText() + "," + l2r.getValueAsText() + "," + t1.getValueAsText() + "," + t2.getValueAsText() + "," + iheater
        .getValueAsText() + "," + r1max.getValueAsText() + "," + r2max.getValueAsText() + "," + i1max.getValueAsText() + "," + i2max.getValueAsText() + "," + i1min.getValueAsText() + "," + umax
        .getValueAsText() + "#";
  }
}
