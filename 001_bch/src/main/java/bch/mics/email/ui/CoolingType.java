/*
 * Two cooling kinds, each with a fixed integer code.
 */
package bch.mics.email.ui;

enum CoolingType {

  WATER_COOLED(0),
  AIR_COOLED(1);

  public final int code;

  /**
   * Returns all constants in declaration order: WATER_COOLED (code 0), then AIR_COOLED (code 1).
   */
  public static CoolingType[] copyValues() {
    CoolingType[] values = values();
    CoolingType[] copy = new CoolingType[values.length];
    System.arraycopy(values, 0, copy, 0, values.length);
    return copy;
  }

  CoolingType(int code) {
    this.code = code;
  }
}
