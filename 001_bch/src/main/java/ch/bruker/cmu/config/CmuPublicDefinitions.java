/*
 * Defines the string keys and integer codes that make up a public set of named values: measured
 * values, sensor states, limits, system states, commands and error texts. Every key constant
 * except the interface version holds a string equal to its own constant name. The enums below give
 * each state, command, error and compressor type an explicit int code in a public final field, and
 * the BHNL and RZ error enums also tag each error with the side it concerns. The file never ties a
 * key to an enum, so which enum decodes a key's value rests with the code that reads or writes it.
 */
package ch.bruker.cmu.config;

import ch.bruker.jac.config.JacPublicDefinitions;

/**
 * Extending JacPublicDefinitions makes its constants reachable through this interface's name as
 * well. A constant declared here with the same name as one there would hide the inherited one for
 * code that refers to it through this interface.
 */
public interface CmuPublicDefinitions extends JacPublicDefinitions {
	/**
	 * Unlike every other String constant here, this value is not the constant's own name. It is a
	 * dotted version number, not a lookup key.
	 */
	public static final String CMU_DEF_PUBLIC_INTERFACE_VERSION="0.0.0"; // Public interface version
	/**
	 * From here on each key's string equals its identifier. Renaming the constant or editing the
	 * string alone makes the two differ, and code that matches on the string would then stop
	 * finding the key.
	 */
	public static final String CMU_SOFTWARE_VERSION = "CMU_SOFTWARE_VERSION";
	// measured values /////////////////////////////////////////////
	public static final String CMU_N2_LEVEL = "CMU_N2_LEVEL";
	/**
	 * Several measured keys have a neighbour with the same stem plus _STATE, as here. The file
	 * does not say which enum encodes a state key, so check the producer before decoding it.
	 */
	public static final String CMU_N2_LEVEL_STATE = "CMU_N2_LEVEL_STATE";
	public static final String CMU_N2_LEVEL_SENSOR_ACTIVE_LENGTH = "CMU_N2_LEVEL_SENSOR_ACTIVE_LENGTH";
	public static final String CMU_ABSOLUTE_MINIMUM_N2_LEVEL = "CMU_ABSOLUTE_MINIMUM_N2_LEVEL";
	public static final String CMU_MINIMUM_ALLOWED_N2_LEVEL = "CMU_MINIMUM_ALLOWED_N2_LEVEL";
	public static final String CMU_BUZZER_ON = "CMU_BUZZER_ON";
	public static final String CMU_CONTROLLER0_HEATER_TOTAL_W = "CMU_CONTROLLER0_HEATER_TOTAL_W";
	public static final String CMU_CONTROLLER1_HEATER_TOTAL_MW = "CMU_CONTROLLER1_HEATER_TOTAL_MW";
	public static final String CMU_CONTROLLER1_HEATER_MAX_MW = "CMU_CONTROLLER1_HEATER_MAX_MW";
	public static final String CMU_N2PRESSURE = "CMU_N2PRESSURE"; // measured N2 pressure
	public static final String CMU_N2PRESSURE_STATE = "CMU_N2PRESSURE_STATE";
	public static final String CMU_PT100_TEMPERATURE0 = "CMU_PT100_TEMPERATURE0";
	public static final String CMU_PT100_TEMPERATURE0_STATE = "CMU_PT100_TEMPERATURE0_STATE";
	public static final String CMU_COMPRESSOR_FLOW = "CMU_COMPRESSOR_FLOW";
	public static final String CMU_COMPRESSOR_FLOW_STATE = "CMU_COMPRESSOR_FLOW_STATE";
	public static final String CMU_COMPRESSOR_TEMP = "CMU_COMPRESSOR_TEMP";
	public static final String CMU_COMPRESSOR_ROOM_TEMP = "CMU_COMPRESSOR_ROOM_TEMP";
	public static final String CMU_COMPRESSOR_ADA_VOLT = "CMU_COMPRESSOR_ADA_VOLT";
	public static final String CMU_COMPRESSOR_ROOM_TEMP_STATE = "CMU_COMPRESSOR_ROOM_TEMP_STATE";
	public static final String CMU_COMPRESSOR_TEMP_STATE = "CMU_COMPRESSOR_TEMP_STATE";
	public static final String CMU_COMPRESSOR_STATE = "CMU_COMPRESSOR_STATE";
	public static final String CMU_CCA_AVAILABLE = "CMU_CCA_AVAILABLE";
	public static final String CMU_IO_BOARD_AVAILABLE = "CMU_IO_BOARD_AVAILABLE";
	public static final String CMU_LN2_SENSOR_AVAILABLE = "CMU_LN2_SENSOR_AVAILABLE";
	public static final String CMU_BSMS_AVAILABLE = "CMU_BSMS_AVAILABLE";
	public static final String CMU_MICS_SEND_MAIL_FAILED = "CMU_MICS_SEND_MAIL_FAILED";
	/**
	 * Two He level state keys sit side by side, one with a BSMS suffix. HeLevelState below has
	 * codes 0 to 3, but nothing in this file binds either key to that enum.
	 */
	public static final String CMU_HE_LEVEL_STATE = "CMU_HE_LEVEL_STATE";
	public static final String CMU_HE_LEVEL_STATE_BSMS = "CMU_HE_LEVEL_STATE_BSMS";
	public static final String CMU_HE_LEVEL = "CMU_HE_LEVEL";
	public static final String CMU_HE_LEVEL_TIME_SINCE_MEASUREMENT = "CMU_HE_LEVEL_TIME_SINCE_MEASUREMENT";
	public static final String CMU_MINIUM_ALLOWED_HE_LEVEL = "CMU_MINIUM_ALLOWED_HE_LEVEL";
	public static final String CMU_COMPRESSOR_WATER_LIMIT_CURVE_STATE = "CMU_COMPRESSOR_WATER_LIMIT_CURVE_STATE";
	// BNL specific<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	public static final String CMU_BNL_SYSTEM_STATE = "CMU_BNL_SYSTEM_STATE";
	public static final String CMU_BNL_SYSTEM_COMMAND = "CMU_BNL_SYSTEM_COMMAND"; // command requested by the user or remote control
	public static final String CMU_BNL_SYSTEM_ERROR_TEXT = "CMU_BNL_SYSTEM_ERROR_TEXT";
	public static final String CMU_BNL_COMPRESSOR_TYPE = "CMU_BNL_COMPRESSOR_TYPE";
	public static final String CMU_BNL_COMPRESSOR_FLOW_LIMIT_MIN = "CMU_BNL_COMPRESSOR_FLOW_LIMIT_MIN";
	public static final String CMU_BNL_COMPRESSOR_TEMP_LIMIT_MAX = "CMU_BNL_COMPRESSOR_TEMP_LIMIT_MAX";
	public static final String CMU_BNL_COMPRESSOR_ROOM_TEMP_LIMIT_MAX = "CMU_BNL_COMPRESSOR_ROOM_TEMP_LIMIT_MAX";
	public static final String CMU_BNL_COMPRESSOR_ROOM_TEMP_LIMIT_MIN = "CMU_BNL_COMPRESSOR_ROOM_TEMP_LIMIT_MIN";
	public static final String CMU_BNL_N2PRESSURE_LIMIT_MIN = "CMU_BNL_N2PRESSURE_LIMIT_MIN";
	public static final String CMU_BNL_N2PRESSURE_LIMIT_MAX = "CMU_BNL_N2PRESSURE_LIMIT_MAX";
	public static final String CMU_BNL_N2PRESSURE_LIMIT_MIN_COOLDOWN_START = "CMU_BNL_N2PRESSURE_LIMIT_MIN_COOLDOWN_START";
	public static final String CMU_BNL_TEMPERATURE_SENSOR_LIMIT_MIN = "CMU_BNL_TEMPERATURE_SENSOR_LIMIT_MIN";
	public static final String CMU_BNL_TEMPERATURE_SENSOR_LIMIT_MAX = "CMU_BNL_TEMPERATURE_SENSOR_LIMIT_MAX";
	// <<<<<<<<<<<<<<<<<<<<<<<   RS Stand alone - remote control <<<<<<<<<<<<<<<<<<<<
	public static final String CMU_RS_SYSTEM_STATE = "CMU_RS_SYSTEM_STATE";
	public static final String CMU_RS_SYSTEM_COMMAND = "CMU_RS_SYSTEM_COMMAND"; // command requested by the user or remote control
	public static final String CMU_RS_SYSTEM_ERROR_TEXT = "CMU_RS_SYSTEM_ERROR_TEXT";
	public static final String CMU_RS_COMPRESSOR_TYPE = "CMU_RS_COMPRESSOR_TYPE";
	public static final String CMU_RS_COMPRESSOR_FLOW_LIMIT_MIN = "CMU_RS_COMPRESSOR_FLOW_LIMIT_MIN";
	public static final String CMU_RS_COMPRESSOR_TEMP_LIMIT_MAX = "CMU_RS_COMPRESSOR_TEMP_LIMIT_MAX";
	public static final String CMU_RS_COMPRESSOR_ROOM_TEMP_LIMIT_MAX = "CMU_RS_COMPRESSOR_ROOM_TEMP_LIMIT_MAX";
	public static final String CMU_RS_COMPRESSOR_ROOM_TEMP_LIMIT_MIN = "CMU_RS_COMPRESSOR_ROOM_TEMP_LIMIT_MIN";
	public static final String CMU_RS_TEMPERATURE0_LIMIT_MIN = "CMU_RS_TEMPERATURE0_LIMIT_MIN";
	public static final String CMU_RS_TEMPERATURE0_LIMIT_MAX = "CMU_RS_TEMPERATURE0_LIMIT_MAX";
	public static final String CMU_RS_TEMPERATURE2 = "CMU_RS_TEMPERATURE2";
	public static final String CMU_RS_TEMPERATURE2_STATE = "CMU_RS_TEMPERATURE2_STATE";
	public static final String CMU_RS_TEMPERATURE2_LIMIT_MIN = "CMU_RS_TEMPERATURE2_LIMIT_MIN";
	public static final String CMU_RS_TEMPERATURE2_LIMIT_MAX = "CMU_RS_TEMPERATURE2_LIMIT_MAX";
	public static final String CMU_RS_PTC_TEMPERATURE = "CMU_RS_PTC_TEMPERATURE";
	public static final String CMU_RS_PTC_TEMPERATURE_STATE = "CMU_RS_PTC_TEMPERATURE_STATE";
	public static final String CMU_RS_PTC_TEMPERATURE_LIMIT_MIN = "CMU_RS_PTC_TEMPERATURE_LIMIT_MIN";
	public static final String CMU_RS_PTC_TEMPERATURE_LIMIT_MAX = "CMU_RS_PTC_TEMPERATURE_LIMIT_MAX";
	/**
	 * These keys and the RZ one below keep their spelling exactly as written. Any change here must
	 * match whatever writes or reads the string.
	 */
	public static final String CMU_RS_DISABLED_T_SENOSR_1 = "CMU_RS_DISABLED_T_SENOSR_1";
	public static final String CMU_RS_DISABLED_T_SENOSR_2 = "CMU_RS_DISABLED_T_SENOSR_2";
	// <<<<<<<<<<<<<<<<<<<<<<<<<<< RZ <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	public static final String CMU_RZ_SYSTEM_STATE = "CMU_RZ_SYSTEM_STATE";
	public static final String CMU_RZ_RS_STATE = "CMU_RZ_RS_STATE";
	public static final String CMU_RZ_HE_STATE = "CMU_RZ_HE_STATE";
	public static final String CMU_RZ_SYSTEM_COMMAND = "CMU_RZ_SYSTEM_COMMAND"; // command requested by the user or remote control
	public static final String CMU_RZ_SYSTEM_ERROR_TEXT = "CMU_RZ_SYSTEM_ERROR_TEXT";
	public static final String CMU_RZ_HE_ERROR_TEXT = "CMU_RZ_HE_ERROR_TEXT";
	public static final String CMU_RZ_RS_ERROR_TEXT = "CMU_RZ_RS_ERROR_TEXT";
	public static final String CMU_RZ_COMPRESSOR_TYPE = "CMU_RZ_COMPRESSOR_TYPE";
	public static final String CMU_RZ_COMPRESSOR_FLOW_LIMIT_MIN = "CMU_RZ_COMPRESSOR_FLOW_LIMIT_MIN";
	public static final String CMU_RZ_COMPRESSOR_TEMP_LIMIT_MAX = "CMU_RZ_COMPRESSOR_TEMP_LIMIT_MAX";
	public static final String CMU_RZ_COMPRESSOR_ROOM_TEMP_LIMIT_MAX = "CMU_RZ_COMPRESSOR_ROOM_TEMP_LIMIT_MAX";
	public static final String CMU_RZ_COMPRESSOR_ROOM_TEMP_LIMIT_MIN = "CMU_RZ_COMPRESSOR_ROOM_TEMP_LIMIT_MIN";
	public static final String CMU_RZ_TEMPERATURE0_LIMIT_MIN = "CMU_RZ_TEMPERATURE0_LIMIT_MIN";
	public static final String CMU_RZ_TEMPERATURE0_LIMIT_MAX = "CMU_RZ_TEMPERATURE0_LIMIT_MAX";
	public static final String CMU_RZ_BSMS_SHIELD_TEMPERATURE = "CMU_RZ_BSMS_SHIELD_TEMPERATURE";
	public static final String CMU_RZ_BSMS_SHIELD_TEMPERATURE_STATE = "CMU_RZ_BSMS_SHIELD_TEMPERATURE_STATE";
	public static final String CMU_RZ_BSMS_SHIELD_TEMPERATURE_LIMIT_MIN = "CMU_RZ_BSMS_SHIELD_TEMPERATURE_LIMIT_MIN";
	public static final String CMU_RZ_BSMS_SHIELD_TEMPERATURE_LIMIT_MAX = "CMU_RZ_BSMS_SHIELD_TEMPERATURE_LIMIT_MAX";
	public static final String CMU_RZ_DISABLED_T_SENOSR = "CMU_RZ_DISABLED_T_SENOSR";
	public static final String CMU_RZ_HEATER_POWER_LIMIT_MIN = "CMU_RZ_HEATER_POWER_LIMIT_MIN";
	public static final String CMU_RZ_HEATER_POWER_LIMIT_MAX = "CMU_RZ_HEATER_POWER_LIMIT_MAX";
	/**
	 * These two pressure keys carry no group prefix, unlike their neighbours, so nothing in the
	 * name ties them to the RZ block they sit in.
	 */
	public static final String CMU_HE_PRESSURE_STATE = "CMU_HE_PRESSURE_STATE";
	public static final String CMU_HE_PRESSURE = "CMU_HE_PRESSURE"; // measured HE pressure
	public static final String CMU_RZ_HE_PRESSURE_LIMIT_MIN = "CMU_RZ_HE_PRESSURE_LIMIT_MIN";
	public static final String CMU_RZ_HE_PRESSURE_LIMIT_MAX = "CMU_RZ_HE_PRESSURE_LIMIT_MAX";
	/**
	 * The three He level thresholds are ordered by name from below optimum to too low. The file
	 * itself does not enforce that the values keep that order.
	 */
	public static final String CMU_RZ_HE_LEVEL_BELOW_OPTIMUM_LEVEL = "CMU_RZ_HE_LEVEL_BELOW_OPTIMUM_LEVEL";
	public static final String CMU_RZ_HE_LEVEL_LOW_LEVEL = "CMU_RZ_HE_LEVEL_LOW_LEVEL";
	public static final String CMU_RZ_HE_LEVEL_TOO_LOW_LEVEL = "CMU_RZ_HE_LEVEL_TOO_LOW_LEVEL";
	// <<<<<<<<<<<<<<<<<<<<<<<<<<< RZ END <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	// >>>>>>>>>>>>>>>>>>>>>>>>>> BHNL <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	public static final String CMU_BHNL_SYSTEM_STATE = "CMU_BHNL_SYSTEM_STATE";
	public static final String CMU_BHNL_N2_STATE = "CMU_BHNL_N2_STATE";
	public static final String CMU_BHNL_HE_STATE = "CMU_BHNL_HE_STATE";
	public static final String CMU_BHNL_SYSTEM_COMMAND = "CMU_BHNL_SYSTEM_COMMAND"; // command requested by the user or remote control
	public static final String CMU_BHNL_SYSTEM_ERROR_TEXT = "CMU_BHNL_SYSTEM_ERROR_TEXT";
	public static final String CMU_BHNL_HE_ERROR_TEXT = "CMU_BHNL_HE_ERROR_TEXT";
	public static final String CMU_BHNL_N2_ERROR_TEXT = "CMU_BHNL_N2_ERROR_TEXT";
	public static final String CMU_BHNL_COMPRESSOR_TYPE = "CMU_BHNL_COMPRESSOR_TYPE";
	public static final String CMU_BHNL_COMPRESSOR_FLOW_LIMIT_MIN = "CMU_BHNL_COMPRESSOR_FLOW_LIMIT_MIN";
	public static final String CMU_BHNL_COMPRESSOR_TEMP_LIMIT_MAX = "CMU_BHNL_COMPRESSOR_TEMP_LIMIT_MAX";
	public static final String CMU_BHNL_COMPRESSOR_ROOM_TEMP_LIMIT_MAX = "CMU_BHNL_COMPRESSOR_ROOM_TEMP_LIMIT_MAX";
	public static final String CMU_BHNL_COMPRESSOR_ROOM_TEMP_LIMIT_MIN = "CMU_BHNL_COMPRESSOR_ROOM_TEMP_LIMIT_MIN";
	public static final String CMU_BHNL_HE_LEVEL_BELOW_OPTIMUM_LEVEL = "CMU_BHNL_HE_LEVEL_BELOW_OPTIMUM_LEVEL";			
	public static final String CMU_BHNL_HE_LEVEL_LOW_LEVEL = "CMU_BHNL_HE_LEVEL_LOW_LEVEL";
	public static final String CMU_BHNL_HE_LEVEL_TOO_LOW_LEVEL = "CMU_BHNL_HE_LEVEL_TOO_LOW_LEVEL";
	// <<<<<<<<<<<<<<<<<<<<<<<<<<< BHNL END <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	// >>>>>>>>>>>>>>>>>>>>>>>>>> CF <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	public static final String CMU_CF_SYSTEM_STATE = "CMU_CF_SYSTEM_STATE";
	public static final String CMU_CF_SYSTEM_ERROR_TEXT = "CMU_CF_SYSTEM_ERROR_TEXT";
	public static final String CMU_CF_COMPRESSOR_TYPE = "CMU_CF_COMPRESSOR_TYPE";
	public static final String CMU_CF_COMPRESSOR_FLOW_LIMIT_MIN = "CMU_CF_COMPRESSOR_FLOW_LIMIT_MIN";
	public static final String CMU_CF_COMPRESSOR_TEMP_LIMIT_MAX = "CMU_CF_COMPRESSOR_TEMP_LIMIT_MAX";
	public static final String CMU_CF_COMPRESSOR_ROOM_TEMP_LIMIT_MAX = "CMU_CF_COMPRESSOR_ROOM_TEMP_LIMIT_MAX";
	public static final String CMU_CF_COMPRESSOR_ROOM_TEMP_LIMIT_MIN = "CMU_CF_COMPRESSOR_ROOM_TEMP_LIMIT_MIN";
	public static final String CMU_VACUUM = "CMU_VACUUM";
	public static final String CMU_VACUUM_STATE = "CMU_VACUUM_STATE";
	public static final String CMU_CF_VACUUM_LIMIT_MAX = "CMU_CF_VACUUM_LIMIT_MAX";

