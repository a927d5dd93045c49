/*
 * Checks whether one host and port serves a SOAP device of the expected system type, as a task
 * queued by PortScanner. run first tests the path for reachability, then opens a SoapJacConnection
 * and compares the system type it reports. Run returns normally only on a match; an unreachable
 * port, a wrong type or any other error ends in a RuntimeException.
 */
package bch.mics.enums;

import bch.mics.MicsSupport;
import bch.mics.proxy.UrlStatusChecker;

import ch.bruker.jac.config.JacPublicDefinitions.SystemType;

class PortProbe implements Runnable {
    
    final String host;
    final int port;
    final String path;
    final SystemType systemType;
    final PortScanner scanner;
    
    PortProbe(PortScanner scanner, String host, int port, String path, SystemType systemType) {
        this.scanner = scanner;
        this.host = host;
        this.port = port;
        this.path = path;
        this.systemType = systemType;
    }

    @Override
    public void run() {
        MicsSupport.debugLog("\tprobing " + host + ":" + port);
        if (new UrlStatusChecker().isReachable(host, port, path)) {
            MicsSupport.debugLog("\tSOAP device found on " + host + ":" + port + ", using " + path);
            SoapJacConnection jac = null;
            try {
                // Passing false for scanOnFailure means a connect on this object tries only this
                // port and never starts a nested PortScanner of its own.
                jac = new SoapJacConnection(host, port, systemType, false);
                SystemType type = jac.getSystemType();
                if (systemType == type) {
                    // connection should succeed
                }
                else {
                    throw new RuntimeException("soap device found but wrong systemtype (" + type + ") on " + host + ":" + port);
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
                throw new RuntimeException(t);
            }
            finally {
                jac.disconnect();
            }
        }
        else {
            throw new RuntimeException("not found on " + host + ":" + port);
        }
    }
}
