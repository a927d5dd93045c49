/*
 * Command-line entry point. It scans the arguments once: maintenance commands exit at once, and
 * the other arguments set mode flags. After the help and operating-system checks, it sets proxy
 * and trust-store properties and probes for a running instance, which it can shut down or query.
 * It then hands control to the installer or the update manager on the Swing event thread.
 * Otherwise, if the install check passes, it redirects output to the log file, starts the TCP/IP
 * server, registers the chmod hook and runs MicsApp.main.
 */
import bch.mics.MicsConstants;
import bch.mics.MicsVersion;
import bch.mics.config.MicsConfig;
import bch.mics.MicsSupport;
import bch.mics.install.MicsInstallChecker;
import bch.mics.install.InstallHelper2;
import bch.mics.net.ProxyConfigurator;
import bch.mics.app.MonitorConnection;
import bch.mics.app.MicsApp;
import bch.mics.app.ClientFactory;
import bch.mics.server.tcpip.TcpIpServer;
import bch.utility.common.FlagHolder;
import bch.utility.common.DesktopUtil;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 * MICS main class
 */
public class MICS {

	/** main method */
	public static void main(String[] args) 
	{
		try {
			// make arguments available to mics code
			System.setProperty("MICS_ARGUMENTS", Arrays.toString(args));
		} catch (Exception ex) {
			// ignore
		}
		// Forcing English makes locale-dependent output, such as the standard dialog button texts,
		// English regardless of the system setting.
		Locale.setDefault(Locale.ENGLISH);		
		
		MicsApp.setResourceOwner(MICS.class);
		
		// Mode flags collected by the loop; they are acted on only after all arguments have been
		// read.
		boolean displayUI = false;
		boolean kill = false;
		boolean install = false;
		boolean quiet = false;
		boolean update = false;
		// show help if no arguments are given
		boolean h = (args==null || args.length==0);
		// Arguments are checked in order, and the exiting commands run as soon as they are met, so
		// later arguments are never seen. For example, '-debug -version' sets verbose logging and
		// then prints the version, while '-version -debug' never reaches -debug. Help is handled
		// after the loop, so '-h -version' prints the version.
		for (String arg : args) {
			if (arg.equalsIgnoreCase("-uninstall")) {
				// Only "Yes" proceeds. No, Cancel or closing the dialog exits with status 0
				// and changes nothing.
				if  (JOptionPane.showConfirmDialog(null, 
						"Are you sure you want to deinstall MICS ?",
	        		   	"Uninstall MICS", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)!=JOptionPane.YES_OPTION) {
					System.exit(0);
					return;
				}
				// Looked up only for the log line below.
				File f = MicsSupport.getMicsHome();
				MicsSupport.log("uninstalling MICS from "+ f);
				// remove MICS_HOME preference
				if (!MicsSupport.clearMicsHomeSetting()) {
					// Failing to clear the setting exits with -1 after this dialog; the folder
					// itself is left in place on both paths.
					JOptionPane.showMessageDialog(null, "Deinstallation failed: the system property MICS_HOME cannot be removed.\n"+
						"Please make sure you have administrative rights and retry.", 
						"Uninstall MICS",JOptionPane.ERROR_MESSAGE);
					System.exit(-1);
					return;
				}
				JOptionPane.showMessageDialog(null, "MICS deinstallation successful.\n\n"+
						"Note that the MICS folder has not been removed.");
				System.exit(0);
				return;
			}
			if (arg.equalsIgnoreCase("-printconfig")) {
				printConfig();
				System.exit(0);
				return;
			}
			if (arg.equalsIgnoreCase("-setparam")) {
				setParameter();
				System.exit(0);
				return;
			}
			if (arg.equalsIgnoreCase("-removeparam")) {
				removeParameter();
				System.exit(0);
				return;
			}
			if (arg.equalsIgnoreCase("-ui")) {
				displayUI = true;
			}
			if (arg.equalsIgnoreCase("-standalone")) {
				MicsSupport.syncLogfilesFromConf = true;
			}
			if (arg.equalsIgnoreCase("-helog")) {
				MicsConstants.quiet = true;
			}
			if (arg.equalsIgnoreCase("-debug")) {
				MicsConstants.verbose = true;
				// Logs the whole argument array, including arguments that come before -debug.
				MicsSupport.log("Main args: "+ Arrays.toString(args));
			}
			if (arg.equalsIgnoreCase("-kill")) {
				kill = true;
			}
			if (arg.equalsIgnoreCase("-install")) {
				MicsSupport.log("initializing MICS Installer - please wait...");
				install = true;
			}
			if (arg.equalsIgnoreCase("-silent")) {
				MicsSupport.log("background installation mode selected.");
				// This flag matters only together with -install, where it is passed on to
				// InstallerLaunchTask.
				quiet = true;
			}
			if (arg.equalsIgnoreCase("-update")) {
				MicsSupport.log("initializing MICS Update Manager - please wait...");
				update = true;
			}
			if (arg.equalsIgnoreCase("-version")) {
				System.out.println("2.23 (2025-09-29)");
				System.exit(0);
				return;
			}
			if (arg.equalsIgnoreCase("-act=test")) {
				MicsVersion.debugEnabled = true;
			}
			if (arg.equalsIgnoreCase("-notray")) {
				MicsConstants.testMode = true;
			}
			// Unlike the other flags this one is matched case-sensitively; setMicsHomePreference
			// then reads the argument that follows it.
			if (arg.equals("-setMicsHome")) {
				setMicsHomePreference(args);
				System.exit(0);
				return;
			}
			if (arg.equalsIgnoreCase("-h") || arg.equalsIgnoreCase("-?")) {
				h = true;
			}
		} // for
		// With no arguments h starts out true, so a bare start prints the usage text and exits
		// without launching anything.
		if (h) {
			String msg = "MICS Startup Parameters:\n"+
					"\n"+
					"-ui    \tshow MICS user interface\n"+
					"-install \trun MICS installer\n"+
					"-version \tdisplay MICS version\n"+
					"-kill   \tshutdown running MICS\n"+
					"-standalone   \tused if not called from within TopSpin\n";
			System.out.println(msg);
			// also display as dialog
			JOptionPane.showMessageDialog(null, msg.replace("\t", "    "));
			System.exit(0);
			return;
		}
		
		// This operating-system check applies only to -install; normal start, update and the other
		// commands are not blocked here.
		if (install && (DesktopUtil.isCentOs5() || DesktopUtil.isCentOs6())) {
			JOptionPane.showMessageDialog(null,
					"Note:\n"+  
					"MICS 2.23 requires CentOS 7.x for installation."+
					"\nThe current operating system is not supported."+
					"\nPlease refer to the MICS service manual.\n"+
					"\nFor outdated CentOS versions (5.x), an old MICS version\ncan be downloaded from the MICS website (contact ACME support).",
					"Unsupported Operating System",
					JOptionPane.INFORMATION_MESSAGE);
			System.exit(-1);
			return;
		}
		
		// enable the reading of OS proxy during the next proxy configuration test 
		System.setProperty("java.net.useSystemProxies", "true"); 
		// check https access (based on os local proxy settings)
		ProxyConfigurator.selectSystemProxy("https://monitoring-server.example");
		// The property is switched off right after the probe, so system proxy lookup is requested
		// only around that call. The trust store set next must be in place before the default SSL
		// context is first created, since the property is read then.
		System.setProperty("java.net.useSystemProxies", "false");
		// set trust store to the one located in MICS_HOME/conf/cacerts.jks 
		System.setProperty("javax.net.ssl.trustStore", 
				new File(new File(MicsSupport.getMicsHome(), "conf"), 
						"cacerts.jks").getAbsolutePath());
		// check for running mics instance
		MonitorConnection con = ClientFactory.connect();
		// A non-null connection means another instance answered. For install or update the user
		// must agree to shut it down; on success con is cleared, so the checks below treat MICS as
		// not running and installation continues.
		if (con!=null && (install || update)) {
			if (JOptionPane.showConfirmDialog(
					null, "MICS is already running.\n"+
						"Do you want MICS to be terminated\n in order to proceed with the installation?",
        		   	"MICS Already Running",
        		   	JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, 
        		   	MicsApp.loadIcon("bch/mics/pics/cellconversioninvalid.gif"))==JOptionPane.YES_OPTION) {
				try {
					con.shutdown();
					con = null;
				} catch (Exception e) {
					MicsSupport.log("Exception while calling shutdownMICS(): "+ e.toString());
					JOptionPane.showMessageDialog(null, 
							"MICS cannot be terminated. Please restart the computer and retry the MICS installation.", 
							"Error", JOptionPane.ERROR_MESSAGE);
					System.exit(0);
					return;
				}
			}
			else {
				MicsSupport.log("Installation aborted by user");
				System.exit(0);
				return;
			}
		}
		// With an instance running, this launch never starts a second one. -kill asks it to shut
		// down; -ui asks for its account and warns on a mismatch; any other call just exits with
		// 0.
		if (con!=null) {
			if (kill) {
				MicsSupport.log("Sending shutdown request to running mics...");
				try {
					con.shutdown();
					System.exit(0);
					return;
				} catch (Exception e) {
					MicsSupport.log("Exception while calling shutdownMICS(): "+ e.toString());
					System.exit(-1);
					return;
				}
			}
			else {
				if (displayUI) {
					MicsSupport.log("Misc already running, sending display ui request to the other JVM...");
					try {
						// The reply of requestStatus is treated as the account name the running
						// instance belongs to.
						String runningUser = con.requestStatus();
						String user = System.getProperty("user.name", "").trim();
						System.out.println("\tMICS running under account '"+ runningUser +"'. current account is '"+ user+"'.");
						// No answer (the running instance is still starting) or an empty account
						// name skips the warning.
						// Account names are compared case-insensitively.
						if (runningUser != null && runningUser.length()>0 && !user.equalsIgnoreCase(runningUser)) {
							JOptionPane.showMessageDialog(
						    		null, 
						    		"MICS is already running under the account of '"+ runningUser +"'\n"+
						    		"and cannot be started a second time.\n\n"+
						    		"Be aware that MICS messages will appear on the screen\n"+
						    		"of the user '"+ runningUser +"' only.",
						    		"MICS Already Running",
							    	JOptionPane.WARNING_MESSAGE);
						}
						System.exit(0);
						return;
					} catch (Exception e) {
						MicsSupport.log("Exception while calling showMICSInterface(): "+ e.toString());
						System.exit(-1);
						return;
					}					
				}
				else {
					System.exit(0);
					return;
				}
			}
		}
		else {
			// -kill with nothing running does nothing and exits with 0.
			if (kill) {
				System.exit(0);
				return;
			}
		}
		
		if (install) {
			// findMicsHome sets the marker flag; together with the folder's existence and write
			// access, it decides whether a non-administrator may install.
			FlagHolder marker = new FlagHolder(false);
			File f = MicsSupport.findMicsHome(marker);
			boolean isWritable = f!=null? 
					InstallHelper2.canWriteToDirectory(f) : 
						false;
			// Administrator rights are needed unless all four hold: a home was found, it exists,
			// the marker is set and the folder is writable. For example, an existing writable home
			// without the marker still requires an administrator.
			if ((f==null || !f.exists() || !marker.isEnabled() || !isWritable) && 
					!MicsSupport.isAdministrator()) {
				JOptionPane.showMessageDialog(
						MicsSupport.findMainFrame(), 
						"Please run MICS installer as an Administrator."+ 
						(DesktopUtil.isWindows()? "" : 
							"\n\nNote that using 'su' is not sufficient.\nUse 'su -' or login as root.") ,
						"Insufficient Permissions", JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);
				return;
			}
	    	// The installer is built on the event dispatch thread, and main returns without
	    	// System.exit, so the JVM stays alive through the Swing threads; since install is true
	    	// here, the value passed equals quiet.
	    	EventQueue.invokeLater(new InstallerLaunchTask(install && quiet));
	    	return;
		}
		else if (update) {
			// The update manager receives the full original argument array, also on the event
			// thread.
			EventQueue.invokeLater(new UpdateLaunchTask(args));
	    	return;
		}
		else if (!MicsInstallChecker.checkInstalled(displayUI)) {
			// Reached only when neither installing nor updating and no other instance answered; a
			// failed install check ends with -1 before logging is redirected or any service
			// starts.
			MicsSupport.log("MICS not configured => terminating");
			System.exit(-1);
			return;
		}
		
		try {
			
			MicsSupport.log("MICS NOT running, creating in current VM...");
			String logfilepath = MicsSupport.getLogFilePath();
			// From here on console output goes to the log file. If redirection fails, the user is
			// asked to check folder access and the process exits with -1, so services never start
			// without a log.
			try {
				// log to file instead of console
				MicsSupport.redirectOutputToFile(logfilepath);
			} catch (Exception e) {
				MicsSupport.showErrorDialog(
						"Error redirecting output to logfile!\n\nPlease make sure you have full read-write access\nto all of the content in the MICS installation folder.", 
						e.getMessage());
				System.exit(-1);
			}
			
			// The server starts before the shutdown hook is registered and before MicsApp.main; an
			// exception from any of these steps lands in the catch blocks below.
			startServices();
			addChmodShutdownHook();
			
			MicsApp.main(args);
	            	
		} catch (Exception e) {
			MicsSupport.log("Exception while starting MICS: "+e.getMessage());
			e.printStackTrace();
			System.exit(-1);
			return;
			
		} catch (Error e) {
			// Errors are caught as well as exceptions, so a failure such as a missing class still
			// logs a message and exits with -1.
			MicsSupport.log("Error while starting MICS: "+e.getMessage());
			e.printStackTrace();
			System.exit(-1);
			return;
		}
		
	}

