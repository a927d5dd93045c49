/*
 * Defines the shared constants of the CU5 configuration: an interface version string, a long list
 * of string keys whose value in each case is the key's own name, and a set of nested enums that
 * map named states, commands, icons, errors and sensor settings to fixed codes. Because the
 * interface extends JacPublicDefinitions, a class that implements it sees both sets of constants
 * without qualification. Most enums carry an int code and a static lookup that scans values() in
 * declaration order and returns the constant whose code matches, or null when none does. Cu5Error
 * carries a String code instead, and four enums have no lookup at all.
 */
package ch.bruker.cu5.config;

import ch.bruker.jac.config.JacPublicDefinitions;

/**
 * Nested enums declared in an interface are implicitly public and static, so other code refers to
 * them as Cu5PublicDefinitions.Cu5State and so on, or by their bare names from an implementing
 * class.
 */
public interface Cu5PublicDefinitions extends JacPublicDefinitions {


	/**
	 * Unlike every key below, this value is a dotted version number rather than a copy of the
	 * constant's own name.
	 */
	public static final String CU5_DEF_PUBLIC_INTERFACE_VERSION 						= "0.0.0";


	/*
	 * JAC general
	 */
	public static final String CU5_SOFTWARE_VERSION                                     = "CU5_SOFTWARE_VERSION";
	
	
	/*
	 * liquid nitrogen
	 */	
	public static final String CU5_N2_LEVEL                                              = "CU5_N2_LEVEL";   
	/**
	 * Each key string matches its field name character for character, so CU5_N2_LEVEL_STATE holds
	 * "CU5_N2_LEVEL_STATE". Renaming a field without changing its string, or the reverse, breaks
	 * that match.
	 */
	public static final String CU5_N2_LEVEL_STATE                                        = "CU5_N2_LEVEL_STATE";
	public static final String CU5_N2_LEVEL_LIMIT_MIN                                    = "CU5_N2_LEVEL_LIMIT_MIN";
	
	/**
	 * This key has no CU5_ prefix, and neither do the BSVT_, PICS_, VTU_ and TOPSPIN_ keys or
	 * RESET_MRI_PID_TO_DEFAULT. Code that selects keys by the CU5_ prefix will not find them.
	 */
	public static final String BSNL_IO_BUZZER_ON                                    = "BSNL_IO_BUZZER_ON";
	
	/**
	 * This is the same reading, _LIMIT_MIN and _STATE grouping as the nitrogen level above, but in
	 * a different order. Only the shared name prefix ties the three keys together, since the
	 * interface declares no grouping.
	 */
	public static final String CU5_N2_PRESSURE                                              = "CU5_N2_PRESSURE";   
	public static final String CU5_N2_PRESSURE_LIMIT_MIN                                    = "CU5_N2_PRESSURE_LIMIT_MIN";   
	public static final String CU5_N2_PRESSURE_STATE                                        = "CU5_N2_PRESSURE_STATE";
	
	public static final String CU5_BSNL_TEMPERATURE                                    	  = "CU5_BSNL_TEMPERATURE";
	public static final String CU5_BSNL_TEMPERATURE_STATE                                 = "CU5_BSNL_TEMPERATURE_STATE";
	
	public static final String CU5_LCOUT_TEMPERATURE                                      = "CU5_LCOUT_TEMPERATURE";
	public static final String CU5_LCOUT_TEMPERATURE_STATE                                = "CU5_LCOUT_TEMPERATURE_STATE";
	
	public static final String CU5_COMPRESSOR_WATER_FLOW                                  = "CU5_COMPRESSOR_WATER_FLOW";
	public static final String CU5_COMPRESSOR_WATER_FLOW_STATE                            = "CU5_COMPRESSOR_WATER_FLOW_STATE";
	
	public static final String CU5_COMPRESSOR_WATER_TEMP                                  = "CU5_COMPRESSOR_WATER_TEMP";
	public static final String CU5_COMPRESSOR_WATER_TEMP_STATE                            = "CU5_COMPRESSOR_WATER_TEMP_STATE";
	
