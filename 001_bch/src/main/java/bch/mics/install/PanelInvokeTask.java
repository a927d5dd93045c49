/*
 * Deferred task that passes the listener's stored panel to the page's testBsmsConnection.
 */
package bch.mics.install;

class PanelInvokeTask implements Runnable
{
	final PanelInvokeListener source;

	PanelInvokeTask(PanelInvokeListener source)
	{
		this.source = source;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		source.ow.testBsmsConnection(source.panel);
	}
}
