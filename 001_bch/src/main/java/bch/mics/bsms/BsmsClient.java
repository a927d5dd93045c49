/*
 * Connects to a BSMS control object over CORBA and reads and writes named parameters through it,
 * turning the raw typed values into helium, field, shim and drift readings. connect either tries
 * the remembered port directly or, with scanning on, probes that port first and then a port range,
 * and reuses the control that a probe found. After connecting, it reads the SLCB configuration and
 * the firmware versions before it notifies listeners. Every read and write first calls
 * ensureConnected, so a cleared connected flag triggers a full reconnect, and a non-protocol
 * failure while connected clears that flag and tries again through the same path. All calls on the
 * control are serialized on the class lock, and one static ORB is shared by every client.
 */
package bch.mics.bsms;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.bsms.util.BsmsProbe;
import bch.mics.bsms.util.ValueTypeUtil;
import bch.mics.monitoringunits.bmms.drift.BmmsData;
import bch.mics.monitoringunits.bmms.drift.DriftStatus;
import bch.mics.monitoringunits.field.log.FieldValue;
import bch.mics.monitoringunits.helium.measurement.MeasurementStatus;
import bch.mics.monitoringunits.shimlog.RtShimValues;
import bch.utility.stats.arrays.ArrayUtil;

import bsms.BsmsControl;
import bsms.BsmsControlHelper;
import bsms.BsmsControlPackage.BsmsPropertyExt;
import bsms.BsmsParamNotAvailable;

import talveVio.BsmsProperty;
import talveVio.BsmsValueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.ORB;

/**
 * Opens communication to the bsms server in the CORBA environment.
 */
public class BsmsClient  {

	/* ====== Instance members ====== */

	String host = ""; // the bsms host
	private int port = -1; // the configured port number (default: -1)
	private String instanceName = ""; // name of the bsms instance to connect
	/**
	 * Stays -1 until the first connect call, which seeds it with port. After a scan succeeds, it
	 * holds the port that answered, and that port is tried first on every later connect.
	 */
	private int lastWorkingPort = -1; // the last port which was working to connect to the bsms

    /**
     * Static, so the first client creates the ORB and every later client shares it, including the
     * temporary clients made during a scan.
     */
    private static ORB orb = null;

	/**
	 * Assigned together with connected under the class lock in connectTo. The read and write
	 * methods also clear connected on its own, which forces a reconnect on the next
	 * ensureConnected.
	 */
	private BsmsControl control = null;
	private boolean connected = false;

	/**
	 * Listeners are notified in order of registration.
	 */
	private final List listeners = new Vector();

    /**
     * True when the last SLCBCONF string contained an uppercase N. It is set by readConfig and
     * checked by readNLevel.
     */
    private boolean nLevelPresent = false;

    private String slcbConfig = "";
	/**
	 * Null until read, and null again if the read fails.
	 */
	private String mcbFirmware = null;
	private String elcbFirmware = null;

	final boolean scanEnabled; // enables the automatic CORBA instance scanner
	final int basePort;
	/**
	 * Together with basePort, defines the scanned ports basePort through basePort + 24.
	 */
	final private int scanRange = 25; // the range of scannable ports


	/**
	 * Create a BSMS client allowing connection when bsms is not mounted at the preconfigured port.
	 *
	 * @param host the bsms host
	 * @param port the preconfigured port
	 * @param instanceName the CORBA instance name provided by the bsms
	 * @param scanEnabled if true, scan a port range on the host for the bsms
	 * @param startPort the start port of the scanned port range
	 */
	public BsmsClient (String host, int port, String instanceName, boolean scanEnabled, int startPort) {
		super();
		this.port = port;
		this.host = host;
		this.instanceName = instanceName;
		this.scanEnabled = scanEnabled;
        this.basePort = startPort;

        // Creates the shared ORB only if no earlier client has. No connection is opened here; that
        // happens in connect or on the first read or write.
        initOrb();
	}

