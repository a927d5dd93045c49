package bch.mics.app;

/**
 * A connection to a running MICS (instance TCP client)
 */
public interface MonitorConnection {

    /**
     * MicsClient returns null when the request fails or no reply line arrives.
     */
    public String requestStatus();

    public void shutdown();

}
