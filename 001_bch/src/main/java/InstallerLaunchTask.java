/*
 * Runnable that opens the installer window with MICS as owner class, passing on the silent flag.
 */
import bch.mics.install.InstallerFrame;

final class InstallerLaunchTask implements Runnable {
	
	final boolean silent;
	
	InstallerLaunchTask(boolean silent) {
		this.silent = silent;
	}
	
	@Override
	public void run() {
		new InstallerFrame(MICS.class, silent);
	}

}
