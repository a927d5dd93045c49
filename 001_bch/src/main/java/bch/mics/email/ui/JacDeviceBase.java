/*
 * Abstract base for JAC device connections that builds typed reads and writes on two abstract
 * primitives, readParams and writeParams, which exchange arrays of JacValue keyed by parameter id.
 * Subclasses supply connection handling, naming and the transport; the helpers here wrap single
 * values or parallel arrays into JacValue and unwrap the first result. Registered JacStateListener
 * objects receive refresh and error notifications through the notify methods.
 */
package bch.mics.email.ui;

import ch.bruker.jac.config.JacPublicDefinitions;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class JacDeviceBase {

    final List listeners = new Vector(); //holds the registered JacStateListener instances

    protected JacDeviceBase() {
    }


    public abstract String getDeviceName();

    /**
     * Returns every SystemType constant except the six excluded ones, in declaration order, as a
     * new modifiable list on each call.
     */
    public static List getSelectableSystemTypes() {
        final List modes = new ArrayList();

        for (JacPublicDefinitions.SystemType m : JacPublicDefinitions.SystemType.values()) {
            if (m != JacPublicDefinitions.SystemType.ALPHA_POLARIZER
                     && m != JacPublicDefinitions.SystemType.CMUBHNL
                     && m != JacPublicDefinitions.SystemType.JAC
                     && m != JacPublicDefinitions.SystemType.LEVELSENSOR
                     && m != JacPublicDefinitions.SystemType.PCU
                     && m != JacPublicDefinitions.SystemType.UNDEFINED) {
                modes.add(m);
            }
        }

        return modes;
    }

    /**
     * Connect to the JAC device.
     */
    protected abstract void connect(boolean updateJacSysConfig) throws JacConfigException;


    /**
     * Disconnect from the JAC device.
     */
    public abstract void disconnect();

    /**
     * Get the connection state of the JAC device.
     *
     * @return true if connected
     */
    protected abstract boolean isConnected();

    public abstract String getDisplayName();

    public abstract int getPort2();


    /**
     * Get the system type of the connected JAC.
     *
     * @return the JAC system type
     */
    public JacPublicDefinitions.SystemType getSystemType() throws SmtpConfigException, JacConfigException {
        // Reads the integer parameter JAC_SYSTEM_TYPE as a config parameter and maps it; an
        // unknown code yields null rather than an exception.
        return systemTypeFromValue(readInt("JAC_SYSTEM_TYPE"));
    }

    /**
     * Linear search over the enum for a constant whose value field equals o; when none matches it
     * prints a message and returns null, so callers must handle null.
     */
    public static JacPublicDefinitions.SystemType systemTypeFromValue(int o) {
        for (JacPublicDefinitions.SystemType v : JacPublicDefinitions.SystemType.values()) {
            if (v.value == o) {
                return v;
            }
        }
        System.out.println("JacPublicDefinitions.SystemType: unsupported value type: " + o);
        return null;
    }


    protected String readString(final String id) throws SmtpConfigException, JacConfigException {
        return readString(id, true);
    }

    protected String readString(String id, boolean isConfigParam) throws SmtpConfigException, JacConfigException {
        // Takes the first element of the result, so readParams has to return at least one value or
        // this throws ArrayIndexOutOfBoundsException.
        return readParams(new String[]{id}, isConfigParam)[0].getString();
    }

    protected float readFloat(final String id) throws SmtpConfigException, JacConfigException {
        return readParams(new String[]{id}, true)[0].getFloat();

    }

    protected int readInt(final String id) throws SmtpConfigException, JacConfigException {
        // The value's type is not checked: a fresh value filled only by setFloat reads back as 0
        // here, since only setInt32 fills int32Value.
        return readParams(new String[]{id}, true)[0].getInt32();
    }


    protected JacValue[] readParams(String[] ids, boolean useCache) throws SmtpConfigException, JacConfigException {
        // Passes true for waitForConnectionInit; what that waiting involves is left to the
        // subclass.
        return readParams(ids, useCache, true);
    }

    protected abstract JacValue[] readParams(String[] ids, boolean useCache, boolean waitForConnectionInit) throws SmtpConfigException, JacConfigException;

    /**
     * Builds one JacValue per element of values and writes them all as config parameters in one
     * call; ids and values are paired by index, so the arrays need equal length.
     */
    protected void writeFloats(String[] ids, float[] values) throws SmtpConfigException, JacConfigException {
        JacValue[] jacValues = new JacValue[values.length];
        for (int i = 0; i < values.length; i++) {
            JacValue crtValue = new JacValue();
            crtValue.setFloat(values[i]);
            jacValues[i] = crtValue;
        }
        writeParams(ids, jacValues, true);
    }


    /**
     * Same index pairing as writeFloats, with each value tagged as Int32.
     */
    protected void writeInts(String[] ids, int[] values) throws SmtpConfigException, JacConfigException {
        JacValue[] jacValues = new JacValue[values.length];
        for (int i = 0; i < values.length; i++) {
            JacValue crtValue = new JacValue();
            crtValue.setInt32(values[i]);
            jacValues[i] = crtValue;
        }
        writeParams(ids, jacValues, true);

    }

    /**
     * Same index pairing, tagged as String; null elements are passed through as they are.
     */
    protected void writeStrings(String[] ids, String[] values) throws SmtpConfigException, JacConfigException {
        JacValue[] jacValues = new JacValue[values.length];
        for (int i = 0; i < values.length; i++) {
            JacValue crtValue = new JacValue();
            crtValue.setString(values[i]);
            jacValues[i] = crtValue;
        }
        writeParams(ids, jacValues, true);

    }

    /**
     * Wraps a single value in one-element arrays so the batch writeParams also serves single
     * writes.
     */
    protected void writeInt(String id, int value) throws SmtpConfigException, JacConfigException {
        JacValue val = new JacValue();
        val.setInt32(value);
        writeParams(new String[]{id}, new JacValue[]{val}, true);
    }


    protected void writeBoolean(String id, boolean value) throws SmtpConfigException, JacConfigException {
        JacValue val = new JacValue();
        val.setBoolean(value);
        writeParams(new String[]{id}, new JacValue[]{val}, true);
    }

    /**
     * Write the supplied values to the JAC system.
     *
     * @param paramIds the parameters to be written
     * @param values   the values to write
     */

    protected abstract void writeParams(String[] paramIds, JacValue[] values, boolean isConfigParam) throws SmtpConfigException, JacConfigException;


    /**
     * Duplicates are allowed: a listener added twice is notified twice, and removeListener drops
     * only one occurrence.
     */
    protected void addListener(JacStateListener l) {
        listeners.add(l);
    }

    protected void removeListener(JacStateListener l) {
        listeners.remove(l);
    }

    /**
     * Calls each listener in registration order on the calling thread; an exception from one
     * listener stops the rest from being notified.
     */
    protected void notifyListenersRefresh() {
        for (Object listener : listeners) {
            ((JacStateListener) listener).onRefresh();
        }
    }

    protected void notifyListenersError(String msg) {
        for (Object listener : listeners) {
            ((JacStateListener) listener).onError(msg);
        }
    }


}
