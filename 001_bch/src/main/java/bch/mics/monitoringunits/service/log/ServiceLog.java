package bch.mics.monitoringunits.service.log;

import bch.mics.MicsSupport;
import bch.mics.monitor.PathLockManager;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This class represents a service log.
 * A list of ServiceOperation objects load from and stored in
 * a log file. A static factory method is used to read
 * the contents from a log file.
 * 
 * The first entry in the log always represents the scheduled next
 * service operation.
 */

public class ServiceLog {

	/*===========*/
	/* ATRIBUTES */
	/*===========*/
	
	/**
	 * List of service operations
	 */
	private final List entries = new Vector();
	
	/**
	 * Are we migrated from a other format
	 */
	private boolean migrated = false;
	
	/**
	 * Scheduled next service operation.
	 */
	private ServiceOperation nextOperation = new ServiceOperation(-1, "","","");

	/** The log file for this log */
	private final File file;
	
	/*---------------*/
	/* CONSTRUCTOR */
	/*---------------*/
	
	ServiceLog(File f) {
		file = f;
	}
	
	/*---------*/
	/* METHODS */
	/*---------*/
	
	/**
	 * Add a new service operation to the log
	 * 
	 * @param	op	the service operation
	 */
	public void addOperation(ServiceOperation op){
		synchronized (entries) {
			entries.add(op);
			// The next scheduled operation is not in entries and is never part of this sort.
			Collections.sort(entries);
		}
	}
	
	/**
	 * Remove an existing service operation from the log
	 * This is compared to the operation using timestamp,
	 * 
	 * @param	op	the service operation
	 */
	public void removeOperation(ServiceOperation op){
		synchronized (entries) {
			for (int i = 0; i < entries.size(); i++) {
				// Matches on timestamp alone. With equal timestamps, only the first one found is
				// removed.
				if (((ServiceOperation)entries.get(i)).timestamp == op.timestamp) {
					entries.remove(i);
					break;
				}
			}
			
			Collections.sort(entries);
		}
	}
	
	/**
	 * Get the next scheduled service operation.
	 * 
	 * Being the first entry at the log, this is outside of the
	 * set of the entries managed and therefore not sorted with
	 * Collections.sort()
	 */
	public ServiceOperation getNextOperation(){
		// Starts as a placeholder with timestamp -1 until load or setNextOperation replaces it.
		return nextOperation;
	}
	
	/**
	 * Set the next scheduled service operation.
	 *
	 * Being the first entry at the log, this is outside of the
	 * set of the entries managed and therefore not sorted with
	 * Collections.sort()
	 */
	public void setNextOperation(ServiceOperation op){
		nextOperation = op;
	}
	
	/**
	 * Get a list of all service operation entries in the log.
	 */
	public List getOperations() {
		synchronized(entries) {
			// Returns the internal list itself, not a copy.
			return entries;
		}
	}
	
	/**
	 * Get the number of service operation entries in the log
	 */ 
	public int size() {
		synchronized (entries) {
			return(entries.size());
		}
	}
	
	
	/**
	 * Factory method to load a service log from a file
	 */
	public static ServiceLog load(File file) {
		
		MicsSupport.debugLog("Reading log " + file + "...");
		ServiceLog log = new ServiceLog(file);
		
		if (file.exists()) {
			/*======================*/
			/* READ WHOLE LOG FILE */
			/*=====================*/
		
			FileReader fileReader = null;
			LineNumberReader lineReader = null;
		
			try {
				/* make sure there are no other readers/writers to this log */
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				
				fileReader = new FileReader(file);
				lineReader = new LineNumberReader(fileReader);
				String line = null;
				// Counts only lines that parsed, so comments and skipped lines never become the
				// next operation.
				int lineNr = 0;
				while ((line = lineReader.readLine()) != null) {
					line = line.trim();
					if (line.startsWith("#") || line.length() == 0) {
						continue; // comment / empty line
					}
                	
					ServiceOperation op = log.parseLine(line);
					if (op == null) {
						op = log.parseOldLine(line);
						if (op != null) {
							log.migrated = true;
						}
					}
                	
					if (op != null) {
						// The first valid line is the next scheduled operation. For example, with
						// three valid lines, the first becomes nextOperation and two go into
						// entries.
						if (lineNr == 0) {
							log.setNextOperation(op);
						} else {
							log.entries.add(op);
						}
						lineNr++;
					} else {
						MicsSupport.log(log.getClass().getName() +": skipping entry: " + line);
					}
				}
            
				// This count excludes the next operation.
				MicsSupport.debugLog("\tDone (" + log.size() + " values)");
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
						"Error reading log file:\n" +
						"'" + file + "'", 
						"Error", JOptionPane.ERROR_MESSAGE);
			} finally {
				FileUtils.closeQuietly(fileReader);
				FileUtils.closeQuietly(lineReader);
				/* make sure we don't keep an exclusive lock or logs for the rest of the current program instance's lifecycle */
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		} else {
			MicsSupport.debugLog("log not present at " + file);
			try {
				file.createNewFile();
			}
			catch (IOException ex) {
				MicsSupport.log("log can't be created at " + file);
				ex.printStackTrace();
			}
		}
				
		return log;
	}
	
