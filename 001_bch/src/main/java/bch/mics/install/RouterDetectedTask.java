/*
 * Applies a found router to the page: closes the progress dialog, logs the router, and copies its
 * host into the address field. It then selects the matching console type.
 */
package bch.mics.install;

import bch.mics.MicsSupport;
import bch.mics.net.ProxyAddress;
import bch.mics.bsms.ServerType;

class RouterDetectedTask implements Runnable
{
	final ProxyAddress router;

	final RouterListener listener;

	RouterDetectedTask(RouterListener listener, ProxyAddress router)
	{
		this.listener = listener;
		this.router = router;
	}

	@Override
	public void run()
	{
		listener.dialog.close();
		MicsSupport.log("BSMS Router/ELCB detected at " + router.host + ":" + router.port);
		listener.panel.bsmsAddressField.setText(router.host);
		// AV4 or INES is chosen only when the host equals that type's primary host and the port,
		// compared as text, equals its port or proxy port. Any other case selects Other.
		if ( ServerType.AV4.primaryHost.equals(router.host)
				&& (ServerType.AV4.port.equals("" + router.port) || ServerType.AV4.proxyPort.equals("" + router.port)) )
		{
			listener.panel.consoleCombo.setSelectedItem(ServerType.AV4);
		}
		else if ( ServerType.INES.primaryHost.equals(router.host)
				&& (ServerType.INES.port.equals("" + router.port) || ServerType.INES.proxyPort.equals("" + router.port)) )
		{
			listener.panel.consoleCombo.setSelectedItem(ServerType.INES);
		}
		else
		{
			listener.panel.consoleCombo.setSelectedItem(ServerType.Other);
		}
	}
}