	public static final String CU5_COMPRESSOR_ROOM_TEMP                                  = "CU5_COMPRESSOR_ROOM_TEMP";
	public static final String CU5_COMPRESSOR_ROOM_TEMP_STATE                            = "CU5_COMPRESSOR_ROOM_TEMP_STATE";
	
	/**
	 * Like every key here, these are plain strings with no type attached, so this interface does
	 * not fix the shape of the value stored under them.
	 */
	public static final String CU5_CCA_AVAILABLE                                          = "CU5_CCA_AVAILABLE";
	public static final String CU5_BSNL_IO_BOARD_AVAILABLE                                = "CU5_BSNL_IO_BOARD_AVAILABLE";
	public static final String CU5_IO_BOARD_AVAILABLE                                     = "CU5_IO_BOARD_AVAILABLE";
	public static final String CU5_LN2_SENSOR_AVAILABLE                                   = "CU5_LN2_SENSOR_AVAILABLE";
	public static final String CU5_MICS_SEND_MAIL_FAILED                                  = "CU5_MICS_SEND_MAIL_FAILED";
	
	

	/**
	 * The helium level group has a separate _BSMS variant of its state key. The HeLevelState enum
	 * at the end of the interface gives codes 0 to 3 for OK through BELOW_ALLOWED_LIMIT.
	 */
	public static final String CU5_HE_LEVEL_STATE                                           ="CU5_HE_LEVEL_STATE";
	public static final String CU5_HE_LEVEL_STATE_BSMS                                      ="CU5_HE_LEVEL_STATE_BSMS";
	public static final String CU5_HE_LEVEL                                                 ="CU5_HE_LEVEL";
	public static final String CU5_HE_LEVEL_TIME_SINCE_MEASUREMENT                          ="CU5_HE_LEVEL_TIME_SINCE_MEASUREMENT";
	public static final String CU5_MINIUM_ALLOWED_HE_LEVEL                                  ="CU5_MINIUM_ALLOWED_HE_LEVEL";
	
	
	/*
	 * FSM general
	 */
	public static final String CU5_FSM_COMMAND                                              = "CU5_FSM_COMMAND";
	/**
	 * These keys sit next to the Cu5State and Cu5Command enums in name only. Nothing in this
	 * interface links a key to an enum type.
	 */
	public static final String CU5_FSM_STATE                                                = "CU5_FSM_STATE";
	public static final String CU5_REMAINING_TIME                                           = "CU5_REMAINING_TIME";
	public static final String CU5_PROGRESS                                                 = "CU5_PROGRESS";

	/*
	 * BSNL
	 */
	public static final String CU5_BSNL_COMMAND                                             = "CU5_BSNL_COMMAND";
	public static final String CU5_BSNL_ENABLED                                             = "CU5_BSNL_ENABLED";
	public static final String CU5_BSNL_STATUS                                             = "CU5_BSNL_STATUS";

	/*
	 * MRI HEATER
	 */
	public static final String CU5_MRI_HEATER_COMMAND             	   			  			= "CU5_MRI_HEATER_COMMAND";
	public static final String CU5_MRI_HEATER_STATE                     					= "CU5_MRI_HEATER_STATE";

	/*
	 * VTU temperature protection
	 */
	public static final String BSVT_HEATER_SAFETY_TEMPERATURE                               = "BSVT_HEATER_SAFETY_TEMPERATURE";	

	/*
	 * PICS PROBE HEAD
	 */
	public static final String PICS_PROBE_TEMPERATURE_LIMIT_LOW                               		= "PICS_PROBE_TEMPERATURE_LIMIT_LOW";
	/**
	 * Limits come as low/high pairs for the probe and for its heater. Nothing here checks that a
	 * low limit stays below its high limit.
	 */
	public static final String PICS_PROBE_TEMPERATURE_LIMIT_HIGH                                 = "PICS_PROBE_TEMPERATURE_LIMIT_HIGH";
	public static final String PICS_PROBE_HEATER_TEMPERATURE_LIMIT_LOW                               = "PICS_PROBE_HEATER_TEMPERATURE_LIMIT_LOW";
	public static final String PICS_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH                                = "PICS_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH";
	

