/*
 * Starts a Java application from a command line that passes a log file path and one of three
 * command words. main checks the arguments and maps the command word to admin and UI flags.
 * launchMics then finds the home directory and uses marker files to choose one of three paths:
 * launch the installed application in a child JVM, offer to run the updater jar, or show install
 * instructions and exit. For the launched child, two StreamGobbler threads copy its error and
 * output streams to this JVM's console. A static debug flag, read once in main, gates the extra
 * console output in launchMics.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 *  This class support starting MICS from the command line
 *  with the built in Java Runtime.
 */
public final class Starter {
  
  private static boolean debug = false;


  public static final String version = "1.3 [Sep 23, 2011]";



  public static void main (String[] args) {

    try {
      // Boolean.valueOf yields true only for the text "true", in any case. Any exception, such as
      // a denied preferences read, leaves debug false.
      debug = Boolean.valueOf(Preferences.systemRoot().get("MICSSTARTER_DEBUG", "false"));
    } catch (Exception ignored) { }

    
    if (args == null) {
      JOptionPane.showMessageDialog(null,
                                    "BAD CALL: null arguments passed. Required are two:\n"
                                    +"\n"
                                    +" %1: the heliumlog file location.\n"
                                    +" %2: the mics command, one of {mics, micsadm, micsctrl_silent}.",
                                    "Mics Starter", JOptionPane.ERROR_MESSAGE);
      
      // The process exits with status 0 even on a bad call, so a calling script cannot tell this
      // from success by exit code.
      System.exit(0);
    }

    // The dialog includes the count and the passed values. For example, a single argument "x.log"
    // shows "1 arguments passed" and "[x.log]".
    if (args.length != 2) {
      JOptionPane.showMessageDialog(null,
                                    "BAD CALL: " + args.length
                                    +" arguments passed. Required are two:\n"
                                    +"\n"
                                    +" %1: the heliumlog file location.\n"
                                    +" %2: the mics command, one of {mics, micsadm, micsctrl_silent}."
                                    +"\n\nPassed args: " + Arrays.toString(args),
                                    "Mics Starter", JOptionPane.ERROR_MESSAGE);
      
      System.exit(0);

    }

    // Only the log file's parent directory is used later. The file itself does not have to exist.
    File   heliumLog = new File (args[0]);
    String command   = args[1];

    // The match ignores case. "mics" gives no admin but a UI, "micsadm" gives admin and a UI, and
    // "micsctrl_silent" gives neither flag.
    if (command.equalsIgnoreCase("mics")) {
      launchMics(heliumLog, false, true);
    }
    else if (command.equalsIgnoreCase("micsadm")) {
      launchMics(heliumLog, true, true);
    }
    else if (command.equalsIgnoreCase("micsctrl_silent")) {
      launchMics(heliumLog, false, false);
    }
    else {
      JOptionPane.showMessageDialog(null,
                                    "BAD CALL: the passed command "
                                    + command
                                    +" is NOT one of the following valid MICS commands:\n"
                                    +"\n    {mics, micsadm, micsctrl_silent}."
                                    +"\n\nPassed args: " + Arrays.toString(args),
                                    "Mics Starter", JOptionPane.ERROR_MESSAGE);
      
      System.exit(0);

    }
   
    // The exit is reached once launchMics returns, which it does right after starting any child
    // process, without waiting for it.
    System.exit(0);
    
  }


  public static boolean isWindows() {

    // When "os.name" is absent, the default "windows" makes the check true. Lowercasing with
    // Locale.ENGLISH keeps the match independent of the default locale's case rules. For example,
    // "Windows 10" becomes "windows 10", which contains "windows".
    if ( System.getProperty("os.name", "windows")
           .toLowerCase(Locale.ENGLISH)
           .indexOf("windows") >= 0) {

      return true;
      
    } else {

      return false;

    }
    
  }