	/**
	 * BHNL error codes run from 0 to 37 without gaps, in declaration order. The range comments
	 * mark the code bands, and the prefix WARNING_, ERROR_ or STOPPED_ separates severities. Each
	 * code also records whether it concerns the HE side, the N2 side or both.
	 */
	public enum BhnlError {
		/**
		 * Code 0 means no error and is tagged BOTH, so a filter on type still lets it through for
		 * either side.
		 */
		NO_ERROR(0, CmuBhnlErrorType.BOTH),
		// temperature error <1...3
		WARNING_TEMP_SENSOR_MISSING(1, CmuBhnlErrorType.N2),
		ERROR_TEMP_TOO_LOW(2, CmuBhnlErrorType.N2),
		ERROR_TEMP_TOO_HIGH(3, CmuBhnlErrorType.N2),
		// He pot
		// heater error <4..7
		ERROR_HEATER_POWER_TOO_HIGH(4, CmuBhnlErrorType.HE),
		ERROR_HEATER_POWER_TOO_LOW(5, CmuBhnlErrorType.HE),
		ERROR_HEATER_DISCONNECTED(6, CmuBhnlErrorType.HE),
		ERROR_HEATER_SHORTED(7, CmuBhnlErrorType.HE),
		// pressure sensor
		ERROR_HE_PRESSURE_TOO_LOW(8, CmuBhnlErrorType.HE),
		ERROR_HE_PRESSURE_LOW(9, CmuBhnlErrorType.HE),
		ERROR_HE_PRESSURE_TOO_HIGH(10, CmuBhnlErrorType.HE),
		ERROR_HE_PRESSURE_MISSING(11, CmuBhnlErrorType.HE),
		// BSMS
		WARNING_BSMS_CONNECTION_MISSING(12, CmuBhnlErrorType.BOTH),
		// CMU
		ERROR_CMU_CONNECTION_MISSING(13, CmuBhnlErrorType.BOTH),
		// CCA
		ERROR_CCA_CONNECTION_MISSING(14, CmuBhnlErrorType.BOTH),
		// MICS
		WARNING_MICS_CONNECTION_MISSING(15, CmuBhnlErrorType.BOTH),
		// JAC
		ERROR_JAC_INTERNAL(16, CmuBhnlErrorType.BOTH),
		ERROR_JAC_SENDMAIL(17, CmuBhnlErrorType.BOTH),
		// power
		ERROR_NO_24V_POWER(18, CmuBhnlErrorType.BOTH),
		// compressor error <19...22
		WARNING_COMPRESSOR_TEMP_MISSING(19, CmuBhnlErrorType.BOTH),
		ERROR_COMPRESSOR_TEMP(20, CmuBhnlErrorType.BOTH),
		WARNING_COMPRESSOR_FLOW_MISSING(21, CmuBhnlErrorType.BOTH),
		ERROR_COMPRESSOR_FLOW(22, CmuBhnlErrorType.BOTH),
		// compressor room temp <23...25
		WARNING_COMPRESSOR_ROOM_TEMP_MISSING(23, CmuBhnlErrorType.BOTH),
		ERROR_COMPRESSOR_ROOM_TEMP_TOO_LOW(24, CmuBhnlErrorType.BOTH),
		ERROR_COMPRESSOR_ROOM_TEMP_TOO_HIGH(25, CmuBhnlErrorType.BOTH),
		// compressor operation
		ERROR_COMPRESSOR_OFF(26, CmuBhnlErrorType.BOTH),
		// ELCB
		ERROR_ELCB_FIRMWARE_TOO_OLD(27, CmuBhnlErrorType.BOTH),
		// temperature error <28...30
		WARNING_TEMP_SENSOR2_MISSING(28, CmuBhnlErrorType.N2),
		WARNING_TEMP_SENSOR2_TOO_LOW(29, CmuBhnlErrorType.N2),
		WARNING_TEMP_SENSOR2_TOO_HIGH(30, CmuBhnlErrorType.N2),
		// He Level error <31...35
		ERROR_HE_LEVEL_STATE(31, CmuBhnlErrorType.HE),
		ERROR_LAST_HE_MEAS_TOO_OLD(32, CmuBhnlErrorType.HE),
		WARNING_HE_LEVEL_BELOW_OPT(33, CmuBhnlErrorType.HE),
		ERROR_HE_LEVEL_LOW(34, CmuBhnlErrorType.HE),
		ERROR_HE_LEVEL_TOO_LOW(35, CmuBhnlErrorType.HE),
		// user interaction <36..37
		STOPPED_BY_USER(36, CmuBhnlErrorType.BOTH),
		STOPPED_INSTALLATION_COMPLETE(37, CmuBhnlErrorType.BOTH),
		/**
		 * The semicolon ends the constant list. It is required because fields and a constructor
		 * follow.
		 */
		;
		
