/*
 * Wraps one BsmsClient in a process-wide singleton that callers create with initialize and then
 * fetch with getInstance. initialize closes any previous instance and builds either a
 * BsmsMockupDevice, when the MOCK_BSMS system property is "true", or a manager over a real client.
 * The manager registers itself as the client's listener and passes connect and error events on to
 * its own listeners. Reader methods call the client, turn BsmsException and BsmsFailureException
 * into ProxyException and stamp results with the current time. The hasN2Level and hasRsTemperature
 * flags decide which sensors are queried at all.
 */
package bch.mics.bsms;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.net.ProxyException;
import bch.mics.bsms.util.ValueTypeUtil;
import bch.mics.monitoringunits.bmms.drift.BmmsData;
import bch.mics.monitoringunits.bmms.drift.DriftStatus;
import bch.mics.monitoringunits.field.log.FieldValue;
import bch.mics.monitoringunits.helium.HeLevelReader;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.helium.measurement.MeasurementStatus;
import bch.mics.monitoringunits.nitrogen.NitrogenLevelReader;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.monitoringunits.n2.RsTemperatureV1;
import bch.mics.monitoringunits.vt.RsTemperatureV2;
import bch.mics.monitoringunits.shimlog.RtShimValues;
import bch.utility.net.HttpUtil;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class BsmsCommunicationManager implements
        ConnectionListener,
        HeLevelReader,
        NitrogenLevelReader {
//-----------------------------------------------------------------------------

	private final BsmsClient connection;	
	/**
	 * Raw list of listeners; the fire methods cast every element to ConnectionListener, so any
	 * other object added here fails with ClassCastException when the next event arrives.
	 */
	private Vector listeners = new Vector();
	/**
	 * Written only by initialize and read by getInstance, both synchronized on the class, so
	 * replacement and lookup do not interleave.
	 */
	private static BsmsCommunicationManager instance = null;
	/**
	 * Fixed at construction. The N2 level is read only when hasN2Level is true and
	 * hasRsTemperature is false; the RS temperature readers query the device only when
	 * hasRsTemperature is true.
	 */
	private final boolean hasN2Level, hasRsTemperature;
//-----------------------------------------------------------------------------

	private BsmsCommunicationManager(String host, int targetPort,
			String elcbName, boolean doScan, int startPort, boolean hasN2Level, boolean hasRsTemperature)
    {
		this.hasN2Level = hasN2Level;
		this.hasRsTemperature = hasRsTemperature;
		connection = new BsmsClient(host, targetPort, elcbName, doScan, startPort);
		// Registering here routes the client's onConnected and onError2 callbacks into this
		// manager, which relays them to the listeners list.
		connection.addListener(this);
	}//---------------------------

	/**
	 * Leaves connection null, so any inherited method that delegates to it throws
	 * NullPointerException unless a subclass overrides it.
	 */
	protected BsmsCommunicationManager() {
		//used for testing
		hasN2Level = false;
		hasRsTemperature = false;
		connection = null;
	}
//-----------------------------------------------------------------------------

	public void addListener(ConnectionListener cl) {
		listeners.add(cl);
	}
//-----------------------------------------------------------------------------
    public void reset()
        throws BsmsException, BsmsFailureException
    {
        // Unlike the reader methods, probe failures reach the caller as BsmsException or
        // BsmsFailureException without translation.
        connection.probe();
    }//---------------------------

	@Override
	public boolean isConnected() {
		return connection.isConnected();
	}//---------------------------

	public String getAddress() {
		return connection.describeAddress();
	}//---------------------------

	public String findElcbService() {
		String host = connection.host;
		// The config value is cast to String and parsed, so a missing or non-numeric
		// BSMS_SERVICE_WEB_PORT throws NumberFormatException out of this method; a value of zero
		// or less disables the service web and returns null.
		Integer port = Integer.parseInt((String) (MicsApp.getInstance().getConfig()
				.get("BSMS_SERVICE_WEB_PORT")));
		if (port <= 0) {
			return null;
		}
		if (connection.scanEnabled) {
			MicsSupport.debugLog("scanning for ELCB service web...");
			// Tries ten consecutive ports; with a configured 8080 it probes 8080 through 8089 and
			// returns the first host:port whose BrukerDeviceId.xml answers HTTP 200 and names an
			// ELCB device.
			for (int p = port; p < port + 10; p++) {
				MicsSupport.debugLog("\t" + host + ":" + p);
				Integer code = 0;
				try {
					code = HttpUtil.probeHttpStatus(Proxy.NO_PROXY, host, p,
							"BrukerDeviceId.xml", MicsConstants.verbose);
					if (code!=null && code.equals(HttpURLConnection.HTTP_OK)) {
						MicsSupport.debugLog("\t\tdevice found: " + code);
						URL url = new URL("http://" + host + ":" + p + "/" + "BrukerDeviceId.xml");
						String xml = HttpUtil.fetchTextVia(Proxy.NO_PROXY, url, null);
						MicsSupport.debugLog(xml);
						// The body is upper-cased first, so the tag and prefix match regardless of
						// case.
						if (xml.toUpperCase().indexOf("<NAME>ELCB_") > 0) {
							MicsSupport.debugLog("\t\tELCB found on " + host + ":" + p);
							return host + ":" + p;
						}
					}
				} catch (Exception ex) {
					// Errors on one port are swallowed so the scan moves on to the next port; null
					// is returned only after all ten fail.
					if(MicsConstants.verbose)
					ex.printStackTrace();
				}
			}
			return null;
		} else {
			// Without scanning, the configured port is returned without contacting the host.
			MicsSupport.debugLog("opening ELCB service web on " + host + ":" + port);
			return host + ":" + port;
		}
	}//---------------------------

	public String getLocalAddress() {
		return connection.getInstanceName();
	}//---------------------------

	/**
	 * Returns the ELCB firmware string reported by the client, not a network address;
	 * supportsRemoteMonitoring treats null here as no support.
	 */
	public String getRemoteAddress() {
		return connection.getElcbFirmware();
	}//---------------------------

	public String getServiceAddress() {
		return connection.getMcbFirmware();
	}//---------------------------

	/**
	 * Remote monitoring needs an ELCB firmware that reports its version (ELCBFW).
	 */
	public boolean supportsRemoteMonitoring() throws ProxyException {
		return getRemoteAddress() != null;
	}//---------------------------

	public void close() {
		try {
			// Only detaches this manager from the client; the client itself is not closed, and any
			// exception during removal is ignored.
			connection.removeListener(this);
		}
		catch (Exception e) {
		}
	}//---------------------------

	public static final synchronized BsmsCommunicationManager getInstance() {
		if (instance != null) {
			return instance;
		}
		// Reached whenever initialize has not yet run, so startup code must call initialize first.
		throw new RuntimeException("MICS design error: getInstance() called without previous initializing");
	}//---------------------------

	public static final synchronized BsmsCommunicationManager initialize(
			String elcbHost,
			String elcbPort,
			String elcbName,
			boolean doScan,
			String startPort,
            boolean hasN2Level,
            boolean hasRsTemperature)
    {
		if (instance != null) {
			// Detaches the old manager so it stops receiving events from its client before the
			// singleton is replaced.
			instance.close();
		}
		// The empty default means an absent property selects the real client.
		if(System.getProperty("MOCK_BSMS", "").equalsIgnoreCase("true")) {
			// --- use a BSMS mockup device for testing
			System.out.println("********************************");
			System.out.println("***** starting BSMS mockup *****");
			System.out.println("********************************");
			instance = new BsmsMockupDevice();
		} 
		else {
			// --- BSMS service available
			int targetPort = Integer.parseInt(elcbPort);
			int startPortNumber = Integer.parseInt(startPort);
			instance = new BsmsCommunicationManager(elcbHost, targetPort, elcbName, doScan, startPortNumber, hasN2Level, hasRsTemperature);
		}

		return instance;
	}//---------------------------

//*****************************************************************************
//CONNECTION LISTENER

	@Override
	public void onConnected() {
		fireConnectionEvent();
	}//---------------------------

	@Override
	public void onError2(String message) {
		fireMessageEvent(message);
	}//---------------------------

	/**
	 * Listeners are called in registration order; if one throws, the rest are not notified.
	 */
	private void fireConnectionEvent() {
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			((ConnectionListener) iterator.next()).onConnected();
		}
	}//---------------------------

	private void fireMessageEvent(String message) {
		Iterator iterator = listeners.iterator();
		while(iterator.hasNext()) {
			((ConnectionListener) iterator.next()).onError2(message);
		}
	}//---------------------------

