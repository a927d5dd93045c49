/*
 * Connects to a JAC device over CORBA and reads or writes its parameters. connect tries the
 * configured host first, then falls back to multicast discovery in the subnet; on success it
 * records the reached address and tells listeners to refresh. connectOrb creates a fresh ORB and
 * narrows the corbaloc reference to JacControl. ORB setup and teardown and all remote calls lock
 * on the class, so every instance shares one lock. readParams and writeParams connect lazily,
 * convert with ParamConverter and retry once after forcing a reconnect.
 */
package bch.mics.jac.corba;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.bsms.util.ValueTypeUtil;
import bch.mics.email.ui.InterfaceDiscovery;
import bch.mics.email.ui.JacConfigException;
import bch.mics.email.ui.JacDeviceBase;
import bch.mics.email.ui.JacServiceTool;
import bch.mics.email.ui.JacValue;
import bch.mics.email.ui.NamedValue;
import bch.mics.email.ui.SmtpConfigException;

import ch.bruker.jac.server.corba.ifc.jac.JacControl;
import ch.bruker.jac.server.corba.ifc.jac.JacControlHelper;
import ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt;
import ch.bruker.jac.server.corba.ifc.jac.JacParamNotAvailable;
import ch.bruker.jac.server.corba.ifc.jacCommon.JacProperty;

import java.util.Arrays;
import java.util.Properties;

import lombok.SneakyThrows;

import org.omg.CORBA.ORB;

public class CorbaJacConnection extends JacDeviceBase {
    
    private final String host;
    private final String subnet;
    /**
     * Kept as text because it is only joined into the corbaloc URL and log messages.
     */
    private final String port;
    private final String multicastAddress;
    private final int multicastPort;
    private final int replyPort;
    
    private final String logPrefix;

    /**
     * Either host or the discovered address, whichever connected; null before a connect and after
     * a failed one, and returned by getDisplayName.
     */
    private String address = null;

    private ORB orb = null;

    private JacControl control = null;

    private boolean connected = false;
    
    /**
     * Passed unchanged to multicast discovery.
     */
    private final int timeout;
    
    public CorbaJacConnection(String logPrefix, String host, String subnet, String port, String multicastAddress, int multicastPort, int replyPort, int timeout) {
        this.logPrefix = logPrefix;
        this.host = host;
        this.subnet = subnet;
        this.port = port;
        this.multicastAddress = multicastAddress;
        this.multicastPort = multicastPort;
        this.replyPort = replyPort;
        this.timeout = timeout;
    }
    
    @Override
    public String getDeviceName() {
        return "JAC_CORBA";
    }

    /**
     * SneakyThrows lets the checked JacConfigException leave without a throws clause, so
     * connectIfNeeded and its callers receive it without declaring it.
     */
    @Override
    @SneakyThrows
    protected void connect(boolean reportErrors) {
        
        MicsSupport.debugLog(logPrefix + ": establishing corba connection to jac on port " + port + "...");

        Exception cause = null;

        try {
            MicsSupport.debugLog(logPrefix + ": trying " + host);
            connectOrb(host, port);
            MicsSupport.debugLog(logPrefix + ": connection to " + host + ":" + port + " successful");
            address = host;
        } catch (Exception e) {
            cause = e;
            MicsSupport.debugLog(logPrefix + ": connection to " + host + ":" + port + " failed");
        }

        // Runs only when the direct attempt failed; on success it clears cause so the block below
        // treats the connection as made.
        if (cause != null) {
            try {
                MicsSupport.debugLog(logPrefix + ": trying multicast on " + subnet + ".*");
                String addr = InterfaceDiscovery.discoverJacAddress(logPrefix, subnet, multicastAddress, multicastPort, replyPort, timeout);
                // A null discovery result becomes an exception so it takes the same failure path.
                if (addr == null) {
                    throw new Exception("error determining jac ip address via multicast in network " + subnet + ".*");
                }
                MicsSupport.debugLog(logPrefix + ": " + addr + " received, connecting...");
                connectOrb(addr, port);
                MicsSupport.debugLog(logPrefix + ": connection to " + addr + " successful");
                address = addr;
                cause = null;
            } catch (Exception e) {
                MicsSupport.debugLog(logPrefix + ": connection to jac failed: " + e.getMessage());
                cause = e;
            }
        }

        // Success sets connected and notifies listeners. Failure clears address, control and
        // connected and reports the last error, which is the discovery error when both attempts
        // failed.
        if (cause == null) {
            connected = true;
            notifyListenersRefresh();
        } else {
            address = null;
            String errorMessage = cause.getMessage();
            if (errorMessage == null || errorMessage.length() == 0) {
                errorMessage = "no connection to jac";
            }
            connected = false;
            control = null;
            if (reportErrors) {
                notifyListenersError(errorMessage);
            }
            throw new JacConfigException(cause);
        }
    }
    
