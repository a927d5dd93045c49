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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This class represents a helium and nitrogen refill log.
 * A list of RefillOperation objects load from and stored in
 * a log file. A static factory method is used to read
 * the contents from a log file.
 * 
 * The helium and nitrogen entries are sorted together in the
 * list. 
 */

public class RefillLog {

	/*===========*/
	/* ATRIBUTES */
	/*===========*/
	
	/**
	 * List of refill operations (helium and nitrogen sorted together)
	 */
	private final List entries = new Vector();
	
	/**
	 * Are we migrated from a other format
	 */
	private boolean migrated = false;
	
	/** The log file for this log */
	private final File file;
	
	/*---------------*/
	/* CONSTRUCTOR */
	/*---------------*/
	
	protected RefillLog(File file) {
		this.file = file;
	}
	
	/*---------*/
	/* METHODS */
	/*---------*/
	
	/**
	 * Add a new refill operation to the log
	 * 
	 * @param	op	the new refill operation
	 */
	public void addOperation(RefillOperation op){
		// Sorting after each add keeps entries oldest first. getLastHeOperation and
		// getLastN2Operation rely on this order.
		synchronized (entries) {
			entries.add(op);
			Collections.sort(entries);
		}
	}
	
	/**
	 * Remove an existing refill operation from the log
	 * This is compared to the operation using timestamp and type,
	 * every refill has a different timestamp (we hope so)
	 * 
	 * @param	op	the refill operation
	 */
	public void removeOperation(RefillOperation op){
		synchronized (entries) {
			for (int i = 0; i < entries.size(); i++) {
				RefillOperation entry = (RefillOperation) entries.get(i);
				// Matches on timestamp and type, not on identity. Only the first match is removed,
				// and an operation not found leaves the list unchanged.
				if (entry.timestamp == op.timestamp && entry.type == op.type) {
					entries.remove(i);
					break;
				}
			}
			Collections.sort(entries);
		}
	}
	
	/**
	 * Get a list of all the refill operations (helium and nitrogen sorted together)
	 */
	public List getOperations() {
		synchronized (entries) {
			// Returns the internal list itself, not a copy.
			return entries;
		}
	}
	
	/**
	 * Get a list of all the helium refill operations
	 */
	public List getHeOperations() {
		synchronized (entries) {
			// Builds a new list on each call, in the same oldest-first order as entries.
			List he = new ArrayList();
			for (Iterator i = entries.iterator(); i.hasNext(); ) {
				RefillOperation op = (RefillOperation)i.next();
				// type 0 = helium
				if (op.getType() == 0) {
					he.add(op);
				}
			}
			return he;
		}
	}
	
	/**
	 * Get the last helium refill operation or null if none is present
	 */
	public RefillOperation getLastHeOperation() {
		synchronized (entries) {
			// Scans from the end because entries are oldest first, so the first match is the
			// newest helium refill.
			for (int i = entries.size() - 1; i >= 0; i--) {
				if ((((RefillOperation)entries.get(i)).getType() == 0)) {
					return (RefillOperation)entries.get(i);
				}
			}
			return null;
		}
	}

	
	/**
	 * Get a list of all the nitrogen operations
	 */
	public List getN2Operations() {
		synchronized (entries) {
			List n2 = new ArrayList();
			for (Iterator i = entries.iterator(); i.hasNext(); ) {
				RefillOperation op = (RefillOperation)i.next();
				// type 1 = nitrogen
				if (op.getType() == 1) {
					n2.add(op);
				}
			}
			return n2;
		}
	}
	
	/**
	 * Get the last nitrogen refill operation or null if none is present
	 */
	public RefillOperation getLastN2Operation() {
		synchronized (entries) {
			for (int i = entries.size() - 1; i >= 0; i--) {
				if ((((RefillOperation)entries.get(i)).getType() == 1)) {
					return (RefillOperation)entries.get(i);
				}
			}
			return null;
		}
	}
	
	/**
	 * Get the number of refill operations in this list
	 */ 
	public int size() {
		synchronized (entries) {
			return(entries.size());
		}
	}
	
	/* Get the header String for the refill log
	 * 
	 */
	public String getHeader() {
		// The field order given here must match formatOperation and parseLine.
		return "# timestamp ; refill type (0=HE / 1=N2) ; operator name ; litres refilled ; remarks ; percent after refill";
	}
	
