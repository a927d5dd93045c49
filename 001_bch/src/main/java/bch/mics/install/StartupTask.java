/*
 * Runs on the event dispatch thread after the frame constructor: it builds the window, then in
 * unattended mode clicks Next once to start the automatic chain.
 */
package bch.mics.install;

class StartupTask implements Runnable { 	
  final Boolean isConfig;
  final Boolean isAdmin;
  final InstallerFrame installer;
  StartupTask(InstallerFrame inst, Boolean adminFlag, Boolean config){
    this.installer=inst;
    this.isAdmin=adminFlag;
    this.isConfig=config;
  }
  public void run(){
    installer.buildWindow(isAdmin, isConfig);
    if (installer.unattended) {  // unattended: proceed automatically
      installer.nextButton.doClick();
    }
  }
} // StartupTask