	/*
	 * VTU PROBE HEAD
	 */
	public static final String VTU_PROBE_TEMPERATURE_LIMIT_LOW                               		= "VTU_PROBE_TEMPERATURE_LIMIT_LOW";
	/**
	 * This block repeats the PICS limit names with a VTU_ prefix, so the two sets differ only in
	 * that prefix.
	 */
	public static final String VTU_PROBE_TEMPERATURE_LIMIT_HIGH                                 = "VTU_PROBE_TEMPERATURE_LIMIT_HIGH";
	public static final String VTU_PROBE_HEATER_TEMPERATURE_LIMIT_LOW                             	= "VTU_PROBE_HEATER_TEMPERATURE_LIMIT_LOW";
	public static final String VTU_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH                              = "VTU_PROBE_HEATER_TEMPERATURE_LIMIT_HIGH";

	/*
	 * PICS PROBE HEAD DATA
	 */

	public static final String PICS_PRODUCTION_PRODUCT_ID									= "PICS_PRODUCTION_PRODUCT_ID";												
	public static final String PICS_PRODUCTION_SERIAL_NUMBER								= "PICS_PRODUCTION_SERIAL_NUMBER";							
	public static final String PICS_PRODUCTION_ECL											= "PICS_PRODUCTION_ECL";                      				
	public static final String PICS_PRODUCTION_VARIANT										= "PICS_PRODUCTION_VARIANT";                  				
	public static final String PICS_PRODUCTION_LOCATION										= "PICS_PRODUCTION_LOCATION";                 				
	public static final String PICS_PRODUCTION_DATE											= "PICS_PRODUCTION_DATE";                     				
	public static final String PICS_NAME													= "PICS_NAME";                                				
	public static final String PICS_PROBE_TYPE												= "PICS_PROBE_TYPE";                     					
	public static final String PICS_PROBE_VARIANT 											= "PICS_PROBE_VARIANT";               					
	public static final String PICS_INSERT_TEMP_CURVE										= "PICS_INSERT_TEMP_CURVE";                         		
	public static final String PICS_PREAMP_TEMP_CURVE										= "PICS_PREAMP_TEMP_CURVE";                        			
	public static final String PICS_BOTTOM_TEMP_CURVE										= "PICS_BOTTOM_TEMP_CURVE";					              
	public static final String PICS_VACUUM_SENSOR_CURVE										= "PICS_VACUUM_SENSOR_CURVE";                  				

	/*
	 * TOPSPIN
	 */
	public static final String TOPSPIN_CUSTOMER_INFO										= "TOPSPIN_CUSTOMER_INFO";							
	/**
	 * These four TOPSPIN_ keys are more keys without the CU5_ prefix.
	 */
	public static final String TOPSPIN_VERSION												= "TOPSPIN_VERSION";                      					
	public static final String TOPSPIN_BUILD_NUMBER											= "TOPSPIN_BUILD_NUMBER";                     				
	public static final String TOPSPIN_BUILD_DATE											= "TOPSPIN_BUILD_DATE";              							


	/*
	 * CU5 Icons and state indicator
	 */

	public static final String CU5_FSM_STATE_ICON                                         = "CU5_FSM_STATE_ICON";
	/**
	 * Each indicator has a colour key, an off-colour key and a state key. Cu5StateIndicatorState
	 * below defines the codes OFF 0, ON 1, FLASH 2 and FLASH_SLOW 3.
	 */
	public static final String CU5_STATE_INDICATOR_COLOR                                  = "CU5_STATE_INDICATOR_COLOR";
	public static final String CU5_STATE_INDICATOR_OFF_COLOR                              = "CU5_STATE_INDICATOR_OFF_COLOR";
	public static final String CU5_STATE_INDICATOR_STATE                                  = "CU5_STATE_INDICATOR_STATE";
	
	public static final String CU5_BSNL_STATE_INDICATOR_COLOR                                  = "CU5_BSNL_STATE_INDICATOR_COLOR";
	public static final String CU5_BSNL_STATE_INDICATOR_OFF_COLOR                              = "CU5_BSNL_STATE_INDICATOR_OFF_COLOR";
	public static final String CU5_BSNL_STATE_INDICATOR_STATE                                  = "CU5_BSNL_STATE_INDICATOR_STATE";