    private void connectOrb(String host, String port) throws JacConfigException {
        try {
            String loc = "corbaloc:iiop:" + host + ":" + port + "/JacController";
    
            MicsSupport.debugLog(logPrefix + ": connecting with corba on " + loc);
    
            // These properties are handed to ORB.init below, which creates a new ORB on every
            // connection attempt.
            Properties props = new Properties();
            props.put("file.encoding", "ISO_8859_1");
            props.put("ORBtcpTimeout", "3000");
            props.put("com.sun.corba.ee.transport.ORBTCPConnectTimeouts", "100:3000:100");
    
            MicsSupport.debugLog(logPrefix + ": setting orb properties: " + props);
    
            // The lock is the class, not the instance, so ORB work and remote calls of all
            // CorbaJacConnection objects run one at a time.
            synchronized (CorbaJacConnection.class) {
                MicsSupport.debugLog(logPrefix + ": initializing orb...");
                // An ORB left over from an earlier attempt on this object is shut down and
                // destroyed first; errors there are ignored so they cannot block the new ORB.
                if (orb != null) {
                    try {
                        orb.shutdown(false);
                        orb.destroy();
                    } catch (Exception oldOrbEx) {
                        // failures while cleaning up the previous orb are ignored
                    }
                    orb = null;
                }
                orb = ORB.init((String[]) null, props);
                MicsSupport.debugLog(logPrefix + ": org.omg.CORBA.ORB initialized.\n");
                String urlEncodedJacLocationString = ValueTypeUtil.urlEncode(loc.getBytes());
                MicsSupport.debugLog(logPrefix + ": URL=" + urlEncodedJacLocationString);
                org.omg.CORBA.Object object = orb.string_to_object(urlEncodedJacLocationString);
                // narrow throws if the object is not a JacControl, and the catch below turns that
                // into JacConfigException.
                control = JacControlHelper.narrow(object);
                MicsSupport.debugLog(logPrefix + ": got an instance on " + host + ":" + port + " of JacControl:\n" + control + "\n");
            }
        } catch (Exception e) {
            // On any failure the new ORB is shut down and dropped, so no half-built ORB stays on
            // this object.
            try {
                if (orb != null) {
                    synchronized (CorbaJacConnection.class) {
                        orb.shutdown(false);
                        orb.destroy();
                        orb = null;
                    }
                }
            } catch (Exception innerEx) {
                // failures while cleaning up the orb are ignored
            }
            throw new JacConfigException(e);
        }

    }
    
    @Override
    public void disconnect() {
        // Only the ORB is shut down; connected, control and the orb reference are left as they
        // are, so isConnected still returns true afterward.
        if (orb != null) {
            MicsSupport.debugLog(logPrefix + ": shutting down JAC corba orb...");
            synchronized (CorbaJacConnection.class) {
                orb.shutdown(false);
                orb.destroy();
            }
        }
    }

    @Override
    protected boolean isConnected() {
        return connected;
    }

