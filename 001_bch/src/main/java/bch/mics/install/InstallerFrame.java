/*
 * Drives a step-by-step setup wizard: the constructor records facts about the environment in
 * GlobalState and schedules window construction on the event dispatch thread. There, buildWindow
 * assembles the header, tab area and button bar, registers seven steps and shows the first. Each
 * Next click calls advance. It first lets the current step finish and validate: warnings need
 * confirmation unless unattended, and exceptions keep the user on the step with a message in the
 * red pane. It then creates the next step's panel as a new tab and locks the inputs of the earlier
 * tabs. Once the last step has been finished, advance disables both buttons and hands over to a
 * background InstallerThread behind a progress dialog.
 */
package bch.mics.install;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.utility.common.DesktopUtil;
import bch.utility.common.FlagHolder;
import bch.utility.swing.ArrowIcon;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.CrossIcon;
import bch.utility.swing.PaintedIcon;
import bch.utility.swing.PlayIcon;
import bch.utility.swing.ProgressDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class InstallerFrame extends JFrame {

  /**
   * Index into steps of the step whose tab is newest. It is -1 until the first panel exists, so
   * the first advance finishes nothing, and it grows only when a panel is created successfully.
   */
  private int currentStep = -1;
  /**
   * InstallStep objects in wizard order, filled once by registerSteps; the list is untyped, so
   * advance casts each element.
   */
  private final List steps = new ArrayList();
  private final JTextPane messagePane = ComponentFactory.createHtmlPane("");
  private final JButton cancelButton = ComponentFactory.createSmallButton(" Cancel ", CrossIcon.defaultIcon);
  /**
   * Package-visible so NextClickTask, StartupTask and TabChangeListener can click or hide it;
   * advance relabels it Finish when the last step's panel is created.
   */
  final JButton nextButton = ComponentFactory.createSmallButton(" Next ", ArrowIcon.defaultIcon);
  /**
   * Holds one tab per step reached so far; the last tab is always the current step, and earlier
   * tabs are made read-only by disableInputs.
   */
  final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
  /**
   * When true, warnings are skipped and each successful advance queues another Next click; it is
   * cleared for configuration or administrator runs.
   */
  boolean unattended;
  private final Class targetClass;  
  
  /**
   * Creates the MICS installer wizard. The window itself is built later on the event dispatch thread.
   * In unattended mode the wizard advances through the steps automatically.
   */
  public InstallerFrame(Class targetClass, boolean download) {
    super("");
    this.targetClass=targetClass;
    this.unattended=download;
    MicsConstants.verbose=true;
    MicsSupport.log("***** Installer for MICS 2.23 (2025-09-29) started *****");
    MicsSupport.log("\tos type: "+(DesktopUtil.isWindows()?"windows":"linux")+" (os.name="+System.getProperty("os.name","windows")+")");
    // findMicsHome reports through the holder whether the home folder came from the environment;
    // that flag becomes GlobalState.installed and is logged below.
    FlagHolder f=new FlagHolder(false);
    File bisFolder=MicsSupport.findMicsHome(f);
    GlobalState.bisFolder=bisFolder;
    GlobalState.installed=f.isEnabled();
    if (bisFolder!=null)  MicsSupport.log("\tMICS_HOME already set to "+bisFolder+" "+(bisFolder.exists()?"":"(not existing)"));
    else MicsSupport.log("\tMICS_HOME not set");
    MicsSupport.log("\tMICS_HOME from env: "+GlobalState.installed);
    // The working directory is taken as the folder the installer runs from.
    File micsFolder=new File(System.getProperty("user.dir"));
    GlobalState.micsFolder=micsFolder;
    Boolean isAdmin=MicsSupport.isAdministrator();  // true for administrative rights
    GlobalState.downloaded=isAdmin;
    Boolean isConfig=micsFolder.equals(bisFolder);  // started from MICS_HOME: configuration instead of installation
    GlobalState.updateAvailable=isConfig;
    // Configuration and administrator runs are always interactive, whatever the download argument
    // asked for.
    if (isConfig || isAdmin) unattended=false;
    
    // The constructor returns before the window exists; buildWindow and the optional first
    // automatic click run later on the event dispatch thread.
    SwingUtilities.invokeLater(new StartupTask(this, isAdmin, isConfig));  // build window
  } // InstallerFrame()

//----------------------------------------------------------------------------------------------------
  // utilities to build the window UI    
//----------------------------------------------------------------------------------------------------

  void buildWindow(Boolean isAdmin, Boolean isConfig) {
    UIManager.put("ComboBox.disabledForeground",Color.DARK_GRAY);
    // The frame ignores the close button itself, so WindowCloseHandler can ask before the process
    // exits.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowCloseHandler(this));
    setIconImage(PaintedIcon.toImage(PlayIcon.defaultIcon));
    this.getContentPane().setLayout(new BorderLayout());
    tabs.setFocusable(false);
    // Keeps Next available only on the newest tab, so reviewing an earlier step cannot move the
    // wizard on.
    tabs.addChangeListener(new TabChangeListener(this));

    this.getContentPane().add(tabs,BorderLayout.CENTER);
    if(isConfig) 
         setTitle("MICS Configuration [2.23]"+(isAdmin?" - Administrator":""));
    else setTitle("MICS Installation [2.23]"+(isAdmin?" - Administrator":""));
        
    this.getContentPane().add(this.createHeader("MICS "+(isConfig?"Configuration":"Installation")+" Settings"),BorderLayout.NORTH);
    createButtonPanel();
    // Steps must be registered before advance. With an empty list, hasMoreSteps would be false (-1
    // < -1), and advance would jump straight to the final installation.
    registerSteps();
    
    // show the first step
    try {
      // On this first call currentStep is -1, so nothing is finished and only the first step's
      // panel is created.
      advance();
    }
    catch (Exception e) {
      MicsSupport.log("Error during initialization of MICS installer: "+e.getMessage());
      e.printStackTrace();
      JOptionPane.showMessageDialog(this,"Error during initialization of MICS installer:\n"+e.getMessage(),"Installation Aborted",JOptionPane.ERROR_MESSAGE);
      System.exit(-1);
    }
    setSize(880,700);
    setLocationRelativeTo(null);
    setVisible(true);
  } // buildWindow()

  /**
   * Builds a bordered banner with the bold title on the left and the logo on the right.
   * createDonePanel reuses it and adds its own content in the free SOUTH slot.
   */
  private JPanel createHeader(String title) {
    File bisFolder=GlobalState.bisFolder;
    
      JPanel d;
      JLabel l=new JLabel(title);
      final JLabel wait=ComponentFactory.createSmallLabel("");

      JPanel header=new JPanel(new BorderLayout());
      d=new JPanel(new BorderLayout());
      d.setBorder(BorderFactory.createEmptyBorder(0,5,0,20));
      l.setForeground(MicsConstants.headerColor);
      l.setFont(new Font("Dialog",Font.BOLD,18));
      wait.setForeground(MicsConstants.headerColor);
      wait.setFont(new Font("Dialog",Font.BOLD,13));
      d.add(l,BorderLayout.CENTER);  d.add(wait,BorderLayout.SOUTH);
      header.add(d,BorderLayout.WEST);
      // logo

      d=new JPanel(new BorderLayout());
      l=new JLabel(MicsApp.loadIcon("bch/mics/pics/biospin_small.gif"));
      d.setBorder(BorderFactory.createEmptyBorder(5,0,8,12));
      d.add(l,BorderLayout.CENTER);
      
      header.add(d,BorderLayout.EAST);
      header.setBorder(BorderFactory.createEtchedBorder());
      return(header);
  }

  /**
   * Places the red message pane, where advance reports validation and internal errors, above a
   * button row with Cancel at the left and Next at the right, and wires both buttons.
   */
  private void createButtonPanel() {
  
    JPanel jPanelContainer=new JPanel(new BorderLayout());
    this.messagePane.setPreferredSize(new Dimension(300,75));
    this.messagePane.setForeground(Color.RED);
    jPanelContainer.add(new JScrollPane(this.messagePane),BorderLayout.CENTER);
  
    JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    jPanelButtons.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    // The glue added below pushes Cancel to the left and Next to the right.
    jPanelButtons.setLayout(new BoxLayout(jPanelButtons,BoxLayout.X_AXIS));
    jPanelContainer.add(jPanelButtons,BorderLayout.SOUTH);
    
    
    jPanelButtons.add(this.cancelButton);
    jPanelButtons.add(Box.createHorizontalGlue());
    jPanelButtons.add(this.nextButton);
    ComponentFactory.equalizeButtonSizes(this.cancelButton, this.nextButton);
    this.cancelButton.addActionListener(new CancelListener(this));
    this.nextButton.addActionListener(new NextButtonListener(this));    
    this.getContentPane().add(jPanelContainer,BorderLayout.SOUTH);
    
  }

  /**
   * With alwaysAsk false the process exits at once; with true it exits only on Yes.
   * closeApplication only decides whether the abort is logged, and System.exit(0) runs in both
   * cases.
   */
  void confirmAbort(boolean alwaysAsk,boolean closeApplication) {

    boolean abort=true;
    if(alwaysAsk) {
      int n=JOptionPane.showConfirmDialog(this,"Do you really want to abort the MICS installation process?","Abort Installation Process",JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
      // Closing the dialog returns -1 and does not abort.
      abort=(n==JOptionPane.YES_OPTION);
    }
    if(abort) {
      if(closeApplication) MicsSupport.log("MICS installation aborted");
      System.exit(0);
    }

  }

  /**
   * Order here is both the wizard order and the tab numbering: the entry at index i gets the
   * border prefix i+1, so the fourth entry is labelled "4) ".
   */
  private void registerSteps() {
    steps.add(new DestinationStep());
    steps.add(new LogImportTab());
    steps.add(new BisSourcePanel());
    steps.add(new SystemOptionsPanel());
    steps.add(new DataSourcePage());
    steps.add(new EmailSettingsPanel());
    steps.add(new InstallationPage());
  }

  /**
   * Returns true whenever a further step remained to be created, even if creating its panel
   * failed. Returns false when the current step refused to finish, a warning was declined, or the
   * final installation was launched.
   */
  final boolean advance() {
    // finish current step
    if(this.currentStep>=0) {
      try {
        // Filled by the current step's finishStep with warning texts that need the user's consent
        // before the wizard moves on.
        List warnings=new ArrayList();
        ((InstallStep)this.steps.get(this.currentStep)).finishStep(this,warnings);
        // Unattended runs skip warnings entirely. Interactively each warning needs OK, and the
        // first Cancel stops the advance on the current step without showing the remaining
        // warnings.
        if(warnings.size()>0 && !unattended) {
          Iterator iterator=warnings.iterator();
          while(iterator.hasNext()) {
            String message=(String)iterator.next();
            if(!this.confirmWarning(message)) return false;
            MicsSupport.log("Warning confirmed: "+message);
          }
        }
      }
      catch(ConversionException ex) {
        MicsSupport.log("MICSConfigurationException: "+ex.getMessage());
        if (unattended) {
          messagePane.setText(ex.getMessage()+"\nClick 'Next' when the problem is fixed.");
        }
        else {
          messagePane.setText(ex.getMessage());
        }
        return false;
      }
      catch(MigrationException ex) {
        MicsSupport.log("MICSInstallationException: "+ex.getMessage());
        this.messagePane.setText(ex.getMessage());
        return false;
      }      
      catch(Exception ex) {
        MicsSupport.log("Exception during installation: "+ex.getMessage());
        ex.printStackTrace();
        this.messagePane.setText("Internal Error: "+ex.getMessage());
        return false;
      }
    }
    
    // create next step
    if(this.hasMoreSteps()) {
      JComponent c=null;
      // Only nextStep is used until createPanel succeeds; on failure currentStep stays put, and
      // the next click finishes the same step again and retries.
      int nextStep=this.currentStep+1;
      final InstallStep gs=(InstallStep)this.steps.get(nextStep);
      try {
        MicsSupport.log("next to "+gs.getClass());
        c=gs.createPanel(this);
        this.currentStep++;
        this.messagePane.setText("");
        // Checked after the increment: with seven steps, creating index 6 makes 6 < 6 false, so
        // Next becomes Finish.
        if(!this.hasMoreSteps()) {
          this.nextButton.setText("Finish");
          this.nextButton.setIcon(MicsApp.loadIcon("bch/mics/pics/check.gif"));
        }
      }
      catch(Exception ex) {
        c=null;
        MicsSupport.log(ex.getMessage());
        ex.printStackTrace();
        this.messagePane.setText("Error: "+ex.getMessage());
      }
      // The previous newest tab is locked and marked done before the new tab is added, so
      // getTabCount()-1 still refers to it at this point.
      if (c!=null) {
        this.setStepBorder(c,gs);
        if (this.tabs.getTabCount()>0) {
          this.disableInputs((JComponent)this.tabs.getComponentAt(this.tabs.getTabCount()-1));
          this.tabs.setIconAt(this.tabs.getTabCount()-1,MicsApp.loadIcon("bch/mics/pics/check.gif"));
        }
        // In unattended mode this blocks the event dispatch thread for 200 ms per step before the
        // new tab appears.
        if (unattended) try { Thread.sleep(200); } catch (Exception e) {}
        this.tabs.addTab(gs.getTabTitle(),c);
        // Selecting the new last tab fires TabChangeListener, which makes Next visible again.
        this.tabs.setSelectedIndex(this.tabs.getTabCount()-1);
        this.tabs.setIconAt(this.tabs.getTabCount()-1,MicsApp.loadIcon("bch/mics/pics/process.png"));
      }
      return true;
     }
    // finish wizard
    else {
      MicsSupport.log("performing final installation...");
      this.runInstallation(); // runs in its own thread
      // False ends any unattended click chain; runInstallation has already disabled both buttons.
      return false;
    }

  }

  /**
   * True only for OK; Cancel or closing the dialog count as declining the warning.
   */
  private boolean confirmWarning(String text) {
    int action=JOptionPane.showConfirmDialog(this,text,"Warning",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE);
    return(action==JOptionPane.OK_OPTION);
  }

  /**
   * Recurses through the whole component tree. Buttons, including check boxes, are disabled and
   * text components made read-only, so a finished step's values stay visible but cannot be edited.
   * Other components are only descended into.
   */
  private void disableInputs(Container c) {
    for(int i=0;i<c.getComponentCount();i++) {
      Component cc=c.getComponent(i);
      if(cc instanceof AbstractButton) cc.setEnabled(false);
      if(cc instanceof JTextComponent) ((JTextComponent)cc).setEditable(false);
      if(cc instanceof Container) this.disableInputs((Container)cc);
    }
  }

  /**
   * currentStep has already been incremented in advance, so the first step is labelled "1) "
   * followed by its border title.
   */
  private void setStepBorder(JComponent c,InstallStep gs) {
    c.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4,4,4,4),BorderFactory.createTitledBorder((this.currentStep+1)+") "+gs.getBorderTitle())));
  }

  /**
   * With seven steps this is true for currentStep -1 through 5 and false at 6.
   */
  boolean hasMoreSteps() {
    return this.currentStep<this.steps.size()-1;
  }

  /**
   * Disables both buttons so nothing can be clicked during installation, then opens the progress
   * dialog and starts InstallerThread with it.
   */
  private void runInstallation() {
    
    this.nextButton.setEnabled(false);
    this.cancelButton.setEnabled(false);
    final ProgressDialog pd=new ProgressDialog(this,"MICS Installation",true);
    pd.open();
    
    Thread installer=new InstallerThread(this,"MICSInstallation",pd);
    installer.start();

  }

  /**
   * Wording says configuration when GlobalState.updateAvailable is set, which the constructor does
   * for runs started from the home folder. With error set, the second line asks for a reboot.
   * Otherwise the first line depends on as400, and the second label stays empty.
   */
  final JPanel createDonePanel(boolean error,boolean as400) {
  
    JLabel p;
    String title="Installation Done";
    if (GlobalState.updateAvailable) title="Configuration Done";
    JPanel jPanelContainer=createHeader(title);
    
    JPanel jPanelCenter=new JPanel(new BorderLayout());
    jPanelCenter.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));
    jPanelContainer.add(jPanelCenter,BorderLayout.SOUTH);
    if(error) {
      p=new JLabel("<html>The MICS "+(GlobalState.updateAvailable?"configuration":"installation")+" is finished.</html>");
      p.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));
      p.setForeground(MicsConstants.headerColor);
      p.setFont(new Font("Dialog",Font.BOLD,13));
      jPanelCenter.add(p,BorderLayout.NORTH);
      p=new JLabel("<html>You need to <u>reboot</u> your system before you can start using MICS.</html>");
      p.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));
      p.setForeground(MicsConstants.headerColor);
      p.setFont(new Font("Dialog",Font.BOLD,13));
      jPanelCenter.add(p,BorderLayout.SOUTH);
    }
    else {
      if(as400) {
        p=new JLabel("<html>Please login as ordinary user, before starting MICS.</html>");
      }
      else {
        p=new JLabel("<html>You can now start MICS from the startmenu<br/>or from the TopSpin command prompt.</html>");
      }
      p.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));
      p.setForeground(MicsConstants.headerColor);
      p.setFont(new Font("Dialog",Font.BOLD,13));
      jPanelCenter.add(p,BorderLayout.NORTH);
      p=new JLabel("");
      p.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));
      p.setForeground(MicsConstants.headerColor);
      p.setFont(new Font("Dialog",Font.BOLD,13));
      jPanelCenter.add(p,BorderLayout.SOUTH);
    }
    
    return(jPanelContainer);  
  }

  /**
   * Enables or disables the Next and Cancel buttons.
   */
  final void enableGUI(boolean next,boolean cancel) {
    this.nextButton.setEnabled(next);
    this.cancelButton.setEnabled(cancel);
  }
}
