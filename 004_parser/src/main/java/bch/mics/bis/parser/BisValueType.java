package bch.mics.bis.parser;

/**
 * An enumeration type for describing the type of a value.
 */

public enum BisValueType {

  /**
   * Each id currently equals the constant's ordinal.
   */
  INTEGER(0, "integer"),

  STRING(1, "string"),

  DOUBLE(2, "float"),

  /**
   * This description is only a label for messages and toString. Dates are parsed by
   * BisUtils.formatter.
   */
  DATE(3, "YYYYMMDD");

  /** Internal constructor */
  BisValueType(final int id, final String description) {
    this.id = id;
    this.description = description;
  }

  /** Return the description of the type */
  public final String getDescription() {
    return description;
  }

  /** Return the ID of the type */
  public final int getId() {
    return id;
  }

  /** Same as getDescription */
  @Override
  public String toString() {
    return getDescription();
  }

  /** The ID of the type */
  private final int id;
  /** The description of the type */
  private final String description;
}