	/**
	 * Builds the ORB once with an ISO-8859-1 encoding and TCP timeout properties. Later calls
	 * leave the existing ORB in place.
	 */
	private synchronized void initOrb() {
		if ( orb == null ) {
			Properties props = new Properties();
			props.put("file.encoding","ISO_8859_1");
			props.put("ORBtcpTimeout", "3000");
			props.put("com.sun.corba.ee.transport.ORBTCPConnectTimeouts", "100:3000:100");

			MicsSupport.debugLog("using orb properties: " + props);

			MicsSupport.debugLog("initializing orb...");
			orb = ORB.init((String[]) null, props);
			MicsSupport.debugLog(ORB.class.getName() +" initialized.\n");

		}
	}


	
	/**
	 * Reports the configured port until connect has run, then the last working port. For example,
	 * with port 2100 and a scan that found 2103, the result is host:2103.
	 */
	String describeAddress() {
		return lastWorkingPort < 0 ?
			host +":"+ port :
			host +":"+ lastWorkingPort;
	}

	String getInstanceName() {
		return instanceName;
	}
	

	/**
	 * Connects to the bsms as configured, reads the SLCB configuration and the firmware versions.
	 * 
	 * @param showErrorPopup set true to notify the listeners about errors
	 * @throws BsmsException
	 */
	public void connect(boolean showErrorPopup) throws BsmsException {
        MicsSupport.debugLog("\tlast known working BSMS port: " + ((lastWorkingPort < 0) ? "<none>" : ""+lastWorkingPort));
        // On the first call, the configured port becomes the first candidate.
        if (lastWorkingPort < 0) lastWorkingPort = port;

        if (scanEnabled) {

            List ports2test = new ArrayList();

            // working port goes first!
            ports2test.add(lastWorkingPort);

            // then the scan range starting at the base port
            if (scanEnabled) {
                // Adds basePort through basePort + 24 and skips the port already at the front, so
                // no port is probed twice. With lastWorkingPort 3000 and basePort 2100, the list
                // is 3000 followed by 2100 to 2124, 26 ports. With both at 2100, it is 2100 to
                // 2124, 25 ports.
                for (int p = basePort; p < basePort + scanRange; p++ ) {
                    if (p != lastWorkingPort) {
                        ports2test.add(p);
                    }
                }
            }

            MicsSupport.debugLog("\tscanning " + ports2test.size() + " ports. first 10 ports: " + ports2test.subList(0, Math.min(ports2test.size(), 10)));
            // Returns the first port in list order whose probe succeeds, or null.
            Endpoint endpoint = scanPorts(host, ports2test, instanceName);

            if (endpoint == null) { // scan did not find any control
                MicsSupport.debugLog("\tscan failed");
                throw new BsmsException("BSMS could not be detected, scan failed on " + host);
            }

            MicsSupport.log("\tscan found BSMS on " + endpoint.host +":"+ endpoint.port +". reconnecting...");
            try {
                // The endpoint carries the control the probe obtained, so connectTo reuses it
                // instead of resolving a new one. lastWorkingPort is updated only after that
                // connection succeeds.
                connectTo(showErrorPopup, endpoint);
                this.lastWorkingPort = endpoint.port;
            } catch (BsmsException preconfiguredFailed) {
                MicsSupport.log("\treconnect failed!");
                throw preconfiguredFailed;
            }
        }
        else {
            try {
                // Without scanning, only the remembered port is tried. This is the configured port
                // unless an earlier scan found another.
                connectTo(showErrorPopup, new Endpoint(this, null, this.host, this.lastWorkingPort));
            }
            catch (BsmsException e) {
                MicsSupport.debugLog("\t\tport "+ lastWorkingPort + " failed");
                throw e;
            }
        }
	}