		/**
		 * This is the code to store or send. Here it happens to equal ordinal(), but only this
		 * field is fixed explicitly. Inserting a constant mid-list would shift ordinal() for the
		 * rest while their values stay put.
		 */
		public final int value;
		/**
		 * Use this to route an error to the HE or N2 state and error text, or to both when it is
		 * BOTH.
		 */
		public final CmuBhnlErrorType type;
		
		/**
		 * Enum constructors are private in any case. No lookup from int back to constant is
		 * provided, so decoding a code means scanning values() and comparing value.
		 */
		private BhnlError(int value, CmuBhnlErrorType type)
		{
			this.value = value;
			this.type =type;
		}
	}

	/**
	 * The HE side states use codes 0 to 4, the same set as BhnlN2State below. A code alone does
	 * not say which side it belongs to; the key it came from does.
	 */
	public enum BhnlHeState {
		IDLE(0),
		COOLDOWN(1),
		RUNNING(2),
		COOLDOWN_ERROR(3),
		ERROR(4),
		;
		public final int value;
		private BhnlHeState(int value)
		{
			this.value = value;
		}
	}

	/**
	 * This has the same codes and names as BhnlHeState, but it is a distinct type, so the two
	 * cannot be assigned to each other without mapping through value.
	 */
	public enum BhnlN2State {
		IDLE(0),
		COOLDOWN(1),
		RUNNING(2),
		COOLDOWN_ERROR(3),
		ERROR(4),
		;
		public final int value;
		private BhnlN2State(int value)
		{
			this.value = value;
		}
	}