//*****************************************************************************
//HE READER

	@Override
	public String getSource()
    {
		return "ELCB_CORBA";
	}//---------------------------

	public boolean checkConnection()
        throws ProxyException
    {
		// Uses the He success-state read as a liveness check: a BsmsException becomes
		// ProxyException, while any other Throwable just yields false.
		try {
            connection.readHeLevelSuccess();
		} catch(BsmsException ex) {
			throw new ProxyException(ex.getMessage());
		} catch(Throwable tex) {
			return false;
		}
		return true;
	}//---------------------------

	@Override
	public void readLevels2(List container)
        throws ProxyException
    {
        // Collects a one-line summary that the finally block logs only in quiet mode; the e= and
        // r= error parts are appended even when not quiet but are then never printed.
        final StringBuilder log = new StringBuilder("\tR");
        try {
		// Defaults to success, so if the state read fails with anything but BsmsException the
		// level is still read.
		MeasurementStatus heState = MeasurementStatus.MEASUREMENT_SUCCEEDED;
		try {
			heState = connection.readHeLevelSuccess();
			if (MicsConstants.quiet)
				log.append(" s=" + heState.getCode());
			MicsSupport.debugLog("he-levelstate: " + heState.toString());
		}
		catch(BsmsException eexcBsmsException) {
			MicsSupport.debugLog("BsmsCommunicationManager:readHeliumLevels:readHeLevelState: BsmsConnectionException: " + eexcBsmsException.getMessage());
			throw new ProxyException(eexcBsmsException.getMessage());
		}
		catch (Throwable ex) {
			MicsSupport.debugLog("cannot read corba param HELEVELSUCCESS: " + ex.getMessage());
		}
		
		// Failed measurement and missing calibration abort the read with a ProxyException instead
		// of adding a value.
		if(heState.equals(MeasurementStatus.MEASUREMENT_FAILED)) {
			throw new ProxyException("Check sensor and cable");
		}
		if(heState.equals(MeasurementStatus.CALIBRATION_MISSING)) {
			throw new ProxyException("Calibration missing");
		}
		
		// read time since last measurement
		
		long levelTime = System.currentTimeMillis();
		// Stays 0 if the age read fails with a non-BSMS error, so the measurement is then stamped
		// with the current time.
		long measMS = 0;
		try {
			measMS = connection.readHeLevelTime();
			// The device reports seconds since the last measurement; at 10:05:30 with measMS 90
			// this gives 10:04:00.
			levelTime = levelTime - 1000 * measMS;
			if (MicsConstants.quiet)
				log.append(" t=" + measMS + "s");
			MicsSupport.debugLog("seconds since last he-measurement: " + measMS);
		}
		catch(BsmsException eexcBsmsException) {
			MicsSupport.debugLog("BsmsCommunicationManager:readHeliumLevels:readHeLevelAge(): BsmsConnectionException: " + eexcBsmsException.getMessage());
			throw new ProxyException(eexcBsmsException.getMessage());
		}
		catch (Throwable ex) {
			MicsSupport.debugLog("cannot read corba param HELEVELTIMEMEAS: " + ex.getMessage());
		}
		// Integer division truncates to the minute, e.g. 125999 ms becomes 120000 ms.
		levelTime = 60000 * (levelTime / 60000); // round to full minute
		
		try {
			double he = Double.NaN;
			// An age of -1 or a not-available state skips the device read, so nothing is added to
			// the container.
			if(measMS != -1 && !heState.equals(MeasurementStatus.MEASUREMENT_NOT_AVAILABLE)) {
				he = connection.readHeLevel();
				if (MicsConstants.quiet)
					log.append(" " + he + "%");
				// NaN or infinite readings are logged and dropped rather than stored.
				if(Double.isInfinite(he) || Double.isNaN(he)) {
					MicsSupport.log("He measurement not available: value was " + he + "  (state=" + heState + ")");
				}
				else {
					MicsSupport.debugLog("time of last he-measurement: " + new Date(levelTime));
					container.add(Measurement.of(levelTime, he));
				}
			}
			else {
				MicsSupport.log("He measurement not available: HELEVELTIMEMEAS=" + measMS + "  " + "HELEVELSUCCESS" + "=" + heState.toString());
			}
		}
		catch (BsmsFailureException eexc) {
			MicsSupport.debugLog("BsmsCommunicationManager:readHeliumLevels:readHeLevel: BsmsException: " + eexc.getMessage());
			throw new ProxyException(eexc.getMessage());
		}
		catch (BsmsException eexc) {
			MicsSupport.debugLog("BsmsCommunicationManager:readHeliumLevels:readHeLevel: BsmsConnectionException: " + eexc.getMessage());
			throw new ProxyException(eexc.getMessage());
		}
        } //end try
        catch (ProxyException pex) {
            // Records the error in the summary and rethrows it unchanged.
            log.append(" e=" + pex.getMessage());
            throw pex;
        }
        catch (RuntimeException rtex) {
            log.append(" r=" + rtex.getMessage());
            throw rtex;
        }
        finally {
            if(MicsConstants.quiet)
            MicsSupport.log(log.toString());
        }
	}//---------------------------