    @Override
    public String getDisplayName() {
        return address;
    }

    @Override
    public int getPort2() {
        // Always 80, whatever CORBA port is configured.
        return 80;
    }

    private void connectIfNeeded(boolean reportErrors) {
        if (!isConnected()) {
            connect(reportErrors);
        }
    }

    @Override
    protected JacValue[] readParams(String[] regs, boolean reportErrors, boolean secondTry) throws SmtpConfigException {
        
        MicsSupport.debugLog(logPrefix + ": JacCommunication:readParams: " + Arrays.toString(regs));

        // A failed connect leaves here as JacConfigException through SneakyThrows, although
        // readParams declares only SmtpConfigException.
        connectIfNeeded(reportErrors);
        try {
            JacPropertyExt[] par;
            // Remote calls share the class-wide lock with ORB setup and teardown.
            synchronized (CorbaJacConnection.class) {
                par = control.getParameters(regs);
            }
            if (par != null) {
                JacValue vals[] = new JacValue[par.length];
                for (int i = 0; i < par.length; i++) {
                    vals[i] = ParamConverter.toParamValueWithNames(par[i].value, par[i].allowedValues);
                }
                if (MicsConstants.verbose) {
                    for (JacValue val: vals) {
                        System.out.println("\t" + val.getType() + "=" + JacServiceTool.getStringValue(val));
                    }
                }
                return vals;
            }
            if (reportErrors) {
                notifyListenersError("Error: no JacPropertyExt parameter returned by getParameters()");
            }
            throw new SmtpConfigException("Error: no JacPropertyExt parameter returned by getParameters()");
        } catch (JacParamNotAvailable e) {
            // parId is always logged, and it is appended to the listener message only when errors
            // are reported.
            MicsSupport.log("JacParamNotAvailable: " + e.parId);
            if (reportErrors) {
                notifyListenersError("JacParamNotAvailable: " + e.getMessage() + ": " + e.parId);
            }
            throw new SmtpConfigException(e);
        } catch (SmtpConfigException e) {
            throw e;
        } catch (Exception e) {
            if (MicsConstants.verbose) {
                e.printStackTrace();
            }
            // One retry after clearing connected; the recursive call passes false, so a second
            // failure is reported and thrown.
            if (connected && secondTry) {
                connected = false;
                return readParams(regs, reportErrors, false);
            }
            if (reportErrors) {
                notifyListenersError("Exception: " + e.getMessage());
            }
            throw new SmtpConfigException(e);
        }
    }

    @Override
    protected void writeParams(String[] params, JacValue[] vals, boolean doRetry) throws SmtpConfigException {
        
        MicsSupport.debugLog(logPrefix + ": JacCommunication:writeParams: " + Arrays.toString(params));

        if (MicsConstants.verbose) {
            for (int i = 0; i < params.length; i++) {
                System.out.println("\t" + params[i] + "=" + JacServiceTool.getStringValue(vals[i]) + "  (" + vals[i].getType() + ")");
            }
        }

        // Writes always report connect errors to listeners, whatever the caller wanted.
        connectIfNeeded(true);

        try {
            JacProperty[] prop = new JacProperty[params.length];
            for (int i = 0; i < params.length; i++) {
                prop[i] = ParamConverter.toCorbaProperty(new NamedValue(params[i], vals[i]));
            }
            synchronized (CorbaJacConnection.class) {
                control.pushParameters(0, prop);
            }
        } catch (JacParamNotAvailable e) {
            notifyListenersError("JacParamNotAvailable: " + e.getMessage());
            throw new SmtpConfigException(e);
        } catch (Exception e) {
            e.printStackTrace();
            // Retries once after forcing a reconnect; an exception from the retry propagates
            // unchanged.
            if (connected && doRetry) {
                connected = false;
                writeParams(params, vals, false);
            } else {
                notifyListenersError("Exception: " + e.getMessage());
                throw new SmtpConfigException(e);
            }
        }
    }

}