	/**
	 * Commands start at 1 and no constant has 0. For example, RUN.ordinal() is 0 while RUN.value
	 * is 1, so ordinal() cannot replace value here.
	 */
	public enum BhnlSystemCommand {
		RUN(1),
		STOP(2),
		INSTALL(3),
		;

		public final int value;
		private BhnlSystemCommand(int value)
		{
			this.value = value;
		}
	}

	/**
	 * Here 0 means OPERATION. In BnlSystemState, 0 is COOLDOWN, so a state code must be decoded
	 * with the enum of the group whose key it came from.
	 */
	public enum BhnlSystemState {
		OPERATION(0),
		INSTALLATION(1),
		STOPPED(2),
		POWER_FAILURE(3),
		;

		public final int value;
		private BhnlSystemState(int value)
		{
			this.value = value;
		}
	}

	/**
	 * BNL error codes run from 0 to 30 in declaration order, with no side tag. The names follow
	 * their own numbering; for example, ERROR_COMPRESSOR_FLOW is 12 here but 22 in BhnlError.
	 */
	public enum BnlError {
		NO_ERROR(0),
		ERROR_NO_HETER_POWER(1),
		WARNING_HEATER_POWER_TOO_LOW(2),
		ERROR_HEATER_POWER_TOO_HIGH(3),
		ERROR_PRESSURE_TOO_LOW(4),
		ERROR_PRESSURE_TOO_HIGH(5),
		ERROR_PRESSURE_QUENCH(6),
		WARNING_LN2_LEVEL_SENSOR_MISSING(7),
		WARNING_LN2_LEVEL_LOW(8),
		WARNING_TEMP_SENSOR_MISSING(9),
		ERROR_TEMP_TOO_LOW(10),
		ERROR_TEMP_TOO_HIGH(11),
		ERROR_COMPRESSOR_FLOW(12),
		ERROR_COMPRESSOR_TEMP(13),
		ERROR_COMPRESSOR_OFF(14),
		ERROR_CMU_CONNECTION_MISSING(15),
		ERROR_CCA_CONNECTION_MISSING(16),
		WARNING_LN2_LEVEL_SENSOR_CONNECTION_MISSING(17),
		WARNING_MICS_CONNECTION_MISSING(18),
		STOPPED_BY_USER(19),
		ERROR_NO_24V_POWER(20),
		WARNING_COMPRESSOR_FLOW_MISSING(21),
		WARNING_COMPRESSOR_TEMP_MISSING(22),
		ERROR_JAC_INTERNAL(23),
		ERROR_JAC_SENDMAIL(24),
		ERROR_HE_LEVEL(25),
		WARNING_COMPRESSOR_ROOM_TEMP_MISSING(26),
		ERROR_COMPRESSOR_ROOM_TEMP_TOO_LOW(27),
		ERROR_COMPRESSOR_ROOM_TEMP_TOO_HIGH(28),
		ERROR_LN2_LEVEL_TOO_LOW(29),
		/**
		 * The water-curve error is the last BNL code, at 30, after the LN2 too-low code at 29.
		 */
		ERROR_COMPRESSOR_WATER_CURVE(30),
		;
		