	/*
	 * BSNL_SYSTEMS
	 */
	public static final String CU5_BSNL_SYSTEM                                        	  = "CU5_BSNL_SYSTEM";
	/**
	 * This group holds two sample temperature limits declared as a low/high pair, and, as with the
	 * probe limits, no ordering between them is enforced here.
	 */
	public static final String CU5_DUMMY_CRP  		                                      = "CU5_DUMMY_CRP";
	public static final String CU5_COLD_DISMOUNT                                          = "CU5_COLD_DISMOUNT";
	public static final String CU5_SAMPLE_TEMPERATURE_LIMIT_LOW                          = "CU5_SAMPLE_TEMPERATURE_LIMIT_LOW";
	public static final String CU5_SAMPLE_TEMPERATURE_LIMIT_HIGH                         = "CU5_SAMPLE_TEMPERATURE_LIMIT_HIGH";

	// next scheduled service date
	public static final String CU5_NEXT_SERVICE_GMT                     				  = "CU5_NEXT_SERVICE_GMT";

	public static final String CU5_INSERT_T_CURVE                                              = "CU5_INSERT_T_CURVE";
	public static final String CU5_PREAMP_T_CURVE                                              = "CU5_PREAMP_T_CURVE";
	public static final String CU5_PREAMP_TEMP_STATUS                                     = "CU5_PREAMP_TEMP_STATUS";
	public static final String CU5_INSERT_TEMP_STATUS                                     = "CU5_INSERT_TEMP_STATUS";
	public static final String CU5_BSNL_ERROR_TEXT                                        = "CU5_BSNL_ERROR_TEXT";
	public static final String CU5_BSNL_TEMPERATURE_LIMIT_MIN                             = "CU5_BSNL_TEMPERATURE_LIMIT_MIN";
	public static final String CU5_LCOUT_TEMPERATURE_LIMIT_MIN                            = "CU5_LCOUT_TEMPERATURE_LIMIT_MIN";
	public static final String CU5_AVERAGE_ZBO								              = "CU5_AVERAGE_ZBO";
	public static final String CU5_MRI_HEATER_STATUS_TEXT 								  = "CU5_MRI_HEATER_STATUS_TEXT";
	public static final String CU5_MRI_TECO_ENABLED 									  = "CU5_MRI_TECO_ENABLED";
	public static final String CU5_MRI_TECO_SETPOINT 									  = "CU5_MRI_TECO_SETPOINT"; 
	public static final String CU5_MRI_TECO_KP 									          = "CU5_MRI_TECO_KP";
	/**
	 * This key lacks the CU5_ prefix even though it sits among the CU5_MRI_TECO_ keys, so a prefix
	 * match on CU5_MRI_ skips it.
	 */
	public static final String RESET_MRI_PID_TO_DEFAULT									  = "RESET_MRI_PID_TO_DEFAULT";
	public static final String CU5_MRI_TECO_TI 									          = "CU5_MRI_TECO_TI";
	public static final String CU5_MRI_TECO_TD 										      = "CU5_MRI_TECO_TD";
	public static final String CU5_MRI_HEATER_RESISTANCE 		     			          = "CU5_MRI_HEATER_RESISTANCE";
	public static final String CU5_MRI_HEATER_POWER			 							  = "CU5_MRI_HEATER_POWER";
	public static final String CU5_BSNL_HEATER_POWER			 							  = "CU5_BSNL_HEATER_POWER";
	public static final String CU5_MRI_HEATER_MAX_POWER			 						  = "CU5_MRI_HEATER_MAX_POWER";
	public static final String CU5_MRI_RF_WIN_TEMPERATURE								 	= "CU5_MRI_RF_WIN_TEMPERATURE";
	public static final String CU5_MIN_WARM_EVAC_TIME								      	= "CU5_MIN_WARM_EVAC_TIME";
	public static final String CU5_COMPRESSOR_SUPERVION										=  "CU5_COMPRESSOR_SUPERVION";


	

