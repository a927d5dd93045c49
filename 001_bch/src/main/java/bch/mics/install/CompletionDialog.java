/*
 * Shows the outcome of an installer run once the run is over. With a non-null message it shows
 * that text in a plain dialog, titled by whether an update was configured. Otherwise it shows the
 * parent frame's done panel, built from the reboot and root flags. Both branches then call
 * enableGUI(false,false) on the parent frame.
 */
package bch.mics.install;

import bch.mics.app.MicsApp;

import javax.swing.JOptionPane;

class CompletionDialog implements Runnable {
   final String message;
   final boolean rebootNeeded;
   final boolean rootUser;
   final InstallerThread installer;
   
   CompletionDialog(final InstallerThread installer, final String exMessage, final boolean rebootNeeded, final boolean rootUser) {
      this.installer=installer;
      this.message=exMessage;
      this.rebootNeeded=rebootNeeded;
      this.rootUser=rootUser;
   }
   
   @Override
   public void run() {
       if (message!=null) {
          JOptionPane.showMessageDialog(installer.parent,message, "MICS "+(GlobalState.updateAvailable?"Configuration": "Installation"), JOptionPane.PLAIN_MESSAGE, MicsApp.loadIcon("bch/mics/pics/biospin_small.gif"));
       }
       else {
          JOptionPane.showMessageDialog(installer.parent,installer.parent.createDonePanel(rebootNeeded, rootUser), "MICS "+(GlobalState.updateAvailable?"Configuration": "Installation")+" Done", JOptionPane.PLAIN_MESSAGE, null);
       }           
       installer.parent.enableGUI(false,false);           
   }
}