		public final int value;
		private BnlError(int value)
		{
			this.value = value;
		}
	}

	/**
	 * The BNL commands are RUN 1 and STOP 2. It has no INSTALL or SWEEP, unlike BHNL and RZ.
	 */
	public enum BnlSystemCommand {
		RUN(1),
		STOP(2),
		;

		public final int value;
		private BnlSystemCommand(int value)
		{
			this.value = value;
		}
	}

	/**
	 * BNL has four states, with POWER_FAILURE at 3. That is the same code as in BhnlSystemState
	 * and RzSystemState, but CfSystemState uses 2 and RsSystemState uses 5.
	 */
	public enum BnlSystemState {
		COOLDOWN(0),
		RUNNING(1),
		STOPPED(2),
		POWER_FAILURE(3),
		;
		public final int value;
		private BnlSystemState(int value)
		{
			this.value = value;
		}
	}

	/**
	 * CF error codes run from 0 to 17. The compressor errors come first here, so they carry lower
	 * codes than the same names in the other error enums.
	 */
	public enum CfError {
		NO_ERROR(0),
		WARNING_COMPRESSOR_FLOW_MISSING(1),
		ERROR_COMPRESSOR_FLOW(2),
		WARNING_COMPRESSOR_TEMP_MISSING(3),
		ERROR_COMPRESSOR_TEMP(4),
		ERROR_COMPRESSOR_OFF(5),
		WARNING_COMPRESSOR_ROOM_TEMP_MISSING(6),
		ERROR_COMPRESSOR_ROOM_TEMP_TOO_LOW(7),
		ERROR_COMPRESSOR_ROOM_TEMP_TOO_HIGH(8),
		ERROR_CMU_CONNECTION_MISSING(9),
		ERROR_CCA_CONNECTION_MISSING(10),
		WARNING_MICS_CONNECTION_MISSING(11),
		ERROR_NO_24V_POWER(12),
		ERROR_JAC_INTERNAL(13),
		ERROR_JAC_SENDMAIL(14),
		/**
		 * The vacuum errors sit at 15 and 17, with the water-curve error between them at 16.
		 */
		ERROR_VAC_SENSOR_MISSING(15),
		ERROR_COMPRESSOR_WATER_CURVE(16),
		ERROR_VAC_PRESS_TOO_HIGH(17),
		;
		