	/**
	 * Each _HIST key pairs with the plain reading of the same stem.
	 * CU5_PREAMP_TEMPERATURE_DEV_HIST is listed after CU5_INSERT_HEATER_POWER_HIST rather than
	 * next to its reading, so find pairs by name, not by position.
	 */
	public static final String CU5_HESUP_PRESSURE                                         = "CU5_HESUP_PRESSURE";
	public static final String CU5_HESUP_PRESSURE_HIST                                    = "CU5_HESUP_PRESSURE_HIST";
	public static final String CU5_HERET_PRESSURE                                         = "CU5_HERET_PRESSURE";
	public static final String CU5_HERET_PRESSURE_HIST                                    = "CU5_HERET_PRESSURE_HIST";
	public static final String CU5_INSERT_TEMPERATURE_DEV                                 = "CU5_INSERT_TEMPERATURE_DEV";
	public static final String CU5_INSERT_TEMPERATURE_DEV_HIST                            = "CU5_INSERT_TEMPERATURE_DEV_HIST";
	public static final String CU5_PREAMP_TEMPERATURE_DEV                                 = "CU5_PREAMP_TEMPERATURE_DEV";
	public static final String CU5_INSERT_HEATER_POWER                                    = "CU5_INSERT_HEATER_POWER";
	public static final String CU5_INSERT_HEATER_POWER_HIST                               = "CU5_INSERT_HEATER_POWER_HIST";
	public static final String CU5_PREAMP_TEMPERATURE_DEV_HIST                            = "CU5_PREAMP_TEMPERATURE_DEV_HIST";
	public static final String CU5_PREAMP_HEATER_POWER                                    = "CU5_PREAMP_HEATER_POWER";
	public static final String CU5_PREAMP_HEATER_POWER_HIST                               = "CU5_PREAMP_HEATER_POWER_HIST";



	/**
	 * Codes 0 to 5 come in plain/_LEAKY pairs: the plain form has the even code and the _LEAKY
	 * form the next odd one, so ERROR is 4 and ERROR_LEAKY is 5. Codes 6 to 12 have no _LEAKY
	 * twin.
	 */
	public enum LiquefactionState
	{
		STANDBY( 0 ),
		STANDBY_LEAKY( 1 ),
		OFF( 2 ),
		OFF_LEAKY( 3 ),
		ERROR( 4 ),
		ERROR_LEAKY( 5 ),
		PREP_CD_WAIT_SENS( 6 ),
		PREP_CD_WAIT_PRESS( 7 ),
		PREP_CD_WAIT_COMPRESSOR( 8 ),
		ON_COOLDOWN( 9 ),
		ON_INSUFF_PWR( 10 ),
		PARTIAL_LOAD( 11 ),
		ZERO_BOILOFF( 12 );

		/**
		 * Stores the code once per constant when the enum loads. Lookups compare this code, not
		 * ordinal(), so reordering constants keeps codes stable even though here the two happen to
		 * coincide.
		 */
		LiquefactionState( final int i ) { value = i; }

		public final int value;

		// lookup by integer value
		public static LiquefactionState getLiquefactionState( final int i ) 
		{
			// A linear scan over values(), which returns a fresh array on each call.
			// getLiquefactionState(12) returns ZERO_BOILOFF after thirteen comparisons, while any
			// code outside 0 to 12, such as -1 or 13, falls through to null, so callers must check
			// for null.
			for( LiquefactionState val : LiquefactionState.values() ) { if( i == val.value ) return val; }
			return null;
		}
	}

