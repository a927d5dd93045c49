/*
 * Runs the builder's poll on its own thread, so the caller is not held up, and passes the given
 * listener on to it.
 */
package bch.mics.bsms;

import bch.mics.net.PollListener;

/**
 * Runs the blocking poll of a DeviceProbeBuilder.
 */
class DeviceProbeThread extends Thread
{
  final DeviceProbeBuilder builder;
  final PollListener listener;

  DeviceProbeThread(DeviceProbeBuilder builder, PollListener listener)
  {
    // Every probe thread gets the same name, which identifies it in thread dumps.
    super("DeviceProbe");
    this.builder = builder;
    this.listener = listener;
  }

  @Override
  public void run()
  {
    builder.poll(listener);
  }
}