		public final int value;
		private CfError(int value)
		{
			this.value = value;
		}
	}

	/**
	 * CF has three states and no STOPPED, with ERROR at 1. In RsSystemState, ERROR is 3 and in the
	 * BHNL and RZ side states it is 4.
	 */
	public enum CfSystemState {
		RUNNING(0),
		ERROR(1),
		POWER_FAILURE(2),
		;
		public final int value;
		private CfSystemState(int value)
		{
			this.value = value;
		}
	}

	/**
	 * All five compressor-type enums use WATER_COOLED 0 and AIR_COOLED 1. They are separate types,
	 * so comparing across groups must go through value.
	 */
	public enum CmuBhnlCompressorType {
		WATER_COOLED(0),
		AIR_COOLED(1)
		;
		public final int value;
		private CmuBhnlCompressorType(int value)
		{
			this.value = value;
		}
	}

	/**
	 * This enum has no int code, only the constant itself. It is read from BhnlError.type, and
	 * BOTH marks an error that concerns both sides.
	 */
	public enum CmuBhnlErrorType {
		HE,
		N2,
		// if both types should be active (LHe and N2)
		BOTH
	}

	/**
	 * This enum is used by the BNL group and has the same codes as the other compressor-type
	 * enums.
	 */
	public enum CmuBnlCompressorType {
		WATER_COOLED(0),
		AIR_COOLED(1)
		;
		public final int value;
		private CmuBnlCompressorType(int value)
		{
			this.value = value;
		}
	}

	/**
	 * This enum is used by the CF group and has the same codes as the other compressor-type enums.
	 */
	public enum CmuCfCompressorType {
		WATER_COOLED(0),
		AIR_COOLED(1)
		;
		public final int value;
		private CmuCfCompressorType(int value)
		{
			this.value = value;
		}
	}

	/**
	 * This enum is used by the RS group and has the same codes as the other compressor-type enums.
	 */
	public enum CmuRsCompressorType {
		WATER_COOLED(0),
		AIR_COOLED(1)
		;
		public final int value;
		private CmuRsCompressorType(int value)
		{
			this.value = value;
		}
	}