  /**
   * The branches are tried in order, so a home directory holding both "bis" and "micsupdater.jar"
   * launches the application and does not offer installation.
   */
  public static void launchMics(final File heliumLog, final boolean admin, final boolean showUI) {
    
    if (debug) {
      System.out.println ("User dir = "+System.getProperty("user.dir"));
      System.out.println ("javahome = "+System.getProperty("java.home"));
    }
    
    // The environment variable takes priority. System preferences are used only when it is missing
    // or blank.
    String micsHomeDirStr = System.getenv().get("MICS_HOME");

    // A value that is only whitespace counts as unset.
    if (micsHomeDirStr == null  ||  micsHomeDirStr.trim().length() == 0) {

      if (debug) {
        System.out.println("MICS_HOME environment variable not set, using system preferences...");
      }

      micsHomeDirStr  = Preferences.systemRoot().get("MICS_HOME", "");
    }
    
    // With neither source set, the preferences default is used, so micsHomeDir is built from that
    // default.
    File    micsHomeDir         = new File (micsHomeDirStr);

    if (debug) {
      System.out.println("micsHomeDir=" + micsHomeDir);
    }

    File    micsJar             = new File (micsHomeDir, "mics.jar");
    // The path to the bundled JRE's java executable depends on the platform, so launches do not
    // rely on the Java runtime running this class.
    File    javaExe             = new File (micsHomeDir, isWindows()? "jre/bin/java.exe" : "jre/bin/java");
    boolean micsInstalled       = new File (micsHomeDir, "bis").exists();
    boolean micsPreinstalled    = new File (micsHomeDir, "micsupdater.jar").exists();

    if (micsInstalled) {

      // The text is HTML because JOptionPane renders a message that starts with "<html>" as HTML.
      // The same fragment is appended to each missing-file dialog below.
      StringBuilder useMicsCDMsg = new StringBuilder("<br/>"
                                                     +"<h3>Please insert the MICS CD from the magnet manual and run</h3>"
                                                     +"<pre>");
      if (isWindows()) {
        useMicsCDMsg.append("  [CD Drive]:\\install\\windows\\install.bat");
      } else {
        useMicsCDMsg.append("  [CD Drive]/install/linux/install");
      }

      useMicsCDMsg.append("</pre>"
                          + "<h3>as an ADMINISTRATOR.</h3>"
                          + "<br/>");
      
      //
      // mics.jar
      //
      if (!micsJar.exists()) {
        // Each check below stops the launch with exit status -1 at the first missing file. The
        // checks run in this order: mics.jar, mail.jar, activation.jar, the JRE.
        JOptionPane.showMessageDialog(null,
                                      "<html><h2>MICS is not properly installed on this system,"
                                      +"<br/>the file 'mics.jar' is missing</h2>"
                                      + useMicsCDMsg.toString()
                                      +"</html>",
                                      "MICS is not installed", JOptionPane.INFORMATION_MESSAGE);
        
        System.exit(-1);
      }
      
      //
      // mail.jar
      //
      File    mailJar = new File (micsHomeDir, "mail.jar");
      if (!mailJar.exists()) {
        JOptionPane.showMessageDialog(null,
                                      "<html><h2>MICS is not properly installed on this system,"
                                      +"<br/>the file 'mail.jar' is missing</h2>"
                                      + useMicsCDMsg.toString()
                                      +"</html>",
                                      "MICS is not installed", JOptionPane.WARNING_MESSAGE);
        
        System.exit(-1);
      }
      
      //
      // activation.jar
      //
      File    activationJar = new File (micsHomeDir, "activation.jar");
      if (!activationJar.exists()) {
        JOptionPane.showMessageDialog(null,
                                      "<html><h2>MICS is not properly installed on this system,"
                                      +"<br/>the file 'activation.jar' is missing</h2>"
                                      + useMicsCDMsg.toString()
                                      +"</html>",
                                      "MICS is not installed", JOptionPane.WARNING_MESSAGE);
        
        System.exit(-1);
      }
      
      //
      // JREs java.exe
      //
      if (!javaExe.exists()) {
        JOptionPane.showMessageDialog(null,
                                      "<html><h2>MICS is not properly installed on this system,"
                                      +"<br/>the JRE is missing</h2>"
                                      + useMicsCDMsg.toString()
                                      +"</html>",
                                      "MICS is not installed", JOptionPane.WARNING_MESSAGE);
        
        System.exit(-1);
      }
      
      try {
        final ArrayList<String> arguments = new ArrayList<String>();
        // The command is the bundled java with a 32 MB initial and a 200 MB maximum heap, then a
        // logfiles system property, then -jar with the jar path.
        arguments.add (javaExe.getAbsolutePath());
        arguments.add ("-Xms32M");
        arguments.add ("-Xmx200M");

        // Directory of the helium log file
        arguments.add ("-Dlogfiles="+heliumLog.getAbsoluteFile().getParentFile());
          
        arguments.add ("-jar");
        arguments.add (micsJar.getAbsolutePath());
        
        //
        // Start mics in admin mode
        if (admin) {
          // Options after the jar path go to the application's own arguments, not to the JVM.
          arguments.add ("-admin");
        }
        
        //
        // Start mics in interactive mode
        if (showUI) {
          arguments.add ("-ui");
        }
        
        if (!isWindows()) {
          arguments.add ("&");
        }
        
        // ProcessBuilder runs the list directly, with no shell. The child inherits this JVM's
        // working directory and environment.
        ProcessBuilder pb = new ProcessBuilder(arguments);
        
        // Start the process
        Process proc = pb.start();
        
        // 
        // Hook StreamGobblers to the Process streams
        // to avoid process blocking due to full buffers.
        //
        final StreamGobbler errorGobbler = new StreamGobbler ( proc.getErrorStream(), "ERROR");            
        
        final StreamGobbler outputGobbler = new StreamGobbler ( proc.getInputStream(), "OUTPUT");            
        
        // kick them off
        errorGobbler.start();
        // Nothing waits on proc. launchMics returns right after both threads start.
        outputGobbler.start();
        
        
      } catch (IOException ioex) {
        // A start failure, for example a non-executable java file, is only printed. main then
        // still exits with status 0.
        ioex.printStackTrace();
      }
      
    } else if (micsPreinstalled) {

      // Closing the dialog returns neither Yes nor No and is handled like No, which exits with
      // status 0.
      if (JOptionPane.showConfirmDialog(null,
                                        "<html><h2>MICS is not installed on this system</h2>"
                                        + "<br/><h3>Do you want to install MICS now?</h3>"
                                        +"</html>",
                                        "Install MICS",
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.QUESTION_MESSAGE)
           == JOptionPane.YES_OPTION) {

        //
        //  Use the micsupdater to perform installation (by user)
        //

        try {
          //
          // micsupdater.jar
          //
          File micsupdaterJar = new File (micsHomeDir, "micsupdater.jar");
          
          // The updater is started with the same bundled java executable and heap sizes. It gets
          // no logfiles property and no mode options.
          final ArrayList<String> arguments = new ArrayList<String>();
          arguments.add (javaExe.getAbsolutePath());
          arguments.add ("-Xms32M");
          arguments.add ("-Xmx200M");

          arguments.add ("-jar");
          arguments.add (micsupdaterJar.getAbsolutePath());
                  
          ProcessBuilder pb = new ProcessBuilder(arguments);
            
          // Start the process
          Process proc = pb.start();
        
          // 
          // Hook StreamGobblers to the Process streams
          // to avoid process blocking due to full buffers.
          //
          final StreamGobbler errorGobbler = new StreamGobbler ( proc.getErrorStream(), "ERROR");            
          
          final StreamGobbler outputGobbler = new StreamGobbler ( proc.getInputStream(), "OUTPUT");            
          
          // kick them off
          errorGobbler.start();
          outputGobbler.start();
          
          
        } catch (IOException ioex) {
          ioex.printStackTrace();
        }
        
      } else {
        System.exit(0);
      }

    } else {

      // This is the same instruction text as in the installed branch, shown when neither marker
      // file exists.
      StringBuilder useMicsCDMsg = new StringBuilder("<br/>"
                                                     +"<h3>Please insert the MICS CD from the magnet manual and run</h3>"
                                                     +"<pre>");
      if (isWindows()) {
        useMicsCDMsg.append("  [CD Drive]:\\install\\windows\\install.bat");
      } else {
        useMicsCDMsg.append("  [CD Drive]/install/linux/install");
      }

      useMicsCDMsg.append("</pre>"
                          + "<h3>as an ADMINISTRATOR.</h3>"
                          + "<br/>");
      

      JOptionPane.showMessageDialog(null,
                                    "<html><h2>MICS is not installed on this system</h2>"
                                    + useMicsCDMsg.toString()
                                    +"</html>",
                                    "MICS is not installed",
                                    JOptionPane.INFORMATION_MESSAGE);
        
      System.exit(0);
    }

  }


  /**
   * StreamGobbler for handling Process Streams
   * to avoid Process blocking due to full buffers.
   */
  static class StreamGobbler extends Thread {
      /**
       * The stream is set by the constructor and is read to its end in run.
       */
      InputStream is;
      /**
       * This label is printed before each copied line.
       */
      String type;
      
      StreamGobbler ( final InputStream inputStream, final String prepend ) {
          this.is=inputStream;
          this.type=prepend;
      }
      
      @Override
      public void run ( ) {
          // Each line is read with the platform default charset and printed to this JVM's standard
          // output with the label, for example "ERROR> message". The loop ends when the child
          // closes the stream.
          try {
              final InputStreamReader isr = new InputStreamReader ( is );
              final BufferedReader br     = new BufferedReader ( isr );
              String line=null;
              while ((line=br.readLine())!=null) {
                  System.out.println (type+"> "+line);    
              }
          } catch (final IOException ioe) {
              // A read error is printed and ends the thread. The stream is not closed here.
              ioe.printStackTrace(); 
          }
      }
  }
  
}