//*****************************************************************************
//NITROGEN READER
	@Override
	public void readLevels(List container)
        throws ProxyException
    {
		long levelTime = System.currentTimeMillis();
		// The N2 timestamp is the current time truncated to the minute; no measurement age is read
		// for nitrogen.
		levelTime = 60000 * (levelTime / 60000); // round to full minute
		try {
			// The -1 default keeps the entry out of the container whenever the level is not read,
			// because only values of at least 0 are added.
			double n2level = -1;
			if (hasN2Level && !hasRsTemperature) n2level = connection.readNLevel();
            
            boolean isValidN2 = true;
            if (hasN2Level && !hasRsTemperature) {
                try {
					final double n2v = connection.readNLevelVoltage();
					MicsSupport.debugLog("NLEVELVOLTAGE: " + n2v);
					// a high sensor voltage means the sensor is not connected
					if(n2v >= 0.5d) {
						isValidN2 = false;
						String msg = "N2 level sensor seems to be disconnected (NLEVELVOLTAGE=" + n2v + ").";
						MicsSupport.log(msg);
						// Caught by the catch just below, so the caller sees a ProxyException
						// carrying this message.
						throw new BsmsException("N2 level sensor seems to be disconnected");
					}
                }
                catch (BsmsException eexcBsmsException) {
                    MicsSupport.debugLog("BsmsCommunicationManager:readNitrogenLevels:readN2LevelVoltage: BsmsConnectionException: "
                            + eexcBsmsException.getMessage());
                    throw new ProxyException(eexcBsmsException.getMessage());
                }
                catch (Throwable ex) {
                    // A voltage read failing with a non-BSMS error leaves isValidN2 true, so the
                    // level read earlier is still stored.
                    MicsSupport.debugLog("cannot read corba param NLEVELVOLTAGE: " + ex.getMessage());
                }
            }
            if (n2level >= 0 && isValidN2) {
                container.add(new NitrogenEntry(n2level, levelTime, false));
            }
		} //end try
		catch (BsmsFailureException eexc) {
			MicsSupport.debugLog("BsmsCommunicationManager:readNitrogenLevels:readN2Level: BsmsException: " + eexc.getMessage());
			throw new ProxyException(eexc.getMessage());
		} //end catch
		catch (BsmsException eexc) {
			MicsSupport.debugLog("BsmsCommunicationManager:readNitrogenLevels:readN2Level: BsmsConnectionException: " + eexc.getMessage());
			throw new ProxyException(eexc.getMessage());
		} //end catch
	}//---------------------------

	public RsTemperatureV1 readRsTemperatureV1()
    throws ProxyException
    {
		try {
			// Returned unchanged as 10000.0 when the device has no RS temperature; otherwise the
			// same NLEVELVOLTAGE read as the N2 sensor check supplies the value.
			double measRsTemperatureVoltage = 10000.0d;

			if (hasRsTemperature) measRsTemperatureVoltage = connection.readNLevelVoltage();

			// Unlike the level readers, this timestamp is not rounded to the minute.
			long measTimeVoltage = System.currentTimeMillis();
			RsTemperatureV1 rstemperaturevoltage = new RsTemperatureV1(measRsTemperatureVoltage, measTimeVoltage);
			return rstemperaturevoltage;
		} catch (BsmsFailureException eexc) {
			MicsSupport.debugLog("BsmsCommunicationManager:readRsTemperatureV1:readN2LevelVoltage: BsmsException: " + eexc.getMessage());
			throw new ProxyException(eexc.getMessage());
		} catch (BsmsException eexc) {
			MicsSupport.debugLog("BsmsCommunicationManager:readRsTemperatureV1:readN2LevelVoltage: BsmsConnectionException: " + eexc.getMessage());
			throw new ProxyException(eexc.getMessage());
		}
	}//---------------------------

	public RsTemperatureV2 readRsTemperatureV2()
    throws ProxyException
    {
		try {
			// Stays 0.0 when hasRsTemperature is false, so callers get a zero reading rather than
			// an error.
			double measRsTemperatureValue = 0.0d;
			if (hasRsTemperature) measRsTemperatureValue = connection.readRadShieldTemp();

			long measTimeValue = System.currentTimeMillis();
			RsTemperatureV2 rstemperaturevalue = new RsTemperatureV2(measRsTemperatureValue, measTimeValue);
			return rstemperaturevalue;
		} catch (BsmsFailureException eexc) {
			MicsSupport.debugLog("BsmsCommunicationManager:readRsTemperatureV2:readRadiationShieldTemperature: BsmsException: " + eexc.getMessage());
			throw new ProxyException(eexc.getMessage());
		} catch (BsmsException eexc) {
			MicsSupport.debugLog("BsmsCommunicationManager:readRsTemperatureV2:readRadiationShieldTemperature: BsmsConnectionException: " + eexc.getMessage());
			throw new ProxyException(eexc.getMessage());
		}
	}//---------------------------

	public RsTemperatureV2 readRsTowerTemperature()
    throws ProxyException
    {
		try {
			double measRsTemperatureValue = 0.0d;
			// Same pattern as readRsTemperatureV2, but reads the tower temperature; 0.0 when the
			// flag is off.
			if (hasRsTemperature) measRsTemperatureValue = connection.readPtubeTowerTemp();

			long measTimeValue = System.currentTimeMillis();
			RsTemperatureV2 rstemperaturevalue = new RsTemperatureV2(measRsTemperatureValue, measTimeValue);
			return rstemperaturevalue;
		} catch (BsmsFailureException eexc) {
			MicsSupport.debugLog("BsmsCommunicationManager:readRsTowerTemperature:readRadiationShieldTowerTemperature: BsmsException: " + eexc.getMessage());
			throw new ProxyException(eexc.getMessage());
		} catch (BsmsException eexc) {
			MicsSupport.debugLog("BsmsCommunicationManager:readRsTowerTemperature:readRadiationShieldTowerTemperature: BsmsConnectionException: " + eexc.getMessage());
			throw new ProxyException(eexc.getMessage());
		}
	}//---------------------------
    
    public RtShimValues readRtShimValues() throws ProxyException
    {
        try
        {
            // Passes the client's magnet-status result straight through; only the exception type
            // is converted.
            return connection.readMagnetStatus();
        } catch (BsmsFailureException eexc) {
            MicsSupport.debugLog("BsmsCommunicationManager:readRtShimValues: BsmsException: " + eexc.getMessage());
            throw new ProxyException(eexc.getMessage());
        } catch (BsmsException eexc) {
            MicsSupport.debugLog("BsmsCommunicationManager:readRtShimValues: BsmsConnectionException: " + eexc.getMessage());
            throw new ProxyException(eexc.getMessage());
        }
    }//---------------------------