    /**
     * Tries each port in list order. A port must first pass the BsmsProbe check; then a throwaway
     * client connects to it and runs probe(), which reads SLCBCONF. Any Throwable from that client
     * just moves on to the next port. The first success returns that client's control with the
     * scanned host and port.
     */
    private Endpoint scanPorts(String host, List ports2test, String instanceName) {
        BsmsProbe tester = new BsmsProbe();

        for (Iterator it = ports2test.iterator(); it.hasNext(); ) {
            int port = ((Integer) it.next()).intValue();
            MicsSupport.debugLog("\tprobing "+host+ ":" + port);
            if (tester.isServerUp(host, port)) {
                MicsSupport.debugLog("\tCORBA device found on " + host + ":" + port +", trying instance /" + instanceName);
                BsmsControl test = null;
                try {
                    // Passing false and -1 keeps this client from scanning, so a probe cannot
                    // start another scan.
                    BsmsClient testConn = new BsmsClient(host, port, instanceName, false, -1);
                    testConn.probe();
                    return new Endpoint(this, testConn.control, host, port);
                } catch (Throwable e) {/*failure - next iteration*/}
            }
        }
        return null;
    }

    private void connectTo(boolean showErrorPopup, Endpoint endpoint) throws BsmsException {
		try {
			BsmsControl control = endpoint.control;
			
			// A control handed over by a scan is used as is. Otherwise, a corbaloc URL made of
			// host, port and instance name is resolved through the shared ORB and narrowed.
			if (control == null) {
                String url = ValueTypeUtil.urlEncode(("corbaloc:iiop:"+endpoint.host+":" + endpoint.port + "/"+instanceName).getBytes());
                MicsSupport.debugLog("connecting with CORBA using URL " + url);
                control = BsmsControlHelper.narrow(orb.string_to_object(url));
                MicsSupport.debugLog("got an instance on "+endpoint.host+":"+endpoint.port+" of "+instanceName+":\n" + control + "\n");
			} else {
                MicsSupport.debugLog("connecting with CORBA using existing BsmsControl");
            }

            // connected must be true before the reads below, because each read calls
            // ensureConnected and would otherwise start another connect.
            synchronized (BsmsClient.class) {
                this.control = control;
                connected = true;
            }

			MicsSupport.debugLog("reading init sequences...");
			
			// read the SLCB configuration and the ELCB/MCB firmware versions
			readFirmwareVersions(showErrorPopup);
			
			// Listeners hear of the connection only after the configuration and firmware reads
			// have run.
			notifyConnected();
			
		} catch(Exception e1) {
			String errorMsg = e1.getMessage();
			if (errorMsg == null || errorMsg.length() == 0) errorMsg = "no connection to bsms";

            synchronized (BsmsClient.class) {
                connected = false;
                control = null;
            }
			
            if (showErrorPopup) notifyError(errorMsg);
			throw new BsmsException( e1);
		}
	}

    String readConfig(boolean showErrorPopup) throws BsmsException, BsmsFailureException {
        // Errors propagate to the caller, so a failed SLCBCONF read aborts a connect.
        this.slcbConfig = readStringParam("SLCBCONF", showErrorPopup);
        this.nLevelPresent =  slcbConfig.contains("N");
        return slcbConfig;
    }



	private void readFirmwareVersions(boolean showErrorPopup) throws BsmsException, BsmsFailureException {

		// read out the SLCB configuration
		readConfig(showErrorPopup);
		
		// read ELCB FW; with three parts, the middle one is the version
        try {
            // readString notifies listeners on failure, so listeners still see the error even
            // though it is only logged here.
            String readElcbString = this.readString("ELCBFW");
            String[] splitElcbString = readElcbString.trim().split("\\s+");
            // A reply such as " x 4.2 y " splits into three tokens and gives 4.2. A single token
            // or four tokens give the whole trimmed reply.
            elcbFirmware = (splitElcbString.length == 3) ? splitElcbString[1] : readElcbString.trim();
            MicsSupport.debugLog("ELCB Firmware: "+ elcbFirmware);
        } catch (Exception e) {
            MicsSupport.debugLog("error reading ELCB firmware: "+ e.getMessage());
            elcbFirmware = null;
        }

        // read MCB_LOADED_FW
        try {
            mcbFirmware = this.readString("MCB_LOADED_FW");
        	MicsSupport.debugLog("BMMS MCB Firmware: "+ mcbFirmware);
		} catch (Exception e) {
			MicsSupport.debugLog("BMMS Error: ELCB/MCB read error: "+ e.getMessage());
			mcbFirmware = null;
		}
		
	}