	/**
	 * on non-Windows systems running with root privileges, adds a shutdown hook
	 * that calls chmod for the MICS home folder
	 */
	private static void addChmodShutdownHook() {
		// The hook is registered only for a Unix administrator; on Windows or for normal users
		// nothing is added. Once registered it runs on any JVM exit, including later System.exit
		// calls.
		if (!DesktopUtil.isWindows() && MicsSupport.isUnixAdmin()) {
			MicsSupport.debugLog("MICS running with linux root priviligues, adding shutdown hook for chmod...");
			File micsHome = MicsSupport.getMicsHome();
			Runtime.getRuntime().addShutdownHook(new ChmodShutdownHook(micsHome));
		}

	}

	/**
	 * Only getInstance is called here; a SocketException it throws reaches the catch in main,
	 * which exits with -1.
	 */
	private static void startServices() throws SocketException {
		// initialize services
		TcpIpServer.getInstance();
	}

	private static void setMicsHomePreference(String[] args) {
		// The loop stops one before the end so args[i+1] always exists, and if the flag repeats
		// the last one wins; {"-setMicsHome", "/opt/mics"} stores /opt/mics. If the flag is the
		// last argument, s keeps its initial value.
		String s = "???";
		for (int i=0; i<(args.length-1); i++) {
			if (args[i].equalsIgnoreCase("-setMicsHome")) {
				s = args[i+1];
			}
		}
		try {
			// The value is written to the system-wide preference root, flushed and synced, then
			// read back and printed; <ERROR> is printed if the key cannot be read back.
			Preferences p = Preferences.systemRoot();
			p.put("MICS_HOME", s);
			p.flush();
			p.sync();
			System.out.println(Preferences.systemRoot().get("MICS_HOME", "<ERROR>"));
			System.exit(0);
		} catch (Error e) {
			// Both Error and Exception print their message and exit with -1; writing system
			// preferences can fail without sufficient rights.
			System.out.println("error: "+ e.getMessage());
			System.exit(-1);
		} catch (Exception e) {
			System.out.println("error: "+ e.getMessage());
			System.exit(-1);
		}
	}
	
