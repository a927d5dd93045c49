package ch.bruker.jac.config;

/**
 * Brief description of the public parameter names and enum definitions.
 */
public interface JacPublicDefinitions 
{
	/**
	 * Fields in an interface are implicitly public static final. Each parameter key's string
	 * equals its field name.
	 */
	public static final String JAC_DEF_INTERFACE_VERSION = "0.0.0";
	/** System General */
	public static final String ERROR =      "ERROR";
	public static final String ERROR_MESSAGE_BOX_1 =    "ERROR_MESSAGE_BOX_1";
	/**
	 * Unlike the surrounding constants, this is a separator string used with ERROR_MESSAGE_BOX_1,
	 * not a parameter name.
	 */
	public static final String ERROR_MESSAGE_BOX_1_DELIMITER =    "#;!";
	public static final String ERROR_MESSAGE_BOX_2 =    "ERROR_MESSAGE_BOX_2";
	public static final String ERROR_MESSAGE_BOX_3 =    "ERROR_MESSAGE_BOX_3";
	public static final String HARDWARE_TIME =         "HARDWARE_TIME";
	public static final String REAL_TIME_GMT =         "REAL_TIME_GMT";
	public static final String TIME_ZONE = "TIME_ZONE";

	/** Parameters for sending reports and alarm emails */
	/*!
	 * Email address for sending reports or alarm
	 */
	public static final String         JAC_EMAIL_SENDER_ADDRESS   =         "JAC_EMAIL_SENDER_ADDRESS";
	/*!
	 * FQDN or IP address
	 */
	public static final String         JAC_EMAIL_OUTGOING_SERVER  =         "JAC_EMAIL_OUTGOING_SERVER";
	/*!
	 * One of the standard email ports. e.g. 25, 465, 587, etc.
	 */
	public static final String         JAC_EMAIL_PORT_NUMBER      =         "JAC_EMAIL_PORT_NUMBER";
	/*!
	 * Email server username.
	 */
	public static final String         JAC_EMAIL_ACCOUNT_USER_NAME   =		 "JAC_EMAIL_ACCOUNT_USER_NAME";
	/*!
	 * Email server password.
	 */
	public static final String         JAC_EMAIL_ACCOUNT_USER_PASSWORD   =  "JAC_EMAIL_ACCOUNT_USER_PASSWORD";
	/*!
	 * One of the supported authentication (email server's support). e.g. none, SSL, TLS.
	 */
	public static final String         JAC_EMAIL_AUTHENTICATION   =         "JAC_EMAIL_AUTHENTICATION";
	/*!
	 * Test message to be sent to all destination (email) addresses.
	 */
	public static final String         JAC_EMAIL_TEST =                     "JAC_EMAIL_TEST";

	/*!
	* System name
	*/
	public static final String         JAC_SYSTEM_NAME            =         "JAC_SYSTEM_NAME";
	/** Parameters for sending reports and alarms */
	/*!
	 * Destination email addresses for reports or alarm
	 */
	public static final String         JAC_EMAIL_ADDRESSES        =         "JAC_EMAIL_ADDRESSES";