	/**
	 * Save this refill log to the log file of this log
	 * 
	 */
	public void save() {
		saveTo(file);
	}
	
	
	/**
	 * Save this refill log to a log file.
	 * 
	 * @param file	the log file
	 */
	public void saveTo(File file) {
		// Checked before the try block because the finally block calls file.getAbsolutePath().
		if (file == null) {
			throw new RuntimeException("path was null");
		}
		
		MicsSupport.debugLog("saving refill operations to " + file + "  (" + entries.size() + " entries)");
		
		PrintWriter writer = null;
		try {
			/* make sure directory exists */
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			/* make sure we have exclusive rights to write to the log */
			PathLockManager.getInstance().lock(file.getAbsolutePath());
			// Opening a PrintWriter on a File truncates it, so every save rewrites the whole log.
			writer = new PrintWriter(file);
			writer.println(getHeader());
			synchronized (entries) {
				for(Iterator i = getOperations().iterator(); i.hasNext();){
					RefillOperation op = (RefillOperation)i.next();
					writer.println(formatOperation(op));
				}
			}
			if (writer.checkError()) {
				throw new IOException("writing the file failed");
			}
			MicsSupport.debugLog("\tDone");
		} catch (Exception ex) {
			ex.printStackTrace();
			// Errors are shown to the user and not thrown, so callers get no failure signal.
			JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
					"Error storing:\n" + file + "\n" +
					"The error is: " + ex.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
		finally {
			// Always closes the writer and releases the path lock, whether or not writing
			// succeeded.
			FileUtils.closeQuietly(writer);
			PathLockManager.getInstance().unlock(file.getAbsolutePath());
		}
	}


	
	/**
	 * Factory method to load a refill log from a file
	 */
	public static RefillLog load(File file) {
		
		MicsSupport.debugLog("Reading refill operations log " + file + "...");
		RefillLog log = new RefillLog(file);
		
		// A missing file yields an empty log and an attempt to create the file.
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
			
				while ((line = lineReader.readLine()) != null) {
					line = line.trim();
					// Lines are trimmed first, so indented comments and blank lines are also
					// skipped.
					if (line.startsWith("#") || line.length() == 0) {
						continue; // comment / empty line
					}
                	
					// Tries the current format first, then the old one with the type first and a
					// millisecond timestamp, for example "1;1200000000000;name;50". Any old line
					// sets migrated, and the next save writes it in the current format.
					RefillOperation op = log.parseLine(line);
					if (op == null) {
						op = log.parseOldLine(line);
						if (op != null) {
							log.migrated = true;
						}
					}
                	
					if (op != null) {
						// Added in file order without sorting. The list is sorted at the next add
						// or remove.
						log.entries.add(op);
					} else {
						MicsSupport.log(log.getClass().getName() +": skipping entry: " + line);
					}
				}
            
				MicsSupport.debugLog("\tDone (" + log.size() + " values)");
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(MicsSupport.findMainFrame(),
						"Error reading refill log file:\n" +
						"'" + file + "'", 
						"Error", JOptionPane.ERROR_MESSAGE);
			} finally {
				FileUtils.closeQuietly(fileReader);
				FileUtils.closeQuietly(lineReader);
				/* make sure we don't keep an exclusive lock or logs for the rest of the current program instance's lifecycle */
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		} else {
			MicsSupport.debugLog("refill operations log not present at " + file);
			try {
				// If this fails, it is only logged and an empty log is still returned.
				file.createNewFile();
			}
			catch (IOException ex) {
				MicsSupport.log("refill operations log can't be created at " + file);
				ex.printStackTrace();
			}
		}
				
		return log;
	}
	
	/**
	 * Read a line from the log file into a RefillOperation.
	 *
	 * @param	line the contents of the line
	 */
	public RefillOperation parseLine(String line){
		
		String[] parts = StringUtil.split(line, ";");
		// At least four fields are needed: timestamp, type, operator and litres. Remarks and
		// percentage are optional.
		if (parts == null || parts.length < 4) {
			MicsSupport.log("RefillOperation: " + "invalid line String: '" + line + "' cannot be parsed.");
			return null;
		}
					
		try{
			Date date = MicsSupport.isoTimestampFormat.get().parse(parts[0].trim());
			int type = Integer.parseInt(parts[1].trim());
			String operator = parts[2];
			// Decimal litres are truncated, for example "12.7" becomes 12.
			int litres = (int) Double.parseDouble(parts[3].trim());
			
			String remarks = "";
			if (parts.length > 4) {
				remarks = parts[4];
			}
			
			// A value of -1 means no percentage was recorded. This applies to lines with fewer
			// than six fields.
			double percentAfter = -1;
			if (parts.length >= 6) {
				percentAfter = Double.parseDouble(parts[5].trim());
			}
		
			// The constructor takes percentAfter before remarks, which is not the order used in
			// the file.
			return new RefillOperation(type,date.getTime(),operator,litres,percentAfter,remarks);

		}catch (Exception ex){
			MicsSupport.log("RefillOperation: invalid line String: '"+line+"' cannot be parsed: "+ex.getMessage());
			return null;
		}
	}

	/**
	 * Read a line from the log file into a RefillOperation.
	 *
	 * Assumes the old format: type first, then the timestamp in milliseconds.
	 * 
	 * @param	line the contents of the line
	 */
	public RefillOperation parseOldLine(String line){
		
		String[] parts = StringUtil.split(line, ";");
		if (parts == null || parts.length < 4) {
			MicsSupport.log("RefillOperation.parseOldFormat: " + "invalid line String: '" + line + "' cannot be parsed.");
			return null;
		}
				
		try{
			int type = Integer.parseInt(parts[0].trim());
            long timestamp = Long.parseLong(parts[1].trim());
            String operator = parts[2];
			int litres = (int) Double.parseDouble(parts[3].trim());
			
			String remarks = "";
			if (parts.length > 4) {
				remarks = parts[4];
			}
			
			// The old format has no percentage field, so it is always -1.
			double percentAfter = -1;
		
			return new RefillOperation(type,timestamp,operator,litres,percentAfter,remarks);

		}catch (Exception ex){
			MicsSupport.log("RefillOperation.parseOldFormat: invalid line String: '" + line + "' cannot be parsed: " + ex.getMessage());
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
	 * Format the contents of a refill operation
	 * to a line that can be stored.
	 */
	public String formatOperation(RefillOperation op){
	
		// The constructor replaced ';' in the text fields, so splitting this line gives back the
		// same six fields. A percentage of -1 is written out as well.
		return
			MicsSupport.isoTimestampFormat.get().format(op.timestamp) + ";" +
			op.type + ";" +
			op.operator + ";" +
			op.litres + ";" +
			op.remarks + ";" +
            op.percentAfter;
	}

}