	String getElcbFirmware() {
		return elcbFirmware;
	}

	
	String getMcbFirmware() {
		return mcbFirmware;
	}


	/**
	 * 
	 * @return <code>true</code> when connected to the BSMS.
	 */
	public boolean isConnected() { return connected; }

	double readHeLevel() throws BsmsException, BsmsFailureException {
		return readFloat( "HELEVEL");
	}

	long readHeLevelTime() throws BsmsException, BsmsFailureException {
		// Read without notifying listeners on failure, as is the success code below, which is
		// narrowed from long to int before fromCode maps it.
		return readLong("HELEVELTIMEMEAS", false);
	}

	MeasurementStatus readHeLevelSuccess() throws BsmsException, BsmsFailureException {
        return MeasurementStatus.fromCode((int) readLong("HELEVELSUCCESS", false));
	}

	double readNLevel() throws BsmsException, BsmsFailureException {
		// Returns -1 without contacting the server when the last configuration had no N. The flag
		// is refreshed only by readConfig.
		return nLevelPresent? readFloat("NLEVEL") : -1;
	}

	double readNLevelVoltage() throws BsmsException, BsmsFailureException {
		return readFloat("NLEVELVOLTAGE");
	}

    double readRadShieldTemp() throws BsmsException, BsmsFailureException {
        // Reads the availability flag first and returns 0 without reading the temperature when it
        // is false. The same pattern applies to the tower temperature below.
        boolean monitorAvailable = readBoolean("MAG_REFRIG_MON_AVAIL");
        return monitorAvailable? readFloat("MAG_RAD_SHIELD_TEMP") : 0;
    }

    double readPtubeTowerTemp() throws BsmsException, BsmsFailureException {
        boolean monitorAvailable = readBoolean("MAG_REFRIG_MON_AVAIL");
        return monitorAvailable? readFloat("MAG_PTUBE_TOWER_TEMP") : 0;
    }

    RtShimValues readMagnetStatus() throws BsmsException, BsmsFailureException {
        // Index 0 is the shim temperature as a float, and 1 to 39 are terms as ints in shimTerms
        // order. A reply shorter than 40 entries throws ArrayIndexOutOfBoundsException.
        BsmsValueType[] values = readParams(DcmpRegisterMap.shimTerms, true);
        double measuredField = values[0].FloatVal();
        int term1 = values[1].LongVal();
        int term2 = values[2].LongVal();
        int term3 = values[3].LongVal();
        int term4 = values[4].LongVal();
        int term5 = values[5].LongVal();
        int term6 = values[6].LongVal();
        int term7 = values[7].LongVal();
        int term8 = values[8].LongVal();
        int term9 = values[9].LongVal();
        int term10 = values[10].LongVal();
        int term11 = values[11].LongVal();
        int term12 = values[12].LongVal();
        int term13 = values[13].LongVal();
        int term14 = values[14].LongVal();
        int term15 = values[15].LongVal();
        int term16 = values[16].LongVal();
        int term17 = values[17].LongVal();
        int term18 = values[18].LongVal();
        int term19 = values[19].LongVal();
        int term20 = values[20].LongVal();
        int term21 = values[21].LongVal();
        int term22 = values[22].LongVal();
        int term23 = values[23].LongVal();
        int term24 = values[24].LongVal();
        int term25 = values[25].LongVal();
        int term26 = values[26].LongVal();
        int term27 = values[27].LongVal();
        int term28 = values[28].LongVal();
        int term29 = values[29].LongVal();
        int term30 = values[30].LongVal();
        int term31 = values[31].LongVal();
        int term32 = values[32].LongVal();
        int term33 = values[33].LongVal();
        int term34 = values[34].LongVal();
        int term35 = values[35].LongVal();
        int term36 = values[36].LongVal();
        int term37 = values[37].LongVal();
        int term38 = values[38].LongVal();
        int term39 = values[39].LongVal();

        // The timestamp is the local clock at the moment the reply was unpacked.
        return new RtShimValues(System.currentTimeMillis(), measuredField,
                term1, term2, term3, term4, term5, term6, term7, term8, term9, term10,
                term11, term12, term13, term14, term15, term16, term17, term18, term19, term20,
                term21, term22, term23, term24, term25, term26, term27, term28, term29, term30,
                term31, term32, term33, term34, term35, term36, term37, term38, term39
                );
    }

