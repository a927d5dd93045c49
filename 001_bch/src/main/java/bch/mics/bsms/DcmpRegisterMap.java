/*
 * Gives the drift compressor's register names behind readable keys, and the names of the shim
 * terms by index. Both are filled once, in the static initializer, when the class loads, and are
 * read through the public static fields.
 */
package bch.mics.bsms;

import java.util.Map;
import java.util.TreeMap;

/**
 * Naming maps for the drift compressor regmaps
 */
public class DcmpRegisterMap
{
  /**
   * Maps a readable key to a register name; the TreeMap iterates keys in alphabetical order, not
   * in the order of the puts. Only the reference is final, so code elsewhere could still add or
   * replace entries.
   */
  public static final Map registerNames = new TreeMap();
  /**
   * Assigned once in the static block below; its cells can still be overwritten, since only the
   * reference is final.
   */
  public static final String[] shimTerms;

  static
  {
    // Each key appears once; a second put with the same key would silently replace the first
    // value. Some values repeat the key's wording, such as DCMP_UPS_STATUS, which maps to itself.
    registerNames.put("TARGET_FIELD", "DCMPTARGETFIELD");
    registerNames.put("STOCHASTIC_MODE", "DCMPSTOCHMODE");
    registerNames.put("I1_LOW", "DCMPI1LOW");
    registerNames.put("I1_HIGH", "DCMPI1HIGH");
    registerNames.put("TIME_TP", "DCMPTP");
    registerNames.put("TIME_TS", "DCMPTS");
    registerNames.put("SLOPE_I1_DOWN", "DCMPR1DOWN");
    registerNames.put("SLOPE_I2", "DCMPR2REGEN");
    registerNames.put("CYCLE_STATE", "DCMPCYSTATE");
    registerNames.put("BUSY_FLAG", "DCMPBUSY");
    registerNames.put("REGULATOR_STABLE", "DCMP_REG_STABLE");
    registerNames.put("REGULATOR_RUNNING", "DCMP_REG_ACTIVE");
    registerNames.put("CURRENT_I1", "DCMPI1");
    registerNames.put("CURRENT_I2", "DCMPI2");
    registerNames.put("SWITCH_S1", "DCMPS1");
    registerNames.put("SWITCH_S2", "DCMPS2");
    registerNames.put("IND_MPUMP", "DCMPMPUMP");
    registerNames.put("IND_MREGEN", "DCMPMREGEN");
    registerNames.put("IND_L2REGEN", "DCMPL2REGEN");
    registerNames.put("IND_LMAGNET", "DCMPLMAGNET");
    registerNames.put("MAGNET_FIELD", "DCMPFMAGNET");
    registerNames.put("MAGNET_CURRENT", "DCMPIMAGNET");
    registerNames.put("MAGNET_DRIFT", "DCMPDMAGNET");
    // These timings map to numbered registers DCMPT1 and DCMPT2, so only the key tells what each
    // one holds.
    registerNames.put("SWITCH_OPEN_DELAY", "DCMPT1");
    registerNames.put("SWITCH_CLOSE_DELAY", "DCMPT2");
    registerNames.put("SWITCH_CURRENT", "DCMPIHEATER");
    registerNames.put("H0_FIELD_CORR", "DCMPH0CORR");
    registerNames.put("H0_FIELD_CORR_PRIMARY_COIL", "DCMPH0CORRPC");
    registerNames.put("TUNING_FACTOR_A1", "DCMPTUNEA1");
    registerNames.put("TUNING_FACTOR_A2", "DCMPTUNEA2");
    registerNames.put("TUNING_FACTOR_A3", "DCMPTUNEA3");
    registerNames.put("SLOPE_I1_MAX", "DCMPR1MAX");
    registerNames.put("SLOPE_I2_MAX", "DCMPR2MAX");
    registerNames.put("CURRENT_I1_MIN", "DCMPI1MIN");
    registerNames.put("CURRENT_I1_MAX", "DCMPI1MAX");
    registerNames.put("CURRENT_I2_MAX", "DCMPI2MAX");
    registerNames.put("PUMPED_DRIFT_DT", "DCMPDPUMP");
    registerNames.put("PUMPED_VOLTAGE_UT", "DCMPUPUMP");
    registerNames.put("PUMPED_VOLTAGE_STATIC_UM", "DCMPUM");
    registerNames.put("PUMPED_VOLTAGE_PROPORTIONAL_UP", "DCMPUP");
    registerNames.put("PUMPED_VOLTAGE_INTEGRAL_UI", "DCMPUI");
    registerNames.put("U_MAX", "DCMPUMAX");
    registerNames.put("KR", "DCMPKR");
    registerNames.put("UP_LIMIT_LP", "DCMPLP");
    registerNames.put("INTEGTATOR_TIME_TN", "DCMPTN");
    registerNames.put("INTEGTATOR_LIMIT_LI", "DCMPLI");
    registerNames.put("STABILITY_LIMIT", "DCMPSL");
    registerNames.put("SLOPE_I1_UP", "DCMPR1UP");
    registerNames.put("SLOPE_I2_UP", "DCMPR2UP");
    registerNames.put("CURRENT_I2_HIGH", "DCMPI2HIGH");
    registerNames.put("CURRENT_I2_LOW", "DCMPI2LOW");
    registerNames.put("CURRENT_I2_WAIT", "DCMPI2WAIT");
    registerNames.put("LP_SETTLING_TIME", "DCMPT4");
    registerNames.put("FIELD_SHIFT_PER_AMPERE", "DCMPFCR");
    registerNames.put("CYCLE_TIME", "DCMPTCYCLE");
    // Twelve CS map entries, CS01 to CS12, each mapped to the register with the same suffix.
    registerNames.put("CS_MAP_CS01", "DCMPMAPCS01");
    registerNames.put("CS_MAP_CS02", "DCMPMAPCS02");
    registerNames.put("CS_MAP_CS03", "DCMPMAPCS03");
    registerNames.put("CS_MAP_CS04", "DCMPMAPCS04");
    registerNames.put("CS_MAP_CS05", "DCMPMAPCS05");
    registerNames.put("CS_MAP_CS06", "DCMPMAPCS06");
    registerNames.put("CS_MAP_CS07", "DCMPMAPCS07");
    registerNames.put("CS_MAP_CS08", "DCMPMAPCS08");
    registerNames.put("CS_MAP_CS09", "DCMPMAPCS09");
    registerNames.put("CS_MAP_CS10", "DCMPMAPCS10");
    registerNames.put("CS_MAP_CS11", "DCMPMAPCS11");
    registerNames.put("CS_MAP_CS12", "DCMPMAPCS12");
    registerNames.put("I1_POLARITY", "DCMPI1POL");
    registerNames.put("I2_POLARITY", "DCMPI2POL");
    registerNames.put("INIT_CYCLE_H0_ONLY", "DCMPIINITCYH0");
    // Several of the last entries map to registers with an MCB_ prefix instead of DCMP.
    registerNames.put("DCMP_LOADED_FIRMWARE", "MCB_LOADED_FW");
    registerNames.put("DCMP_REQUIRED_FIRMWARE", "MCB_REQ_FW");
    registerNames.put("DCMP_CHECK_CONNECTIONS", "DCMP_CHECK_CONN");
    registerNames.put("DCMP_CHECK_CONFIG_CONSISTENCY", "DCMP_CHECK_CONSISTENCY");
    registerNames.put("DCMP_UPS_STATUS", "DCMP_UPS_STATUS");
    registerNames.put("DCMP_BIS_DATA", "MCB_BIS");
    registerNames.put("DCMP_MCB_HW_CODE", "MCB_HW_CODE");
    // Forty names, indexes 0 to 39 as the trailing comments give them; the order is neither
    // alphabetical nor by degree, with Z0 last at 39. Appending keeps the existing indexes, while
    // inserting would shift every later one.
    shimTerms = new String[]
    {
      "SHIMTEMP", // 0
      "Z", // 1
      "Z2", // 2
      "Z3", // 3
      "Z4", // 4
      "Z5", // 5
      "X", // 6
      "XZ", // 7
      "XZ2", // 8
      "(X2-Y2)", // 9
      "XY", // 10
      "Y", // 11
      "YZ", // 12
      "YZ2", // 13
      "(X2-Y2)Z2", // 14
      "XZ4", // 15
      "XZ3", // 16
      "Z6", // 17
      "(X2-Y2)Z", // 18
      "YZ4", // 19
      "YZ3", // 20
      "XYZ2", // 21
      "XYZ", // 22
      "X3Z", // 23
      "X3", // 24
      "Y3Z", // 25
      "Y3", // 26
      "Z7", // 27
      "Z8", // 28
      "Z9", // 29
      "Z10", // 30
      "XZ5", // 31
      "YZ5", // 32
      "(X2-Y2)Z3", // 33
      "(X2-Y2)Z4", // 34
      "(X2-Y2)Z5", // 35
      "XYZ3", // 36
      "XYZ4", // 37
      "XYZ5", // 38
      "Z0" // 39
    };
  }

}
