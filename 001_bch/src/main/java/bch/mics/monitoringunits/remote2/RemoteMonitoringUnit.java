/*
 * Runs the remote monitoring cycle. Each readData call first checks that remote monitoring is
 * active and that the last successful contact is at least 12 hours old. It then makes sure a
 * system UID exists and queues an SE sequence when its hash has changed. A DA sequence is queued
 * when no separate DA service ran recently, and the queue is flushed through the uploader. The
 * system UID, last contact and last SE hash are kept in the config, while seSent and
 * lastDaTransfer live only in memory. Activation requests and status messages bypass the queue and
 * go straight to the uploader.
 */
package bch.mics.monitoringunits.remote2;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.monitor.MonitorManager;
import bch.mics.event.EventCategory;
import bch.mics.remotemon.RemoteMonitorClient;
import bch.mics.remotemon.RemoteMonitorException;
import bch.mics.remotemon.SequenceFactory;
import bch.mics.remotemon.TransferQueue;
import bch.mics.remotemon.TransferSequence;
import bch.mics.bis.io.PropertiesLoader;
import bch.mics.bis.sequence.Toggle;
import bch.mics.config.ConfigException;
import bch.mics.config.MicsConfig;
import bch.mics.monitoringunits.MonitoringUnit;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.nitrogen.NitrogenUnitListener;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.ui.TabContent;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class RemoteMonitoringUnit extends MonitoringUnit
{
	/**
	 * Minimum age in hours before a new transfer is attempted. It applies to the last successful
	 * contact, the last DA transfer and the last DA-service run.
	 */
	private final double transferIntervalHours = 12d;
	private final double priority = 1d;

	/**
	 * Supplied by the caller. readData enqueues SE and DA sequences here and flushes it on each
	 * run that gets past the early checks.
	 */
	private final TransferQueue sequenceQueue;
	/**
	 * Built from the config in the constructor. It is used for UID requests, queue flushes,
	 * activation requests and status messages.
	 */
	private final RemoteMonitorClient uploader;

	private boolean seSent = false;			// set once the SE sequence was handled
	/**
	 * Incremented on each failed flush and reset to 0 after a flush that sent at least one
	 * sequence.
	 */
	private int failureCount = 0;
	
	/**
	 * A value of -1 means no contact yet. Since the current time minus -1 is huge, the first run
	 * is never skipped by the interval check.
	 */
	private long lastContact = -1;			// last successful transfer
	/**
	 * The time the last DA sequence was queued. It is kept only in memory, so after a restart the
	 * first eligible run queues a DA sequence.
	 */
	private long lastDaTransfer = -1;

	public RemoteMonitoringUnit(final MicsConfig config, final File historyFolder, final TransferQueue sequenceQueue)
			throws ConfigException
	{
		super("REMOTE", config, historyFolder);
		
		this.sequenceQueue = sequenceQueue;
		this.uploader = new RemoteMonitorClient(config, true);
		
		// retrieve last contact
		try {
			// A missing or unparsable stored value leaves lastContact at -1, so the first readData
			// run transfers at once.
			lastContact = Long.parseLong(mics.getProperty("REMOTEMON_LAST_CONTACT", "-1"));
		} 
		catch (Exception e) { }
	}
	
	@Override
	public boolean needsBsms()
	{
		return false;
	}

	public TransferQueue getSequenceQueue() { return sequenceQueue; }

	/**
	 * Lets the next readData run build and compare an SE sequence again.
	 */
	public void resetSeSent() { seSent = false; }
	
	/**
	 * Clearing both times lets the next readData run pass both 12-hour checks.
	 */
	public void resetContactTimes() 
	{ 
		lastContact = -1;
		lastDaTransfer = -1;
	}

	public long getLastContact() 
	{ 
		return lastContact;
	}

	public boolean isRegistered()
	{
		return uploader.isSendOk();
	}

	public void activate(final boolean checkLocation, final Window owner) throws IOException
	{
		try {
			// Sends the application's current data through the uploader. An IOException is printed
			// and rethrown to the caller.
			uploader.sendData(MicsApp.getInstance().getBisData(), checkLocation, owner);
		}
		catch (IOException e) { 
			e.printStackTrace();
			throw e; 
		}
	}

	@Override
	public double getIntervalHours()
	{
		// Returns the priority field, which is 1.
		return priority;
	}
	
	@Override
	protected void initialize(final MicsConfig config)
	{
		// Registers default values for the server connection: protocol, port, host, the data and
		// info paths, and the support site.
		config.setDefault("REMOTEMON_SERVER_PROTOCOL", "https");
		config.setDefault("REMOTEMON_SERVER_PORT", "443");
		config.setDefault("REMOTEMON_SERVER_HOST", "monitoring-mrs.northwind.example");
		config.setDefault("REMOTEMON_SERVER_URL", "/mics/DataAcquisition"); 
		config.setDefault("REMOTEMON_SERVER_URL_INFO", "/mics/SystemState");
		config.setDefault("REMOTEMON_SUPPORT_WEBSITE", "www.northwind.example");
	}

	@Override
	protected void start(final MicsConfig configManager)
	{
	}
	
	@Override
	public void readData()
	{
		if (!MicsApp.getInstance().isRemoteMonitoringActive()) // does this system have remote monitoring setup?
		{
			MicsSupport.debugLog("RemoteMonitoringUnit INACTIVE");
			return;
		}
		
		// Skipped silently: no debug log and no mics.onConfigChanged(), because this return is outside the
		// try.
		if (MicsApp.getInstance().isThirdPartyMagnet() || MicsApp.getInstance().isSubcooled2k())
			return;

		MicsSupport.debugLog("RemoteMonitoringUnit ACTIVE RUN");
		
		// Every return inside this try still reaches the finally block, so the config is saved on
		// each of those paths.
		try // general error handler
		{
			// skip if the last successful contact is too recent
			double intervalHours = ((System.currentTimeMillis() - lastContact) / 3600000d);
			if (intervalHours < transferIntervalHours) {
				MicsSupport.debugLog("\ttransfer skipped, last transfer was " + intervalHours + "h ago");
				return;
			}
			
			// check if system uid was received  -->  if not request one
			if (!hasSystemUid()) 
			{
				MicsSupport.debugLog("\tsystem uid NOT set");
				// Without a UID, one ID sequence is sent synchronously. The run stops on a null
				// sequence, a null answer or an IOException, so nothing is queued or flushed until
				// a UID is stored.
				final TransferSequence sequence = SequenceFactory.createIdSequence(MicsApp.getInstance(), MonitorManager.getInstance());
				
				if (sequence == null) return;
				
				try {
					final String result = uploader.requestUid(sequence, true);
					if (result == null) {
						MicsSupport.log(getClass().getSimpleName() + ": error receiving system UID");
						return;
					}
					else {
						mics.setProperty("REMOTEMON_SYSTEM_UID", result);
						MicsSupport.debugLog("\tnew system Uid received");
					}
				} 
				catch (IOException e) { 
					MicsSupport.log(getClass().getSimpleName() + ": error sending ID sequence: " + e.getMessage()); 
					if (MicsConstants.verbose)
						e.printStackTrace();
					return;
				}
			}
			
			// send a single SE sequence
			if (!seSent) 
			{
				try 
				{
					// seSent becomes true whenever a sequence is built, whether or not it changed.
					// A null sequence or an exception leaves it false, so the next run tries
					// again.
					final TransferSequence sequence = SequenceFactory.createSeSequence(mics, MicsApp.getInstance(), MonitorManager.getInstance());
					if (sequence != null)
					{
						// has something on the sequence changed?
						final String lastSeHash = mics.getProperty("REMOTEMON_LAST_SE_HASH", "");
						// Comparing with the hash stored in the config keeps an unchanged SE
						// sequence out of the queue, even across restarts.
						final String seHash = "" + SequenceFactory.computeHash(sequence);
						
						if (!seHash.equalsIgnoreCase(lastSeHash)) {
							sequenceQueue.enqueue(sequence);
							MicsSupport.debugLog("\tSE sequence added to queue");
							mics.setProperty("REMOTEMON_LAST_SE_HASH", seHash);
						}
						else MicsSupport.debugLog("\tSE sequence not changed");
						
						seSent = true;
					}
				} 
				catch (Exception e) 
				{ 
					MicsSupport.log(getClass().getSimpleName() + ": SE sequence error: " + e.getMessage()); 
					if (MicsConstants.verbose)
						e.printStackTrace();
				}
			}
			else MicsSupport.debugLog("\tSE sequence already sent");

			// this is the Data Acquisition part
			
			if (!isDaServiceRecentlyRun())
			{
				try
				{
					// lastDaTransfer is set only when a sequence is actually queued, so a null
					// sequence or an error lets the next run try again.
					final double intervalHoursDa = ((System.currentTimeMillis() - lastDaTransfer) / 3600000d);
					if (intervalHoursDa >= transferIntervalHours) 
					{
						final Measurement measurement = MonitorManager.getInstance().getFlowUnit().getLastMeasurement();
						final NitrogenUnitListener nitrogenUnitListener = MonitorManager.getInstance().getSourceUnit();
						// When there is no source unit, a null level is passed to the factory.
						final NitrogenEntry lHelium = nitrogenUnitListener != null ? nitrogenUnitListener.getLatestLevel() : null;
						final TransferSequence sequence = SequenceFactory.createDaSequence(mics, measurement, lHelium);
						if (sequence != null)
						{
							sequenceQueue.enqueue(sequence);
							MicsSupport.debugLog("\tDA sequence added to queue");
							lastDaTransfer = System.currentTimeMillis();
						}
					} 
					else
					{
						MicsSupport.debugLog("\tDA sequence skipped (interval <12h)");
					}
				}
				catch (Exception e)
				{
					MicsSupport.log(getClass().getSimpleName() + ": DA sequence error: " + e.getMessage());
					if (MicsConstants.verbose)
						e.printStackTrace();
				}
			} 
			else // da-service has run recently!
			{
				MicsSupport.debugLog("\tDA service active, suppressing DA sequences");
			}

			// flush queue
			sequenceQueue.logSummary();
			try 
			{
				// Returns how many sequences were sent. Only a positive count updates and stores
				// lastContact and clears failureCount.
				final int sent = sequenceQueue.flush(uploader, getSystemUid(), true);
				if (sent > 0) { 		// something successfully sent 
					lastContact = System.currentTimeMillis();
					mics.setProperty("REMOTEMON_LAST_CONTACT", lastContact + "");
					failureCount = 0;
				}
			}
			catch (RemoteMonitorException e) // sequence rejected
			{
				MicsSupport.log(getClass().getSimpleName() + ": sequences rejected. resetting system uid...");
				if (MicsConstants.verbose)
					e.printStackTrace();
				// Storing -1 makes hasSystemUid false, so the next run requests a new UID before
				// queuing anything.
				mics.setProperty("REMOTEMON_SYSTEM_UID", "-1");			// reset system uid 
			}
			catch (Exception e) 	// connection failed or other error
			{
				MicsSupport.log(getClass().getSimpleName() + ": error flushing buffer: " + e.getMessage()); 
				if (MicsConstants.verbose)
					e.printStackTrace();
				failureCount++;
			}

			notifyListeners();
		
		}
		catch (Exception e) { 
			MicsSupport.log("Exception: " + e.getMessage());
			if (MicsConstants.verbose)
				e.printStackTrace();
		}
		finally 
		{ 
			mics.onConfigChanged(); 
		}
		
	}
	
	/**
	 * Reports whether a separate DA service recorded a run within the last 12 hours, in
	 * mservice/mics_service.conf under the unit's file. A missing file, an absent or negative
	 * time, or any error counts as not run. Example: a stored run 3 hours ago gives 3.0 < 12,
	 * which suppresses DA sequences.
	 */
	private boolean isDaServiceRecentlyRun() 
	{
		try {
		    final File lastRun = new File(new File(file, "mservice"), "mics_service.conf");
		    if (!lastRun.exists())
		    	return false;
		    
		    final Properties daConfig = PropertiesLoader.loadProperties(lastRun.getAbsolutePath()); 
		    final long lastDaRun = Long.parseLong(daConfig.getProperty("REMOTEMON_LAST_RUN", "-1"));
		    if (lastDaRun < 0) return false;
		    
			final double timeDiff = ((System.currentTimeMillis() - lastDaRun) / 3600000d); 
			if (timeDiff < transferIntervalHours)
			{
				MicsSupport.debugLog("\tDA service run was " + timeDiff + "h ago");
				return true;
			}
		
			return false;
		} 
		catch (Exception e) {
			MicsSupport.log("Error: " + e.getMessage());
			return false;
		}
	}
	
	private boolean hasSystemUid() 
	{
		final String uid = getSystemUid();
		// Both an empty value and the -1 marker count as no UID.
		if (uid.length() == 0 || uid.equals("-1")) return false;
		
		return true;
	}

	private String getSystemUid() 
	{
		// Defaults to -1, so an absent property reads as no UID.
		return mics.getProperty("REMOTEMON_SYSTEM_UID", "-1");
	}

	@Override
	public TabContent getTabContent()
	{
		// This unit supplies no tab content of its own.
		return null;
	}
	

	@Override
	public EventCategory getCategory() 
	{
		return EventCategory.DEFAULT;
	}
	
	// sends the activation request immediately, not through the queue
	public void sendActivationRequest(final String address, final String serialNumber, final Window owner) throws IOException
	{
		try 
		{
			final TransferSequence sequence = SequenceFactory.createActivationSequence(MicsApp.getInstance(), MonitorManager.getInstance(), address, serialNumber);
			final String result = uploader.requestDelay(sequence, true, owner);
			if (result == null)
				throw new IOException("request sending failed");
			
			else {
				// The answer is read as a delay in seconds. Example: "300" stores the current time
				// plus 300000 ms as the next allowed request time.
				final int delay = Integer.parseInt(result);
				final long retryTime = System.currentTimeMillis() + (delay * 1000L);
				
				// store to retain
				mics.setProperty("REMOTEMON_ACT_REQ_NEXT", retryTime + "");
				// Saved immediately, since this path does not go through the final save of readData.
				mics.onConfigChanged();
			}
		} 
		catch (Exception e) { 
			// Any failure is rethrown as an IOException prefixed "sending failed: ". This covers a
			// null answer, an unparsable delay and a factory error, and ActivationRequestDialog
			// shows the message.
			throw new IOException("sending failed: " + e.getMessage()); 
		} 
	}
	
	// sends the status message immediately
	public void sendStatusMessage()
	{
		try
		{
			// A status message needs a system UID, unlike an activation request.
			if (!hasSystemUid()) {
				MicsSupport.log("Skip transmitting ST message (system uid not set).");
				return;
			}
			
			final TransferSequence sequence = SequenceFactory.createStatusSequence(Toggle.OFF);
			if (sequence != null) {
				
				// Sent directly rather than queued. A false result drops the sequence with only a
				// log entry, and no exception leaves this method.
				if (uploader.sendSequence(sequence, getSystemUid(), false)) {
					MicsSupport.debugLog("\t" + sequence.getType().getCode() + " sent to server");
				}
				else MicsSupport.log("\t" + sequence.getType().getCode() + " transfer failed, sequence dropped");
			}
			else MicsSupport.log("Error creating ST json.");
		} 
		catch (Exception e) { 
			MicsSupport.log("Error transmitting ST message: " + e.getMessage()); 
		} 
	}

}