	public static final String JAC_MICS_GMT_TIME = "JAC_MICS_GMT_TIME";
	public static final String JAC_SYSTEM_TYPE = "JAC_SYSTEM_TYPE";
	public static final String JAC_FIRMWARE = "JAC_FIRMWARE";
	public static final String JAC_FIRMWARE_DATE = "JAC_FIRMWARE_DATE";
	public static final String JAC_FIRMWARE_UPLOAD = "JAC_FIRMWARE_UPLOAD";
	public static final String JAC_PRIMARY_IP_ADDRESS ="JAC_PRIMARY_IP_ADDRESS";
	public static final String JAC_SECOND_IP_ADDRESS = "JAC_SECOND_IP_ADDRESS";
	public static final String JAC_SECOND_IP_ADDRESS_USE_DHCP = "JAC_SECOND_IP_ADDRESS_USE_DHCP";
	public static final String JAC_SECOND_IP_ADDRESS_STATIC = "JAC_SECOND_IP_ADDRESS_STATIC";
	public static final String JAC_SECOND_IP_ADDRESS_SUBNET_MASK_STATIC = "JAC_SECOND_IP_ADDRESS_SUBNET_MASK_STATIC";
	public static final String JAC_SECOND_IP_ADDRESS_USE_STATIC_DNS = "JAC_SECOND_IP_ADDRESS_USE_STATIC_DNS";
	public static final String JAC_SECOND_IP_ADDRESS_STATIC_DNS = "JAC_SECOND_IP_ADDRESS_STATIC_DNS";
	public static final String JAC_SECOND_IP_ADDRESS_STATIC_ALTERNATE_DNS = "JAC_SECOND_IP_ADDRESS_STATIC_ALTERNATE_DNS";
	public static final String JAC_SYSTEM_INFO = "JAC_SYSTEM_INFO";
	public static final String JAC_HISTORY_SIZE = "JAC_HISTORY_SIZE";
	public static final String JAC_CURRENT_PICS = "JAC_CURRENT_PICS";
	public static final String APPLICATION_PART_NUMBER = "APPLICATION_PART_NUMBER";
	public static final String APPLICATION_SERIAL_NUMBER = "APPLICATION_SERIAL_NUMBER";
	public static final String JAC_LOG_FILE_ENDING = "JAC_LOG_FILE_ENDING";
	public static final String JAC_JACCONTROLLER_CORBA_CONTROL_PATH_LOGGING = "JAC_JACCONTROLLER_CORBA_CONTROL_PATH_LOGGING";
	public static final String JAC_JACCONTROLLER_CORBA_STATUS_PATH_LOGGING = "JAC_JACCONTROLLER_CORBA_STATUS_PATH_LOGGING";
	public static final String JAC_TIMER_1 =				"JAC_TIMER_1";
	public static final String JAC_TIMER_2 =				"JAC_TIMER_2";
	public static final String JAC_TIMER_3 =				"JAC_TIMER_3";
	public static final String JAC_TIMER_4 =				"JAC_TIMER_4";
	public static final String JAC_TIMER_5 =				"JAC_TIMER_5";

	/**
	 * Application specific reasons for a parameter error.
	 */
	public enum ConfigurationError {
	    /**
	     * JAC_DEF_OK is the only constant that is not an error. Each constant carries the text
	     * returned by getMessage().
	     */
	    JAC_DEF_OK("ok"),
	    JAC_DEF_PARAMETER_DOES_NOT_EXIST("Parameter does not exist"),
	    JAC_DEF_PARAMETER_IS_LOCKED("Parameter is locked"),
	    JAC_DEF_PARAMETER_IS_PROTECTED("Parameter is protected"),
	    JAC_DEF_PARAMETER_IS_PRIVATE("Parameter is private"),
	    JAC_DEF_PARAMETER_IS_READ_ONLY("Parameter is read only"),
	    JAC_DEF_PARAMETER_TYPE_MISMATCH("Types of passed value and aimed parameter do not match"),
	    JAC_DEF_PARAMETER_OUT_OF_STATIC_RANGE("Parameter is out of static range"),
	    JAC_DEF_PARAMETER_DISABLED("Parameter disabled in current configuration"),
	    JAC_DEF_PARAMETER_INDEX_OUT_OF_RANGE("Parameter related index is out of range"),
	    JAC_DEF_PARAMETER_RELATED_PARAMETER_OUT_OF_RANGE("A related parameter is out of range"),
	    JAC_DEF_PARAMETER_OUT_OF_DYNAMIC_RANGE("Parameter value is out of dynamic range"),
	    JAC_DEF_PARAMETER_CURRENTLY_NOT_WRITEABLE("Parameter not writeable in current state"),
	    JAC_DEF_PARAMETER_UNDER_CONTROL_OF_AUTO_PROCESS("Parameter is under control of automated process"),
	    JAC_DEF_PARAMETER_WRITE_ERROR("Error writing parameter"),
	    JAC_DEF_PARAMETER_WRONG_CMD("Wrong command"),
	    JAC_DEF_PARAMETER_CMD_CURRENTLY_NOT_AVAILABLE("Command not available in current state"),
	    JAC_DEF_PARAMETER_UPDATE_ERROR("Parameter update failed"),
	    JAC_DEF_PARAMETER_PARSE_ERROR("Parameter parsing failed");

