/*
 * Holds the single WebServerManager, created when this class is first initialized.
 */
package bch.mics.report;

class WebServerHolder
{
	final static WebServerManager instance=new WebServerManager();
}
