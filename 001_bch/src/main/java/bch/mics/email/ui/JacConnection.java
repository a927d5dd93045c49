/*
 * Keeps one link to a jac controller, a CU5 or one of the CMU system types, through either a Corba
 * or a Soap backend, and offers typed reads, writes and commands over its named parameters.
 * Instances come only from the two static connect factories. Their constructors build the backend
 * and then run initialize, which registers the listener and reads the system type, interface
 * version, cooling type and temperature sensors, in that order. Most read methods fetch a key
 * array in one readParams call, map integer codes to enums and store the limits they read in
 * fields, which the getters return until the next matching read. Backend refresh and error
 * callbacks are relayed to every added listener.
 */
package bch.mics.email.ui;

import ch.bruker.cmu.config.CmuPublicDefinitions;
import ch.bruker.cu5.config.Cu5PublicDefinitions;
import ch.bruker.jac.config.JacPublicDefinitions;

import bch.mics.MicsSupport;
import bch.mics.config.EmailConfig;
import bch.mics.config.MicsConfig;
import bch.mics.net.ProxyException;
import bch.mics.jac.corba.CorbaJacConnection;
import bch.mics.enums.SoapJacConnection;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.monitoringunits.log.HeaterPowerValue;
import bch.mics.monitoringunits.log.PressureReading;
import bch.mics.monitoringunits.cache.LevelValue;
import bch.mics.monitoringunits.cache.Cu5StateValue;
import bch.mics.monitoringunits.cache.StateValue;
import bch.mics.monitoringunits.helium3.RzSnapshot;
import bch.mics.monitoringunits.rsjac.TemperatureReading;
import bch.mics.monitoringunits.helium.measurement.MeasurementStatus;
import bch.mics.monitoringunits.helium3.log.HeLevelReading;
import bch.mics.monitoringunits.rsjac.TemperatureSource;
import bch.utility.common.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Connection to a jac system (CU5 or CMU), established either via corba or via soap. Reads the
 * monitoring values and states of the system and writes configuration and commands to it.
 */
