package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisValue;

/**
 * The Bis group is contained in each file with a group $Bis,1,YYYYMMDD,SS,BISVERSION,VERSIONNUMBER# - note that implicit digit
 * getter and setter are implemented in the BisValue and available in the public map.
 */
public class GrpBis extends AbstractGrp {

  public final BisValue.BisValueDate bisDate = new BisValue.BisValueDate();

  public final BisValue.BisValueInteger bisSize = new BisValue.BisValueInteger("Bytes");

  public final BisValue.BisValueString bisType = new BisValue.BisValueString("");

  public final BisValue.BisValueInteger bisTypeVersion = new BisValue.BisValueInteger("");

  /**
   * Parses the group from its items
   * @param itemsInOrder the list of strings without the leading $ symbol and the trailing # symbol
   * @throws BisFormatException if the group data cannot be parsed
   */
  public GrpBis(final String[] itemsInOrder) throws BisFormatException {
    // this() registers the values and sets the 100_000 default before parsing. A blank size item
    // then replaces it with null.
    this();

    // Read outside the try, so an empty array throws ArrayIndexOutOfBoundsException here rather
    // than BisFormatException.
    final String grpVersionRead = itemsInOrder[0];

    // Exact text match: "1.0" is rejected.
    if (grpVersionRead.equals("1")) {
      parseVersion1(itemsInOrder);
    }
    else {
      throw new BisFormatException("unsupported version in group " + grpName + ": " + grpVersionRead);
    }
  }

  /**
   * Parses input data of version 1 of this group, internal caller
   * @param itemsInOrder the list of strings without the leading $ symbol and the trailing # symbol
   * @throws BisFormatException if the group data cannot be parsed correctly
   */
  private void parseVersion1(final String[] itemsInOrder) throws BisFormatException {
    // Needs at least 5 items. Fewer are wrapped into BisFormatException, and values parsed before
    // the failure stay set. Extra items are ignored.
    try {
      bisDate.parseValue(itemsInOrder[1]);
      bisSize.parseValue(itemsInOrder[2]);
      bisType.parseValue(itemsInOrder[3]);
      bisTypeVersion.parseValue(itemsInOrder[4]);
    }
    catch (final Exception e) {
      throw new BisFormatException(e);
    }
  }

  /** Default constructor */
  public GrpBis() {
    super("Bis", "1");
    valueMap.put("bisDate", bisDate);
    valueMap.put("bisSize", bisSize);
    valueMap.put("bisType", bisType);
    valueMap.put("bisTypeVersion", bisTypeVersion);

    // Default size for groups built without input data.
    bisSize.set(100_000);
  }

  @Override
  public String toString() {
    // Always writes version "1", whatever was read.
    return "$" + grpName + "," + grpVersion + "," + bisDate.getValueAsText() + "," + bisSize.getValueAsText() + "," + bisType.getValueAsText() + "," + bisTypeVersion.getValueAsText() + "#";
  }

}