	    /**
	     * Set only by the constructor. No setter exists.
	     */
	    private String errorMessage;
		
		private ConfigurationError(String errorMessage)
		{
			this.errorMessage = errorMessage;
		}
		
		public String getMessage()
		{
			return errorMessage;
		}

	}

	/**
	 * Authentication scheme for sending the reports and alarms emails from JAC. 1 SSL = Secure Socket Layer 2 TLS = Transport Layer Security
	 */
	public enum EmailAuthentication {
		/**
		 * value is set explicitly, so it does not depend on declaration order. At present it
		 * equals the ordinal, 0 to 2.
		 */
		NONE                                  ( 0 ), 
		SSL                                   ( 1 ), 
		TLS                                   ( 2 );
		
		public final int value;
		
		private EmailAuthentication(int value)
		{
			this.value = value;
		}
	}

	public enum LogLevel {
		/**
		 * Levels rise from 0 (OFF) to 2 (DETAILED).
		 */
		OFF                      (0),
		STANDARD                 (1),
		DETAILED                 (2);
		
		
		public int value;
		
		private LogLevel(int value)
		{
			this.value = value;
		}
	}

	/**
	 * This enumeration allows for splitting up large parameter data into multiple parts.
	 */
	public enum MultiPartTag {
		/** First chunk of a multi-part parameter */
		START,
		/** One part of a multi-part parameter*/
		PART,
		/** Final chunk of a multi-part parameter*/
		END,
		/** Full data of a single-part parameter*/
		FULL
	}

	/**
	 * Describes the available System types.
	 */
	public enum SystemType {
		/**
		 * value equals the ordinal for JAC through RETROFIT_BMPC (0 to 12). UNDEFINED has ordinal
		 * 13 but value -1, so conversions must use value, not ordinal().
		 */
		JAC                      (0), 
	    	
		PCU                      (1), 
		CMURS                    (2), 
		CMUBNL                   (3),  
		CMUBHNL                  (4), 
		CMURZ                    (5), 
		CMUCF                    (6), 
		LEVELSENSOR              (7), 
		ALPHA_POLARIZER          (8), 
		
		CU5                      (9),
		CU5_MRI                 (10),
		
		RETROFIT_CU             (11),
		RETROFIT_BMPC           (12),
		
		/**
		 * -1 lies outside the 0 to 12 range used by the real system types.
		 */
		UNDEFINED				(-1);

		public int value;
		
		private SystemType(int value)
		{
			this.value = value;
		}
	}

	/** User access levels. */
	public enum UserLevel {
		/**
		 * Values rise 0 to 2. USER is also what getLevel returns for unknown input.
		 */
		USER      (0),
		SERVICE   (1),
		DEVELOPER (2);
		
		public final int value;
	    	
		private UserLevel(int value)
		{
			this.value = value;
		}
		
		/**
		 * Only 1 and 2 map to other levels. Any other int, such as 0, 3 or -1, gives USER, and the
		 * method never throws.
		 */
		public static UserLevel getLevel( int value)
		{
			UserLevel level = UserLevel.USER;
			switch( value)
			{
			case 1: level = SERVICE; break;
			case 2: level = DEVELOPER; break;
			default: break;
			}
			return level;
			
		}
		
	}
}