	/**
	 * This enum is used by the RZ group and has the same codes as the other compressor-type enums.
	 */
	public enum CmuRzCompressorType {
		WATER_COOLED(0),
		AIR_COOLED(1)
		;
		public final int value;
		private CmuRzCompressorType(int value)
		{
			this.value = value;
		}
	}

	/**
	 * This is the RZ counterpart of CmuBhnlErrorType, with RS in place of N2. It is read from
	 * RzError.type.
	 */
	public enum CmuRzErrorType {
		HE,
		RS,
		// if both types should be active (HE and RS)
		BOTH
	}

	/**
	 * The He level states are 0 for OK, then three failure cases. Only OK is 0, so a test for
	 * value == 0 checks for an OK level.
	 */
	public enum HeLevelState {
		OK(0),
		MEASUREMENT_FAILED(1),
		MEASURMENT_TOO_OLD(2),
		BELOW_ALLOWED_LIMIT(3),
		;
		public final int value;
		private HeLevelState(int value)
		{
			this.value = value;
		}
	}

	/**
	 * RS error codes run from 0 to 26 in declaration order. The second and PTC temperature sensors
	 * have missing, too low and too high warnings at 15 to 20, matching the RS key block.
	 */
	public enum RsError {
		NO_ERROR(0),
		WARNING_TEMP_SENSOR_MISSING(1),
		ERROR_TEMP_TOO_LOW(2),
		ERROR_TEMP_TOO_HIGH(3),
		ERROR_COMPRESSOR_FLOW(4),
		ERROR_COMPRESSOR_TEMP(5),
		ERROR_COMPRESSOR_OFF(6),
		ERROR_CMU_CONNECTION_MISSING(7),
		ERROR_CCA_CONNECTION_MISSING(8),
		WARNING_MICS_CONNECTION_MISSING(9),
		STOPPED_BY_USER(10),
		ERROR_NO_24V_POWER(11),
		WARNING_COMPRESSOR_FLOW_MISSING(12),
		WARNING_COMPRESSOR_TEMP_MISSING(13),
		ERROR_JAC_INTERNAL(14),
		WARNING_TEMP_SENSOR2_MISSING(15),
		WARNING_TEMP_SENSOR2_TOO_LOW(16),
		WARNING_TEMP_SENSOR2_TOO_HIGH(17),
		WARNING_PTC_TEMP_SENSOR_MISSING(18),
		WARNING_PTC_TEMP_SENSOR_TOO_LOW(19),
		WARNING_PTC_TEMP_SENSOR_TOO_HIGH(20),
		/**
		 * The codes from 21 onward come after the PTC sensor warnings, so their numbers differ
		 * from the same names in BnlError; for example, ERROR_JAC_SENDMAIL is 21 here and 24
		 * there.
		 */
		ERROR_JAC_SENDMAIL(21),
		ERROR_HE_LEVEL(22),
		WARNING_COMPRESSOR_ROOM_TEMP_MISSING(23),
		ERROR_COMPRESSOR_ROOM_TEMP_TOO_LOW(24),
		ERROR_COMPRESSOR_ROOM_TEMP_TOO_HIGH(25),
		ERROR_COMPRESSOR_WATER_CURVE(26),
		;
		
		public final int value;
		private RsError(int value)
		{
			this.value = value;
		}
	}

	/**
	 * The RS commands are RUN 1 and STOP 2, with the same codes as BnlSystemCommand.
	 */
	public enum RsSystemCommand {
		RUN(1),
		STOP(2),
		;

		public final int value;
		private RsSystemCommand(int value)
		{
			this.value = value;
		}
	}

	/**
	 * RS states run from 0 to 5. Unlike BNL, RS has COOLDOWN_ERROR and ERROR, which pushes STOPPED
	 * to 4 and POWER_FAILURE to 5.
	 */
	public enum RsSystemState {
		COOLDOWN(0),
		RUNNING(1),
		COOLDOWN_ERROR (2),
		ERROR(3),
		STOPPED(4),
		POWER_FAILURE(5),
		;
		public final int value;
		private RsSystemState(int value)
		{
			this.value = value;
		}
	}

	/**
	 * Code 0, NONE, names no sensor. The other three codes name a temperature source by its own
	 * constant name.
	 */
	public enum RsTemperatureSensors {
		NONE(0),
		CMU_RS_TEMP(1),
		BSMS_RS_TEMP(2),
		BSMS_PTC_TEMP(3),
		;
		public final int value;
		private RsTemperatureSensors(int value)
		{
			this.value = value;
		}
	}