    /**
     * Reads the magnetic field value.
     * The PROTON_HIGHRES is optional. If not available, this field is set the value 0.0
     *
     * @return object containing the magnetic field value
     * @throws BsmsException .
     * @throws BsmsFailureException .
     */
    FieldValue readField() throws BsmsException, BsmsFailureException {
        // FIELD is required. For the optional BF0PROTON_HIGHRES, a BsmsFailureException is only
        // logged, without notifying listeners, while a BsmsException from a failed reconnect still
        // propagates.
        BsmsValueType typedMeasuredField = this.readParam("FIELD", true);
        BsmsValueType typedProton = null;
        try {
            typedProton = this.readParam("BF0PROTON_HIGHRES", false);
        } catch (BsmsFailureException e) {
            MicsSupport.debugLog("BF0PROTON_HIGHRES cannot be read "+e.getMessage());
        }
        Float measuredField = typedMeasuredField.FloatVal();
        Double proton_highres = (typedProton != null) ? typedProton.DoubleVal() : 0d;

        // Scales the register value by a fixed factor: a FIELD value of 100 gives about 651.44 for
        // degrees_dcmp.
        Float GAUSS_PER_REGUNITS = 6.5144F;
        Double degrees_dcmp = (double) (measuredField * GAUSS_PER_REGUNITS);
        
        return new FieldValue(System.currentTimeMillis(), proton_highres, measuredField.floatValue(), degrees_dcmp);
    }

    BmmsData readDcmpStatus() throws BsmsException, BsmsFailureException{
        // The order of these names fixes the indices read below, one reply value per name.
        String[] parameterNames = {"TRUEFIELD", "DCMPTARGETFIELD","DCMPOPMODE","LOCK","DCMP_REG_STABLE","DCMP_REG_ACTIVE", "DCMPUM","DCMPUP" ,"DCMPUI"};
        BsmsValueType[] types = readParams(parameterNames, true);
        // TRUEFIELD is rounded as a double, so 1234.5 becomes 1235. DCMPTARGETFIELD is rounded
        // through the float overload.
        int trueField = (int) Math.round(types[0].DoubleVal());
        int targetField = Math.round(types[1].FloatVal());
        DriftStatus driftOpMode = DriftStatus.fromCode(types[2].LongVal());
        CommandStatus cmdStatus = CommandStatus.fromCode(types[3].LongVal());
        boolean regStable = types[4].BooleanVal();
        boolean regActive = types[5].BooleanVal();
        float um = types[6].FloatVal();
        float up = types[7].FloatVal();
        float ui = types[8].FloatVal();

        return new BmmsData(trueField, targetField, driftOpMode, cmdStatus, regStable, regActive, um, up, ui);
    }


	/**
	 * Wraps the value in a one-element write. writeInt does the same with the integer slot.
	 */
	void writeFloat(String name, float value) throws BsmsException, BsmsFailureException {
		BsmsValueType val = new BsmsValueType();
		val.FloatVal(value);
		writeParams(new String[] { name }, new BsmsValueType[] { val });
	}	

	void writeInt(String name, int value) throws BsmsException, BsmsFailureException {
		BsmsValueType val = new BsmsValueType();
		val.LongVal(value);
		writeParams(new String[] { name }, new BsmsValueType[] { val });
	}	
	


