/*
 * Daily event that emails the configured support addresses that MICS is running, together with the
 * state of the latest manual liquefier check. isPersistent builds the message from
 * MicsCheck.getLastMicsCheckStatus_ and stores it in the inherited text field. raise then sends
 * whatever text holds as an HTML mail and publishes a matching LogEntry. isPersistent and isActive
 * both require the constructor flag and the IsN2LiquefierAliveMailActive property, which counts as
 * true when unset.
 */
package bch.mics.monitoringunits.bsnl.alive;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.EmailConfig;
import bch.mics.config.MicsConfig;
import bch.mics.monitor.MonitorManager;
import bch.mics.event.Event;
import bch.mics.event.EventCategory;
import bch.mics.event.LogEntry;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.bsnl.BsnlMonitoringUnit;
import bch.mics.monitoringunits.bsnl.check.MicsCheck;
import bch.utility.common.MailSender;
import bch.utility.common.StringUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.mail.MessagingException;

public class AliveEmailUnit extends Event
{

	/**
	 * Constructor switch; when false, isPersistent and isActive both return false whatever the
	 * configuration says.
	 */
	private final boolean notifyEnabled;

	public AliveEmailUnit( BsnlMonitoringUnit monUnit, boolean notifyIfOk )
	{
		super( monUnit, 13, "MICS alive event", RepeatMode.Daily, "", 0);
		this.notifyEnabled=notifyIfOk;		
	}

	@Override
	public boolean isPersistent() {
		if( !notifyEnabled ) return false;
		final MicsConfig config = MicsApp.getInstance().getConfig();
		if( !Boolean.parseBoolean( config.getProperty( "IsN2LiquefierAliveMailActive", "true" ) ) )
			return false;
		final StringBuilder explanation = new StringBuilder();		
		explanation.append("MICS is running. " );
		// Array positions as read here: 0 is the status word, 1 the detail for "too old", 2 the
		// detail for "failed", 3 a Long check date.
		final Object[] status = MicsCheck.getLastMicsCheckStatus_();
		final String statusst= (String)status[0];				
		explanation.append( "\n\nLatest manual check: " + statusst).append( ".");
                // Only the "missing" status adds the Monday, Wednesday and Friday reminder; any
                // other word just appears after "Latest manual check:".
                if( "missing".equals( statusst )) {
                    explanation.append( "\nA manual check is required every Monday, Wednesday and Friday.");
                }
		if( "too old".equals( statusst )) {
			// An empty detail is left out, so "too old" with detail "" adds no Detail line.
			String detail = (String)status[1];
			if( detail.length() > 0 )
				explanation.append( "\nDetail: " + detail );
		}
		if( "failed".equals( statusst )) {
			String detail = (String)status[2];
			if( detail.length() > 0 )
				explanation.append( "\nDetail: " + detail );
		}		
		final long microsCheckDate = (Long)status[3];       
		// raise reads this field for both the log entry and the mail body, so what it sends is
		// whatever the last isPersistent call built.
		text=explanation.toString();		
		return true;
	}

	@Override
	public boolean raise()
	{							
		boolean success=true;		
		try {		
			// An event that is not yet due reports success without sending anything.
			if( !isDue( Calendar.getInstance() ) )
				return true;
			final MicsConfig config = MicsApp.getInstance().getConfig();
			final Date date = new Date();
			final long now = date.getTime();
			final LogEntry event = new LogEntry( EventCategory.BSNL, getType(), now, null, text );
			String toAddress = config.getProperty( "BSNL_SUPPORTMAIL", "liquefier.service@support.example" );
			// A blank address is logged as a configuration problem and makes the result false, but
			// execution still goes on to the split below.
			if( toAddress.trim().length()==0)
				MonitorManager.getInstance().logToFile( "EMail Configuration Problem", "No BSNL service email address configured", true, false, false, false );				
			if( toAddress.trim().length()==0)
				success=false;
			// The delimiter characters passed are ';', ',' and space; a null or empty result means
			// no mail is attempted.
			String[] toAddresses = StringUtil.splitTokens( toAddress, ";, " );		
			if( ( toAddresses != null ? toAddresses.length : 0 ) > 0 ) {							
				MicsSupport.debugLog( "sending alive email to " + Arrays.toString( toAddresses ) );
				EmailConfig emcf= config.getMailSettings();								
				// Sender is checked before host, so at most one configuration problem is logged
				// per call, and no mail goes out in either case.
				if(emcf.sender.length()==0) { //sender
					success=false;
					MonitorManager.getInstance().logToFile( "EMail Configuration Problem", "No sender email address configured", true, true, false, false );
				} else if( emcf.host.length()==0 ) { //outgoing	mail server						
					success=false;
					MonitorManager.getInstance().logToFile( "EMail Configuration Problem", "No outgoing SMTP server configured", true, true, false, false );
				} else {
					try {						
						final String hostName1 = MicsApp.getInstance().getMagnetName();
						// Newlines in text become <br> tags, so the multi-line message keeps its
						// layout in the HTML body.
						final String html= "<html><font face=\"Arial\">" + 
								"<h4>MICS " + MicsConstants.severityName( getType() ) + " from <b>"  + hostName1 + "</b></h4><p>" + 
								"<br>" + 
								"<h4><b>" + 
								MicsConstants.severityName( getType() ) + ": " + 
								text.replace("\n", "<br>") + "</b></h4>" + 							
								"<br><h6><i>[this is an automatically generated message from MICS]</i></h6></font></html>";
						MailSender.sendMailFull(
								MicsSupport.getHostName2(),
								emcf.sender, 
								toAddresses, 	   
								"MICS alive notification for " +  hostName1, 
								html, 
								true, null, 20000, 
								emcf.host, emcf.port+"",
								emcf.username, emcf.password, emcf.ssl, emcf.tls, emcf.protocols, MicsConstants.verbose );						
						// Reached only when sendMailFull returned normally, so a failed send
						// leaves the last-raised time unchanged and publishes no event.
						setLastRaised( now );						
						MonitorManager.getInstance().publishEvent( event );
					} catch( MessagingException mailError ) {						
						success=false;
						MonitorManager.getInstance().logErrorWithFlags( "EMail Error", "MICS alive email couldn't be sent: "+ mailError.getMessage(), true, true );
					}	
				}
			}			
		} catch(Exception e) {
			e.printStackTrace();
			success=false;
		}
		return success;
	}

	@Override
	public boolean isActive()
	{
		final MicsConfig config = MicsApp.getInstance().getConfig();
		return notifyEnabled && Boolean.parseBoolean(config.getProperty( "IsN2LiquefierAliveMailActive", "true" ));		
	}
	
	@Override
	public boolean isAlerting() {
		return true;
	}
}
