package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisValue;

/**
 * The BMMS_Reg group $BMMS_Reg,1.0,KR,LP,TN,LI,SL,UI# - note that implicit digit
 * getter and setter are implemented in the BisValue and available in the public map.
 */
public class GrpBmms_Reg extends AbstractGrp {

  public final BisValue.BisValueDouble kR = new BisValue.BisValueDouble(6, "mV/FU");
  public final BisValue.BisValueDouble lP = new BisValue.BisValueDouble(6, "mV");
  public final BisValue.BisValueDouble tN = new BisValue.BisValueDouble(6, "h");
  public final BisValue.BisValueDouble lI = new BisValue.BisValueDouble(6, "mV");
  public final BisValue.BisValueInteger sL = new BisValue.BisValueInteger("FU");
  public final BisValue.BisValueDouble uI = new BisValue.BisValueDouble(6, "mV");

  /**
   * Parses the group from its items
   * @param itemsInOrder the list of strings without the leading $ symbol and the trailing # symbol
   * @throws BisFormatException if the group data cannot be parsed
   */
  public GrpBmms_Reg(final String[] itemsInOrder) throws BisFormatException {
    // Values start as null. A blank item leaves its value null and writes back as empty text.
    this();

    final String grpVersionRead = itemsInOrder[0];

    // Exact text match: only "1.0" is accepted.
    if (grpVersionRead.equals("1.0")) {
      parseVersion1_0(itemsInOrder);
    }
    else {
      throw new BisFormatException("unsupported version in group " + grpName + ": " + grpVersionRead);
    }
  }

  /** Default constructor, values are not set */
  public GrpBmms_Reg() {
    super("BMMS_Reg", "1.0");
    valueMap.put("KR", kR);
    valueMap.put("LP", lP);
    valueMap.put("TN", tN);
    valueMap.put("LI", lI);
    valueMap.put("SL", sL);
    valueMap.put("UI", uI);
  }

  private void parseVersion1_0(final String[] itemsInOrder) throws BisFormatException {
    try {
      // Needs at least 7 items. Fewer are wrapped into BisFormatException, and items beyond index
      // 6 are ignored.
      kR.parseValue(itemsInOrder[1]);
      lP.parseValue(itemsInOrder[2]);
      tN.parseValue(itemsInOrder[3]);
      lI.parseValue(itemsInOrder[4]);
      // SL is an integer, so "2.9" is stored as 2.
      sL.parseValue(itemsInOrder[5]);
      uI.parseValue(itemsInOrder[6]);
    }
    catch (final Exception e) {
      throw new BisFormatException(e);
    }
  }

  @Override
  public String toString() {
    // The double values have 6 digits, so they print with Double.toString.
    return "$" + grpName + "," + grpVersion + "," + kR.getValueAsText() + "," + lP.getValueAsText() + "," + tN.getValueAsText() + "," + lI.getValueAsText() + "," + sL.getValueAsText() + "," + uI
        .getValueAsText() + "#";
  }
}
