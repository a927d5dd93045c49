/*
 * Thread for use as a JVM shutdown hook: when run, it grants full access on the given MICS home
 * folder and logs whether that worked.
 */
import bch.mics.MicsSupport;
import bch.utility.common.DesktopUtil;

import java.io.File;

final class ChmodShutdownHook extends Thread {

	final File micsHome;
	
	ChmodShutdownHook(File micsHome) {
		this.micsHome = micsHome;
	}
	
	@Override
	public void run() {
		super.run();
		MicsSupport.log("calling chmod for "+ micsHome +" in shutdown hook...");
		try {
			DesktopUtil.grantFullAccess(micsHome);
			MicsSupport.log("\tdone");
		} catch (Exception e) {
			MicsSupport.log("\tfailed: "+ e.getMessage());
		}
	}

}