	/**
	 * print configuration to console
	 */
	private static void printConfig() {
		File micsHome = MicsSupport.getMicsHome();
		// Prints the file path first, then every key=value string sorted by the TreeSet, so a=2
		// and b=1 print as a=2 then b=1. A load failure prints the stack trace and exits with -1.
		File f = new File(new File(micsHome, "conf"), "mics.conf");
		try {
			System.out.println(f);
			MicsConfig cfg = MicsConfig.loadConfig(f.getAbsolutePath());
			Set set = new TreeSet<String>();
			for (String key : cfg.stringPropertyNames()) {
				set.add(key +"="+ cfg.getProperty(key));
			}
			for (Object s : set)
				System.out.println(s);
			
		} catch (IOException ex) {
			ex.printStackTrace();
			System.exit(-1);
			return;
		}

	}

	/**
	 * set configuration parameter
	 */
	private static void setParameter() {
		File micsHome = MicsSupport.getMicsHome();
		File f = new File(new File(micsHome, "conf"), "mics.conf");
		try {
			MicsConfig cfg = MicsConfig.loadConfig(f.getAbsolutePath());
			try {
				// A copy of the loaded settings is saved to mics.conf.last before any prompt; if
				// that copy fails, it is only logged and editing goes on.
				cfg.saveConfig(new File(new File(micsHome, "conf"), "mics.conf.last"));
			} catch (Exception ex) {
				MicsSupport.log("error saving config backup: "+ ex.getMessage());
			}
			String key = JOptionPane.showInputDialog(null, "Enter key");
			// Cancelling either dialog returns without touching mics.conf, though the backup is
			// already written; main then exits with 0.
			if (key==null)
				return;
			String v = JOptionPane.showInputDialog(null, "Enter value (apply encoding if needed)");
			if (v==null)
				return;
			// Key and value are trimmed, so spaces typed around them are never stored, and the
			// whole config is then rewritten to mics.conf.
			cfg.setProperty(key.trim(), v.trim());						
			cfg.saveConfig(f);
			MicsSupport.log("parameter set");
		} catch (IOException ex) {
			ex.printStackTrace();
			System.exit(-1);
			return;
		}

	}

	/**
	 * remove configuration parameter
	 */
	private static void removeParameter() {
		File micsHome = MicsSupport.getMicsHome();
		File f = new File(new File(micsHome, "conf"), "mics.conf");
		try {
			MicsConfig cfg = MicsConfig.loadConfig(f.getAbsolutePath());
			try {
				// Same backup step as in setParameter, done before the prompt.
				cfg.saveConfig(new File(new File(micsHome, "conf"), "mics.conf.last"));
			} catch (Exception ex) {
				MicsSupport.log("error saving config backup: "+ ex.getMessage());
			}
			String key = JOptionPane.showInputDialog(null, "Enter key to be REMOVED");
			if (key==null)
				return;
			// The trimmed key is removed and the file rewritten, even if the key was not present.
			cfg.remove(key.trim());
			cfg.saveConfig(f);
			MicsSupport.log("parameter removed");
			
		} catch (IOException ex) {
			ex.printStackTrace();
			System.exit(-1);
			return;
		}

	}

}
