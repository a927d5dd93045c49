/*
 * Keeps the current WebServer behind a process-wide singleton and guards start, stop and state
 * queries with its monitor. autoStart reads WEBSERVER_AUTOSTART, WEBSERVER_PORT and
 * WEBSERVER_USE_SSL from the app config, and reports a failed start both in the log and in a
 * dialog on the Swing event thread. getLocalAddresses lists this host's non-loopback IPv4 names;
 * joinAddresses turns them into URL lists, and WebServer uses the first one to derive its key
 * store password.
 */
package bch.mics.report;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.MonitorManager;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public final class WebServerManager 
{
	private WebServer instance=null;
	
	WebServerManager()
	{
		
	}
	
	public static WebServerManager getInstance()
	{
		return WebServerHolder.instance;
	}
	
	/**
	 * The WebServer constructor binds the port and starts accepting; if it throws, instance keeps
	 * its previous value.
	 */
	public synchronized void start(int port, boolean useSSL) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException
	{
		instance=new WebServer(MonitorManager.getInstance(), port, useSSL);
	}

	/**
	 * Stops and drops the server; calling it when nothing is running does nothing.
	 */
	public synchronized void stop()
	{
		if(instance!=null)
		{
			instance.stop();
			instance=null;
		}
	}

	public synchronized String getStatus()
	{
		if(instance==null) return "not running";
		return "running on port "+instance.getPort();
	}

	public synchronized boolean isRunning()
	{
		return instance!=null;
	}
	
	public synchronized void autoStart()
	{
		MicsConfig config=MicsApp.getInstance().getConfig(); 
		// Defaults are off, port 8080 and plain HTTP.
		if(config.getProperty("WEBSERVER_AUTOSTART", "false").equalsIgnoreCase("true")) // start webserver on autostart
		{
			int port=Integer.parseInt(config.getProperty("WEBSERVER_PORT", "8080"));
			boolean useSSL=config.getProperty("WEBSERVER_USE_SSL", "false").equalsIgnoreCase("true"); // if true, we use SSL
			try
			{
				start(port,useSSL);
			}
			catch(Exception ex)
			{
				MicsSupport.log("Can't start mics status server on port "+port+": "+ex.getMessage());
				// The dialog goes through invokeLater because Swing components must be shown from
				// the event thread.
				EventQueue.invokeLater(new StartupErrorDialog(this,port,ex));
			}
		}
	}
		
	public static List<String> getLocalAddresses()
	{
		List<String> addresses=new ArrayList<String>();
		try
		{
			String ipaddress=null;
			Enumeration e=NetworkInterface.getNetworkInterfaces();
			while(e.hasMoreElements())
			{
				NetworkInterface n=(NetworkInterface)e.nextElement();
				// Loopback, point-to-point and virtual interfaces are skipped, and within an
				// interface loopback and IPv6 addresses are skipped too.
				if(n.isLoopback() || n.isPointToPoint() || n.isVirtual()) continue;
				// Any error while reading one interface's addresses is ignored and the scan moves
				// on to the next interface.
				try
				{
					Enumeration ee=n.getInetAddresses();
					while(ee.hasMoreElements())
					{
						InetAddress i=(InetAddress)ee.nextElement();
						if(!(i.isLoopbackAddress() || i instanceof Inet6Address)) 
						{
							String s=i.getCanonicalHostName();
							// A failed reverse lookup returns the address itself; such an address
							// is kept aside and used only when no name resolves, with the last one
							// seen winning.
							if(i.getHostAddress().equalsIgnoreCase(s)) ipaddress=i.getHostAddress(); // lookupname not resolvable -> use only if hostname cannot be resolved  
							else addresses.add(s); // lookupname resolved
						}
					}
				} catch(Exception ex){}
			}
			if(addresses.size()==0 && ipaddress!=null)
			{
				addresses.add(ipaddress);
				MicsSupport.debugLog("hostname cannot be determined (maybe DNS lookup/reverse lookup inconsistent), ip: "+ipaddress);
			}
		}
		catch(SocketException e)
		{
		}
		// If enumerating interfaces fails, whatever was collected so far is returned, possibly an
		// empty list.
		return addresses;
	}

	static String joinAddresses(String urlPrefix, String postfix) 
	{
		StringBuilder sb=new StringBuilder();
		Iterator it=WebServerManager.getLocalAddresses().iterator();
		while(it.hasNext())
		{
			if(sb.length()>0) sb.append("\n");
			sb.append(urlPrefix+((String)it.next())+postfix);
		}
		return sb.toString();
	}
}
