/*
 * Runs the install or update sequence on a background thread, then queues a CompletionDialog on
 * the Swing event thread with the result. On a fresh install (updateAvailable false) it replaces
 * the JRE, removes outdated files and copies scripts, data files and jars. It then checks whether
 * the copied java can start. For an administrator it also handles SELinux, MICS_HOME, shortcuts
 * and the firewall, and it may import existing level logs. Both modes then write or keep the BIS
 * file, store fingerprints and save settings. Any exception that escapes a step becomes the error
 * text, and the progress dialog is closed afterwards unless the process exits first.
 */
package bch.mics.install;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.bis.parser.BisUtils;
import bch.utility.common.DesktopUtil;
import bch.utility.common.FlagHolder;
import bch.utility.io.FileUtils;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The progress dialog is updated step by step and closed at the end. The parent frame owns the
 * dialogs shown here and is read again by CompletionDialog.
 */
class InstallerThread extends Thread {
   final ProgressDialog  progress;
   final InstallerFrame  parent;
      
   InstallerThread(final InstallerFrame parent, final String name, final ProgressDialog progress) {
      
      super(name);
      this.parent=parent;
      this.progress=progress;
      
   }
   
   @Override
   public void run() {
            
      // Computed once, this flag gates the SELinux, MICS_HOME, shortcut and firewall steps and is
      // passed on to the completion dialog.
      final boolean rootUser=MicsSupport.isAdministrator();
      
      /* to be set to non-null in case of install failure */
      String error=null;
      
      // Declared outside the try so the finally block can hand it to the dialog. Only the
      // MICS_HOME step can set it to true.
      boolean rebootNeeded=false;
      
      try{
                                  
         //--- copy bundled JRE ---//
         if (!GlobalState.updateAvailable) {
            
            File jreBisDir=new File(GlobalState.bisFolder,"jre");
            final File source=new File(GlobalState.micsFolder,"jre");
            try{               
               if (!source.exists()) {
                  MicsSupport.log("No folder '"+source.getName()+"' found in source folder ("+GlobalState.micsFolder+")");
                  throw new Exception("No folder '"+source.getName()+"' found in source folder ("+GlobalState.micsFolder+")");
               }
               // Since jreBisDir's parent is bisFolder, oldJre is the same folder. It is first
               // moved aside to "jre_" plus the current milliseconds so a fresh folder can be
               // created.
               File oldJre=new File(jreBisDir.getParentFile(),"jre");
               File newJre=new File(jreBisDir.getParentFile(),"jre_"+System.currentTimeMillis());
               if (oldJre.exists()) {
                  MicsSupport.log(jreBisDir+ " -> " +oldJre);
                  // A failed rename, for example while files in the folder are in use, aborts the
                  // install before anything is overwritten.
                  boolean res=oldJre.renameTo(newJre);
                  if (!res) {
                     MicsSupport.log("JRE folder '"+jreBisDir+"' cannot be renamed (in use?). aborting...");
                     throw new Exception("MICS jre folder '"+jreBisDir + "' cannot be removed. Aborting installation...");
                  }
               }
               // mkdir creates only the last path level, so this fails if bisFolder itself does
               // not exist.
               if (!jreBisDir.mkdir()) {
                  MicsSupport.log("JRE folder '"+jreBisDir+"' cannot be created. aborting...");
                  throw new Exception("MICS JRE folder '"+jreBisDir + "' cannot be created. aborting...");
               }
               Set<String> excludes=new TreeSet<String>();
               excludes.add(".systemPrefs");
               InstallHelper2.copyFilesFiltered(source,jreBisDir,progress,null,excludes,null);
               MicsSupport.log("MICS JRE copied to "+jreBisDir);
               try {
                  // Deleting the renamed old JRE is best effort, and errors are swallowed so a
                  // leftover folder does not fail the install. If no old JRE existed, newJre does
                  // not exist either.
                  InstallHelper2.deleteRecursively(newJre);
               }
               catch (Exception e) {
                  
               }

            } catch (Exception e) {
               // Every JRE failure is rewrapped with the target path. The outer catch turns that
               // message into the error shown to the user.
               throw new IOException("Error during copy of Java Runtime to\n"+jreBisDir+"\n\nMessage: "+e.getMessage());
            }
            
            if (!DesktopUtil.isWindows()) {
               // On non-Windows systems access to the whole bisFolder is widened at this point,
               // after the JRE copy and before the remaining copies.
               DesktopUtil.grantFullAccess(GlobalState.bisFolder);
            }
            
            for (String[] file : MicsConstants.OUTDATED_FILES) {
               // Each entry gives a subfolder and a file name under bisFolder. A failed delete is
               // only logged.
               File outdated=new File(new File(GlobalState.bisFolder,file[0]),file[1]);
               if (outdated.exists()) {
                  MicsSupport.log("removing outdated file "+outdated);
                  if (!outdated.delete()) {
                     MicsSupport.log("\tdeletion failed");
                  }
               }
            }
            
            //--- copy installscripts ---//
            try{
               File target=new File(GlobalState.bisFolder,"installscripts");
               File source2=new File(GlobalState.micsFolder,"installscripts");
               if (!source2.exists()) {
                  MicsSupport.log("No folder '"+source2.getName()+"' found in source folder ("+GlobalState.micsFolder+")");
                  throw new Exception("No folder '"+source2.getName()+"' found in source folder ("+GlobalState.micsFolder+")");
               }
               // Install scripts are copied without any filter or exclusions.
               InstallHelper2.copyFiles(source2,target,progress);
            } catch (Exception e) {
               throw new IOException("Error during copy of installscripts\n\nMessage: "+e.getMessage());
            }
            
            //--- copy files folder ---//
            try{
               File source2=new File(GlobalState.micsFolder,"files");
               if (!source2.exists()) {
                  MicsSupport.log("No folder '"+source2.getName()+"' found in source folder ("+GlobalState.micsFolder+")");
                  throw new Exception("No folder '"+source2.getName()+"' found in source folder ("+GlobalState.micsFolder+")");
               }
               Set<String> excludes=new TreeSet<String>();
               excludes.add("Thumbs.db");
               excludes.add("desktop.ini");
               // Unlike the JRE copy, this one applies MicsConstants.fileNames and passes the exclusion set as
               // the last argument.
               InstallHelper2.copyFilesFiltered(source2,GlobalState.bisFolder,progress,MicsConstants.fileNames,null,excludes);
            } catch (Exception e) {
               throw new IOException("Error during copy of files\n\nMessage: "+e.getMessage());
            }
             
            progress.setTaskText("Copying the MICS program files");
            /* copy new instance */
            try{
               
               // Only files accepted by JarFileFilter are copied, each flat into bisFolder under
               // its own name. A failure is rethrown with a program-files message.
               File[] files=GlobalState.micsFolder.listFiles(new JarFileFilter(this));
               MicsSupport.log("Copying " + files.length + " jar files");
               for (File file : files) {
                  File newLocation = new File(GlobalState.bisFolder,file.getName());
                  FileUtils.copyFile(file, newLocation);
               }
               
            } catch (Exception e) {
               throw new IOException("Error during copy of MICS program files\n\nMessage: "+e.getMessage());
            }
            
            //--- try to execute a java ---//
            if (!DesktopUtil.isWindows()) {
               try{
                  File java=new File(new File(jreBisDir,"bin"),"java");
                  // Starting the copied java reveals whether SELinux blocks loading libjvm.so.
                  InstallHelper2.detectJavaVersion(java);
                  MicsSupport.log("No SE Linux problem detected");
               }
               catch (Exception e) {
                  String message = e.getMessage().toLowerCase();
                  // Only a message containing both phrases counts as an SELinux problem, and any
                  // other failure is ignored. Root users get no dialog here because
                  // configureSelinux runs for them just below.
                  if (message.contains("libjvm.so") && message.contains("permission denied")) {
                     MicsSupport.log("SE Linux problem: "+e.getMessage());
                     if (!rootUser) {
                        String sh = new File(GlobalState.bisFolder, "configure-selinux.sh").toString();
                        String html= "<html><body style=\"font-family: arial;\"><b>SE Linux cannot be configured.</b><br/>\n"+
                                     "Please execute the following script as <i>root</i>, after the installation is finished:<br/><br/>\n\n" +
                                     "<pre>"+sh+"</pre></body></html>";
                        JOptionPane.showMessageDialog(parent, ComponentFactory.createHtmlPane(html),"SE Linux Problem", JOptionPane.WARNING_MESSAGE);
                     }
                  }
               }
            }

            // This admin-only block runs through the shortcut and firewall steps; its closing
            // brace is the one marked "identifying root user".
            if (rootUser) {
               if (!DesktopUtil.isWindows()) {
                  String output = InstallHelper2.configureSelinux(GlobalState.bisFolder);
                  MicsSupport.log("SELinux config:\n"+output);
               }
            
               //--- set MICS_HOME environment variable ---//
               progress.setTaskText("setting MICS_HOME environment variable...");
               FlagHolder fh = new FlagHolder(false);
               final File micsHome = MicsSupport.findMicsHome(fh); 
               // The FlagHolder reports whether the home was found through the environment
               // variable; the log below shows false means a system pref. For example, a home
               // found only as a system pref gives false, so the environment variable is still
               // set.
               if (micsHome==null || !fh.isEnabled()) {               
                  MicsSupport.log("setting MICS_HOME system environment variable to " + GlobalState.bisFolder.getAbsolutePath());
                  try {
                     rebootNeeded = InstallHelper2.setMicsHomeEnvironment(GlobalState.bisFolder,GlobalState.micsFolder);
                  }
                  catch (Exception e1) {
                     JOptionPane.showMessageDialog(parent,"Cannot set the MICS_HOME environment variable.\n\n" +
                           "PLEASE MAKE SURE YOU HAVE ADMIN RIGHTS AND RETRY TO INSTALL MICS", 
                           "Installation Aborted", JOptionPane.ERROR_MESSAGE);
                     MicsSupport.log("couldn't set MICS_HOME environment variable to " + GlobalState.bisFolder);
                     e1.printStackTrace();
                     // The JVM exits here, so the finally block never runs: the progress dialog is
                     // not closed and no completion dialog is queued.
                     System.exit(-1);
                  }
                  
                  // The executable name depends on the OS. If it is missing, the error is logged,
                  // the pref is skipped and the install continues.
                  File java = new File(jreBisDir, DesktopUtil.isWindows() ? "bin/java.exe":"bin/java");
                  try {
                     if (!java.exists()) throw new Exception("No java executable at "+java);
                     MicsSupport.log("Setting MICS_HOME system pref for compatibility with " + java);
                     InstallHelper2.setMicsHomeSystemPref(java, GlobalState.bisFolder, new File(GlobalState.bisFolder, "mics.jar"));
                  }
                  catch (Exception e) {
                     MicsSupport.log("couldn't set MICS_HOME system pref for compatibility with "+java);
                     e.printStackTrace();
                  }
               }
               else {
                  String info = "MICS HOME: "+micsHome+" ("+(fh.isEnabled() ? "environment variable" : "system pref") + ")";
                  MicsSupport.log(info);
               }
            
               if (!DesktopUtil.isWindows()) {
                  InstallHelper2.createSystemPrefsFolder();
               }
            
            //--- create application shortcuts ---//
            progress.setTaskText("creating application shortcuts...");
            
            try{
               // A shortcut failure shows a warning but does not stop the install.
               InstallHelper2.createDesktopShortcut(GlobalState.bisFolder);
            }
            catch (Exception e) {
               MicsSupport.log("Cannot create MICS shortcut on desktop: " + e.getMessage());
               e.printStackTrace();
               JOptionPane.showMessageDialog(parent, "Cannot create MICS shortcut on desktop:\n"+e.getMessage(),
                     "Warning", JOptionPane.WARNING_MESSAGE);
            }

            //--- firewall configuration ---//
            if (rootUser) {
               try {
                  MicsSupport.log("configuring firewall");
                  progress.setTaskText("configuring firewall...");
                  if (DesktopUtil.isWindows()) {
                     // On Windows the firewall is configured without naming a network interface.
                     InstallHelper2.configureFirewall(GlobalState.bisFolder,(String)null);
                  }
                  else {
                     String[] detectedDevs = InstallHelper2.listNetworkInterfaces(false);
                     if (detectedDevs!=null && detectedDevs.length>0) {
                        // Elsewhere the user picks an interface, with the first one as the
                        // default. Cancelling returns null and skips the firewall step.
                        String devName = (String)JOptionPane.showInputDialog(parent, "Select Spectrometer Interface", "Select Spectrometer Interface", 
                                 JOptionPane.QUESTION_MESSAGE, null, detectedDevs, detectedDevs[0]);
   
                        if (devName!=null) {
                           InstallHelper2.configureFirewall(GlobalState.bisFolder, devName);
                        }
                        else {
                           MicsSupport.log("skipping firewall configuration, cancelled by user");
                        }
                     }
                     else {
                        MicsSupport.log("skipping firewall configuration, network device names could not be detected");
                        JOptionPane.showMessageDialog(parent, "Cannot configure the firewall.\n\nNetwork device name could not be detected.","Firewall Configuration Failed", JOptionPane.ERROR_MESSAGE);
                     }
                  }
               }
               catch (Exception e) {
                  MicsSupport.log("firewall configuration failed:");
                  e.printStackTrace();
                  JOptionPane.showMessageDialog(parent, "Cannot configure the firewall.\n\nPLEASE MAKE SURE YOU HAVE ADMIN RIGHTS","Firewall Configuration Failed", JOptionPane.ERROR_MESSAGE);
               }
            }
            } // identifying root user
            else {
               MicsSupport.log("skipping shortcut and firewall steps since user is not root...");
            }
            
            //--- import content of Topspin logfiles into our own logs ---//
            try{
               // The import runs only while the BIS file's folder does not yet exist, which holds
               // before the save step below creates it. Moving this after that step would stop the
               // import from ever running. Import errors are logged and do not fail the install.
               if (!GlobalState.logFile.getParentFile().exists()) {
                  MicsSupport.log("importing content from " + GlobalState.loadedBisFiles.size() + " TopSpin heliumlog files...");
                  InstallHelper.importLogs(GlobalState.loadedBisFiles);
               }
            }
            catch (Exception e) {
               MicsSupport.log("exception while importing TS logs: "+e.getMessage());
               e.printStackTrace();
            }
            
            //--- desktop link ---//
            if (!DesktopUtil.isWindows()) {
               /* create link file in installscripts dir */
               File linkDir = new File(GlobalState.bisFolder, "installscripts");
               try {
                  // The desktop entry is written into installscripts, creating that folder if
                  // needed, and made fully accessible. A failure here is only logged.
                  String link=InstallHelper2.buildDesktopEntry(GlobalState.bisFolder, "2.23",false);
                  if (!linkDir.exists()) linkDir.mkdir();
                  File desktop = new File(linkDir, "bruker-mics.desktop");
                  FileUtils.writeString(link,desktop);
                  DesktopUtil.grantFullAccess(desktop);
               }
               catch (Exception e) {
                  MicsSupport.log("error creating bruker-mics.desktop startup file in "+linkDir+": "+e.getMessage());
                  e.printStackTrace();
               }            
            }            
         }
         
         
         //--- persist bis data file on filesystem ---//
         if (!GlobalState.crcoEnabled || GlobalState.debugMode) {
            if (GlobalState.debugMode) MicsSupport.log("BIS modified");
            
            //--- backup old BIS if existing ---//
            InstallHelper.backupBisFile(GlobalState.logFile);

            if (!GlobalState.logFile.getParentFile().exists()) 
               GlobalState.logFile.getParentFile().mkdirs();
            
            // The folder tree is created first because the save needs an existing parent folder.
            BisUtils.saveBisFile(GlobalState.bisData,GlobalState.logFile);
         }
         else {
            MicsSupport.log("keep existing BIS: "+GlobalState.logFile);
         }
         
         // The fingerprints are stored in GlobalState before saveSettings runs. In update mode the
         // jar was not copied, so the stored APP_FP value is used instead of hashing mics.jar.
         GlobalState.username = MicsSupport.fingerprintFile(GlobalState.logFile);
         if (!GlobalState.updateAvailable) {
            File app = new File(GlobalState.bisFolder, "mics.jar");
            GlobalState.password = MicsSupport.fingerprintFile(app);
         }
         else {
            /* MICS app fingerprint */
            GlobalState.password = (String)GlobalState.mainProperties.get("APP_FP");
         }
                  
         progress.setTaskText("write configuration...");
         ConfigFileHandler.saveSettings(GlobalState.bisFolder);
         
         if (!GlobalState.updateAvailable) {
            progress.setTaskText("adjusting permissions...");
            //--- make MICS folder accessible by all user ---//
            MicsSupport.log("setting RW permissions in MICS folder for nmr users...");
            // A failure to grant access is only logged and does not count as an install error.
            if (!InstallHelper2.grantFullAccess(GlobalState.bisFolder, parent)) {
               MicsSupport.log("warning: cannot set RW permissions in MICS folder for nmr users.");
            }
         }
                  
         progress.setTaskText("Completing...");
         
         MicsSupport.log("MICS 2.23 "+(GlobalState.updateAvailable?"configuration": "installation") +" done.");
         if (rebootNeeded) MicsSupport.log("\treboot neeed.");
         
      }
      catch (Exception e) {
         // This single catch covers every step above. A non-null error switches the completion
         // dialog to showing the failure message.
         MicsSupport.log("MICS "+(GlobalState.updateAvailable?"configuration": "installation")+" failed: "+e.getMessage());
         e.printStackTrace();
         error = "MICS "+(GlobalState.updateAvailable?"configuration": "installation")+" failed.\n\n"+e.getMessage();
      }
      finally {
         // The progress dialog is closed before the completion dialog is queued on the event
         // thread with the error, reboot and root values.
         progress.close();
         SwingUtilities.invokeLater( new CompletionDialog(this,error,rebootNeeded, rootUser) );
         
      }
   }
}