	/**
	 * Codes are strings. NO_ERROR is "I0", the errors run from "E5000" to "E5027" in declaration
	 * order, and the last two are "E2028" and "E2029". There is no lookup from code to constant,
	 * so mapping a stored code back means scanning values() and comparing value with equals.
	 */
	public enum Cu5Error        {
		NO_ERROR( "I0" ),
		ERROR_HEATER_POWER_TOO_HIGH( "E5000" ), 
		ERROR_PRESSURE_TOO_LOW( "E5001" ), 
		ERROR_PRESSURE_TOO_HIGH( "E5002" ), 
		ERROR_PRESSURE_QUENCH( "E5003" ),
		ERROR_LN2_LEVEL_SENSOR_MISSING( "E5004" ),
		ERROR_LN2_LEVEL_TOO_LOW( "E5005" ),
		ERROR_BSNL_TEMP_SENSOR_MISSING ( "E5006"),
		ERROR_BSNL_TEMP_SENSOR_MISSING_SYS_WARMUP ( "E5007"),
		ERROR_BSNL_TEMP_TOO_LOW( "E5008"),
		ERROR_BSNL_OFF_TEMP_TOO_LOW_SYS_WARMUP( "E5009"),
		ERROR_LCOUT_TEMP_SENSOR_MISSING ("E5010"), 
		ERROR_LCOUT_TEMP_TOO_LOW( "E5011"),
		ERROR_STAGE1_TEMP_SENSOR_MISSING_SYS_WARMUP ( "E5012"), 
		ERROR_CU5IO_CONNECTION_MISSING ("E5013"),
		ERROR_BSNLIO_CONNECTION_MISSING ("E5014"), 
		ERROR_LN2_LEVEL_SENSOR_CONNECTION_MISSING( "E5015"),
		ERROR_MICS_CONNECTION_MISSING ( "E5016"),
		STOPPED_BY_USER ( "E5017"),
		STOPPED_BY_CU5_ERROR( "E5018"), 
		STOPPED_INITIALLY( "E5019"),
		ERROR_NO_24V_POWER ( "E5020"),
		ERROR_JAC_INTERNAL (  "E5021"),
		ERROR_JAC_SENDMAIL ( "E5022"),
		ERROR_COOLDOWN_TIMEOUT_LIQ ( "E5023"),
		ERROR_V4_TROUBLE ("E5024"),
		ERROR_CCA_CONNECTION_MISSING ( "E5025"),
		ERROR_COMPRESSOR_FLOW_MISSING("E5026"),
		ERROR_COMPRESSOR_TEMP_MISSING("E5027"),
		WARNING_COMPRESSOR_WATER("E2028"),
		ERROR_COMPRESSOR_WATER("E2029");

		/**
		 * The code is kept as given. Scanning lookups rely on codes being distinct, which holds
		 * for every enum in this interface.
		 */
		Cu5Error( final String s ) { value = s; }

		public final String value;
	}

	/**
	 * Codes equal ordinals 0 to 10. COOLDOWN, WARMUP and DEBUG_HALT share names with Cu5Command
	 * constants but not codes: 6 is Cu5State.COOLDOWN yet matches no Cu5Command, and
	 * Cu5Command.COOLDOWN is 1. A code from one enum must therefore never be resolved with the
	 * other's lookup.
	 */
	public enum Cu5State
	{
		STARTUP( 0 ),
		POWER_DOWN( 1 ),
		POWERED_DOWN( 2 ),
		PREPARE_COOLDOWN_NOFLUSH( 3 ),
		PREPARE_COOLDOWN( 4 ),
		RECOOL( 5 ),
		COOLDOWN( 6 ),
		COLD( 7 ),
		COLD_STABILIZING( 8 ),
		WARMUP( 9 ),
		DEBUG_HALT( 10 );

		Cu5State( final int i ) { value = i; }

		public final int value;

		// lookup by integer value
		public static Cu5State getCu5State( final int i ) 
		{
			// getCu5State(7) returns COLD, and getCu5State(11) returns null.
			for( Cu5State val : Cu5State.values() ) { if( i == val.value ) return val; }
			return null;
		}
	}

	/**
	 * NO_COMMAND is 0, so a zeroed command code resolves to NO_COMMAND rather than null. Codes
	 * below 0 or above 5 resolve to null.
	 */
	public enum Cu5Command
	{
		NO_COMMAND( 0 ),
		COOLDOWN( 1 ),
		WARMUP( 2 ),
		UNPLUG( 3 ),
		NO_FLUSH_COOLDOWN( 4 ),
		DEBUG_HALT( 5 );

		Cu5Command( final int i ) { value = i; }

		public final int value;

		// lookup by integer value
		public static Cu5Command getCu5Command( final int i ) 
		{
			for( Cu5Command val : Cu5Command.values() ) { if( i == val.value ) return val; }
			return null;
		}
	}