	/**
	 * RZ error codes run from 0 to 38 in declaration order. They agree with BhnlError up to 24 and
	 * then diverge. For example, ERROR_COMPRESSOR_OFF is 25 here and 26 there, and
	 * ERROR_COMPRESSOR_ROOM_TEMP_TOO_HIGH is 37 here and 25 there.
	 */
	public enum RzError {
		NO_ERROR(0, CmuRzErrorType.BOTH),
		// temperature error <1...3
		WARNING_TEMP_SENSOR_MISSING(1, CmuRzErrorType.RS),
		ERROR_TEMP_TOO_LOW(2, CmuRzErrorType.RS),
		ERROR_TEMP_TOO_HIGH(3, CmuRzErrorType.RS),
		// He pot
		// heater error <4..7
		ERROR_HEATER_POWER_TOO_HIGH(4, CmuRzErrorType.HE),
		ERROR_HEATER_POWER_TOO_LOW(5, CmuRzErrorType.HE),
		ERROR_HEATER_DISCONNECTED(6, CmuRzErrorType.HE),
		ERROR_HEATER_SHORTED(7, CmuRzErrorType.HE),
		// pressure sensor
		ERROR_HE_PRESSURE_TOO_LOW(8, CmuRzErrorType.HE),
		ERROR_HE_PRESSURE_LOW(9, CmuRzErrorType.HE),
		ERROR_HE_PRESSURE_TOO_HIGH(10, CmuRzErrorType.HE),
		ERROR_HE_PRESSURE_MISSING(11, CmuRzErrorType.HE),
		// BSMS
		WARNING_BSMS_CONNECTION_MISSING(12, CmuRzErrorType.BOTH),
		// CMU
		ERROR_CMU_CONNECTION_MISSING(13, CmuRzErrorType.BOTH),
		// CCA
		ERROR_CCA_CONNECTION_MISSING(14, CmuRzErrorType.BOTH),
		// MICS
		WARNING_MICS_CONNECTION_MISSING(15, CmuRzErrorType.BOTH),
		// JAC
		ERROR_JAC_INTERNAL(16, CmuRzErrorType.BOTH),
		ERROR_JAC_SENDMAIL(17, CmuRzErrorType.BOTH),
		// power
		ERROR_NO_24V_POWER(18, CmuRzErrorType.BOTH),
		// compressor error <19...22
		WARNING_COMPRESSOR_TEMP_MISSING(19, CmuRzErrorType.BOTH),
		ERROR_COMPRESSOR_TEMP(20, CmuRzErrorType.BOTH),
		WARNING_COMPRESSOR_FLOW_MISSING(21, CmuRzErrorType.BOTH),
		ERROR_COMPRESSOR_FLOW(22, CmuRzErrorType.BOTH),
		// compressor room temp <23...24
		WARNING_COMPRESSOR_ROOM_TEMP_MISSING(23, CmuRzErrorType.BOTH),
		ERROR_COMPRESSOR_ROOM_TEMP_TOO_LOW(24, CmuRzErrorType.BOTH),
		// compressor operation
		ERROR_COMPRESSOR_OFF(25, CmuRzErrorType.BOTH),
		// ELCB
		ERROR_ELCB_FIRMWARE_TOO_OLD(26, CmuRzErrorType.BOTH),
		// temperature error <27...29
		WARNING_TEMP_SENSOR2_MISSING(27, CmuRzErrorType.RS),
		WARNING_TEMP_SENSOR2_TOO_LOW(28, CmuRzErrorType.RS),
		WARNING_TEMP_SENSOR2_TOO_HIGH(29, CmuRzErrorType.RS),
		// He Level error <30...34
		ERROR_HE_LEVEL_STATE(30, CmuRzErrorType.HE),
		ERROR_LAST_HE_MEAS_TOO_OLD(31, CmuRzErrorType.HE),
		WARNING_HE_LEVEL_BELOW_OPT(32, CmuRzErrorType.HE),
		ERROR_HE_LEVEL_LOW(33, CmuRzErrorType.HE),
		ERROR_HE_LEVEL_TOO_LOW(34, CmuRzErrorType.HE),
		// user interaction <35..36
		STOPPED_BY_USER(35, CmuRzErrorType.BOTH),
		STOPPED_INSTALLATION_COMPLETE(36, CmuRzErrorType.BOTH),
		// compressor room <37..38
		ERROR_COMPRESSOR_ROOM_TEMP_TOO_HIGH(37, CmuRzErrorType.BOTH),
		ERROR_COMPRESSOR_WATER_CURVE(38, CmuRzErrorType.BOTH),
		;
		
		public final int value;
		/**
		 * Use this to route an RZ error to the RS or HE state and error text, or to both when it
		 * is BOTH.
		 */
		public final CmuRzErrorType type;
		
		private RzError(int value, CmuRzErrorType type)
		{
			this.value = value;
			this.type =type;
		}
	}

	/**
	 * Codes 0 to 4 match RzRsState, and the HE side adds two sweep states at 5 and 6.
	 */
	public enum RzHeState {
		IDLE(0),
		COOLDOWN(1),
		RUNNING(2),
		COOLDOWN_ERROR(3),
		ERROR(4),
		SWEEP(5),
		SWEEP_ERRORR(6),
		;
		public final int value;
		private RzHeState(int value)
		{
			this.value = value;
		}
	}

	/**
	 * The RS side of RZ has no sweep states, so its codes stop at 4.
	 */
	public enum RzRsState {
		IDLE(0),
		COOLDOWN(1),
		RUNNING(2),
		COOLDOWN_ERROR(3),
		ERROR(4),
		;
		public final int value;
		private RzRsState(int value)
		{
			this.value = value;
		}
	}

	/**
	 * RZ adds SWEEP as command 4 on top of the BHNL command set. It matches SWEEP as state 4 in
	 * RzSystemState.
	 */
	public enum RzSystemCommand {
		RUN(1),
		STOP(2),
		INSTALL(3),
		/**
		 * This is the last constant, and the semicolon on the next line closes the list. Adding a
		 * constant here needs a comma after SWEEP(4).
		 */
		SWEEP(4)
		;

		public final int value;
		private RzSystemCommand(int value)
		{
			this.value = value;
		}
	}

	/**
	 * The RZ system states are the BHNL states plus SWEEP at 4.
	 */
	public enum RzSystemState {
		OPERATION(0),
		INSTALLATION(1),
		STOPPED(2),
		POWER_FAILURE(3),
		SWEEP(4)
		;

		public final int value;
		private RzSystemState(int value)
		{
			this.value = value;
		}
	}

	/**
	 * Code 0 is OK, and every non-zero code is a failure or absence of the sensor or its adapter.
	 */
	public enum SensorState {
		OK(0),
		NO_ADAPTER_CONNECTION(1),
		NO_SENSOR_CONNECTION(2),
		NOT_AVAILABLE(3),
		;
		public final int value;
		private SensorState(int value)
		{
			this.value=value;
		}
	}
}
