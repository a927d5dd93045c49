/*
 * Checks whether a server answers on one host and port and, if it does, opens a BsmsClient for the
 * given instance and calls probe on it. Success means run returns normally; every failure leaves
 * run as a RuntimeException.
 */
package bch.mics.bsms;

import bch.mics.MicsSupport;
import bch.mics.bsms.util.BsmsProbe;

/**
 * Probes a host/port for a CORBA device and tries the given instance on it.
 */
class DeviceProbeTask implements Runnable
{
  final String host;
  final int port;
  final String instance;
  final DeviceProbeBuilder builder;

  DeviceProbeTask(DeviceProbeBuilder builder, String host, int port, String instance)
  {
    this.builder = builder;
    this.host = host;
    this.port = port;
    this.instance = instance;
  }

  public void run()
  {
    MicsSupport.debugLog("\tprobing "+host+":"+port);
    BsmsProbe bprobe = new BsmsProbe();
    if (bprobe.isServerUp(host,port))
    {
      MicsSupport.log("\tCORBA device found on "+host+":"+port+", trying instance /"+instance);
      BsmsClient client = null;
      try
      {
        client = new BsmsClient(host, port, instance, false, -1);
        client.probe();
      }
      catch (Throwable ex)
      {
        // run cannot throw checked exceptions, so any Throwable from connecting or probing is
        // wrapped, errors included.
        throw new RuntimeException(ex);
      }
    }
    else
    {
      throw new RuntimeException("not found on "+host+":"+port);
    }
  }
  
}
