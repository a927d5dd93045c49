/*
 * Talks to a JAC device over SOAP through a JAX-WS proxy and reads or writes its parameters.
 * connect first tries the last working port, or the configured one before any success. When
 * scanOnFailure is set and that fails, it probes ports 20002 to 20013 through PortScanner and
 * reconnects on the port found. connectToPort builds the proxy and checks the reported system
 * type. readParams and writeParams connect lazily, convert values through SoapValueConverter and
 * retry once after forcing a reconnect; every proxy call and the proxy swap are synchronized on
 * this object.
 */
package bch.mics.enums;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.email.ui.JacConfigException;
import bch.mics.email.ui.JacDeviceBase;
import bch.mics.email.ui.JacServiceTool;
import bch.mics.email.ui.JacValue;
import bch.mics.email.ui.NamedValue;
import bch.mics.email.ui.SmtpConfigException;

import ch.bruker.jac.config.JacPublicDefinitions.SystemType;
import ch.bruker.jac.server.soap.JacSoapCommon.JacProperty;
import ch.bruker.jac.server.soap.JacSoapControl;
import ch.bruker.jac.server.soap.JacSoapControl.JacParamNotAvailable;
import ch.bruker.jac.server.soap.JacSoapControl.JacPropertyExt;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class SoapJacConnection extends JacDeviceBase {

    private String host;
    /**
     * Configured port; connect uses it only to seed lastPort, so once lastPort is set this value
     * is no longer read.
     */
    private int port = -1;
    private int lastPort = -1;  // last port a connection succeeded on
    private final SystemType systemType;
    
    /**
     * Null until connectToPort succeeds and reset to null when it fails; reads and writes call it
     * without a null check, relying on connectIfNeeded having succeeded first.
     */
    private JacSoapControl service = null;

    private boolean connected = false;

    private final boolean scanOnFailure;
    /**
     * Count of consecutive ports, starting at 20002, that are added to the scan list, so 20002
     * through 20013.
     */
    private final int portScanRange = 12;

    private final Logger logger;
    
    public SoapJacConnection(String host, int port, SystemType systemType, boolean scanOnFailure) {
        
        this.host = host;
        this.port = port;
        this.systemType = systemType;
        this.scanOnFailure = scanOnFailure;
        
        // The logger is looked up by name and is shared across the process, so the WARNING level
        // set below applies to every user of that name, not just this connection.
        logger = Logger.getLogger("javax.enterprise.resource.webservices.jaxws.server");
        logger.setLevel(Level.WARNING);
    }
    
    @Override
    public String getDeviceName() {
        return "JAC_SOAP";
    }

    @Override
    protected void connect(boolean reportErrors) throws JacConfigException {
        
        MicsSupport.debugLog("\tlast known working SOAP port for " + systemType + ": " + (lastPort < 0 ? "<none>" : ""+lastPort));
        
        // Seeding happens even if the attempt below then fails, so after the first connect
        // lastPort is never -1.
        if (lastPort < 0) {
            lastPort = port;
        }

        List<Integer> ports = new ArrayList<>();
        ports.add(lastPort);

        // Example: with lastPort 20005 the list is [20005, 20002, 20003, 20004, 20006 … 20013],
        // twelve entries; with lastPort 8080 it is 8080 followed by all twelve scan ports,
        // thirteen entries.
        if (scanOnFailure) {
            for (int i = 20002; i < 20002 + portScanRange; i++) {
                // lastPort not added twice
                if (i != lastPort) {
                    ports.add(i);
                }
            }
        }

        int first = ports.get(0);
        
        MicsSupport.debugLog("\ttrying SOAP port: " + first);

        try {
            // When a scan follows, this first failure is not sent to listeners, so a port the scan
            // may still find stays silent.
            connectToPort(scanOnFailure ? false : reportErrors, first);
            lastPort = first;
        } catch (JacConfigException e) {
            
            MicsSupport.debugLog("\t\tport " + first + " failed");

            if (scanOnFailure) {

                MicsSupport.debugLog("SOAP connection on " + host + ":" + first + " failed, scanning ports...");

                MicsSupport.debugLog("\tscanning " + ports.size() + " ports. first 10 ports: " + ports.subList(0, Math.min(ports.size(), 10)));
                // The scan includes the port that just failed and returns -1 when no probe
                // reported a match.
                int realPort = scanPorts(ports);

                if (realPort < 0) {
                    MicsSupport.log("\tSOAP scan for " + systemType + " on " + host + " failed");
                    throw new JacConfigException("SOAP scan for " + systemType + " on " + host + " failed");
                }

                MicsSupport.debugLog("\tSOAP scan found " + systemType + " JAC on port " + realPort + ". reconnecting...");

                try {
                    // The probe used its own connection object, so this one still has to connect;
                    // reportErrors now applies because no fallback remains.
                    connectToPort(reportErrors, realPort);
                    lastPort = realPort;
                } catch (JacConfigException ex) {
                    MicsSupport.log("\tSOAP reconnect for " + systemType + " failed!");
                    throw ex;
                }
            }
            else {
                throw e;
            }
        }
    }

    private void connectToPort(boolean reportErrors, int port) throws JacConfigException {

        try {
            // Service.create downloads the WSDL from this URL, so an unreachable host or port
            // fails at that call, before any system type check.
            URL url = new URL("http://" + host + ":" + port + "/ws/JacSoapControl?wsdl");

            MicsSupport.debugLog(": establishing soap connection: " + url);
            
            // The proxy is replaced under the same lock that guards the proxy calls in readParams
            // and writeParams.
            synchronized (this) {
                service = Service.create(url, new QName("http://soap.server.jac.bruker.ch/", "JacSoapControlImplService"))
                        .getPort(JacSoapControl.class);
            }
            // connected is set before the type is read; if reading it fails or the type does not
            // match, the catch below resets both connected and the proxy.
            connected = true;
            
            SystemType type = getSystemType();
            
            if (systemType != type) {
                throw new IOException("expecting " + systemType + ": wrong systemtype (" + type + ") on " + host + ":" + port);
            }
            
        } catch (Exception e) {
            connected = false;
            service = null;
            MicsSupport.log("connection failed: " + e.getMessage());
            if (MicsConstants.verbose) {
                e.printStackTrace();
            }
            String errorMessage = e.getMessage();
            if (errorMessage == null || errorMessage.length() == 0) {
                errorMessage = "no connection to jac";
            }
            if (reportErrors) {
                notifyListenersError(errorMessage);
            }
            throw new JacConfigException(e);
        }
    }

    private int scanPorts(List<Integer> ports) {
        // One probe per port is added in list order to a scanner that polls sequentially, and the
        // result is read right after poll returns.
        PortScanner scanner = PortScanner.create();
        for (int port : ports) {
            scanner.addProbe(host, port, "/ws/JacSoapControl?wsdl", systemType);
        }
        AtomicInteger result = new AtomicInteger(-1);
        scanner.poll(new PortResultListener(this, result));
        return result.get();
    }

    /**
     * Nothing is closed and connected stays as it was, so isConnected still returns true after
     * this call.
     */
    @Override
    public void disconnect() {
        // nothing to release
    }

    @Override
    protected boolean isConnected() {
        return connected;
    }
    
    /**
     * A failed connect propagates JacConfigException to the read or write that needed it.
     */
    private void connectIfNeeded(boolean reportErrors) throws JacConfigException {
        if (!isConnected()) {
            connect(reportErrors);
        }
    }

    @Override
    public String getDisplayName() {
        return host;
    }

    /**
     * Gives the working or seeded port: -1 only before the first connect attempt.
     */
    @Override
    public int getPort2() {
        return lastPort;
    }

    @Override
    protected JacValue[] readParams(String[] regs, boolean reportErrors, boolean secondTry) throws SmtpConfigException, JacConfigException {
        
        MicsSupport.debugLog("JacCommunicationSoap:readParams: " + Arrays.toString(regs));

        // Connect errors are reported to listeners only when reportErrors is true.
        connectIfNeeded(reportErrors);

        try {
            JacPropertyExt[] par;
            synchronized (this) {
                par = service.getParameters(regs);
            }
            if (par != null) {
                JacValue vals[] = new JacValue[par.length];
                for (int i = 0; i < par.length; i++) {
                    // Allowed-value names from the device are kept on each converted value.
                    vals[i] = SoapValueConverter.toParamValueWithNames(par[i].value, par[i].allowedValues);
                }
                if (MicsConstants.verbose) {
                    for (JacValue val: vals) {
                        System.out.println("\t" + val.getType() + "=" + JacServiceTool.getStringValue(val));
                    }
                }
                return vals;
            }
            // A null array from the service counts as an error, not as an empty result.
            if (reportErrors) {
                notifyListenersError("Error: no JacPropertyExt parameter returned by getParameters()");
            }
            throw new SmtpConfigException("Error: no JacPropertyExt parameter returned by getParameters()");
        } catch (JacParamNotAvailable e) {
            if (reportErrors) {
                notifyListenersError("JacParamNotAvailable: " + e.getMessage());
            }
            throw new SmtpConfigException(e);
        } catch (SmtpConfigException e) {
            throw e;
        } catch (Exception e) {
            if (MicsConstants.verbose) {
                e.printStackTrace();
            }
            // Retries once: clearing connected makes connectIfNeeded reconnect, and passing false
            // means the retry's own failure is reported and thrown. No retry happens when the
            // failure came while already disconnected.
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
    protected void writeParams(String[] params, JacValue[] vals, boolean doRetry) throws SmtpConfigException, JacConfigException {
        
        MicsSupport.debugLog("JacCommunicationSoap:writeParams: " + Arrays.toString(params));

        if (MicsConstants.verbose) {
            for (int i = 0; i < params.length; i++) {
                System.out.println("\t" + params[i] + "=" + JacServiceTool.getStringValue(vals[i]) + "  (" + vals[i].getType() + ")");
            }
        }

        // Unlike reads, writes always report connect errors to listeners.
        connectIfNeeded(true);

        try {
            JacProperty[] prop = new JacProperty[params.length];
            for (int i = 0; i < params.length; i++) {
                // params and vals are paired by index, so vals must hold at least params.length
                // entries.
                prop[i] = SoapValueConverter.toSoapProperty(new NamedValue(params[i], vals[i]));
            }
            synchronized (this) {
                service.pushParameters(0, prop);
            }
        } catch (JacParamNotAvailable e) {
            notifyListenersError("JacParamNotAvailable: " + e.getMessage());
            throw new SmtpConfigException(e);
        } catch (Exception e) {
            e.printStackTrace();
            // Retries once after forcing a reconnect; if the retry fails, its exception propagates
            // from here unchanged.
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