	/**
	 * Codes equal ordinals 0 to 14, with EMPTY at 0, so a zeroed icon code gives EMPTY.
	 */
	public enum Cu5Icon
	{
		EMPTY( 0 ),
		TIME( 1 ),
		COOLDOWN( 2 ),
		COLD( 3 ),
		WARMUP( 4 ),
		WARM( 5 ),
		ERROR( 6 ),
		WARNING( 7 ),
		MANUAL( 8 ),
		OFF( 9 ),
		OPERATING( 10 ),
		SELFTUNE( 11 ),
		TRANSIENT( 12 ),
		APPROXIMATE( 13 ),
		REFILL( 14 );

		Cu5Icon( final int i ) { value = i; }

		public final int value;

		// lookup by integer value
		public static Cu5Icon getCu5Icon( final int i ) 
		{
			for( Cu5Icon val : Cu5Icon.values() ) { if( i == val.value ) return val; }
			return null;
		}
	}

	/**
	 * Four codes, 0 to 3. For example, getCu5StateIndicatorState(2) returns FLASH and
	 * getCu5StateIndicatorState(4) returns null.
	 */
	public enum Cu5StateIndicatorState 
	{ 
		OFF( 0 ), 
		ON( 1 ),
		FLASH( 2 ),
		FLASH_SLOW( 3 );

		Cu5StateIndicatorState( final int i ) { value = i; }

		public int value;

		// lookup by integer value
		public static Cu5StateIndicatorState getCu5StateIndicatorState( final int i ) 
		{
			for( Cu5StateIndicatorState val : Cu5StateIndicatorState.values() ) { if( i == val.value ) return val; }
			return null;
		}
	}

	/**
	 * This enum, along with Cu5Error, SensorState and HeLevelState, has no lookup method. To map
	 * code 1 back to WATER_COOLED, scan values() and compare value.
	 */
	public enum Cu5CompressorSupervisionType
	{ 	 
		NO_SUPERVISION(0),
		WATER_COOLED  (1);  

		Cu5CompressorSupervisionType( final int i ){ value = i;} 

		public final int value; 
	};

	/**
	 * Codes do not line up with MriHeaterCommand: OFF is 0 here but 1 there, SELFTUNE is 4 here
	 * but 2 there, and only ON is 3 in both. Reading a state code as a command therefore yields a
	 * different constant.
	 */
	public enum MriHeaterState      
	{ 
		OFF( 0 ), 
		ERROR( 1 ), 
		TRANSIENT( 2 ), 
		ON( 3 ), 
		SELFTUNE( 4 );

		MriHeaterState( final int i ) { value = i; }

		public final int value;

		// lookup by integer value
		public static MriHeaterState getMriHeaterState( final int i ) 
		{
			for( MriHeaterState val : MriHeaterState.values() ) { if( i == val.value ) return val; }
			return null;
		}
	}

	/**
	 * RESET_ERROR (4) and MUTE_ALARM (5) have no MriHeaterState counterpart, and
	 * getMriHeaterCommand(6) returns null.
	 */
	public enum MriHeaterCommand    
	{ 
		NO_COMMAND( 0 ), 
		OFF( 1 ), 
		SELFTUNE( 2 ), 
		ON( 3 ), 
		RESET_ERROR( 4 ),
		MUTE_ALARM( 5 );

		MriHeaterCommand( final int i ) {value = i; }

		public final int value;

		// lookup by integer value
		public static MriHeaterCommand getMriHeaterCommand( final int i ) 
		{
			for( MriHeaterCommand val : MriHeaterCommand.values() ) { if( i == val.value ) return val; }
			return null;
		}
	}

	/**
	 * Codes run from 0 to 3. The lookup is named getBnslCommand, so getBnslCommand(3) returns
	 * STOP_BUZZER.
	 */
	public enum BsnlCommand    
	{ 
		NO_COMMAND( 0 ), 
		ENABLE( 1 ), 
		DISABLE( 2 ), 
		STOP_BUZZER( 3 );

		BsnlCommand( final int i ) {value = i; }

		public final int value;

		// lookup by integer value
		public static BsnlCommand getBnslCommand( final int i ) 
		{
			for( BsnlCommand val : BsnlCommand.values() ) { if( i == val.value ) return val; }
			return null;
		}
	}