	/**
	 * Matches names and types by index, so types needs at least names.length entries. After
	 * logging and ensuring a connection, it sends all properties in one pushParameters call under
	 * the class lock.
	 */
	private void writeParams(String[] names, BsmsValueType[] types) throws BsmsException, BsmsFailureException {
		MicsSupport.debugLog("BsmsCommunication:writeParams: " + Arrays.toString(names));
		if (MicsConstants.verbose) {
			for (int i = 0; i < names.length; i++) {
				System.out.println("\t" + names[i] + "=" + ValueTypeUtil.valueAsString(types[i]) + "  ("
						+ ValueTypeUtil.typeName(types[i]) + ")");
			}
		}

		ensureConnected(true);
		
		BsmsProperty[] p = new BsmsProperty[names.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = new BsmsProperty(names[i], types[i]);
		}

		try {
            // BsmsParamNotAvailable is not treated as a lost connection: it is reported to
            // listeners and thrown without a retry.
            synchronized (BsmsClient.class) { control.pushParameters(0, p); }
		} catch (BsmsParamNotAvailable e) {
			String msg = "BsmsParamNotAvailable: "+ e.getMessage();
			notifyError(msg);
			throw new BsmsFailureException(e);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while flagged connected clears the flag and retries once, which reconnects
			// first. A failure while disconnected is reported and thrown.
			if (!connected) {
				String msg = "Exception: "+ e.getMessage();
				notifyError(msg);
				throw new BsmsFailureException(e);
			} else{
                connected = false;
				// With the flag cleared, this runs a full connect, which may scan and re-read the
				// configuration and firmware before the second push.
				ensureConnected(true);
				try {
					synchronized (BsmsClient.class) { control.pushParameters(0, p); }
				} catch (BsmsParamNotAvailable e2) {
					notifyError("BsmsParamNotAvailable: "+ e2.getMessage());
					throw new BsmsFailureException(e2);
				} catch (Exception e2) {
					notifyError("Exception: "+ e2.getMessage());
					throw new BsmsFailureException(e2);
				}
			}
		} 
	}


    /**
     * Checks connection by sending a bsms command
     *
     * @throws BsmsException
     * @throws BsmsFailureException when a bsms command can not be answered
     */
    public void probe() throws BsmsException, BsmsFailureException{
        // Reads SLCBCONF without notifying listeners. Success means the control answered, which is
        // what scanPorts relies on.
        readStringParam("SLCBCONF", false);
    }


	/**
	 * Connects to the bsms if it is not yet connected, i.e. if the connected-flag is reset.
	 * 
	 * @throws BsmsException
	 */
	private void ensureConnected(boolean showErrorPopup) throws BsmsException {
		if ( !isConnected() ) {
			// connect may scan ports and re-read the configuration before returning. It throws
			// BsmsException if no connection is made.
			connect(showErrorPopup);
		}
	}


    String readString(String name) throws BsmsException, BsmsFailureException {
        // Always notifies listeners on failure.
        return readStringParam(name, true);
    }

    private String readStringParam(String name, boolean showErrorPopup) throws BsmsException, BsmsFailureException {
        return readParam(name, showErrorPopup).StringVal();
    }


	float readFloat(String name) throws BsmsException, BsmsFailureException {
		return readParam(name, true).FloatVal();
	}

	boolean readBoolean(String name) throws BsmsException, BsmsFailureException {
        return readParam(name, true).BooleanVal();
    }



