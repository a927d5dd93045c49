/*
 * Deferred task that calls onCrcoSelected on the listener's panel, passing that same panel's test
 * button.
 */
package bch.mics.install;

class CrcoInvokeTask implements Runnable
{
	final CrcoInvokeListener source;

	CrcoInvokeTask(CrcoInvokeListener source)
	{
		this.source = source;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		source.panel.onCrcoSelected(source.panel.testButton);
	}
}