	/* Get the header String for the service log
	 * 
	 */
	public String getHeader() {
		// The header has two lines joined by "\r\n". println ends the second one.
		return "# timestamp ; operator name ; service operation ; remarks\r\n" +
			"# note: the first entry always represents the next service operation scheduled";
	}
	
	
	/**
	 * Save this service log to the log file of this log
	 * 
	 */
	public void save() {
		saveTo(file);
	}
	
	/**
	 * Save this service log to a file
	 * 
	 */
	public void saveTo(File file) {
		if (file == null) {
			throw new RuntimeException("path was null");
		}
		// The entries lock is held for the whole write, so add and remove wait until the save
		// finishes.
		synchronized (entries) {
		
		MicsSupport.debugLog("saving " + file + "  (" + entries.size() + " entries)");
		PrintWriter writer = null;
		try {
			/* make sure directory exists */
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			/* make sure we have exclusive rights to write to the log */
			PathLockManager.getInstance().lock(file.getAbsolutePath());
			writer = new PrintWriter(file);
			writer.println(getHeader());
            // Always written as the first data line, even when it is the -1 placeholder, because
            // load treats the first valid line as the next operation.
            writer.println(formatOperation(getNextOperation()));
			for(Iterator i = getOperations().iterator(); i.hasNext();){
				ServiceOperation op = (ServiceOperation)i.next();
				writer.println(formatOperation(op));
			}
			if (writer.checkError()) {
				throw new IOException("writing the file failed");
			}
			MicsSupport.debugLog("\tDone");
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
					"Error storing:\n" + file + "\n" +
					"The error is: " + ex.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
		finally {
			FileUtils.closeQuietly(writer);
			PathLockManager.getInstance().unlock(file.getAbsolutePath());
		}
		}
	}
	
	/**
	 * Read a line from the log file into a ServiceOperation.
	 *
	 * @param	line the contents of the line
	 */
	public ServiceOperation parseLine(String line){
		
		String[] parts = StringUtil.split(line, ";");
		// Timestamp, operator and operation are required; remarks are optional.
		if (parts == null || parts.length < 3) {
			MicsSupport.log("ServiceOperation: " + "invalid line String: '" + line + "' cannot be parsed.");
			return null;
		}
				
		try{
			// Must use the same format as formatOperation, or saved lines fall through to
			// parseOldLine.
			Date date = MicsSupport.isoTimestampFormat.get().parse(parts[0].trim());
			String operator = parts[1];
			String operation = parts[2];

			String remarks = "";
			if (parts.length > 3) {
				remarks = parts[3];
			}
			
			return new ServiceOperation(date.getTime(),operator,operation,remarks);

		}catch (Exception ex){
			MicsSupport.log("ServiceOperation: invalid line String: '"+line+"' cannot be parsed: "+ex.getMessage());
			return null;
		}
	}
	
	/**
	 * Read a line from the log file into a ServiceOperation.
	 *
	 * Assumes the old format with the timestamp in milliseconds.
	 * @param   line the contents of the line
	 */
	public ServiceOperation parseOldLine(String line){
		
		String[] parts = StringUtil.split(line, ";");
		if (parts == null || parts.length < 3) {
			MicsSupport.log("ServiceOperation.parseOldFormat: " + "invalid line String: '" + line + "' cannot be parsed.");
			return null;
		}
				
		try{
			// The old format has the timestamp as plain milliseconds in the first field.
			long timestamp = Long.parseLong(parts[0].trim());
			String operator = parts[1];
			String operation = parts[2];

			String remarks = "";
			if (parts.length > 3) {
				remarks = parts[3];
			}

			return new ServiceOperation(timestamp, operator, operation, remarks);

		}catch (Exception ex){
			MicsSupport.log("ServiceOperation.parseOldFormat: invalid line String: '" + line + "' cannot be parsed: " + ex.getMessage());
			return null;
		}
	}
	
	/**
	 * Return true if we read an old format log into
	 * an in-memory structure.
	 */
	public boolean isMigrated() {
		return migrated;
	}
	
	/**
	 * Format the contents of a service operation
	 * to a line that can be stored.
	 */
	public String formatOperation(ServiceOperation op){
	
		// The field order must match parseLine and the header. ';' in the text fields was already
		// replaced by the constructor.
		return
			MicsSupport.isoTimestampFormat.get().format(op.timestamp) + ";" +
			op.operator + ";" +
			op.operation + ";" +
			op.remarks;
	}
	
}