	/**
	 * ENABLED is 0 and DISABLED is 1, so a zero code means enabled: getLiquefierEnabledState(0)
	 * returns ENABLED, and any code other than 0 or 1 returns null.
	 */
	public enum BsnlEnabledState      
	{ 
		ENABLED( 0 ), 
		DISABLED( 1 );


		BsnlEnabledState( final int i ) { value = i; }

		public final int value;

		// lookup by integer value
		public static BsnlEnabledState getLiquefierEnabledState( final int i ) 
		{
			for( BsnlEnabledState val : BsnlEnabledState.values() ) { if( i == val.value ) return val; }
			return null;
		}
	}



	/**
	 * Codes are sparse and include a negative one. The valid codes are -1, 0, 1, 2, 4, 7 and 9, so
	 * getSensorCurve(3) returns null. Codes also differ from ordinal(): PT1000 has ordinal 5 but
	 * code 7, so store and compare value, never the ordinal.
	 */
	public enum SensorCurve                     
	{ 
		FROM_PICS( -1 ),
		DT_470( 0 ), 
		SI_410( 1 ),
		VOLT_2500(2), 
		PT100 ( 4),
		PT1000 (7),
		VOLT_160 ( 9),
		;

		SensorCurve( final int i ) { value = i; }

		public final int value;

		// lookup by integer value
		public static SensorCurve getSensorCurve( final int i ) 
		{
			for( SensorCurve val : SensorCurve.values() ) { if( i == val.value ) return val; }
			return null;
		}
	}

	/**
	 * Code 2 means SEVERE_DEVIATION here, but in PreampTempColdStatus it means EXCESSIVE, while
	 * SEVERE_DEVIATION is 3 there. Both enums name their lookup getStatus, so the enum a code came
	 * from decides its meaning.
	 */
	public enum InsertTempColdStatus       
	{ 
		OK(0), 
		SLIGHT_OVERHEAT(1), 
		SEVERE_DEVIATION(2);


		InsertTempColdStatus( final int i ) { value = i; }

		public final int value;

		// lookup by integer value
		public static InsertTempColdStatus   getStatus( final int i ) 
		{
			for( InsertTempColdStatus   val : InsertTempColdStatus.values() ) { if( i == val.value ) return val; }
			return null;
		}
	}
	
	/**
	 * This enum has one more level than InsertTempColdStatus. getStatus(3) returns
	 * SEVERE_DEVIATION here, but InsertTempColdStatus.getStatus(3) returns null.
	 */
	public enum PreampTempColdStatus       
	{ 
		OK( 0 ), 
		WARMUP_NEEDED_SOON( 1 ), 
		EXCESSIVE( 2 ),
		SEVERE_DEVIATION( 3 );


		PreampTempColdStatus( final int i ) {value = i; }

		public final int value;

		// lookup by integer value
		public static PreampTempColdStatus   getStatus( final int i ) 
		{
			for( PreampTempColdStatus val : PreampTempColdStatus.values() ) { if( i == val.value ) return val; }
			return null;
		}
	}
	
	
	/**
	 * Codes 0 to 3 equal ordinals, with NOT_AVAILABLE as 3. There is no lookup, so mapping a code
	 * back requires scanning values().
	 */
	public enum SensorState      
	{ 
		OK( 0 ), 
		NO_ADAPTER_CONNECTION( 1 ),
		NO_SENSOR_CONNECTION( 2 ),
		NOT_AVAILABLE ( 3);


		SensorState( final int i ) { value = i; }

		public final int value;
	}


	/**
	 * This enum is written on one line, with codes 0 to 3 matching ordinals and no lookup method.
	 * MEASURMENT_TOO_OLD is 2 and BELOW_ALLOWED_LIMIT is 3.
	 */
	public enum HeLevelState {  OK( 0 ), 		MEASUREMENT_FAILED( 1 ), 		MEASURMENT_TOO_OLD( 2 ),      BELOW_ALLOWED_LIMIT( 3 ); 
	HeLevelState( final int i ) {value = i; }
	public final int value;}


}