    long readLong(String name, boolean showErrorPopup) throws BsmsException, BsmsFailureException {
		return readParam(name, showErrorPopup).LongVal();
	}

	
	BsmsValueType readParam(String name, boolean showErrorPopup) throws BsmsException, BsmsFailureException {
		MicsSupport.debugLog("BsmsCommunication:readParam: " + name);

		// A failed reconnect throws BsmsException out of the method here, outside the try below.
		ensureConnected(showErrorPopup);

		try {
			String[] names = { name };
            BsmsPropertyExt[] p;
			synchronized (BsmsClient.class) { p = control.getParameters(names); }

			// The reply must hold exactly one entry; anything else is a BsmsFailureException.
			if (p == null || p.length != 1) {
				if (showErrorPopup) {
					notifyError("Error: no BsmsPropertyExt parameter returned by getParameters()");
				}
				throw new BsmsFailureException("Error: no BsmsPropertyExt parameter returned by getParameters()");

			} else {
                if (MicsConstants.verbose) System.out.println("\t" + ValueTypeUtil.typeName(p[0].value) + "=" + ValueTypeUtil.valueAsString(p[0].value));
				return p[0].value;
			}
		} catch (BsmsParamNotAvailable e) {
			if (showErrorPopup) {
				String msg = "BsmsParamNotAvailable: "+ e.getMessage();
				notifyError(msg);
			}
			throw new BsmsFailureException(e);
		} catch (BsmsFailureException e) {
			// Rethrown as is so the generic handler below does not mistake a bad reply for a lost
			// connection.
			throw e;
		} catch (Exception e) {
			if (MicsConstants.verbose) e.printStackTrace();
			
			// While flagged connected, an unexpected exception counts as a dropped connection: the
			// flag is cleared and the call repeats, so ensureConnected reconnects first. When
			// already disconnected, the exception is reported and thrown.
			if (connected) {
                connected = false;
				return readParam(name, showErrorPopup); // automatic reconnect when connection means unavailable
			} else {
				if (showErrorPopup) {
					String msg = "Exception: "+ e.getMessage();
					notifyError(msg);
				}
				throw new BsmsFailureException(e);

			}
		}
	}



	/**
	 * Follows the same flow as readParam for several names in one request. Only a null reply is
	 * rejected, so the array has whatever length the server returned, and callers index it by the
	 * order of names.
	 */
	private BsmsValueType[] readParams(String[] names, boolean showErrorPopup) throws BsmsException, BsmsFailureException {
		MicsSupport.debugLog("BsmsCommunication:readParams: " + ArrayUtil.formatArray(names));

		ensureConnected(showErrorPopup);

		try {
            BsmsPropertyExt[] p;
			synchronized (BsmsClient.class) { p = control.getParameters(names); }

			if (p == null) {
				if (showErrorPopup) {
					notifyError("Error: no BsmsPropertyExt parameter returned by getParameters()");
				}
				throw new BsmsFailureException("Error: no BsmsPropertyExt parameter returned by getParameters()");

			} else {
                BsmsValueType[] v = new BsmsValueType[p.length];
				for (int i = 0; i < p.length; i++) {
					v[i] = p[i].value;
				}

				if (MicsConstants.verbose) for (BsmsValueType vv: v) System.out.println("\t" + ValueTypeUtil.typeName(vv) + "=" + ValueTypeUtil.valueAsString(vv));
				return v;
			}
			
		} catch (BsmsParamNotAvailable e) {
			if (showErrorPopup) {
				String msg = "BsmsParamNotAvailable: "+ e.getMessage();
				notifyError(msg);
			}
			throw new BsmsFailureException(e);
		} catch (BsmsFailureException e) {
			throw e;
		} catch (Exception e) {
			// Unlike readParam, the stack trace is printed whether or not verbose is set.
			e.printStackTrace();
			if (connected) {
				connected = false;
				return readParams(names, showErrorPopup); // automatic reconnect when connection means unavailable
			} else {
				if (showErrorPopup) {
					String msg = "Exception: "+ e.getMessage();
					notifyError(msg);
				}
				throw new BsmsFailureException(e);
			}
		}  
	}


    public void addListener (ConnectionListener listener) {
        // Listeners belong to this client only; the temporary clients created during a scan have
        // none.
        listeners.add(listener);
    }

    public void removeListener (ConnectionListener listener) {
        listeners.remove(listener);
    }


	/**
	 * Called synchronously from connectTo, so each listener runs on the connecting thread before
	 * connect returns.
	 */
	private void notifyConnected() {
		for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            ConnectionListener next = (ConnectionListener) it.next();
			next.onConnected();
		}
	}

	/**
	 * Passes the message to each listener's onError2 in order of registration.
	 */
	private void notifyError(java.lang.String error) {
		for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            ConnectionListener next = (ConnectionListener) it.next();
			next.onError2(error);
		}
	}

}