public final class JacConnection
	implements JacStateListener
{
	/**
	 * The single device link, fixed for the object's life and chosen by whichever constructor ran.
	 * Every read, write and command below goes through it, and initialize registers this object on
	 * it so that backend events reach onRefresh and onError.
	 */
	private final JacDeviceBase backend;
	/**
	 * Listeners added by addListener and notified in insertion order. Nothing here removes
	 * entries, so a listener added twice is called twice per event.
	 */
	private Vector listeners = new Vector();

	/**
	 * Sent to the jac as JAC_SYSTEM_NAME only by writeEmailConfig, so a change made through
	 * setSystemName reaches the controller with the next email configuration write.
	 */
	private String systemName;
	/**
	 * Parsed from the software version string during initialize and then compared with thresholds
	 * such as 0.02, 0.04, 0.06 and 0.08 to choose key sets. For a CU5 it holds the CU5 software
	 * version, because readSoftwareVersion reads a different key for that type.
	 */
	private double cmuInterfaceVersion;
	/**
	 * Set once in initialize from the backend. readSoftwareVersion, readCoolingType and
	 * configureTemperatureSensors use it to pick keys and sensor lists.
	 */
	JacPublicDefinitions.SystemType systemType;
	/**
	 * Null when the compressor type code read from the jac matches no CoolingType. In that case
	 * isWaterCooled and isAirCooled both return false, and every compressor read resets all four
	 * compressor limits to their defaults.
	 */
	private CoolingType coolingType;

	// limits as last read from the jac
	private double compressorTempMax = Integer.MAX_VALUE;
	/**
	 * The -1 minimums and Integer.MAX_VALUE maximums stay until a read method stores values from
	 * the jac. The compressor read methods put these same defaults back for any limit the cooling
	 * type does not use, so any value between -1 and Integer.MAX_VALUE lies inside the default
	 * range.
	 */
	private double compressorFlowMin = -1;
	private double compressorRoomTempMax = Integer.MAX_VALUE;
	private double compressorRoomTempMin = -1;
	private double pt100TempMin = -1;
	private double pt100TempMax = Integer.MAX_VALUE;
	private double bsnlTempMin = -1;
	private double bsnlTempMax = Integer.MAX_VALUE;
	private double n2PressureMin = -1;
	private double n2PressureMax = Integer.MAX_VALUE;
	/**
	 * Shared by readN2Level and readCu5N2Level, so it holds the minimum from whichever of the two
	 * ran last.
	 */
	private double  n2LevelMin= -1;
	private double cu5N2PressureMin = -1;
	private double cu5N2PressureMax = Integer.MAX_VALUE;
	private double hePressureMin = -1;
	private double hePressureMax= Integer.MAX_VALUE;
	private double heaterPowerMin = -1;
	private double heaterPowerMax = Integer.MAX_VALUE;
	/**
	 * Stored only by readN2Pressure at interface version 0.06 or later. On older interfaces it
	 * keeps -1.
	 */
	private double n2PressureCooldownStart = -1;

	/**
	 * Both lists are filled only by configureTemperatureSensors. The RZ list holds
	 * the CMU and BSMS shield entries, the other also the tower. Both stay empty for CU5, BNL and
	 * CF.
	 */
	private final List cmuTemperatureSensors = new ArrayList();
	/**
	 * Both lists are handed out directly by their getters, not copied. A later
	 * configureTemperatureSensors call clears and refills them, so it changes what earlier callers
	 * hold.
	 */
	private final List rzTemperatureSensors = new ArrayList();

	/**
	 * The JVM default time zone id, captured in initialize and sent as TIME_ZONE by writeTimeInfo.
	 * It is not refreshed if the default zone changes later.
	 */
	protected String timeZoneId;
	/**
	 * Static, so all connections share one formatter. initialize sets its zone to GMT, so
	 * writeTimeInfo renders the current instant in GMT with millisecond precision, whatever
	 * timeZoneId says.
	 */
	protected static final SimpleDateFormat timestampFormat =
	new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

	/**
	 * False until writeEmailConfig or readEmailConfig runs. Each of them sets it true only when
	 * host, sender and recipients are all non-blank after trimming, so a configuration whose host
	 * is "  " leaves it false.
	 */
	private boolean emailConfigured = false;


	/**
	 * connect to CorbaJac
	 *
	 * @param host address of the jac, tried before multicast discovery
	 * @param serviceName advertiser service asked for in multicast discovery, e.g. JAC_DEVICE_ADVERTISER_SERVICE; also the log prefix
	 * @param systemname name of the jac system
	 * @param config mics configuration
	 * @param timeout how long multicast discovery waits for a reply, in milliseconds
	 */
	private JacConnection(String host, String serviceName, String systemname, MicsConfig config, int timeout)
		throws SmtpConfigException, JacConfigException
	{
		this.systemName = systemname;
		// Each property falls back to the empty string. For the two port properties that makes
		// Integer.parseInt throw NumberFormatException, so a missing port property ends
		// construction before any backend exists and before initialize runs.
		String jacPortKey = config.getProperty("JAC_PORT_KEY", "");
		String networkPrefix = config.getProperty("JAC_SPECTROMETER_NETWORK_PREFIX", "");
		String jacMulticastGroup = config.getProperty("MULTICAST_GROUP_JAC", "");
		int multicastPort = Integer.parseInt(config.getProperty("MULTICAST_LISTENING_PORT_ON_JAC", ""));
		int replyPort = Integer.parseInt(config.getProperty("MULTICAST_RECEIVING_PORT_MICS", ""));
		// The backend is built before initializeOrDisconnect because initialize registers this
		// object on it and reads everything through it.
		backend = new CorbaJacConnection(serviceName, host, networkPrefix, jacPortKey, jacMulticastGroup, multicastPort, replyPort, timeout);
		initializeOrDisconnect();
	}


	/**
	 * connect to SoapJac
	 *
	 * @param systemType e.g. CU5
	 * @param systemname name of the jac system
	 * @param config mics configuration
	 */
	private JacConnection(JacPublicDefinitions.SystemType systemType, String systemname, MicsConfig config)
		throws SmtpConfigException, JacConfigException
	{
		this.systemName = systemname;
		// Both properties are keyed by the system type's string form, for example
		// JAC_SOAP_PORT_CU5, so each system type can have its own host and port. Without a port
		// property 20002 is used; a non-numeric value throws NumberFormatException before the
		// backend is built.
		int jacPort = Integer.parseInt(config.getProperty("JAC_SOAP_PORT_" + systemType, "20002"));
		// A missing host property falls back to a fixed default host.
		String host = config.getProperty("JAC_SOAP_IP_" + systemType, "203.0.113.9");
		backend = new SoapJacConnection(host, jacPort, systemType, true);
		initializeOrDisconnect();
	}


	/**
	 * A connection whose initialization fails is disconnected again, so its backend and listener
	 * do not stay open.
	 */
	private void initializeOrDisconnect()
		throws SmtpConfigException, JacConfigException
	{
		// A flag plus finally, instead of a catch, makes every failure of initialize, checked or
		// unchecked, trigger disconnect while the original exception still reaches the caller of
		// connect. For example, a RuntimeException from readCoolingType for an unsupported system
		// type closes the backend and then propagates.
		boolean initialized = false;
		try
		{
			initialize();
			initialized = true;
		}
		finally
		{
			// Reached only when initialize did not complete. disconnect swallows its own
			// exceptions, so it cannot replace the exception already propagating.
			if (!initialized)
				disconnect();
		}
	}


    /**
     * The order matters. systemType must be known before readSoftwareVersion and readCoolingType
     * switch on it, and cmuInterfaceVersion must be set before configureTemperatureSensors
     * compares against it. The listener is registered first so that the disconnect on failure has
     * a registration to remove.
     */
    protected void initialize()
		throws SmtpConfigException, JacConfigException
	{
		backend.addListener(this);

		// The zone id is captured per connection, but the GMT zone is set on the shared static
		// formatter, so each new connection sets it to GMT again.
		this.timeZoneId = TimeZone.getDefault().getID();
		timestampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		systemType = readSystemType();
	    cmuInterfaceVersion = readSoftwareVersion(systemType);
		coolingType = readCoolingType(systemType);
		configureTemperatureSensors();

		// Logged only after every step has succeeded; a failure earlier skips it.
		MicsSupport.debugLog("Connected: " + systemType + " / " + cmuInterfaceVersion + " / " + backend.getDisplayName());
    }


    /**
     * Changes only the local name; the jac receives it with the next writeEmailConfig.
     */
    public void setSystemName(String name)
	{
		this.systemName = name;
	}

    /**
     * For CMURS or CMURZ, rebuilds the sensor list from the full set and then removes the sensors
     * the jac reports as disabled; other system types leave both lists unchanged. Example: CMURS
     * at interface 0.05, with slot 1 reporting CMU_RS_TEMP and slot 2 reporting NONE, ends with
     * BSMS_SHIELD and BSMS_TOWER. At 0.01 no slot is read and all three sensors stay. The method
     * is public and can be rerun to pick up changed jac settings.
     */
    public void configureTemperatureSensors()
		throws SmtpConfigException, JacConfigException
	{
		// Compares enum identity, so a null systemType matches neither branch and changes nothing.
		if (systemType == JacPublicDefinitions.SystemType.CMURS)
		{
			// check what sensors are used for receive cell and cmu temperature check
			cmuTemperatureSensors.clear();

			// all available temperature sensors, reduced by the ones disabled at the jac
			cmuTemperatureSensors.add(TemperatureSource.CMU_SHIELD);
			cmuTemperatureSensors.add(TemperatureSource.BSMS_SHIELD);
			cmuTemperatureSensors.add(TemperatureSource.BSMS_TOWER);

			// get available sensors from jac
			if (cmuInterfaceVersion >= 0.02)
			{
				// Each of the two slots names at most one disabled sensor. A code matching no
				// RsTemperatureSensors constant maps to null, is logged, and removes nothing.
				CmuPublicDefinitions.RsTemperatureSensors t1 = rsTemperatureSensorsOf(backend.readInt("CMU_RS_DISABLED_T_SENOSR_1"));
				if (t1 == null)
					MicsSupport.log("unsupported temperature source: " + t1);
				else switch(t1)
				{
					case NONE:
						break;
					case CMU_RS_TEMP:
						cmuTemperatureSensors.remove(TemperatureSource.CMU_SHIELD);
						break;
					case BSMS_RS_TEMP:
						cmuTemperatureSensors.remove(TemperatureSource.BSMS_SHIELD);
						break;
					case BSMS_PTC_TEMP:
						cmuTemperatureSensors.remove(TemperatureSource.BSMS_TOWER);
						break;
					// Any constant not listed above is logged and leaves the list unchanged.
					default:
						MicsSupport.log("unsupported temperature source: " + t1);
						break;
				}
				// The second slot is handled the same way. If both slots name the same sensor, the
				// second remove finds nothing and List.remove only returns false. With three
				// sensors and at most two removals, at least one sensor always remains.
				CmuPublicDefinitions.RsTemperatureSensors t2 = rsTemperatureSensorsOf(backend.readInt("CMU_RS_DISABLED_T_SENOSR_2"));
				if (t2 == null)
					MicsSupport.log("unsupported temperature source: " + t2);
				else switch(t2)
				{
					case NONE:
						break;
					case CMU_RS_TEMP:
						cmuTemperatureSensors.remove(TemperatureSource.CMU_SHIELD);
						break;
					case BSMS_RS_TEMP:
						cmuTemperatureSensors.remove(TemperatureSource.BSMS_SHIELD);
						break;
					case BSMS_PTC_TEMP:
						cmuTemperatureSensors.remove(TemperatureSource.BSMS_TOWER);
						break;
					default:
						MicsSupport.log("unsupported temperature source: " + t2);
						break;
				}
			}
			MicsSupport.debugLog("available temperature sensors: " + cmuTemperatureSensors.size() + " " + cmuTemperatureSensors);
		}
		else if (systemType == JacPublicDefinitions.SystemType.CMURZ)
		{
			// check what sensors are used for receive cell and cmu temperature check
			rzTemperatureSensors.clear();

			// all available temperature sensors, reduced by the one disabled at the jac
			rzTemperatureSensors.add(bch.mics.monitoringunits.rsjac.TemperatureSource.CMU_SHIELD);
			// The RZ set has no tower sensor, and only interface 0.03 or later reports a disabled
			// one.
			rzTemperatureSensors.add(bch.mics.monitoringunits.rsjac.TemperatureSource.BSMS_SHIELD);

			// get available sensors from jac
			if (cmuInterfaceVersion >= 0.03)
			{
				// There is a single slot here. Because the RZ set has no tower, BSMS_PTC_TEMP
				// falls to the default branch and is only logged.
				CmuPublicDefinitions.RsTemperatureSensors t1 = rsTemperatureSensorsOf(backend.readInt("CMU_RZ_DISABLED_T_SENOSR"));
				if (t1 == null)
					MicsSupport.log("unsupported temperature source: " + t1);
				else switch(t1)
				{
					case NONE:
						break;
					case CMU_RS_TEMP:
						rzTemperatureSensors.remove(bch.mics.monitoringunits.rsjac.TemperatureSource.CMU_SHIELD);
						break;
					case BSMS_RS_TEMP:
						rzTemperatureSensors.remove(bch.mics.monitoringunits.rsjac.TemperatureSource.BSMS_SHIELD);
						break;
					default:
						MicsSupport.log("unsupported temperature source: " + t1);
						break;
				}
			}
			MicsSupport.debugLog("available temperature sensors: " + rzTemperatureSensors.size() + " " + rzTemperatureSensors);
		}
	}

	public double getCmuInterfaceVersion()
	{
		return cmuInterfaceVersion;
	}

	public JacPublicDefinitions.SystemType getSystemType()
	{
		return systemType;
	}

	/**
	 * No duplicate check is made; each registration receives every later event.
	 */
	public void addListener(JacStateListener listener)
	{
		listeners.add(listener);
	}

	public String getConnectionInfo()
	{
		return backend.getDisplayName();
	}

	public int getPort()
	{
		return backend.getPort2();
	}

    /** disconnect from the used jac and stop receiving its updates */
    public void disconnect()
	{
		// Any exception from either call is swallowed, so disconnect never fails for its caller.
		// If backend.disconnect throws, removeListener is not reached.
		try
		{
    		backend.disconnect();
    		backend.removeListener(this);
		}
		catch(Exception ex)
		{
			// ignore
		}
    }

	/** create a connection to a CorbaJac */
	synchronized static public final JacConnection connect(String host, String serviceName, String systemname, MicsConfig config, int timeout)
		throws SmtpConfigException, JacConfigException
	{
		// Synchronized on the class, so concurrent connect calls of both kinds build one
		// connection at a time, including all the jac reads done in initialize.
		return new JacConnection(host, serviceName, systemname, config, timeout);
    }


	/** create a connection to a SoapJac */
	synchronized static public final JacConnection connect(JacPublicDefinitions.SystemType systemType, String systemname, MicsConfig config)
		throws SmtpConfigException, JacConfigException
	{
		// The given system type only picks the host and port property keys. The system type used
		// afterwards is the one the backend reports during initialize.
		return new JacConnection(systemType, systemname, config);
    }



	/**
	 * A backend refresh event, passed on unchanged to this object's own listeners.
	 */
	@Override
	public void onRefresh()
	{
		notifyChanged();
	}

	/**
	 * Backend error text, passed on unchanged.
	 */
	@Override
	public void onError(String errorMsg)
	{
		notifyError(errorMsg);
	}

	/**
	 * Runs on whatever thread the backend calls back on. A listener that throws ends the loop, so
	 * later listeners miss that event.
	 */
	private void notifyChanged()
	{
		for (Iterator it = listeners.iterator(); it.hasNext();)
		{
			JacStateListener listener = (JacStateListener)it.next();
			listener.onRefresh();
		}
	}

	private void notifyError(String errorMsg)
	{
		for (Iterator it = listeners.iterator(); it.hasNext();)
		{
			JacStateListener listener = (JacStateListener)it.next();
			listener.onError(errorMsg);
		}
	}

	/**
	 * The device name as the backend reports it, for display.
	 */
	public String getDescription()
	{
		return (backend != null) ? backend.getDeviceName() : "error";
	}

	/**
	 * Both cooling checks compare against the value read at initialize; see coolingType for the
	 * null case.
	 */
	public boolean isWaterCooled()
	{
		return coolingType == CoolingType.WATER_COOLED;
	}

	public boolean isAirCooled()
	{
		return coolingType == CoolingType.AIR_COOLED;
	}

	/**
	 * A CU5 reads CU5_SOFTWARE_VERSION and every other type reads CMU_SOFTWARE_VERSION. The string
	 * is trimmed and parsed as a double: " 0.05 " gives 0.05, and "0.10" gives 0.1, which already
	 * passes the 0.08 checks. A non-numeric string throws NumberFormatException, which makes
	 * initializeOrDisconnect disconnect.
	 */
	private double readSoftwareVersion(JacPublicDefinitions.SystemType systemType)
		throws SmtpConfigException, JacConfigException
	{
		String softwareVersionKey = "";
		switch (systemType)
		{
			case CU5:
				softwareVersionKey = "CU5_SOFTWARE_VERSION";
				break;
			default:
				softwareVersionKey = "CMU_SOFTWARE_VERSION";
				break;
		}
		String s = backend.readString(softwareVersionKey);
		double v = Double.parseDouble(s.trim());
		return v;
	}

	/**
	 * Delegates to the backend, which decides how the type is determined.
	 */
	private JacPublicDefinitions.SystemType readSystemType()
		throws SmtpConfigException, JacConfigException
	{
		return backend.getSystemType();
	}


	/**
	 * A CU5 counts as water cooled without any jac read. Each of the four CMU types reads its own
	 * compressor type key, and any other type throws a RuntimeException that aborts initialize. An
	 * unknown compressor code gives null through coolingTypeOf.
	 */
	private CoolingType readCoolingType(JacPublicDefinitions.SystemType systemType)
		throws SmtpConfigException, JacConfigException
	{
		String coolingTypeKey = "";
		switch (systemType)
		{
			case CU5:
				return CoolingType.WATER_COOLED;
			case CMUBNL:
				coolingTypeKey = "CMU_BNL_COMPRESSOR_TYPE";
				break;
			case CMURS:
				coolingTypeKey = "CMU_RS_COMPRESSOR_TYPE";
				break;
			case CMURZ:
				coolingTypeKey = "CMU_RZ_COMPRESSOR_TYPE";
				break;
			case CMUCF:
				coolingTypeKey = "CMU_CF_COMPRESSOR_TYPE";
				break;
		    default:
		    	throw new RuntimeException("unsupported system type: " + systemType);
		}

		int compressorType = backend.readInt(coolingTypeKey);
		return coolingTypeOf(compressorType);
    }


    /**
     * read the CU5 current state
     */
	public ConnectionInfo readCu5State()
		throws ProxyException
	{
		try
		{
			// Nine keys are read in one request, and the results array follows this order. The
			// indices 0 to 8 below must change together with this list.
			String[] keys = new String[] {
					"CU5_FSM_STATE",
					"CU5_STATE_INDICATOR_STATE",
					"CU5_STATE_INDICATOR_COLOR",
					"CU5_STATE_INDICATOR_OFF_COLOR",
	
					"CU5_BSNL_STATUS",
					"CU5_BSNL_STATE_INDICATOR_STATE",
					"CU5_BSNL_STATE_INDICATOR_COLOR",
					"CU5_BSNL_STATE_INDICATOR_OFF_COLOR",
	
					"CU5_BSNL_IO_BOARD_AVAILABLE"
			};
	
			JacValue[] results = backend.readParams(keys, true);

			final int state = results[0].getInt32();
			final int stateIndicatorState = results[1].getInt32();
			final String stateIndicatorColor = results[2].getString();
			final String stateIndicatorOffColor = results[3].getString();

			final int heLiquefactionState = results[4].getInt32();
			final int heLiquefactionIndicatorState = results[5].getInt32();
			final String heLiquefactionIndicatorColor = results[6].getString();
			final String heLiquefactionIndicatorOffColor = results[7].getString();

			final boolean bsnlIoBoardConnectionPresent = results[8].getBoolean();

	
			// if state does not contain text id, use states name, if valid. and finally convert state
			// to a string as this is the best we can do to identify the state.
			String stateText;
			// The value's children carry names for its enumerated states, so a state code lower
			// than their count uses that name directly; for example, code 2 with five children
			// gives children[2].name. A higher code tries the Cu5State enum and otherwise falls
			// back to the number as text, such as "7".
			if (state < results[0].children.length)
				stateText = results[0].children[state].name;
			else
			{
				Cu5PublicDefinitions.Cu5State tmp = Cu5PublicDefinitions.Cu5State.getCu5State(state);
				if (tmp != null)
					stateText =  tmp.name();
				else
					stateText = state + "";
			}

			// if state does not contain text id, use states name, if valid. and finally convert state
			// to a string as this is the best we can do to identify the state.
			String heLiquefactionStateText;
			// The same fallback chain for the BSNL status, using LiquefactionState as the enum.
			if (heLiquefactionState < results[4].children.length)
				heLiquefactionStateText = results[4].children[heLiquefactionState].name;
			else
			{
				Cu5PublicDefinitions.LiquefactionState tmp = Cu5PublicDefinitions.LiquefactionState.getLiquefactionState(heLiquefactionState);
				if (tmp != null)
					heLiquefactionStateText = tmp.name();
				else
					heLiquefactionStateText = heLiquefactionState + "";
			}

			// One timestamp shared by both state values, so they describe the same instant.
			long now = System.currentTimeMillis();
			// Indicator states map through getCu5StateIndicatorState and colors through
			// parseHexColor. The BSNL indicator state also uses the Cu5 indicator enum.
			return new ConnectionInfo(
					new Cu5StateValue(
							now, 
							state, 
							stateText, 
							Cu5PublicDefinitions.Cu5StateIndicatorState.getCu5StateIndicatorState(stateIndicatorState), 
							MicsSupport.parseHexColor(stateIndicatorColor),
							MicsSupport.parseHexColor(stateIndicatorOffColor)),
					new StateValue(
							now, 
							heLiquefactionState, 
							heLiquefactionStateText, 
							Cu5PublicDefinitions.Cu5StateIndicatorState.getCu5StateIndicatorState(heLiquefactionIndicatorState), 
							MicsSupport.parseHexColor(heLiquefactionIndicatorColor), 
							MicsSupport.parseHexColor(heLiquefactionIndicatorOffColor)),
							bsnlIoBoardConnectionPresent);
		}
		catch(Exception e)
		{
			// Every failure, including index and parse errors, becomes a ProxyException that
			// carries only the message. The stack trace is printed first because the wrapper keeps
			// no cause.
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


    /**
     * read the CU5 BSNL error list and parse it to create java objects.
     */
	public List readCu5BsnlErrors()
		throws ProxyException
	{
		// A null error text yields an empty list. The no-error and missing-mics-connection codes
		// are filtered out, and a malformed entry makes parseErrorList throw, which is wrapped
		// like any other failure.
		List list = new ArrayList();
		try
		{
			String errors = backend.readString("CU5_BSNL_ERROR_TEXT");
			if (errors != null)
				list.addAll(parseErrorList(errors, null, new String[] {Cu5PublicDefinitions.Cu5Error.NO_ERROR.value, Cu5PublicDefinitions.Cu5Error.ERROR_MICS_CONNECTION_MISSING.value}));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
		return list;
    }


	public CmuPublicDefinitions.BnlSystemState readBnlSystemState()
		throws ProxyException
	{
		try
		{
			// A code matching no BnlSystemState yields null rather than an exception, so callers
			// receive null for unknown states.
			int value = backend.readInt("CMU_BNL_SYSTEM_STATE");
			return bnlSystemStateOf(value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}

	public List readBnlErrors()
		throws ProxyException
	{
		List list = new ArrayList();
		try
		{
			// Besides no-error and the missing-connection warning, BNL also drops ERROR_HE_LEVEL
			// entries. The numeric codes become strings through + "" so they match the trimmed
			// code field in parseErrorList; code 3 matches "3" but not "03".
			String errors = backend.readString("CMU_BNL_SYSTEM_ERROR_TEXT");

			if (errors != null)
				list.addAll(parseErrorList(errors, null,
					new String[] {
						CmuPublicDefinitions.BnlError.NO_ERROR.value + "", 
						CmuPublicDefinitions.BnlError.WARNING_MICS_CONNECTION_MISSING.value + "",
						CmuPublicDefinitions.BnlError.ERROR_HE_LEVEL.value + ""}));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
		return list;
    }


	public List readCfErrors()
		throws ProxyException
	{
		List list = new ArrayList();
		try
		{
			String errors = backend.readString("CMU_CF_SYSTEM_ERROR_TEXT");

			if (errors != null)
			{
				// CF messages lose a leading "CF: " prefix; otherwise the handling matches the
				// other error readers.
				list.addAll(parseErrorList(errors, "CF: ", new String[] {CmuPublicDefinitions.CfError.NO_ERROR.value + "", CmuPublicDefinitions.CfError.WARNING_MICS_CONNECTION_MISSING.value + ""}));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
		return list;
	}


	/**
	 * Returns the live list, not a copy; it is empty unless the system is CMURS.
	 */
	public List getTemperatureSensors()
	{
		return cmuTemperatureSensors;
	}

	/**
	 * Empty unless the system is CMURZ.
	 */
	public List getRzTemperatureSensors()
	{
		return rzTemperatureSensors;
	}

	public CmuPublicDefinitions.RsSystemState readRsSystemState()
		throws ProxyException
	{
		try
		{
			// An unknown code maps to null; see rsSystemStateOf.
			int value = backend.readInt("CMU_RS_SYSTEM_STATE");
			return rsSystemStateOf(value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}

	public RzSnapshot readRzState()
		throws ProxyException
	{
		try
		{
			// Three states in one request, with indices matching the key order. Each mapping can
			// yield null on its own inside the snapshot.
			String keys[] = new String[] {
				"CMU_RZ_SYSTEM_STATE",
				"CMU_RZ_HE_STATE",
				"CMU_RZ_RS_STATE",
			};
			JacValue results[] = backend.readParams(keys, true);

			CmuPublicDefinitions.RzSystemState systemState = rzSystemStateOf(results[0].getInt32());
			CmuPublicDefinitions.RzHeState heState = rzHeStateOf(results[1].getInt32());
			CmuPublicDefinitions.RzRsState rsState = rzRsStateOf(results[2].getInt32());

			return new RzSnapshot(systemState, heState, rsState);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	public CmuPublicDefinitions.CfSystemState readCfSystemState()
		throws ProxyException
	{
		try
		{
			int value = backend.readInt("CMU_CF_SYSTEM_STATE");
			return cfSystemStateOf(value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}

	public List readRsErrors()
		throws ProxyException
	{
		List list = new ArrayList();
		try
		{
			String errors = backend.readString("CMU_RS_SYSTEM_ERROR_TEXT");

			if (errors != null)
			{
				// RS drops the same three kinds of code as BNL, taken from the RsError enum.
				list.addAll(parseErrorList(errors, null, 
					new String[] {
						CmuPublicDefinitions.RsError.NO_ERROR.value + "", 
						CmuPublicDefinitions.RsError.WARNING_MICS_CONNECTION_MISSING.value + "",
						CmuPublicDefinitions.RsError.ERROR_HE_LEVEL.value + "" }));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
		return list;
	}

	public List readRzHeErrors()
		throws ProxyException
	{
		List list = new ArrayList();
		try
		{
			String errors = backend.readString("CMU_RZ_HE_ERROR_TEXT");

			if (errors != null)
			{
				// Both RZ error readers filter the RzError no-error and missing-connection codes;
				// they differ only in the key they read.
				list.addAll(parseErrorList(errors, null, new String[] {CmuPublicDefinitions.RzError.NO_ERROR.value + "", CmuPublicDefinitions.RzError.WARNING_MICS_CONNECTION_MISSING.value + ""}));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
		return list;
    }

	public List readRzRsErrors()
		throws ProxyException
	{
		List list = new ArrayList();
		try
		{
			String errors = backend.readString("CMU_RZ_RS_ERROR_TEXT");

			if (errors != null)
			{
				list.addAll(parseErrorList(errors, null, new String[] {CmuPublicDefinitions.RzError.NO_ERROR.value + "", CmuPublicDefinitions.RzError.WARNING_MICS_CONNECTION_MISSING.value + ""}));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
		return list;
	}


	public SystemStatus readIoStatus()
		throws ProxyException
	{
		try
		{
			String keys[] = null;
			// Interfaces from 0.03 on add the BSMS availability key. With only two results, the
			// third SystemStatus flag is false.
			if (cmuInterfaceVersion >= 0.03)
			{
				keys = new String[] {
					"CMU_IO_BOARD_AVAILABLE", 
					"CMU_CCA_AVAILABLE",
					"CMU_BSMS_AVAILABLE",
				};
			}
			else
			{
				keys = new String[] {
					"CMU_IO_BOARD_AVAILABLE", 
					"CMU_CCA_AVAILABLE",
				};
			}

			JacValue results[] = backend.readParams(keys, true);

			// The result length, not the version, decides the third flag, so the flag follows the
			// number of values actually returned.
			SystemStatus result  = new SystemStatus(
				results[0].getBoolean(), 
				results[1].getBoolean(), 
				(results.length > 2) ? results[2].getBoolean() : false
			);

			return result;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


    /**
     * send the system timezone id and the current gmt time to the cmu.
     */
    public void writeTimeInfo()
		throws SmtpConfigException, JacConfigException
	{
		// Both values go out in one writeStrings call, with keys and values paired by index.
		String keys[] = new String[] {"TIME_ZONE", "JAC_MICS_GMT_TIME"};
		String values[] = new String[] {timeZoneId, timestampFormat.format(new Date())};
		backend.writeStrings(keys, values);
    }


	public void sendCu5MailFailure()
	{
		try
		{
			// Failures are logged and printed but not rethrown, so reporting a mail failure cannot
			// itself interrupt the caller.
			backend.writeBoolean("CU5_MICS_SEND_MAIL_FAILED", true);
		}
		catch(Exception e)
		{
			MicsSupport.log("sending email error to jac " + systemType + " failed: " + e.getMessage());
			e.printStackTrace();
		}
	}


	public void sendCmuMailFailure()
	{
		// The CMU flag exists only from interface 0.01 on. Below that nothing is written and the
		// attempt is only logged.
		if (cmuInterfaceVersion >= 0.01)
		{
		   	try 
			{
	    		backend.writeBoolean("CMU_MICS_SEND_MAIL_FAILED", true);
			}
			catch(Exception e)
			{
		    	MicsSupport.log("sending email error to jac " + systemType + " failed: " + e.getMessage());
		    	e.printStackTrace();
		    }
		}
		else
		{
    		MicsSupport.log("sending email error to jac " + systemType + " not supported in cmu interface version: " + cmuInterfaceVersion);
		}
    }
	
	
	/**
	 * parse an error string retrieved from jac. first the error string is split in single errors at ";".
	 * then every single error is parsed at "#" and the error data is collected. if the error is contained
	 * in the list of ignorable errors, it is discarded and the next one is parsed. dont parse the same list
	 * twice as it may generate different results (time info!)
	 *
	 * @param errorText must be in format=(\s*timestamp\s*#\s*errorCode\s*#\s*severity\s*#\s*message\s*;?)*
	 */
	static List parseErrorList(String errorText, String replaceInMessage, String[] ignorableErrors)
		throws ParseException
	{
		// Example: "1000#12#2#CF: pump low", with ignorable {"0"} and prefix "CF: ", gives one
		// ErrorMessage with code "12", severity "2", message "pump low" and timestamp now minus
		// 1000. An entry "5#0#1#ok" would be skipped as ignorable.
		List list = new ArrayList();

		// Codes are compared as exact strings, so duplicates collapse and "012" does not match
		// "12".
		Set set = new TreeSet();
		if (ignorableErrors != null)
			for (String errorNumber : ignorableErrors)
				set.add(errorNumber);

		// Outer whitespace is removed before splitting; whitespace around each field is trimmed
		// later.
		String s = errorText.trim();
		String errors[] = StringUtil.split(s, ";");
		if (errors != null)
		{
			for (int errorCount = 0; errorCount < errors.length; errorCount++)
			{
				try
				{
					String parts[] = StringUtil.split(errors[errorCount], "#");
					long timestamp = Long.parseLong(parts[0].trim());

					String errorNumber = parts[1].trim();
					// The ignorable check runs before the severity is read, so an ignorable entry
					// with only two fields still passes.
					if (set.contains(errorNumber))
						continue;

					String severity = parts[2].trim();
					// A missing fourth field gives an empty message. Any text after a further # is
					// cut off by the split and dropped.
					String message = (parts.length > 3) ? parts[3].trim() : "";
					// Only a leading prefix is removed, and only once; a null or empty prefix
					// skips this step.
					if (replaceInMessage != null && replaceInMessage.length() > 0)
					{
						if (message.startsWith(replaceInMessage))
							message = message.substring(replaceInMessage.length());
					}
					// The first field becomes now minus its value; with now at 50000 and a field
					// of 1000 the result is 49000.
					timestamp = System.currentTimeMillis() - timestamp;

					list.add(new ErrorMessage(timestamp, errorNumber, message, severity));
				}
				catch(Exception e)
				{
					// One bad entry aborts the whole list. The entry and the full text are logged,
					// entries collected so far are discarded, and a ParseException with offset -1
					// is thrown. Number format errors and missing fields both end up here.
					MicsSupport.log("invalid format in cmu error string: '" + errors[errorCount] + "'  complete message='" + s + "'");
					throw new ParseException("cmu error string has invalid format and cannot be parsed: '" + errors[errorCount] + "'", -1);
				}				
			}
		}
		return list;
	}


	/**
	 * write relevant data from the BSMS to the jac for rs monitoring
	 */	
	public void writeBsmsData(
		float shieldTemperature, 
		float towerTemperature, 
		boolean shieldTemperatureValid, 
		boolean towerTemperatureValid, 
		CmuPublicDefinitions.HeLevelState heLevelState
	)
		throws SmtpConfigException, JacConfigException
	{
		// Logged before any write, so the values appear in the log even if a write fails.
		MicsSupport.debugLog("writeCurrentBsmsData: " +
		"shieldTemperatur=" + shieldTemperature +
		"  towerTemperature=" + towerTemperature +
		"  shieldTemperatureValid=" + shieldTemperatureValid +
		"  towerTemperatureValid=" + towerTemperatureValid +
		"  heLevelState=" + heLevelState
		);


		// write temperature data
		String cmuKeys[] = new String[] {
			"CMU_RS_TEMPERATURE2",
			"CMU_RS_PTC_TEMPERATURE"
		};
	
		// Paired with cmuKeys by index: the shield temperature goes to CMU_RS_TEMPERATURE2 and the
		// tower temperature to CMU_RS_PTC_TEMPERATURE.
		float temperatures[] =	new float[] {
			shieldTemperature,
			towerTemperature
		};
	
		// The temperatures are written even when flagged invalid; their validity travels in the
		// state keys written next.
		backend.writeFloats(cmuKeys, temperatures);

			
		// write state data
		cmuKeys = new String[] {
			"CMU_RS_TEMPERATURE2_STATE",
			"CMU_RS_PTC_TEMPERATURE_STATE",
			"CMU_HE_LEVEL_STATE",
		};

		// Valid maps to OK and invalid to NOT_AVAILABLE; this method produces no other sensor
		// state.
		CmuPublicDefinitions.SensorState shieldTemperatureState = (shieldTemperatureValid ? CmuPublicDefinitions.SensorState.OK : CmuPublicDefinitions.SensorState.NOT_AVAILABLE);
		CmuPublicDefinitions.SensorState towerTemperatureState = (towerTemperatureValid ? CmuPublicDefinitions.SensorState.OK : CmuPublicDefinitions.SensorState.NOT_AVAILABLE);

		// heLevelState is dereferenced here, after the temperatures are already written. A null
		// state therefore leaves the temperatures written without their states.
		int values[] = new int[] {
			shieldTemperatureState.value,
			towerTemperatureState.value,
			heLevelState.value
		};
	
		backend.writeInts(cmuKeys, values);
	}


	/**
	 * write current info for the he level state
	 */	
	public void writeHeLevelState(CmuPublicDefinitions.HeLevelState heLevelState)
		throws SmtpConfigException, JacConfigException
	{
		// Interfaces below 0.02 get nothing; the call only logs and returns normally.
		if (cmuInterfaceVersion < 0.02)
		{
			MicsSupport.debugLog("writeCurrentBsmsData: not supported (cmuInterfaceVersion=" + cmuInterfaceVersion + ")");
		}
		else
		{
			MicsSupport.debugLog("writeCurrentBsmsData: " +
				" heLevelState=" + heLevelState
			);

			// write state data
			String cmuKeys[] = new String[] {
				"CMU_HE_LEVEL_STATE",
			};

			int values[] = new int[] {
				heLevelState.value
			};
	
			// The same key as the third state in writeBsmsData, written on its own.
			backend.writeInts(cmuKeys, values);
		}
	}


	/**
	 * ask the connected jac to send a test e-mail to the configured addresses.
	 */
	public void sendTestEmail()
		throws SmtpConfigException, JacConfigException
	{
		// Setting the flag asks the jac to send; this call neither waits for nor reports the
		// result.
		backend.writeBoolean("JAC_EMAIL_TEST", true);
	}


	/** write the email config to the configured jac and check if its sufficient configured */
	public void writeEmailConfig(EmailConfig config)
		throws SmtpConfigException, JacConfigException
	{
		MicsSupport.debugLog(">> writing email configuration to JAC " + systemType + ":\n" + config.toString());
		String[] keys = new String[] {
			"JAC_SYSTEM_NAME",
			"JAC_EMAIL_SENDER_ADDRESS",
			"JAC_EMAIL_ADDRESSES",
			"JAC_EMAIL_OUTGOING_SERVER",
			"JAC_EMAIL_ACCOUNT_USER_NAME",
			"JAC_EMAIL_ACCOUNT_USER_PASSWORD",
		};
		// Values pair with keys by index: the system name first, then sender, recipients, host,
		// user name and password.
		String[] values = new String[] {
			systemName, 
			config.sender, 
			config.recipients, 
			config.host, 
			config.username, 
			config.password
		};
		backend.writeStrings(keys, values);
		// The port is written separately because it is an integer parameter.
		backend.writeInt("JAC_EMAIL_PORT_NUMBER", config.port);
		// tls gives 1, otherwise ssl gives 2, and neither gives 0. When both are set, tls wins and
		// the ssl choice is not stored.
		int authType = 0;
		if (config.tls)
			authType = 1;
		else if (config.ssl)
			authType = 2;
		backend.writeInt("JAC_EMAIL_AUTHENTICATION", authType);

		// after we have sent the email configuration to jac, consider email for that jac to be either
		// configured or not based on the basic minimum information for the server, sender and recipient email addresses
		if (config.host.trim().length() == 0 || config.sender.trim().length() == 0 || config.recipients.trim().length() == 0)
			emailConfigured = false;
		else
			emailConfigured = true;
	}


	/** read the email configuration from the configured jac and check if its sufficient configured */
	public EmailConfig readEmailConfig()
		throws SmtpConfigException, JacConfigException
	{
		String[] keys = new String[] {
			"JAC_EMAIL_SENDER_ADDRESS",
			"JAC_EMAIL_ADDRESSES",
			"JAC_EMAIL_OUTGOING_SERVER",
			"JAC_EMAIL_ACCOUNT_USER_NAME",
			"JAC_EMAIL_ACCOUNT_USER_PASSWORD",
			"JAC_EMAIL_PORT_NUMBER",
			"JAC_EMAIL_AUTHENTICATION",
		};
		// Seven keys; indices 5 and 6 are integers and the rest are strings.
		JacValue[] values = backend.readParams(keys, true);
		int port = values[5].getInt32();
		int authType = values[6].getInt32();
		// Arguments follow the constructor's order, not the key order, so the outgoing server
		// (index 2) comes before the sender (0) and the recipients (1). The code 2 is tested
		// before 1, and any other code sets neither flag. The protocol list is fixed here and is
		// not read from the jac.
		EmailConfig config = new EmailConfig(
			values[2].getString(), 
			values[0].getString(), 
			values[1].getString(), 
			values[3].getString(), 
			values[4].getString(), 
			port, 
			authType == 2, 
			authType == 1,
			"TLSv1.2 TLSv1.1 TLSv1"
		);

		// after we have read the email configuration from jac, consider email for that jac to be either
		// configured or not based on the basic minimum information for the server, sender and recipient email addresses
		if (config.host.trim().length() == 0 || config.sender.trim().length() == 0 || config.recipients.trim().length() == 0)
			emailConfigured = false;
		else
			emailConfigured = true;

		MicsSupport.debugLog(">> email configuration from JAC " + systemType + " read:\n" + config.toString());
		return config;
	}


	/** true if the email configuration for this jac is sufficiently configured at the jac */
	public boolean isEmailConfigured()
	{
		// Reflects only the last email write or read through this connection, not a live check.
		return emailConfigured;
	}


	/** schedule a one-time he level and email check on the event dispatch thread */
    public void scheduleUpdate(MonitoringUnit cmuView, final JComponent view, boolean displayMessages, boolean actAsConfigCheck)
	{
	    // Returns at once; the check runs later on the Swing event dispatch thread, so its results
	    // appear after this call has finished.
	    SwingUtilities.invokeLater(new HeLevelAndEmailCheck(this, actAsConfigCheck, cmuView, view, displayMessages) );
    }


	/** send a command to the bnl system */
	public void sendBnlCommand(CmuPublicDefinitions.BnlSystemCommand command)
		throws SmtpConfigException, JacConfigException
	{
		// The command enum's numeric value is written as the command; no answer is read back.
		backend.writeInt("CMU_BNL_SYSTEM_COMMAND", command.value);
	}

	/** send a command to the rz system */
	public void sendRzCommand(CmuPublicDefinitions.RzSystemCommand command)
		throws SmtpConfigException, JacConfigException
	{
		backend.writeInt("CMU_RZ_SYSTEM_COMMAND", command.value);
	}

	/** send a command to the bsnl system */
	public void sendBsnlCommand(Cu5PublicDefinitions.BsnlCommand command)
		throws SmtpConfigException, JacConfigException
	{
		backend.writeInt("CU5_BSNL_COMMAND", command.value);
	}


	public HeLevelReading readHeLevel()
		throws ProxyException
	{
		try
		{
			String[] keys = new String[] {
				"CMU_HE_LEVEL_STATE_BSMS",
				"CMU_HE_LEVEL",
				"CMU_HE_LEVEL_TIME_SINCE_MEASUREMENT"
			};
			JacValue[] results = backend.readParams(keys, true);
			// fromCode maps the status code; its handling of unknown codes is decided there.
			MeasurementStatus state = MeasurementStatus.fromCode(results[0].getInt32());
			float level = results[1].getFloat();
			// A non-finite level becomes -1, and only a succeeded status is downgraded to not
			// available; any other status is kept.
			if (Float.isInfinite(level) || Float.isNaN(level))
			{
				level = -1.0F;
				if (state == MeasurementStatus.MEASUREMENT_SUCCEEDED)
					state = MeasurementStatus.MEASUREMENT_NOT_AVAILABLE;
			}
			// The measurement time is now minus the reported age, floored to whole minutes. With
			// now at 125000 ms and an age of 30 s: 125000 - 30000 = 95000, then 95000 / 60000 *
			// 60000 = 60000. The 1000L factor keeps the product in long arithmetic.
			int secondsSinceMeasurement = results[2].getInt32();
			// time of the measurement, truncated to full minutes
			long timestamp = (System.currentTimeMillis() - secondsSinceMeasurement * 1000L) / 60000L * 60000L;
			return new HeLevelReading(timestamp, level, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	public PressureReading readN2Level()
		throws ProxyException
	{
		try
		{
			String[] keys = new String[] {
				"CMU_N2_LEVEL_STATE",
				"CMU_N2_LEVEL",
				"CMU_MINIMUM_ALLOWED_N2_LEVEL"
			};
			JacValue[] results = backend.readParams(keys, true);
			// Same non-finite handling as readHeLevel, with OK downgraded to NOT_AVAILABLE; a null
			// state from an unknown code stays null.
			CmuPublicDefinitions.SensorState state = cmuSensorStateOf(results[0].getInt32());
			float level = results[1].getFloat();
			if (Float.isInfinite(level) || Float.isNaN(level))
			{
				level = -1.0F;
				if (state == CmuPublicDefinitions.SensorState.OK)
					state = CmuPublicDefinitions.SensorState.NOT_AVAILABLE;
			}
			float levelMin = results[2].getFloat();
			PressureReading value = new PressureReading(System.currentTimeMillis(), level, state);
			// The minimum is stored without a finiteness check and only after the reading is
			// built, so a failed read leaves the previous minimum in place.
			n2LevelMin = levelMin;
			return value;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	public LevelValue readCu5N2Level()
		throws ProxyException
	{
		try
		{
			String[] keys = new String[] {
				"CU5_N2_LEVEL_STATE",
				"CU5_N2_LEVEL",
				"CU5_N2_LEVEL_LIMIT_MIN"
			};
			JacValue[] results = backend.readParams(keys, true);
			// The CU5 counterpart, using Cu5 states and keys. It stores its minimum in the same
			// n2LevelMin.
			Cu5PublicDefinitions.SensorState state = cu5SensorStateOf(results[0].getInt32());
			float level = results[1].getFloat();
			if (Float.isInfinite(level) || Float.isNaN(level))
			{
				level = -1.0F;
				if (state == Cu5PublicDefinitions.SensorState.OK)
					state = Cu5PublicDefinitions.SensorState.NOT_AVAILABLE;
			}
			float levelMin = results[2].getFloat();
			LevelValue value = new LevelValue(System.currentTimeMillis(), level, state);
			n2LevelMin = levelMin;
			return value;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	public PressureReading readN2Pressure()
		throws ProxyException
	{
		try
		{
			// From 0.06 on, a fifth key adds the cooldown start limit. Older interfaces read four
			// keys and leave n2PressureCooldownStart unchanged.
			if (cmuInterfaceVersion >= 0.06)
			{
				String[] keys = new String[] {
					"CMU_N2PRESSURE_STATE",
					"CMU_N2PRESSURE",
					"CMU_BNL_N2PRESSURE_LIMIT_MIN",
					"CMU_BNL_N2PRESSURE_LIMIT_MAX",
					"CMU_BNL_N2PRESSURE_LIMIT_MIN_COOLDOWN_START"
				};
				JacValue[] results = backend.readParams(keys, true);
				CmuPublicDefinitions.SensorState state = cmuSensorStateOf(results[0].getInt32());
				// Unlike the level reads, a non-finite pressure becomes 0 while the state stays as
				// reported.
				float pressure = validOr(results[1].getFloat(), 0.0F);
				float pressureMin = results[2].getFloat();
				float pressureMax = results[3].getFloat();
				float pressureCooldownStart = results[4].getFloat();
				PressureReading value = new PressureReading(System.currentTimeMillis(), pressure, state);
				n2PressureMin = pressureMin;
				n2PressureMax = pressureMax;
				n2PressureCooldownStart = pressureCooldownStart;
				return value;
			}
			String[] keys = new String[] {
				"CMU_N2PRESSURE_STATE",
				"CMU_N2PRESSURE",
				"CMU_BNL_N2PRESSURE_LIMIT_MIN",
				"CMU_BNL_N2PRESSURE_LIMIT_MAX"
			};
			JacValue[] results = backend.readParams(keys, true);
			CmuPublicDefinitions.SensorState state = cmuSensorStateOf(results[0].getInt32());
			float pressure = validOr(results[1].getFloat(), 0.0F);
			float pressureMin = results[2].getFloat();
			float pressureMax = results[3].getFloat();
			PressureReading value = new PressureReading(System.currentTimeMillis(), pressure, state);
			n2PressureMin = pressureMin;
			n2PressureMax = pressureMax;
			return value;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	public PressureSample readCu5N2Pressure()
		throws ProxyException
	{
		try
		{
			String[] keys = new String[] {
				"CU5_N2_PRESSURE_STATE",
				"CU5_N2_PRESSURE",
				"CU5_N2_PRESSURE_LIMIT_MIN"
			};
			JacValue[] results = backend.readParams(keys, true);
			Cu5PublicDefinitions.SensorState state = cu5SensorStateOf(results[0].getInt32());
			float pressure = validOr(results[1].getFloat(), 0.0F);
			double pressureMin = results[2].getFloat();
			PressureSample value = new PressureSample(System.currentTimeMillis(), pressure, state);
			cu5N2PressureMin = pressureMin;
			// The CU5 reads only a minimum, so the maximum becomes Double.MAX_VALUE, replacing the
			// Integer.MAX_VALUE default.
			cu5N2PressureMax = Double.MAX_VALUE;
			return value;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	public TemperatureSample readCu5BsnlTemperature()
		throws ProxyException
	{
		try
		{
			String[] keys = new String[] {
				"CU5_BSNL_TEMPERATURE_STATE",
				"CU5_BSNL_TEMPERATURE",
				"CU5_BSNL_TEMPERATURE_LIMIT_MIN"
			};
			JacValue[] results = backend.readParams(keys, true);
			Cu5PublicDefinitions.SensorState state = cu5SensorStateOf(results[0].getInt32());
			double temperature = validOr(results[1].getFloat(), 0.0F);
			double temperatureMin = results[2].getFloat();
			bsnlTempMin = temperatureMin;
			// Only a minimum exists for the BSNL temperature; the maximum is set open-ended the
			// same way.
			bsnlTempMax = Double.MAX_VALUE;
			return new TemperatureSample(System.currentTimeMillis(), temperature, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	/**
	 * The three PT100 readers share the same sensor keys and the same pt100 limit fields and
	 * differ only in the limit keys. This one uses the BNL minimum and maximum, so the getters
	 * reflect whichever reader ran last.
	 */
	public CmuPt100Temperature readPt100Temperature()
		throws ProxyException
	{
		try
		{
			String[] keys = new String[] {
				"CMU_PT100_TEMPERATURE0_STATE",
				"CMU_PT100_TEMPERATURE0",
				"CMU_BNL_TEMPERATURE_SENSOR_LIMIT_MIN",
				"CMU_BNL_TEMPERATURE_SENSOR_LIMIT_MAX"
			};
			JacValue[] results = backend.readParams(keys, true);
			CmuPublicDefinitions.SensorState state = cmuSensorStateOf(results[0].getInt32());
			double temperature = validOr(results[1].getFloat(), 0.0F);
			double temperatureMin = results[2].getFloat();
			double temperatureMax = results[3].getFloat();
			pt100TempMin = temperatureMin;
			pt100TempMax = temperatureMax;
			return new CmuPt100Temperature(System.currentTimeMillis(), temperature, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	public CmuPt100Temperature readRsPt100Temperature()
		throws ProxyException
	{
		try
		{
			String[] keys = new String[] {
				"CMU_PT100_TEMPERATURE0_STATE",
				"CMU_PT100_TEMPERATURE0",
				"CMU_RS_TEMPERATURE0_LIMIT_MAX"
			};
			JacValue[] results = backend.readParams(keys, true);
			CmuPublicDefinitions.SensorState state = cmuSensorStateOf(results[0].getInt32());
			double temperature = validOr(results[1].getFloat(), 0.0F);
			double temperatureMax = results[2].getFloat();
			// The RS variant has no minimum key and resets the minimum to its -1 default.
			pt100TempMin = -1.0;
			pt100TempMax = temperatureMax;
			return new CmuPt100Temperature(System.currentTimeMillis(), temperature, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	/**
	 * The RZ variant reads both limits from RZ keys.
	 */
	public CmuPt100Temperature readRzPt100Temperature()
		throws ProxyException
	{
		try
		{
			String[] keys = new String[] {
				"CMU_PT100_TEMPERATURE0_STATE",
				"CMU_PT100_TEMPERATURE0",
				"CMU_RZ_TEMPERATURE0_LIMIT_MIN",
				"CMU_RZ_TEMPERATURE0_LIMIT_MAX"
			};
			JacValue[] results = backend.readParams(keys, true);
			CmuPublicDefinitions.SensorState state = cmuSensorStateOf(results[0].getInt32());
			double temperature = validOr(results[1].getFloat(), 0.0F);
			double temperatureMin = results[2].getFloat();
			double temperatureMax = results[3].getFloat();
			pt100TempMin = temperatureMin;
			pt100TempMax = temperatureMax;
			return new CmuPt100Temperature(System.currentTimeMillis(), temperature, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	public double getPt100TempMin()
	{
		return pt100TempMin;
	}

	public double getPt100TempMax()
	{
		return pt100TempMax;
	}

	public double getBsnlTempMin()
	{
		return bsnlTempMin;
	}

	public double getBsnlTempMax()
	{
		return bsnlTempMax;
	}


	public TemperatureReading readRzBsmsShieldTemperature()
		throws ProxyException
	{
		try
		{
			String[] keys = new String[] {
				"CMU_RZ_BSMS_SHIELD_TEMPERATURE_STATE",
				"CMU_RZ_BSMS_SHIELD_TEMPERATURE"
			};
			JacValue[] results = backend.readParams(keys, true);
			// Valid only when the state is exactly OK; an unknown code gives null and therefore
			// false.
			boolean valid = cmuSensorStateOf(results[0].getInt32()) == CmuPublicDefinitions.SensorState.OK;
			double temperature = validOr(results[1].getFloat(), 0.0F);
			return new TemperatureReading(System.currentTimeMillis(), temperature, valid,
				bch.mics.monitoringunits.rsjac.TemperatureSource.BSMS_SHIELD);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	public double getN2LevelMin()
	{
		return n2LevelMin;
	}

	public double getN2PressureMin()
	{
		return n2PressureMin;
	}

	public double getN2PressureMax()
	{
		return n2PressureMax;
	}

	public double getCu5N2PressureMin()
	{
		return cu5N2PressureMin;
	}

	public double getCu5N2PressureMax()
	{
		return cu5N2PressureMax;
	}

	public double getHePressureMin()
	{
		return hePressureMin;
	}

	public double getHePressureMax()
	{
		return hePressureMax;
	}

	public double getHeaterPowerMin()
	{
		return heaterPowerMin;
	}

	public double getHeaterPowerMax()
	{
		return heaterPowerMax;
	}

	public double getN2PressureCooldownStart()
	{
		return n2PressureCooldownStart;
	}


	/**
	 * Uses the RZ limit keys for both bounds; a non-finite pressure becomes 0.
	 */
	public PressureReading readHePressure()
		throws ProxyException
	{
		try
		{
			String[] keys = new String[] {
				"CMU_HE_PRESSURE_STATE",
				"CMU_HE_PRESSURE",
				"CMU_RZ_HE_PRESSURE_LIMIT_MIN",
				"CMU_RZ_HE_PRESSURE_LIMIT_MAX"
			};
			JacValue[] results = backend.readParams(keys, true);
			CmuPublicDefinitions.SensorState state = cmuSensorStateOf(results[0].getInt32());
			float pressure = validOr(results[1].getFloat(), 0.0F);
			float pressureMin = results[2].getFloat();
			float pressureMax = results[3].getFloat();
			PressureReading value = new PressureReading(System.currentTimeMillis(), pressure, state);
			hePressureMin = pressureMin;
			hePressureMax = pressureMax;
			return value;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	/**
	 * One key read through readParams. The float is returned without a finiteness check, so NaN or
	 * infinity pass through to the caller.
	 */
	final double readRzHeLevelBelowOptimum()
		throws ProxyException
	{
		try
		{
			String[] keys = new String[] {"CMU_RZ_HE_LEVEL_BELOW_OPTIMUM_LEVEL"};
			return backend.readParams(keys, true)[0].getFloat();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	public bch.mics.monitoringunits.cache.HeaterPowerValue readCu5HeaterPower()
		throws ProxyException
	{
		try
		{
			// An invalid CU5 heater power becomes -1, while readRzHeaterPower uses 0. No limit
			// keys are read, so the limits become 0 and Double.MAX_VALUE.
			float power = validOr(backend.readFloat("CU5_BSNL_HEATER_POWER"), -1.0F);
			bch.mics.monitoringunits.cache.HeaterPowerValue value = new bch.mics.monitoringunits.cache.HeaterPowerValue(System.currentTimeMillis(), power);
			heaterPowerMin = 0.0;
			heaterPowerMax = Double.MAX_VALUE;
			return value;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	/**
	 * Returns the log package's HeaterPowerValue rather than the cache one from
	 * readCu5HeaterPower; an invalid power becomes -1 and the limits are open-ended.
	 */
	public HeaterPowerValue readCmuHeaterPower()
		throws ProxyException
	{
		try
		{
			float power = validOr(backend.readFloat("CMU_CONTROLLER0_HEATER_TOTAL_W"), -1.0F);
			HeaterPowerValue value = new HeaterPowerValue(System.currentTimeMillis(), power);
			heaterPowerMin = 0.0;
			heaterPowerMax = Double.MAX_VALUE;
			return value;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	public HeaterPowerValue readRzHeaterPower()
		throws ProxyException
	{
		try
		{
			String[] keys = new String[] {
				"CMU_CONTROLLER1_HEATER_TOTAL_MW",
				"CMU_RZ_HEATER_POWER_LIMIT_MIN",
				"CMU_RZ_HEATER_POWER_LIMIT_MAX"
			};
			JacValue[] results = backend.readParams(keys, true);
			// RZ reads both power limits from the jac; an invalid power becomes 0.
			double power = validOr(results[0].getFloat(), 0.0F);
			double powerMin = results[1].getFloat();
			double powerMax = results[2].getFloat();
			HeaterPowerValue value = new HeaterPowerValue(System.currentTimeMillis(), power);
			heaterPowerMin = powerMin;
			heaterPowerMax = powerMax;
			return value;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	public SensorReading readCompressorRsState()
		throws ProxyException
	{
		try
		{
			// There are three key layouts by interface version. From 0.08 there are no temperature
			// or flow limit keys but there is a water limit curve state. From 0.04 both limits and
			// the room temperature are read. Below 0.04 there is no room temperature: the reading
			// reports 0.0 with NOT_AVAILABLE and the room limits are left untouched. Each layout's
			// result indices must match its own key list.
			if (cmuInterfaceVersion >= 0.08)
			{
				String[] keys = new String[] {
					"CMU_COMPRESSOR_TEMP_STATE",
					"CMU_COMPRESSOR_FLOW_STATE",
					"CMU_COMPRESSOR_TEMP",
					"CMU_COMPRESSOR_FLOW",
					"CMU_COMPRESSOR_WATER_LIMIT_CURVE_STATE",
					"CMU_COMPRESSOR_ROOM_TEMP_STATE",
					"CMU_COMPRESSOR_ROOM_TEMP",
					"CMU_RS_COMPRESSOR_ROOM_TEMP_LIMIT_MIN",
					"CMU_RS_COMPRESSOR_ROOM_TEMP_LIMIT_MAX",
					"CMU_COMPRESSOR_STATE"
				};
				JacValue[] results = backend.readParams(keys, true);
				CmuPublicDefinitions.SensorState temperatureState = cmuSensorStateOf(results[0].getInt32());
				CmuPublicDefinitions.SensorState flowState = cmuSensorStateOf(results[1].getInt32());
				double temperature = validOr(results[2].getFloat(), 0.0F);
				double flow = validOr(results[3].getFloat(), 0.0F);
				boolean waterLimitCurveState = results[4].getBoolean();
				CmuPublicDefinitions.SensorState roomTemperatureState = cmuSensorStateOf(results[5].getInt32());
				double roomTemperature = validOr(results[6].getFloat(), 0.0F);
				double roomTemperatureMin = results[7].getFloat();
				double roomTemperatureMax = results[8].getFloat();
				boolean compressorState = results[9].getBoolean();
				// no fixed temperature and flow limits from this interface version on
				compressorTempMax = Double.MAX_VALUE;
				// Without limit keys the bounds are set so that any finite non-negative flow and
				// temperature lie inside them.
				compressorFlowMin = 0.0;
				compressorRoomTempMax = roomTemperatureMax;
				compressorRoomTempMin = roomTemperatureMin;
				// The cooling type then overrides: without water cooling the temperature and flow
				// limits go back to their defaults, and without air cooling the room limits do. An
				// AIR_COOLED system at 0.05 keeps the room limits read from the jac but gets
				// Integer.MAX_VALUE and -1 for temperature and flow. A null cooling type resets
				// all four.
				if (coolingType != CoolingType.WATER_COOLED)
				{
					compressorTempMax = Integer.MAX_VALUE;
					compressorFlowMin = -1;
				}
				if (coolingType != CoolingType.AIR_COOLED)
				{
					compressorRoomTempMax = Integer.MAX_VALUE;
					compressorRoomTempMin = -1;
				}
				// The nine-argument form carries the water limit curve state; the 0.04 layout uses
				// the eight-argument form without it.
				return new SensorReading(System.currentTimeMillis(), compressorState, flow, flowState, temperature, temperatureState, waterLimitCurveState, roomTemperature, roomTemperatureState);
			}
			if (cmuInterfaceVersion >= 0.04)
			{
				String[] keys = new String[] {
					"CMU_COMPRESSOR_TEMP_STATE",
					"CMU_COMPRESSOR_FLOW_STATE",
					"CMU_COMPRESSOR_TEMP",
					"CMU_RS_COMPRESSOR_TEMP_LIMIT_MAX",
					"CMU_COMPRESSOR_FLOW",
					"CMU_RS_COMPRESSOR_FLOW_LIMIT_MIN",
					"CMU_COMPRESSOR_ROOM_TEMP_STATE",
					"CMU_COMPRESSOR_ROOM_TEMP",
					"CMU_RS_COMPRESSOR_ROOM_TEMP_LIMIT_MIN",
					"CMU_RS_COMPRESSOR_ROOM_TEMP_LIMIT_MAX",
					"CMU_COMPRESSOR_STATE"
				};
				JacValue[] results = backend.readParams(keys, true);
				CmuPublicDefinitions.SensorState temperatureState = cmuSensorStateOf(results[0].getInt32());
				CmuPublicDefinitions.SensorState flowState = cmuSensorStateOf(results[1].getInt32());
				double temperature = validOr(results[2].getFloat(), 0.0F);
				double temperatureMax = results[3].getFloat();
				double flow = validOr(results[4].getFloat(), 0.0F);
				double flowMin = results[5].getFloat();
				CmuPublicDefinitions.SensorState roomTemperatureState = cmuSensorStateOf(results[6].getInt32());
				double roomTemperature = validOr(results[7].getFloat(), 0.0F);
				double roomTemperatureMin = results[8].getFloat();
				double roomTemperatureMax = results[9].getFloat();
				boolean compressorState = results[10].getBoolean();
				compressorTempMax = temperatureMax;
				compressorFlowMin = flowMin;
				compressorRoomTempMax = roomTemperatureMax;
				compressorRoomTempMin = roomTemperatureMin;
				if (coolingType != CoolingType.WATER_COOLED)
				{
					compressorTempMax = Integer.MAX_VALUE;
					compressorFlowMin = -1;
				}
				if (coolingType != CoolingType.AIR_COOLED)
				{
					compressorRoomTempMax = Integer.MAX_VALUE;
					compressorRoomTempMin = -1;
				}
				return new SensorReading(System.currentTimeMillis(), compressorState, flow, flowState, temperature, temperatureState, roomTemperature, roomTemperatureState);
			}
			String[] keys = new String[] {
				"CMU_COMPRESSOR_TEMP_STATE",
				"CMU_COMPRESSOR_FLOW_STATE",
				"CMU_COMPRESSOR_TEMP",
				"CMU_RS_COMPRESSOR_TEMP_LIMIT_MAX",
				"CMU_COMPRESSOR_FLOW",
				"CMU_RS_COMPRESSOR_FLOW_LIMIT_MIN",
				"CMU_COMPRESSOR_STATE"
			};
			JacValue[] results = backend.readParams(keys, true);
			CmuPublicDefinitions.SensorState temperatureState = cmuSensorStateOf(results[0].getInt32());
			CmuPublicDefinitions.SensorState flowState = cmuSensorStateOf(results[1].getInt32());
			double temperature = validOr(results[2].getFloat(), 0.0F);
			double temperatureMax = results[3].getFloat();
			double flow = validOr(results[4].getFloat(), 0.0F);
			double flowMin = results[5].getFloat();
			boolean compressorState = results[6].getBoolean();
			compressorTempMax = temperatureMax;
			compressorFlowMin = flowMin;
			if (coolingType != CoolingType.WATER_COOLED)
			{
				compressorTempMax = Integer.MAX_VALUE;
				compressorFlowMin = -1;
			}
			// The oldest layout: the room temperature is reported as 0.0 with NOT_AVAILABLE.
			return new SensorReading(System.currentTimeMillis(), compressorState, flow, flowState, temperature, temperatureState, 0.0,
				CmuPublicDefinitions.SensorState.NOT_AVAILABLE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	/**
	 * The BNL layouts mirror readCompressorRsState, using the BNL limit keys.
	 */
	public SensorReading readCompressorBnlState()
		throws ProxyException
	{
		try
		{
			if (cmuInterfaceVersion >= 0.08)
			{
				String[] keys = new String[] {
					"CMU_COMPRESSOR_TEMP_STATE",
					"CMU_COMPRESSOR_FLOW_STATE",
					"CMU_COMPRESSOR_TEMP",
					"CMU_COMPRESSOR_FLOW",
					"CMU_COMPRESSOR_WATER_LIMIT_CURVE_STATE",
					"CMU_COMPRESSOR_ROOM_TEMP_STATE",
					"CMU_COMPRESSOR_ROOM_TEMP",
					"CMU_BNL_COMPRESSOR_ROOM_TEMP_LIMIT_MIN",
					"CMU_BNL_COMPRESSOR_ROOM_TEMP_LIMIT_MAX",
					"CMU_COMPRESSOR_STATE"
				};
				JacValue[] results = backend.readParams(keys, true);
				CmuPublicDefinitions.SensorState temperatureState = cmuSensorStateOf(results[0].getInt32());
				CmuPublicDefinitions.SensorState flowState = cmuSensorStateOf(results[1].getInt32());
				double temperature = validOr(results[2].getFloat(), 0.0F);
				double flow = validOr(results[3].getFloat(), 0.0F);
				boolean waterLimitCurveState = results[4].getBoolean();
				CmuPublicDefinitions.SensorState roomTemperatureState = cmuSensorStateOf(results[5].getInt32());
				double roomTemperature = validOr(results[6].getFloat(), 0.0F);
				double roomTemperatureMin = results[7].getFloat();
				double roomTemperatureMax = results[8].getFloat();
				boolean compressorState = results[9].getBoolean();
				// no fixed temperature and flow limits from this interface version on
				compressorTempMax = Double.MAX_VALUE;
				compressorFlowMin = 0.0;
				compressorRoomTempMax = roomTemperatureMax;
				compressorRoomTempMin = roomTemperatureMin;
				if (coolingType != CoolingType.WATER_COOLED)
				{
					compressorTempMax = Integer.MAX_VALUE;
					compressorFlowMin = -1;
				}
				if (coolingType != CoolingType.AIR_COOLED)
				{
					compressorRoomTempMax = Integer.MAX_VALUE;
					compressorRoomTempMin = -1;
				}
				return new SensorReading(System.currentTimeMillis(), compressorState, flow, flowState, temperature, temperatureState, waterLimitCurveState, roomTemperature, roomTemperatureState);
			}
			if (cmuInterfaceVersion >= 0.04)
			{
				String[] keys = new String[] {
					"CMU_COMPRESSOR_TEMP_STATE",
					"CMU_COMPRESSOR_FLOW_STATE",
					"CMU_COMPRESSOR_TEMP",
					"CMU_BNL_COMPRESSOR_TEMP_LIMIT_MAX",
					"CMU_COMPRESSOR_FLOW",
					"CMU_BNL_COMPRESSOR_FLOW_LIMIT_MIN",
					"CMU_COMPRESSOR_ROOM_TEMP_STATE",
					"CMU_COMPRESSOR_ROOM_TEMP",
					"CMU_BNL_COMPRESSOR_ROOM_TEMP_LIMIT_MIN",
					"CMU_BNL_COMPRESSOR_ROOM_TEMP_LIMIT_MAX",
					"CMU_COMPRESSOR_STATE"
				};
				JacValue[] results = backend.readParams(keys, true);
				CmuPublicDefinitions.SensorState temperatureState = cmuSensorStateOf(results[0].getInt32());
				CmuPublicDefinitions.SensorState flowState = cmuSensorStateOf(results[1].getInt32());
				double temperature = validOr(results[2].getFloat(), 0.0F);
				double temperatureMax = results[3].getFloat();
				double flow = validOr(results[4].getFloat(), 0.0F);
				double flowMin = results[5].getFloat();
				CmuPublicDefinitions.SensorState roomTemperatureState = cmuSensorStateOf(results[6].getInt32());
				double roomTemperature = validOr(results[7].getFloat(), 0.0F);
				double roomTemperatureMin = results[8].getFloat();
				double roomTemperatureMax = results[9].getFloat();
				boolean compressorState = results[10].getBoolean();
				compressorTempMax = temperatureMax;
				compressorFlowMin = flowMin;
				compressorRoomTempMax = roomTemperatureMax;
				compressorRoomTempMin = roomTemperatureMin;
				if (coolingType != CoolingType.WATER_COOLED)
				{
					compressorTempMax = Integer.MAX_VALUE;
					compressorFlowMin = -1;
				}
				if (coolingType != CoolingType.AIR_COOLED)
				{
					compressorRoomTempMax = Integer.MAX_VALUE;
					compressorRoomTempMin = -1;
				}
				return new SensorReading(System.currentTimeMillis(), compressorState, flow, flowState, temperature, temperatureState, roomTemperature, roomTemperatureState);
			}
			String[] keys = new String[] {
				"CMU_COMPRESSOR_TEMP_STATE",
				"CMU_COMPRESSOR_FLOW_STATE",
				"CMU_COMPRESSOR_TEMP",
				"CMU_BNL_COMPRESSOR_TEMP_LIMIT_MAX",
				"CMU_COMPRESSOR_FLOW",
				"CMU_BNL_COMPRESSOR_FLOW_LIMIT_MIN",
				"CMU_COMPRESSOR_STATE"
			};
			JacValue[] results = backend.readParams(keys, true);
			CmuPublicDefinitions.SensorState temperatureState = cmuSensorStateOf(results[0].getInt32());
			CmuPublicDefinitions.SensorState flowState = cmuSensorStateOf(results[1].getInt32());
			double temperature = validOr(results[2].getFloat(), 0.0F);
			double temperatureMax = results[3].getFloat();
			double flow = validOr(results[4].getFloat(), 0.0F);
			double flowMin = results[5].getFloat();
			boolean compressorState = results[6].getBoolean();
			compressorTempMax = temperatureMax;
			compressorFlowMin = flowMin;
			if (coolingType != CoolingType.WATER_COOLED)
			{
				compressorTempMax = Integer.MAX_VALUE;
				compressorFlowMin = -1;
			}
			return new SensorReading(System.currentTimeMillis(), compressorState, flow, flowState, temperature, temperatureState, 0.0,
				CmuPublicDefinitions.SensorState.NOT_AVAILABLE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	/**
	 * CF has only two layouts. Its pre-0.08 list already includes the water limit curve and the
	 * room temperature with their limits, so there is no separate 0.04 branch and no reading
	 * without a room temperature.
	 */
	public SensorReading readCompressorCfState()
		throws ProxyException
	{
		try
		{
			if (cmuInterfaceVersion >= 0.08)
			{
				String[] keys = new String[] {
					"CMU_COMPRESSOR_TEMP_STATE",
					"CMU_COMPRESSOR_FLOW_STATE",
					"CMU_COMPRESSOR_TEMP",
					"CMU_COMPRESSOR_FLOW",
					"CMU_COMPRESSOR_WATER_LIMIT_CURVE_STATE",
					"CMU_COMPRESSOR_ROOM_TEMP_STATE",
					"CMU_COMPRESSOR_ROOM_TEMP",
					"CMU_CF_COMPRESSOR_ROOM_TEMP_LIMIT_MIN",
					"CMU_CF_COMPRESSOR_ROOM_TEMP_LIMIT_MAX",
					"CMU_COMPRESSOR_STATE"
				};
				JacValue[] results = backend.readParams(keys, true);
				CmuPublicDefinitions.SensorState temperatureState = cmuSensorStateOf(results[0].getInt32());
				CmuPublicDefinitions.SensorState flowState = cmuSensorStateOf(results[1].getInt32());
				double temperature = validOr(results[2].getFloat(), 0.0F);
				double flow = validOr(results[3].getFloat(), 0.0F);
				boolean waterLimitCurveState = results[4].getBoolean();
				CmuPublicDefinitions.SensorState roomTemperatureState = cmuSensorStateOf(results[5].getInt32());
				double roomTemperature = validOr(results[6].getFloat(), 0.0F);
				double roomTemperatureMin = results[7].getFloat();
				double roomTemperatureMax = results[8].getFloat();
				boolean compressorState = results[9].getBoolean();
				// no fixed temperature and flow limits from this interface version on
				compressorTempMax = Double.MAX_VALUE;
				compressorFlowMin = 0.0;
				compressorRoomTempMax = roomTemperatureMax;
				compressorRoomTempMin = roomTemperatureMin;
				if (coolingType != CoolingType.WATER_COOLED)
				{
					compressorTempMax = Integer.MAX_VALUE;
					compressorFlowMin = -1;
				}
				if (coolingType != CoolingType.AIR_COOLED)
				{
					compressorRoomTempMax = Integer.MAX_VALUE;
					compressorRoomTempMin = -1;
				}
				return new SensorReading(System.currentTimeMillis(), compressorState, flow, flowState, temperature, temperatureState, waterLimitCurveState, roomTemperature, roomTemperatureState);
			}
			String[] keys = new String[] {
				"CMU_COMPRESSOR_TEMP_STATE",
				"CMU_COMPRESSOR_FLOW_STATE",
				"CMU_COMPRESSOR_TEMP",
				"CMU_CF_COMPRESSOR_TEMP_LIMIT_MAX",
				"CMU_COMPRESSOR_FLOW",
				"CMU_CF_COMPRESSOR_FLOW_LIMIT_MIN",
				"CMU_COMPRESSOR_WATER_LIMIT_CURVE_STATE",
				"CMU_COMPRESSOR_ROOM_TEMP_STATE",
				"CMU_COMPRESSOR_ROOM_TEMP",
				"CMU_CF_COMPRESSOR_ROOM_TEMP_LIMIT_MIN",
				"CMU_CF_COMPRESSOR_ROOM_TEMP_LIMIT_MAX",
				"CMU_COMPRESSOR_STATE"
			};
			JacValue[] results = backend.readParams(keys, true);
			CmuPublicDefinitions.SensorState temperatureState = cmuSensorStateOf(results[0].getInt32());
			CmuPublicDefinitions.SensorState flowState = cmuSensorStateOf(results[1].getInt32());
			double temperature = validOr(results[2].getFloat(), 0.0F);
			double temperatureMax = results[3].getFloat();
			double flow = validOr(results[4].getFloat(), 0.0F);
			double flowMin = results[5].getFloat();
			boolean waterLimitCurveState = results[6].getBoolean();
			CmuPublicDefinitions.SensorState roomTemperatureState = cmuSensorStateOf(results[7].getInt32());
			double roomTemperature = validOr(results[8].getFloat(), 0.0F);
			double roomTemperatureMin = results[9].getFloat();
			double roomTemperatureMax = results[10].getFloat();
			boolean compressorState = results[11].getBoolean();
			compressorTempMax = temperatureMax;
			compressorFlowMin = flowMin;
			compressorRoomTempMax = roomTemperatureMax;
			compressorRoomTempMin = roomTemperatureMin;
			if (coolingType != CoolingType.WATER_COOLED)
			{
				compressorTempMax = Integer.MAX_VALUE;
				compressorFlowMin = -1;
			}
			if (coolingType != CoolingType.AIR_COOLED)
			{
				compressorRoomTempMax = Integer.MAX_VALUE;
				compressorRoomTempMin = -1;
			}
			return new SensorReading(System.currentTimeMillis(), compressorState, flow, flowState, temperature, temperatureState, waterLimitCurveState, roomTemperature, roomTemperatureState);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	/**
	 * The RZ layouts mirror readCompressorRsState, using the RZ limit keys.
	 */
	public SensorReading readCompressorRzState()
		throws ProxyException
	{
		try
		{
			if (cmuInterfaceVersion >= 0.08)
			{
				String[] keys = new String[] {
					"CMU_COMPRESSOR_TEMP_STATE",
					"CMU_COMPRESSOR_FLOW_STATE",
					"CMU_COMPRESSOR_TEMP",
					"CMU_COMPRESSOR_FLOW",
					"CMU_COMPRESSOR_WATER_LIMIT_CURVE_STATE",
					"CMU_COMPRESSOR_ROOM_TEMP_STATE",
					"CMU_COMPRESSOR_ROOM_TEMP",
					"CMU_RZ_COMPRESSOR_ROOM_TEMP_LIMIT_MIN",
					"CMU_RZ_COMPRESSOR_ROOM_TEMP_LIMIT_MAX",
					"CMU_COMPRESSOR_STATE"
				};
				JacValue[] results = backend.readParams(keys, true);
				CmuPublicDefinitions.SensorState temperatureState = cmuSensorStateOf(results[0].getInt32());
				CmuPublicDefinitions.SensorState flowState = cmuSensorStateOf(results[1].getInt32());
				double temperature = validOr(results[2].getFloat(), 0.0F);
				double flow = validOr(results[3].getFloat(), 0.0F);
				boolean waterLimitCurveState = results[4].getBoolean();
				CmuPublicDefinitions.SensorState roomTemperatureState = cmuSensorStateOf(results[5].getInt32());
				double roomTemperature = validOr(results[6].getFloat(), 0.0F);
				double roomTemperatureMin = results[7].getFloat();
				double roomTemperatureMax = results[8].getFloat();
				boolean compressorState = results[9].getBoolean();
				// no fixed temperature and flow limits from this interface version on
				compressorTempMax = Double.MAX_VALUE;
				compressorFlowMin = 0.0;
				compressorRoomTempMax = roomTemperatureMax;
				compressorRoomTempMin = roomTemperatureMin;
				if (coolingType != CoolingType.WATER_COOLED)
				{
					compressorTempMax = Integer.MAX_VALUE;
					compressorFlowMin = -1;
				}
				if (coolingType != CoolingType.AIR_COOLED)
				{
					compressorRoomTempMax = Integer.MAX_VALUE;
					compressorRoomTempMin = -1;
				}
				return new SensorReading(System.currentTimeMillis(), compressorState, flow, flowState, temperature, temperatureState, waterLimitCurveState, roomTemperature, roomTemperatureState);
			}
			if (cmuInterfaceVersion >= 0.04)
			{
				String[] keys = new String[] {
					"CMU_COMPRESSOR_TEMP_STATE",
					"CMU_COMPRESSOR_FLOW_STATE",
					"CMU_COMPRESSOR_TEMP",
					"CMU_RZ_COMPRESSOR_TEMP_LIMIT_MAX",
					"CMU_COMPRESSOR_FLOW",
					"CMU_RZ_COMPRESSOR_FLOW_LIMIT_MIN",
					"CMU_COMPRESSOR_ROOM_TEMP_STATE",
					"CMU_COMPRESSOR_ROOM_TEMP",
					"CMU_RZ_COMPRESSOR_ROOM_TEMP_LIMIT_MIN",
					"CMU_RZ_COMPRESSOR_ROOM_TEMP_LIMIT_MAX",
					"CMU_COMPRESSOR_STATE"
				};
				JacValue[] results = backend.readParams(keys, true);
				CmuPublicDefinitions.SensorState temperatureState = cmuSensorStateOf(results[0].getInt32());
				CmuPublicDefinitions.SensorState flowState = cmuSensorStateOf(results[1].getInt32());
				double temperature = validOr(results[2].getFloat(), 0.0F);
				double temperatureMax = results[3].getFloat();
				double flow = validOr(results[4].getFloat(), 0.0F);
				double flowMin = results[5].getFloat();
				CmuPublicDefinitions.SensorState roomTemperatureState = cmuSensorStateOf(results[6].getInt32());
				double roomTemperature = validOr(results[7].getFloat(), 0.0F);
				double roomTemperatureMin = results[8].getFloat();
				double roomTemperatureMax = results[9].getFloat();
				boolean compressorState = results[10].getBoolean();
				compressorTempMax = temperatureMax;
				compressorFlowMin = flowMin;
				compressorRoomTempMax = roomTemperatureMax;
				compressorRoomTempMin = roomTemperatureMin;
				if (coolingType != CoolingType.WATER_COOLED)
				{
					compressorTempMax = Integer.MAX_VALUE;
					compressorFlowMin = -1;
				}
				if (coolingType != CoolingType.AIR_COOLED)
				{
					compressorRoomTempMax = Integer.MAX_VALUE;
					compressorRoomTempMin = -1;
				}
				return new SensorReading(System.currentTimeMillis(), compressorState, flow, flowState, temperature, temperatureState, roomTemperature, roomTemperatureState);
			}
			String[] keys = new String[] {
				"CMU_COMPRESSOR_TEMP_STATE",
				"CMU_COMPRESSOR_FLOW_STATE",
				"CMU_COMPRESSOR_TEMP",
				"CMU_RZ_COMPRESSOR_TEMP_LIMIT_MAX",
				"CMU_COMPRESSOR_FLOW",
				"CMU_RZ_COMPRESSOR_FLOW_LIMIT_MIN",
				"CMU_COMPRESSOR_STATE"
			};
			JacValue[] results = backend.readParams(keys, true);
			CmuPublicDefinitions.SensorState temperatureState = cmuSensorStateOf(results[0].getInt32());
			CmuPublicDefinitions.SensorState flowState = cmuSensorStateOf(results[1].getInt32());
			double temperature = validOr(results[2].getFloat(), 0.0F);
			double temperatureMax = results[3].getFloat();
			double flow = validOr(results[4].getFloat(), 0.0F);
			double flowMin = results[5].getFloat();
			boolean compressorState = results[6].getBoolean();
			compressorTempMax = temperatureMax;
			compressorFlowMin = flowMin;
			if (coolingType != CoolingType.WATER_COOLED)
			{
				compressorTempMax = Integer.MAX_VALUE;
				compressorFlowMin = -1;
			}
			return new SensorReading(System.currentTimeMillis(), compressorState, flow, flowState, temperature, temperatureState, 0.0,
				CmuPublicDefinitions.SensorState.NOT_AVAILABLE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	/**
	 * The compressor limit getters return what the last compressor read of any system type stored,
	 * after the cooling-type overrides; before any such read they hold the field defaults.
	 */
	public double getCompressorTempMax()
	{
		return compressorTempMax;
	}

	public double getCompressorFlowMin()
	{
		return compressorFlowMin;
	}

	public double getCompressorRoomTempMin()
	{
		return compressorRoomTempMin;
	}

	public double getCompressorRoomTempMax()
	{
		return compressorRoomTempMax;
	}


	/**
	 * A linear search over copyValues in which the first code match wins. No match gives null
	 * without logging, unlike the other lookups.
	 */
	private static CoolingType coolingTypeOf(int value)
	{
		for (CoolingType type : CoolingType.copyValues())
		{
			if (type.code == value)
				return type;
		}
		return null;
	}

	/**
	 * Unknown codes are printed to standard output and return null. Callers compare with ==, so
	 * null never equals OK.
	 */
	public static Cu5PublicDefinitions.SensorState cu5SensorStateOf(int value)
	{
		for (Cu5PublicDefinitions.SensorState state : Cu5PublicDefinitions.SensorState.values())
		{
			if (state.value == value)
				return state;
		}
		System.out.println("Cu5PublicDefinitions.SensorState: unsupported value type: " + value);
		return null;
	}

	public static CmuPublicDefinitions.SensorState cmuSensorStateOf(int value)
	{
		for (CmuPublicDefinitions.SensorState state : CmuPublicDefinitions.SensorState.values())
		{
			if (state.value == value)
				return state;
		}
		System.out.println("CmuPublicDefinitions.SensorState: unsupported value type: " + value);
		return null;
	}

	/**
	 * The same pattern as the sensor state lookups: a linear search on value, with a printed
	 * message and null for unknown codes.
	 */
	private static CmuPublicDefinitions.BnlSystemState bnlSystemStateOf(int value)
	{
		for (CmuPublicDefinitions.BnlSystemState state : CmuPublicDefinitions.BnlSystemState.values())
		{
			if (state.value == value)
				return state;
		}
		System.out.println("CmuPublicDefinitions.BnlSystemState: unsupported value type: " + value);
		return null;
	}

	private static CmuPublicDefinitions.CfSystemState cfSystemStateOf(int value)
	{
		for (CmuPublicDefinitions.CfSystemState state : CmuPublicDefinitions.CfSystemState.values())
		{
			if (state.value == value)
				return state;
		}
		System.out.println("CmuPublicDefinitions.CfSystemState: unsupported value type: " + value);
		return null;
	}


	/**
	 * A non-finite vacuum becomes 0 while the state stays as reported; no limits are read.
	 */
	public PressureReading readVacuum()
		throws ProxyException
	{
		try
		{
			String[] keys = new String[] {"CMU_VACUUM_STATE", "CMU_VACUUM"};
			JacValue[] results = backend.readParams(keys, true);
			CmuPublicDefinitions.SensorState state = cmuSensorStateOf(results[0].getInt32());
			float vacuum = validOr(results[1].getFloat(), 0.0F);
			return new PressureReading(System.currentTimeMillis(), vacuum, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ProxyException(e.getMessage());
		}
	}


	private static CmuPublicDefinitions.RsSystemState rsSystemStateOf(int value)
	{
		for (CmuPublicDefinitions.RsSystemState state : CmuPublicDefinitions.RsSystemState.values())
		{
			if (state.value == value)
				return state;
		}
		System.out.println("CmuPublicDefinitions.RsSystemState: unsupported value type: " + value);
		return null;
	}

	private static CmuPublicDefinitions.RzSystemState rzSystemStateOf(int value)
	{
		for (CmuPublicDefinitions.RzSystemState state : CmuPublicDefinitions.RzSystemState.values())
		{
			if (state.value == value)
				return state;
		}
		System.out.println("CmuPublicDefinitions.RsSystemState: unsupported value type: " + value);
		return null;
	}

	private static CmuPublicDefinitions.RzHeState rzHeStateOf(int value)
	{
		for (CmuPublicDefinitions.RzHeState state : CmuPublicDefinitions.RzHeState.values())
		{
			if (state.value == value)
				return state;
		}
		System.out.println("CmuPublicDefinitions.RzHeState: unsupported value type: " + value);
		return null;
	}

	private static CmuPublicDefinitions.RzRsState rzRsStateOf(int value)
	{
		for (CmuPublicDefinitions.RzRsState state : CmuPublicDefinitions.RzRsState.values())
		{
			if (state.value == value)
				return state;
		}
		System.out.println("CmuPublicDefinitions.RzRsState: unsupported value type: " + value);
		return null;
	}

	/**
	 * Used by configureTemperatureSensors, which logs and skips a null result.
	 */
	private static CmuPublicDefinitions.RsTemperatureSensors rsTemperatureSensorsOf(int value)
	{
		for (CmuPublicDefinitions.RsTemperatureSensors sensors : CmuPublicDefinitions.RsTemperatureSensors.values())
		{
			if (sensors.value == value)
				return sensors;
		}
		System.out.println("CmuPublicDefinitions.RsTemperatureSensors: unsupported value type: " + value);
		return null;
	}

	/**
	 * Matches by the decimal text of each code, so value 5 matches "5" but not " 5" or "05". The
	 * codes stored by parseErrorList are already trimmed.
	 */
	public static CmuPublicDefinitions.RzError rzErrorOf(String errorNumber)
	{
		for (CmuPublicDefinitions.RzError error : CmuPublicDefinitions.RzError.values())
		{
			if (("" + error.value).equals(errorNumber))
				return error;
		}
		System.out.println("CmuPublicDefinitions.RzError: unsupported error no: " + errorNumber);
		return null;
	}

	/** the value itself if it is a finite number, else the given default */
	private float validOr(float value, float defaultValue)
	{
		// validOr(NaN, 0) gives 0 and validOr(-3.5, 0) gives -3.5; finite negative values pass
		// unchanged.
		if (!Float.isInfinite(value) && !Float.isNaN(value))
			return value;
		return defaultValue;
	}
}
