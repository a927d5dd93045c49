package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisUtils;
import bch.mics.bis.parser.BisValue;

/**
 * The Cryofac group $Cryofac,1.0,Z0,Z1,Z2,Z3,X,Y,XZ,YZ,XY,X2_Y2# - note that implicit digit
 * getter and setter are implemented in the BisValue and available in the public map.
 */
public class GrpCryofac extends AbstractGrp {

  /**
   * Two digits selects BisUtils.df2 in getValueAsText, so these values write through that
   * formatter instead of Double.toString.
   */
  public final BisValue.BisValueDouble Z0 = new BisValue.BisValueDouble(2, "");
  public final BisValue.BisValueDouble Z1 = new BisValue.BisValueDouble(2, "");
  public final BisValue.BisValueDouble Z2 = new BisValue.BisValueDouble(2, "");
  public final BisValue.BisValueDouble Z3 = new BisValue.BisValueDouble(2, "");

  public final BisValue.BisValueDouble X = new BisValue.BisValueDouble(2, "");
  public final BisValue.BisValueDouble Y = new BisValue.BisValueDouble(2, "");

  public final BisValue.BisValueDouble XZ = new BisValue.BisValueDouble(2, "");
  public final BisValue.BisValueDouble YZ = new BisValue.BisValueDouble(2, "");
  public final BisValue.BisValueDouble XY = new BisValue.BisValueDouble(2, "");

  public final BisValue.BisValueDouble X2_Y2 = new BisValue.BisValueDouble(2, "");

  /**
   * Parses the group from its items
   * @param itemsInOrder the list of strings without the leading $ symbol and the trailing # symbol
   * @throws BisFormatException if the group data cannot be parsed
   */
  public GrpCryofac(final String[] itemsInOrder) throws BisFormatException {
    this();

    // For versionless input this holds Z0, not a version. It is only used when the length is not
    // 10.
    final String grpVersionRead = itemsInOrder[0];

    // Groups without a version have only the 10 values, so the version is put in front of the array
    if (itemsInOrder.length == 10) {
      // The length is checked before the version text. Any 10-item array, even one starting with
      // "1.0", is read with its first item as Z0.
      parseVersion1_0(BisUtils.prepend(itemsInOrder, "1.0"));
    }
    else if (grpVersionRead.equals("1.0")) {
      // A versioned line needs at least 11 items. Fewer are wrapped into BisFormatException.
      parseVersion1_0(itemsInOrder);
    }
    else {
      throw new BisFormatException("unsupported version in group " + grpName + ": " + grpVersionRead);
    }
  }

  /** Default constructor, values are not set */
  public GrpCryofac() {
    super("Cryofac", "1.0");
    valueMap.put("Z0", Z0);
    valueMap.put("Z1", Z1);
    valueMap.put("Z2", Z2);
    valueMap.put("Z3", Z3);
    valueMap.put("X", X);
    valueMap.put("Y", Y);
    valueMap.put("XZ", XZ);
    valueMap.put("YZ", YZ);
    valueMap.put("XY", XY);
    valueMap.put("X2_Y2", X2_Y2);
  }

  private void parseVersion1_0(final String[] itemsInOrder) throws BisFormatException {
    try {
      Z0.parseValue(itemsInOrder[1]);
      Z1.parseValue(itemsInOrder[2]);
      Z2.parseValue(itemsInOrder[3]);
      Z3.parseValue(itemsInOrder[4]);
      X.parseValue(itemsInOrder[5]);
      Y.parseValue(itemsInOrder[6]);
      XZ.parseValue(itemsInOrder[7]);
      YZ.parseValue(itemsInOrder[8]);
      XY.parseValue(itemsInOrder[9]);
      X2_Y2.parseValue(itemsInOrder[10]);
    }
    catch (final Exception e) {
      throw new BisFormatException(e);
    }
  }

  @Override
  public String toString() {
    // Always writes version 1.0, so versionless input is written back with the version in front.
    return "$" + grpName + "," + grpVersion + "," + Z0.getValueAsText() + "," + Z1.getValueAsText() + "," + Z2.getValueAsText() + "," + Z3.getValueAsText() + "," + X.getValueAsText() + "," + Y.getValueAsText() + "," + XZ.getValueAsText() + "," + YZ.getValueAsText() + "," + XY
        .getValueAsText() + "," + X2_Y2.getValueAsText() + "#";
  }
}