//*****************************************************************************

    public String readParameter(boolean critical)
    	throws BsmsException, BsmsFailureException
    {
        // Exceptions are not translated here; the critical flag is handed to the client unchanged.
        return connection.readConfig(critical);
    }//---------------------------

//*****************************************************************************

    public FieldValue readFieldValue()
        throws ProxyException
    {
        try
        {
            // Returns the client's field reading as is, converting both BSMS exception types to
            // ProxyException.
            return connection.readField();
        } catch (BsmsFailureException eexc) {
            MicsSupport.debugLog("BsmsCommunicationManager:readFieldValue: BsmsException: " + eexc.getMessage());
            throw new ProxyException(eexc.getMessage());
        } catch (BsmsException eexc) {
            MicsSupport.debugLog("BsmsCommunicationManager:readFieldValue: BsmsConnectionException: " + eexc.getMessage());
            throw new ProxyException(eexc.getMessage());
        }
    }//---------------------------

//*****************************************************************************

	public BmmsData readBmmsData()
        throws ProxyException
    {
        try
        {
            // Returns the client's DCMP status as BmmsData, with the same exception conversion as
            // the other readers.
            return connection.readDcmpStatus();
        } catch (BsmsFailureException eexc) {
            MicsSupport.debugLog("BsmsCommunicationManager:readBmmsData: BsmsException: " + eexc.getMessage());
            throw new ProxyException(eexc.getMessage());
        } catch (BsmsException eexc) {
            MicsSupport.debugLog("BsmsCommunicationManager:readBmmsData: BsmsConnectionException: " + eexc.getMessage());
            throw new ProxyException(eexc.getMessage());
        }
	}//---------------------------


    public Map readAllParameters()
    {
		// TreeMap keeps the result sorted by key; it gets exactly one entry per key in
		// DcmpRegisterMap.registerNames.
		Map dcmpRegMap = new TreeMap();
        Iterator iter = DcmpRegisterMap.registerNames.keySet().iterator();
        while (iter.hasNext())
        {
			String pkey = (String) iter.next();
			String pvalue = (String)DcmpRegisterMap.registerNames.get(pkey);
			try{
				// The map value is the register name passed to the device; the result is converted
				// to a string before storing.
				Object registerValue = ValueTypeUtil.valueAsString(connection.readParam(pvalue, true));
				dcmpRegMap.put(pkey, registerValue);
				
			}catch(Exception exc){
				// Any exception, runtime ones included, is recorded as "<error>" for that key so
				// one bad register does not stop the rest.
				dcmpRegMap.put(pkey, "<error>");
			}
		}
		return dcmpRegMap;
	}//---------------------------
//*****************************************************************************
//*****************************************************************************

	public void setDriftCompressorRegulated(boolean regulated) throws BsmsException, BsmsFailureException
    {
        // Writes the DCMPOPMODE code for regulated running when regulated is true, otherwise the
        // plain run code; failures propagate to the caller.
        connection.writeInt("DCMPOPMODE", (regulated)?DriftStatus.BSMS_DEF_DRIFT_CMP_CMD_STATUS_RUN_REGULATED.code:DriftStatus.BSMS_DEF_DRIFT_CMP_CMD_STATUS_RUN.code);
	}//---------------------------

	public void setDriftCompressorOff() throws BsmsException, BsmsFailureException
    {
        // Powers the drift compressor off through the same DCMPOPMODE register.
        connection.writeInt("DCMPOPMODE", DriftStatus.BSMS_DEF_DRIFT_CMP_CMD_STATUS_POWER_OFF.code);
	}//---------------------------

	public void setDriftCompressorTargetField(int nominal) throws BsmsException, BsmsFailureException
    {
        // The integer target field is widened to float before being written to DCMPTARGETFIELD.
        connection.writeFloat("DCMPTARGETFIELD", (float)nominal);
	}//---------------------------
}//end class
