package bch.mics.bsms;

import bch.mics.net.PollListener;
import bch.mics.net.ProxyAddress;
import bch.mics.net.ProxyPoller;

public class DeviceProbeBuilder extends ProxyPoller
{
  /**
   * Read once per instance in the constructor. Nothing in this class changes it, so the devices
   * are always probed in sequence.
   */
  private static boolean sequential = true;

  private DeviceProbeBuilder()
  {
    super(sequential);
  }

  public static DeviceProbeBuilder create()
  {
    return new DeviceProbeBuilder();
  }

  public DeviceProbeBuilder addDevice(String host, String portStr,String instance)
  {
    // Throws NumberFormatException for non-numeric port text.
    return addDevice(host, Integer.parseInt(portStr), instance);
  }

  public DeviceProbeBuilder addDevice(String host, int port, String instance)
  {
    // Task and address both keep a reference to this builder.
    DeviceProbeTask task = new DeviceProbeTask(this, host, port, instance);
    ProxyAddress address = new ProxyAddress(this, host, port, task);
    addAddress(address);
    return this;
  }

  /**
   * Polls on a thread of its own, so that a caller on the event thread (the installer's progress
   * dialog) is not blocked while the devices are probed one after another.
   */
  public void start(PollListener listener)
  {
    new DeviceProbeThread(this, listener).start();
  }

}
