/*
 * Runnable that passes the stored command-line arguments unchanged to UpdateManager.main.
 */
import bch.mics.update.UpdateManager;

final class UpdateLaunchTask implements Runnable {
	
	final String[] args;
	
	UpdateLaunchTask(String[] args) {
		this.args= args;
	}
	
	@Override
	public void run() {
		UpdateManager.main(args);
	}

}
