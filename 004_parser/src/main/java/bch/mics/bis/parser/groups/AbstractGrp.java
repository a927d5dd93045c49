package bch.mics.bis.parser.groups;

import bch.mics.bis.parser.BisValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This is the root class for the groups of the BIS format.
 */
public abstract class AbstractGrp {

  /** The group name */
  public final String grpName;
  /** The version of the group */
  public String grpVersion;
  /** A name-value map to access the values by name */
  public final Map<String, BisValue> valueMap = new LinkedHashMap<String, BisValue>();
  /** Switch for making the group immutable */
  protected boolean isImmutable = false;

  /**
   * Internal caller
   * @param grpName the group name
   * @param grpVersion the version of the group
   */
  public AbstractGrp(final String grpName, final String grpVersion) {
    // grpVersion is the version written by toString. Subclass parsers never set it from the
    // version they read.
    this.grpName = grpName;
    this.grpVersion = grpVersion;
  }

  /**
   * The LinkedHashMap keeps values in registration order, so iteration follows the order of the
   * group's items.
   */
  public final String getGroupName() {
    return grpName;
  }

  public final boolean isImmutable() {
    return isImmutable;
  }
}
