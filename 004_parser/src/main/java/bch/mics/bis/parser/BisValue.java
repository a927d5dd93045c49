package bch.mics.bis.parser;

import java.util.Date;

/**
 * Helper class for parsing the values of the BIS groups.<br>
 * <br>
 * CAUTION: A simple Object is used to store the value internally.
 * Type safety is made sure by adhoc use of cast expressions and all set and val methods are provided directly on these value objects.
 */
public abstract class BisValue {

  /** The type of the value */
  public final BisValueType type;
  /** The value: Integer, Date, String, or Double */
  protected Object value = null;
  /** -1 equals no fixed number of digits */
  private int digits = -1;
  /** a unit like m*s to describe the value */
  public final String unit;

  public BisValue(final BisValueType type, final String unit) {
    this.type = type;
    this.unit = unit;
  }

  public BisValue(final BisValueType type, final int digits, final String unit) {
    this.type = type;
    this.digits = digits;
    this.unit = unit;
  }

  /**
   * Try and parse the given string to the set type. A blank string results in a null value.<br>
   * @param valueStr the given value as string
   * @throws BisFormatException if the string cannot be parsed to the set type
   */
  public void parseValue(final String valueStr) throws BisFormatException {

    // A null valueStr fails on trim() inside the parse helpers and comes out as
    // BisFormatException. The field is assigned only after parsing succeeds, so a failed parse
    // keeps the previous value.
    switch (type) {
      case INTEGER:
        value = parseInteger(valueStr);
        break;
      case STRING:
        value = parseString(valueStr);
        break;
      case DOUBLE:
        value = parseDouble(valueStr);
        break;
      case DATE:
        value = parseDate(valueStr);
        break;
      default:
        throw new RuntimeException("unsupported value type: " + type.getDescription());
    }
  }

  /**
   * Get the value as a text
   * @return the current set value as text
   */
  public String getValueAsText() {
    switch (type) {
      case INTEGER:
        // The casts rely on the typed subclasses keeping value in line with type. A value of
        // another class would throw ClassCastException here.
        return writeInteger((Integer) value);
      case STRING:
        return writeString((String) value);
      case DOUBLE:
        // Only 0 to 3 digits have a fixed formatter. Any other count, including -1 and the 6 used
        // by many groups, goes to Double.toString: 1.5 gives "1.5" and ten million gives "1.0E7".
        if (digits == 0) {
          return writeDouble0((Double) value);
        }
        if (digits == 1) {
          return writeDouble1((Double) value);
        }
        if (digits == 2) {
          return writeDouble2((Double) value);
        }
        if (digits == 3) {
          return writeDouble3((Double) value);
        }
        return writeDouble((Double) value);
      case DATE:
        return writeDate((Date) value);
      default:
        throw new RuntimeException("unsupported value type: " + type.getDescription());
    }
  }

  protected Double parseDouble(final String str) throws BisFormatException {
    try {
      // Blank or whitespace-only input gives null. Null writes back as "", so empty items survive
      // a read and write.
      if (str.trim().length() == 0) {
        return null;
      }
      else {
        return Double.parseDouble(str);
      }
    }
    catch (final Exception e) {
      throw new BisFormatException(e.getMessage());
    }
  }

  protected Integer parseInteger(final String str) throws BisFormatException {
    try {
      if (str.trim().length() == 0) {
        return null;
      }
      else {
        // Parsing goes through Double, so decimals are truncated toward zero. For example, "12.7"
        // gives 12, "-12.7" gives -12 and "1e3" gives 1000. Values beyond the int range clamp to
        // Integer.MAX_VALUE or MIN_VALUE.
        final Double d = new Double(str);
        return d.intValue();
      }
    }
    catch (final Exception e) {
      throw new BisFormatException(e.getMessage());
    }
  }

  protected Date parseDate(final String str) throws BisFormatException {
    try {
      if (str.trim().length() == 0) {
        return null;
      }
      else {
        // Uses the same BisUtils formatter as writeDate, so a written date reads back in the same
        // form.
        return BisUtils.formatter.get().parse(str);
      }
    }
    catch (final Exception e) {
      throw new BisFormatException(e.getMessage());
    }
  }

  protected String parseString(final String str) throws BisFormatException {
    try {
      if (str.trim().length() == 0) {
        return null;
      }
      else {
        // Only an all-blank string maps to null. Otherwise the text is kept untrimmed, with its
        // surrounding spaces.
        return str;
      }
    }
    catch (final Exception e) {
      throw new BisFormatException(e.getMessage());
    }
  }

  protected String writeInteger(final Integer i) {
    // Null writes as "" so that a missing value leaves an empty item between the commas.
    return i == null ? "" : "" + i;
  }

  protected String writeDate(final Date d) {
    return d == null ? "" : BisUtils.formatter.get().format(d);
  }

  protected String writeString(final String s) {
    return s == null ? "" : s;
  }

  protected String writeDouble(final Double d) {
    return d == null ? "" : "" + d;
  }

  protected String writeDouble0(final Double d) {
    return d == null ? "" : BisUtils.df0.get().format(d);
  }

  protected String writeDouble1(final Double d) {
    return d == null ? "" : BisUtils.df1.get().format(d);
  }

  protected String writeDouble2(final Double d) {
    return d == null ? "" : BisUtils.df2.get().format(d);
  }

  protected String writeDouble3(final Double d) {
    return d == null ? "" : BisUtils.df3.get().format(d);
  }

  /*
   * Sub-classes for different types, each with a typed getter and setter which make it easier to process the values.
   * The outer abstract class is more a convenience container.
   */

  public static class BisValueDouble extends BisValue {
    public BisValueDouble(final int digits, final String unit) {
      super(BisValueType.DOUBLE, digits, unit);
    }

    public Double val() {
      return ((Double) value);
    }

    /**
     * Stores the value as given, with no rounding to the digit count. It returns this so calls can
     * be chained.
     */
    public BisValueDouble set(final Double val) {
      value = val;
      return this;
    }
  }

  public static class BisValueInteger extends BisValue {
    public BisValueInteger(final String unit) {
      super(BisValueType.INTEGER, unit);
    }

    public Integer val() {
      return ((Integer) value);
    }

    public BisValueInteger set(final Integer val) {
      value = val;
      return this;
    }
  }

  public static class BisValueDate extends BisValue {
    public BisValueDate() {
      super(BisValueType.DATE, "");
    }

    public Date val() {
      return ((Date) value);
    }

    public BisValueDate set(final Date val) {
      value = val;
      return this;
    }
  }

  public static class BisValueString extends BisValue {
    public BisValueString(final String unit) {
      super(BisValueType.STRING, unit);
    }

    public String val() {
      return ((String) value);
    }

    public BisValueString set(final String val) {
      value = val;
      return this;
    }
  }
}
