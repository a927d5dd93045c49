/*
 * Runs the manual liquefier consistency check and shows the report: helium level, nitrogen level
 * and CRCO status are checked in turn, and each failing item adds one to a single counter.
 * runCheck runs on a worker thread and never writes the console document itself. Each output call
 * wraps its text in a small Runnable queued with SwingUtilities.invokeLater, so lines appear in
 * call order on the event dispatch thread. At the end the console text becomes the stored
 * MicsCheck detail, a LogEntry is published, and a status map is uploaded to CRCO unless FTP is
 * deactivated.
 */
package bch.mics.monitoringunits.bsnl.consistency;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.crco.transfer.CrcoTransfer;
import bch.mics.monitor.MonitorManager;
import bch.mics.event.EventCategory;
import bch.mics.event.LogEntry;
import bch.mics.monitoringunits.bsnl.BsnlMonitoringUnit;
import bch.mics.monitoringunits.bsnl.N2LossCalculator;
import bch.mics.monitoringunits.bsnl.check.MicsCheck;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.nitrogen.NitrogenMath;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.MainFrame;
import bch.mics.ui.TabContent;
import bch.utility.common.TimeUtil;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.DialogButtonPanel;
import bch.utility.swing3.StyledConsole;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public final class ConsistencyCheckPanel extends BackgroundPanel implements TabContent
{

	private final JButton checkButton = new JButton(" Check now ");
	private final JLabel lastCheckLabel = new JLabel("   Last check:  none known");
	/**
	 * Document behind textPane; it is package-private because the task classes append to it on the
	 * event dispatch thread.
	 */
	final StyledConsole checkText;
	private final JTextPane textPane;
	/**
	 * Passed unchanged to N2LossCalculator and NitrogenMath in the 24-hour liquefaction step.
	 */
	private final double sensorActiveLength;
	private final BsnlMonitoringUnit monitoringUnit;
	private final HeliumMonitoringUnit heliumMonitor;
	private final NitrogenMonitoringUnit nitrogenMonitor;    

	/**
	 * Private; instances come only from show, which also starts the first check.
	 */
	private ConsistencyCheckPanel( final double sensorActiveLength, final BsnlMonitoringUnit monitoringUnit, 
			final HeliumMonitoringUnit heliumMonitor, final NitrogenMonitoringUnit nitrogenMonitor) {
		super(new BorderLayout());
                checkText = new StyledConsole(false);
                textPane = new JTextPane(checkText);
		this.sensorActiveLength = sensorActiveLength;
		this.monitoringUnit = monitoringUnit;
		this.heliumMonitor = heliumMonitor;
		this.nitrogenMonitor = nitrogenMonitor;
		final JPanel controlPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 4, 4 ));
		controlPanel.setOpaque( false );
		controlPanel.add( checkButton );
		checkButton.setMargin( new Insets( 1, 1, 1, 1 ) );
		checkButton.setFocusPainted( false );
		controlPanel.add( lastCheckLabel );
		add( controlPanel, BorderLayout.NORTH );
		final JScrollPane textPaneScrollPane = new JScrollPane( textPane );
		add( textPaneScrollPane, BorderLayout.CENTER );
		textPane.setOpaque( false );
		textPaneScrollPane.setOpaque( false );
		textPaneScrollPane.getViewport().setOpaque( false );
		textPane.setEditable( false );
		textPane.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );		
		// Each click starts a fresh check thread through CheckButtonListener.
		checkButton.addActionListener( new CheckButtonListener(this) );
	}

	
	public static void show(double sensorActiveLength, final BsnlMonitoringUnit monitoringUnit, final HeliumMonitoringUnit heliumMonitor,
			final NitrogenMonitoringUnit nitrogenMonitor)
	{
		final ConsistencyCheckPanel panel = new ConsistencyCheckPanel( sensorActiveLength, monitoringUnit, heliumMonitor, nitrogenMonitor );
		// The check starts before the dialog is built; its queued output is handled by the event
		// dispatch thread independently of the setup below.
		new StartupCheckThread(panel).start();
		// Non-modal, so setVisible returns at once and the main frame stays usable while the check
		// runs.
		final JDialog dialog = new JDialog( MainFrame.getInstance(), "Consistency Check", false );
		final BackgroundPanel backgroundPanel = new BackgroundPanel( new BorderLayout() );
		backgroundPanel.setOpaque( false );
		dialog.setContentPane( backgroundPanel );
		// Wrapping textPane in this new scroll pane moves it out of the panel's own scroll pane,
		// so the dialog shows only the report text and the Ok button, not the Check now button or
		// the last-check label.
		final JScrollPane scrollPane = new JScrollPane( panel.textPane );
		panel.textPane.setOpaque(false);
		dialog.add( scrollPane, BorderLayout.CENTER );
		scrollPane.setOpaque( false );
		scrollPane.getViewport().setOpaque( false );
		dialog.add( new DialogButtonPanel( dialog, false, true, "Ok" ), BorderLayout.SOUTH );
		dialog.setSize( 600, 500 );
		dialog.setLocationRelativeTo( MainFrame.getInstance() );
		dialog.setVisible( true );
	}

	final  JLabel createFailedLabel() {
		return new JLabel("FAILED", ResourceLoader.getInstance().loadIcon("bch/mics/pics/red.gif"),  SwingConstants.RIGHT);
	}
	final  JLabel createOkLabel() {
		return new JLabel("OK",ResourceLoader.getInstance().loadIcon( "bch/mics/pics/green.gif"), SwingConstants.RIGHT);
	}

	/**
	 * Runs the whole check on the calling thread, sleeping between steps; it must not run on the
	 * event dispatch thread, where the invokeAndWait call below throws. Any failure count above
	 * zero makes the check failed.
	 */
	final void runCheck()
	{		
		int failures=0;
		// Pause in milliseconds used by every Thread.sleep below.
		final long estimatedCheckTime=200; //pause between check steps
		final MicsCheck check = new MicsCheck();
		check.setCheckDate( System.currentTimeMillis() );
		// Status for the final CRCO upload; the HE-*, N2-*-CAP and LAST-MICS-CONSISTENCY-CHECK-*
		// entries are added as the steps run.
		final Map<String,Object> status = new HashMap<String,Object>();
		status.put("VERSION", "1.0");
		// Read once; "true" in any letter case skips the CRCO fetch in step 3 and the final
		// upload.
		boolean isCrcoDisabled = MicsApp.getInstance().getConfig().getProperty("IsN2LiquefierFTPDeactivated", "false").equalsIgnoreCase("true");	
		try {					
			textPane.setText("");
			Thread.sleep(estimatedCheckTime);
			appendHeader("Check started on " + MicsSupport.minuteDateTimeFormat.get().format( new Date() ) + "\n" );
			// Passes 3, 18, 0, 0, 8 through SetCheckTimesTask to the console's setTabs.
			setCheckTimes( 3, 18, 0, 0, 8 );
			appendLine( "\n1) Checking Helium Level" );
			Thread.sleep(estimatedCheckTime);
			final Measurement lastHeMeasurement = heliumMonitor.getLastMeasurement();
			// Without a helium measurement only one failure is counted, and the age and refill
			// checks are skipped.
			if( lastHeMeasurement == null ) {
				failures++;						
				appendLine("\n\tNO He data\t   \t");
				appendFailed();
				status.put("HE-STATUS", "missing");
			} else {
				final double level = lastHeMeasurement.value();
				status.put( "HE-LEVEL", level );
				// Timestamps go into the status map in seconds: 90,500 ms becomes 90.
				status.put( "HE-DATE", ( lastHeMeasurement.timestamp() / 1000 ) );
				check.setHeLevel(level);
				// The cast truncates, so 74.9 is shown as 74%.
				appendLine("\n\tLast level measured:\t" + ((int)level) + "% ");

				// A level strictly below the minimum operating level from the BIS data fails; an
				// exactly equal level passes.
				if( level < MicsApp.getInstance().getBisData().grphelium.minLevelOp.val() ) {
					failures++;
					appendLine( " (< min allowed) \t");
					appendFailed();                                                               
					status.put( "HE-STATUS", "low" );
				} else {
					appendLine(" \t");
					appendOk();
					status.put( "HE-STATUS", "ok" );
				}
				Thread.sleep(estimatedCheckTime);
				final long millisecondsAgo = System.currentTimeMillis() - lastHeMeasurement.timestamp();
				appendLine( "\n\tLast measurement: \t" + TimeUtil.formatElapsed( millisecondsAgo ) );				
				if( heliumMonitor.isTooOld( lastHeMeasurement ) ) {
					failures++;
					appendLine(" (TOO OLD)"+" \t");
					appendFailed();                                                    
				} else {
					appendLine(" \t");
					appendOk();
				}					
				Thread.sleep(estimatedCheckTime);
				final double daysRemaining = heliumMonitor.getRefillEstimate().days;	 
				appendLine("\n\tNext refill: \t");

				// An unknown estimate prints <unknown> and counts neither as OK nor as a failure.
				if( Double.isNaN( daysRemaining ) ) {                                	
					appendLine("<unknown> \t");                                    
				} else if( daysRemaining <= 0.0 ) {
					failures++;			
					// Overdue days are rounded from the absolute value: -2.6 shows "3 days
					// OVERDUE", and exactly 0.0 counts as overdue with "0 days".
					final int rounded = (int)(Math.round( Math.abs( daysRemaining )) );
					appendLine("" + rounded + " day" + ( rounded == 1 ? "" : "s" ) + " OVERDUE \t");
					appendFailed();                                                                 
				} else {
					final int rounded = (int)( Math.round( daysRemaining ));
					appendLine("" + rounded + " day" + ( rounded == 1 ? "" : "s" ) + " \t");
					appendOk();
				}
			}
			Thread.sleep(estimatedCheckTime);
			appendLine("\n\n2) Checking Nitrogen Level");
			Thread.sleep(estimatedCheckTime);			
			NitrogenEntry newN2Measurement = nitrogenMonitor.getLatestLevel();
			// These defaults put the three CAP keys into the upload even when no nitrogen
			// measurement can be used.
			status.put("N2-LEVEL-CAP", -1);
			status.put("N2-DATE-CAP", -1);
			status.put("N2-STATUS-CAP", "");
			if( newN2Measurement==null ) {
					failures++;	  
					appendLine("\n\tNO N2 data\t "+" \t");
					appendFailed();
					status.put("N2-STATUS-CAP", "missing");
			} else {
				// A persisted latest entry is replaced by the second-to-last entry of the level
				// list; with one entry or fewer, the step counts a failure and reports no
				// measurement.
				if( newN2Measurement.persisted ) {
					final List<NitrogenEntry> levelList1 = nitrogenMonitor.getLevelList();
					if( levelList1.size() > 1 ) {                                                                                    
						newN2Measurement = levelList1.get( levelList1.size() - 2 );
					} else {
						failures++;
						appendLine( "\n\tNO N2 measurement\t" );
						if( newN2Measurement.persisted )
							appendLine( (int)newN2Measurement.value() + "% (estimated)" );
						appendLine( " \t" );
						appendFailed();                                                          
						status.put( "N2-STATUS-CAP", "missing" );
					}
				}
				// True only for a non-persisted entry; if the fallback entry is persisted too, the
				// level, age and refill lines are skipped without counting a failure.
				if( !newN2Measurement.persisted ) {
					final double warningValue = 0.4;
					final double level = newN2Measurement.value();
					check.setN2Level( level );
					appendLine( "\n\tLast level (measured):\t" + ((int)level) + "% ");
					status.put( "N2-LEVEL-CAP", level );
					status.put( "N2-DATE-CAP", ( newN2Measurement.timestamp() / 1000 ) );
					// Threshold 0.4: a level of 0.3 fails and is shown as "(<= 0%)", while 0.5
					// passes.
					if( level <= warningValue ){
						failures++;
					 	appendError( "(<= 0%)" + " \t" );
					 	appendFailed();                                                         
					 	status.put( "N2-STATUS-CAP", "low" );
					} else {
						appendLine( " \t" );
						appendOk();
						status.put( "N2-STATUS-CAP", "ok" );
					}
					Thread.sleep(estimatedCheckTime);
					final long millisecondsAgo = System.currentTimeMillis() - newN2Measurement.timestamp();				    
					appendLine( "\n\tLast measurement: \t" + TimeUtil.formatElapsed( millisecondsAgo ) );	
					if( nitrogenMonitor.isMeasurementTooOld( newN2Measurement ) ) {
						failures++;
						appendLine(" (TOO OLD)");	
						appendLine(" \t");	
						appendFailed();	
					} else {
						appendLine(" \t");
						appendOk();
					}
					Thread.sleep(estimatedCheckTime);
					final double daysRemaining = nitrogenMonitor.getEstimatedDaysRemaining();
					appendLine("\n\tNext refill: \t");                                
					if( Double.isNaN( daysRemaining ) ) {
					    appendLine("<unknown> \t");
					} else if( daysRemaining <= 0.0D ) {
					    failures++;					    
					    // Unlike the helium step, nitrogen days are truncated: -2.6 shows "2 days
					    // OVERDUE", and 3.9 in the branch below shows "3 days".
					    final int rounded = (int)Math.abs( daysRemaining );
					    appendLine("" + rounded + " day" + ( rounded == 1 ? "" : "s" ) + " OVERDUE \t");
					    appendFailed();
					} else {
					    final int rounded = (int)( daysRemaining );
					    appendLine("" + rounded + " day" + ( rounded == 1 ? "" : "s" ) + " \t");
					    appendOk();
					}
				}
			}
			Thread.sleep(estimatedCheckTime);
			appendLine( "\n\n3) Checking CRCO Status " );
			// The disabled state is shown as an error line but adds no failure.
			if(isCrcoDisabled) {				
				appendError( "\n\tFTP connection has been DISABLED MANUALLY.\n\tPlease re-enable it in the admin panel as soon as possible." );
			} else {
				try {
					// A map without END throws here, and the catch below handles it as one FTP
					// failure.
					final Map<String,Object> crcoStatus=CrcoTransfer.fetchStatus();				
					final Object version=crcoStatus.get("VERSION");
					if( !crcoStatus.containsKey("END") )
						throw new Exception("Incomplete CRCO status file: missing END.");			
					// Only version 1.0, compared as text ignoring case, goes on to the detailed
					// checks.
					if(version==null) {
						failures++;					
						appendError( "\r\n\tIncomplete CRCO status file: missing VERSION"+"\t");
						appendFailed();  						
					} else if( !(version.toString().equalsIgnoreCase("1.0")) ) {
						failures++;
						appendError( "\r\n\tBad CRCO version "+ version +", only 1.0 is currently supported by MICS"+"\t");
						appendFailed();  
					} else {				
						/**
						 * resistive mesurement
						 */
						final String n2SensorRestiveStatus=""+crcoStatus.get("N2-SENSOR-RES");				    	
						appendLine("\n\tN2 resistive sensor: \t"+n2SensorRestiveStatus+"\t");
						// Only "ok" passes; an absent key becomes the string "null" through the
						// concatenation above and fails like any other unknown value.
						if(  "too old".equalsIgnoreCase(n2SensorRestiveStatus)  ) {
							failures++;
							appendFailed();  
						} else if( "missing".equalsIgnoreCase(n2SensorRestiveStatus)  ){
							failures++;
							appendFailed();
						} else if( "ok".equalsIgnoreCase(n2SensorRestiveStatus) ) {
							appendOk();	
						} else {
							failures++;
							appendFailed();
					    }
						// CRCO dates arrive in seconds and are converted to milliseconds; a
						// missing or non-numeric value makes parseLong throw, and the catch below
						// reports that as an FTP failure.
						final long  n2DateResT =   Long.parseLong(""+crcoStatus.get("N2-DATE-RES")) * 1000L ;			    		   				    	
						final String n2SensorRestiveStatus2=""+crcoStatus.get("N2-LEVEL-RES");
						appendLine("\n\tN2 resistive measurement: \t"+n2SensorRestiveStatus2+"\t");				    
						if( "low".equalsIgnoreCase(n2SensorRestiveStatus2) ) {
							failures++;
							appendFailed();	
						} else if( "too old".equalsIgnoreCase(n2SensorRestiveStatus2) )  {
							failures++;
							appendFailed();
						} else if( "ok".equalsIgnoreCase(n2SensorRestiveStatus2) )   {
							appendOk();	
						} else {
							failures++;
							appendFailed();
					    }				    
					    appendLine("\n\tN2 resistive meas. date: \t"+MicsSupport.minuteDateTimeFormat.get().format(n2DateResT) + " (CRCO time)" + "\t");									    
					    // Math.abs makes a date more than 24 hours in the future fail as well as
					    // one older than 86,400,000 ms; 25 hours either way fails.
					    final long restimeInterval = Math.abs( System.currentTimeMillis() - n2DateResT );
					    if( restimeInterval > ( 24 * 60 * 60000L ) ) {
					    	if( !"too old".equalsIgnoreCase(n2SensorRestiveStatus2) ) {
					    	}
					        failures++;
					    	appendFailed();					    	
					    }
					    else
					    	appendOk();
						/**
						 * 24 hour average
						 */					
					    if(crcoStatus.containsKey("LIQUEFACTION-24H-AVERAGE")) {		    			    	
					    	 final String n2LiquefactionStatus = "" + crcoStatus.get("LIQUEFACTION-24H-AVERAGE");					    	 				    	 
					    	 appendLine("\n\tLiquefier 24H average: \t");				    	 
					    	 if( "zbo".equalsIgnoreCase(n2LiquefactionStatus) ) 
					    		 appendLine("zero boil-off");
					    	 else 
					    		 appendLine(n2LiquefactionStatus);
					    	// Copy of the level list with a trailing persisted entry removed, so
					    	// the loss calculation sees only the entries before it.
					    	final List<NitrogenEntry> liquefactions = new ArrayList<NitrogenEntry>( nitrogenMonitor.getLevelList() );
					    	if( liquefactions.size() > 0 && liquefactions.get( liquefactions.size() - 1 ).persisted )
					    		liquefactions.remove( liquefactions.size() - 1 );
					    	BisData bis = MicsApp.getInstance().getBisData();
					    	double n2Loss;
					    	// zbo selects N2LossCalculator; any other average uses
					    	// NitrogenMath.estimateFitDays, whose result is judged as the loss
					    	// below.
					    	if( "zbo".equalsIgnoreCase( n2LiquefactionStatus ) ) { //zero boil-off    
					    		n2Loss = N2LossCalculator.calculateN2Loss(sensorActiveLength, liquefactions,bis);
					    	} else {	    						    		
					    		n2Loss = NitrogenMath.estimateFitDays( sensorActiveLength, liquefactions,  bis);
					    	}
					    	// A negative loss skips the judgement: no marker is appended and
					    	// nothing is counted.
					    	if( !( n2Loss < 0.0D ) ) {
					    		final double n2NormalEvaporate = MicsApp.getInstance().getBisData().grpnitrogen.loss.val();
					    		MicsSupport.debugLog( "spec_n2_loss_ml_h=" + n2NormalEvaporate );
					    		MicsSupport.debugLog( "calc_n2_loss_ml_h=" + n2Loss );									    
					    		MicsSupport.debugLog( "LIQUEFACTION-24H-AVERAGE=" + n2LiquefactionStatus );
					    		//spec loss - calc loss > - 20% spec loss = OK
					    		if( "zbo".equalsIgnoreCase(n2LiquefactionStatus) ) {
					    			// Under zero boil-off, a calculated loss above 1.5 fails.
					    			if( n2Loss > 1.5 ) {
					    				appendLine( " (loss too high)"+"\t" );      //24h liquefaction status ZeroBoilOff
					    				appendFailed();		
					    				failures++;									  
					    			} else {
					    				appendLine("\t");	
					    				appendOk();
					    			}
					    		} else {
					    			// Rearranged, this fails when the loss exceeds 120% of the
					    			// specified loss: with spec 100, a loss of 121 gives -1 and
					    			// fails, while 120 gives 0 and passes.
					    			if( n2NormalEvaporate - n2Loss + n2NormalEvaporate * 0.2D < 0.0D ) {	
					    				appendLine( " (loss too high)"+"\t" );
					    				appendFailed();				    	
					    				failures++;
					    			}  else {
					    				appendLine("\t");		
					    				appendOk();
					    			}
					    		}
					    	}
					    } else {	
					    	// A status file without the 24-hour key counts a failure, but no
					    	// FAILED marker is appended for it.
					    	appendLine("\n\tLiquefier 24H average: \tNO INFO");
					    	failures++;
					    }				    	
					}
			    }	catch(Exception e) {
			    	e.printStackTrace();
                	appendError( "\n\tFTP connection:\t\t" );                                                 
                	appendFailed();				    
                	appendError( "\n\t" + e.getMessage() );                                
                    failures++;
			    }	
			}
			// Queues ClearTextTask, which adds a new line before the overall status.
			clearText();                		
			appendLine( "\nOVERALL CHECK STATUS: \t" );
			// Any failure counted in the three steps makes the overall status failed.
			if( failures == 0 ) {               		
				showOverallOk();				
			} else {
				showOverallFailed();
			}			 
			// Waits for it and for all output queued before it, so the stored detail holds every line.
			SwingUtilities.invokeAndWait( new ClearTextTask( this ) );
			// The trimmed report becomes the check detail stored below.
			check.setCheckDetail(checkText.getContents().trim());			
			if( failures == 0 ) {
				check.setCheckStatus( "ok" );				
			} else {
				check.setCheckStatus( "failed" );				
			}
			// The date shown is the one set when the check began.
			lastCheckLabel.setText("   Last check: " + 
			MicsSupport.minuteDateTimeFormat.get().format( check.getCheckDate() ) + " (today)");			    	
		} catch(Exception e1) {
			e1.printStackTrace();
			check.setCheckStatus( "failed" );			
			try {			
				appendError( "\nERROR: "+e1.getMessage());				
				check.setCheckDetail(checkText.getContents().trim());				
			} catch(Exception e2) {
				e2.printStackTrace();
			}
		}
		// The status is read back, so the outer-catch path also yields a failed entry; the
		// LogEntry type is 0 on success and 1 otherwise.
		final boolean success = "ok".equalsIgnoreCase( check.getCheckStatus() );
		final LogEntry event = new LogEntry( 
				EventCategory.BSNL, 
				success ? 0 : 1, 
				System.currentTimeMillis(), null, "Liquefier manual check " + ( success ? "successful" : "failed" ));		
		MonitorManager.getInstance().publishEvent(event);
		try {
			// A storage failure is logged and reported through the monitoring unit, with a fixed
			// message when the exception has none.
			MicsCheck.storeNewCheck( check );
		} catch(Exception e1) {
			MicsSupport.log( "error storing mics check: "+e1.getMessage() );
			e1.printStackTrace();			
			String errorMessage=e1.getMessage();
			if(errorMessage==null)
				errorMessage = "Can't store the mics check.";
			monitoringUnit.reportError( "Consistency check storage error", errorMessage );
		}
		// Reads the stored status back: position 0 is the status word, 2 the message and 3 a date
		// in milliseconds, which is divided by 1000 for the upload.
		final Object[] status_ = MicsCheck.getLastMicsCheckStatus_();
		status.put("LAST-MICS-CONSISTENCY-CHECK-STATUS", status_[0]);	
		status.put("LAST-MICS-CONSISTENCY-CHECK-MESSAGE", status_[2]);	
		status.put("LAST-MICS-CONSISTENCY-CHECK-DATE", ((Long)status_[3]) / 1000L);
		// Uses the same deactivation flag read at the start; upload errors go to reportError with
		// a fixed fallback message.
		if( !isCrcoDisabled) {
			try {
				CrcoTransfer.uploadStatus(status);
			} catch(Exception e) {						
				String errorMessage=e.getMessage();
				if(errorMessage==null) { 	
					errorMessage = "Can't send mics status to CRCO";
				}	
				monitoringUnit.reportError("CRCO FTP Upload Error", errorMessage);
			}
		}
	}
	//edt
	void clearText() {
		// Like the other helpers marked edt, this only queues a task with invokeLater; tasks
		// queued this way run one after another, in call order, on the event dispatch thread.
		SwingUtilities.invokeLater(new ClearTextTask(this));
	}
	//edt
	void appendLine(final String text) {
		SwingUtilities.invokeLater(new AppendLineTask(this,text));
	}
	//edt
	void appendError(final String text) {
		SwingUtilities.invokeLater(new AppendErrorTask(this,text));
	}
	//edt
	void appendOk() {
		// Called after each passing line in all three steps.
		SwingUtilities.invokeLater(new HeCheckStatusUpdater(this));										
	}
	//edt
	void appendFailed() {
		// Called after each failing line in all three steps.
		SwingUtilities.invokeLater(new N2CheckStatusUpdater(this));	
	}
	//edt
	void showOverallFailed() {
		SwingUtilities.invokeLater(new CheckFailedLabelUpdater(this));      
	}
	//edt
	void showOverallOk() {
		SwingUtilities.invokeLater(new CheckSuccessLabelUpdater(this));	
	}
	//edt
	void appendHeader(final String text) {
		 SwingUtilities.invokeLater(new AppendHeaderTask(this,text));	
	}
	//edt
	void setCheckTimes( final int firstTime, final int clockHour, final int additionalMinutes, final int durationInTicks, final int tickDurationMinutes) {
	    SwingUtilities.invokeLater(new SetCheckTimesTask(this,firstTime,clockHour,additionalMinutes,durationInTicks,tickDurationMinutes)); 
	}
    
    @Override
    public ImageIcon getMonitoringUnits() {
        // No icon is provided for this tab content.
        return null;
    }
    
    @Override
    public String getCurrentUnit() {
        return "Liquefier Check";
    }
}
