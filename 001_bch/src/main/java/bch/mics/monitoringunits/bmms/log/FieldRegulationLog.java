/*
 * Keeps the field regulation history both as an in-memory list and as a semicolon-separated text
 * file. load builds an instance from the last lines of the file while holding a path lock. append
 * adds a value to the list before writing it as one line, and getLatest gives BmmsUnit the entry
 * it compares new readings against. Both writing and loading take the entries monitor first and
 * the path lock second. File errors are not thrown to the caller but shown later in a dialog on
 * the Swing event thread.
 */
package bch.mics.monitoringunits.bmms.log;

import bch.mics.MicsSupport;
import bch.mics.bsms.CommandStatus;
import bch.mics.monitor.PathLockManager;
import bch.mics.monitoringunits.bmms.drift.DriftStatus;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class FieldRegulationLog {

	/**
	 * Package-visible so the save error dialog can name the file.
	 */
	final File file;
	/**
	 * Also serves as the monitor that orders list changes with file writes.
	 */
	private final List entries = new Vector();
	private boolean legacyEntriesLoaded=false;

	FieldRegulationLog(File file){
		this.file=file;
	}

	/**
	 * The value stays in the list even when writing it fails, so getLatest still returns it.
	 */
	public void append(FieldRegulationValue newval){
		synchronized (entries){
			entries.add(newval);
		}
		writeEntry(newval);
	}

	/**
	 * Returns null on an empty log, which BmmsUnit treats as always worth logging.
	 */
	public FieldRegulationValue getLatest(){
		return (entries.size()>0)?(FieldRegulationValue)(entries.get(entries.size()-1)): null;
	}

	/**
	 * static method for creating and reading an instance of a field regulation log.
	 * NOTE: this method places a lock on the {@code logFile} while it is being read.
	 * @param logFile the log file to read
	 * @param maxLines number of last lines to read, negative for all
	 * @return the loaded log
	 */
	public static FieldRegulationLog load(File logFile, int maxLines){
		MicsSupport.debugLog((maxLines<0?"reading":"reading last "+maxLines)+" entries from log "+logFile+"...");
		FieldRegulationLog log=new FieldRegulationLog(logFile);
		if (logFile.exists()){
			try{
				// Released in the finally block, so the unlock runs even if reading fails.
				PathLockManager.getInstance().lock(logFile.getAbsolutePath());
				List lines=FileUtils.readLastLines(logFile, maxLines);
				synchronized(log.entries){
					for (Iterator i=lines.iterator();i.hasNext();){
						String line=((String)i.next()).trim();
						// Comment lines, including the header, and blank lines carry no data.
						if (line.startsWith("#") || line.length()==0){
							continue;
						}
						FieldRegulationValue value=log.parse(line);
						if (value==null){
							// Lines the current format rejects are passed to parseLegacy; lines
							// neither accepts are logged and skipped.
							value=log.parseLegacy(line);
							if (value!=null){
								log.legacyEntriesLoaded=true;
							}
						}
						if (value!=null){
							log.entries.add(value);
						}
						else{
							MicsSupport.log(log.getClass().getName()+": skipping entry: "+line);
						}
					}
				}
				MicsSupport.debugLog("\tDone ("+(maxLines<0?"":"last ")+log.entries.size()+" values)");
			}
			catch (Exception ex){
				//do not throw exception, notify later on via the swing Event Queue instead.
				log.entries.clear();
				ex.printStackTrace();
				// The list was emptied above so a partly read file leaves no partial history;
				// invokeLater puts the dialog on the Swing event thread.
				SwingUtilities.invokeLater(new FieldRegulationReadErrorNotifier(logFile, ex));
			}
			finally{
				PathLockManager.getInstance().unlock(logFile.getAbsolutePath());
			}
		}
		else{
			MicsSupport.debugLog("log not present at "+logFile);
			try{
				// A missing file is created empty, and its zero length later makes writeEntry
				// write the header first.
				if (!logFile.getParentFile().exists()){
					logFile.getParentFile().mkdirs();
				}
				logFile.createNewFile();
			}
			catch (IOException ex){
				MicsSupport.log("log can't be created at "+logFile);
				ex.printStackTrace();
			}
		}
		return log;
	}

	/**
	 * Written once at the top of a new file, with CRLF between its lines; load skips these lines
	 * because they start with #.
	 */
	public String getHeader(){
		return ""+
		"# timestamp ; current-field [FU] ; target-field [FU] ; lock-state ; regulator on ; status"+"\r\n"+
		"# lock-state: (0=OFF 1=ON 2=PENDING)"+"\r\n"+
		"# status: (0=Off 1=Running(Fixed) 2=Stopping 3=Initializing 6=Error 7=Running(Regulated) 10=Checking 11=Power Off)";
	}

	/**
	 * A null file escapes as a RuntimeException after append has already stored the value.
	 */
	private void writeEntry(FieldRegulationValue value){
		if (file==null){
			throw new RuntimeException("path to log was null");
		}

		//acquire lock on entries object first, then lock the file
		synchronized(entries){
			MicsSupport.debugLog("saving entry to log "+file);
			PrintWriter out=null;
			try{
				PathLockManager.getInstance().lock(file.getAbsolutePath());
				boolean newFile=false;
				if (!file.exists()){
					if (!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					file.createNewFile();
					newFile=true;
				}
				else{
					newFile=file.length()<=1; //a file of at most one byte gets the header too
				}
				// Opened in append mode so earlier entries are kept.
				out = new PrintWriter(new FileOutputStream(file, true));
				if (newFile){
					out.println(getHeader());
				}
				out.println(format(value));
				out.flush();
				// PrintWriter swallows IOExceptions, so checkError is the only sign of a failed
				// write here.
				if (out.checkError()){
					throw new IOException("entry could not be written to " + file);
				}
				MicsSupport.debugLog("\tlog saved.");
			}
			catch (Exception ex){
				ex.printStackTrace();
				SwingUtilities.invokeLater(new FieldRegulationSaveErrorNotifier(this, ex));
			}
			finally{
				FileUtils.closeQuietly(out);
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		}
	}

	public FieldRegulationValue parseLegacy(String txtline){
		//no legacy format is recognised
		return null;
	}

	public FieldRegulationValue parse(String line){
		//format=timestamp;currentfield;targetfield;lockstate;regulatoron;status
		FieldRegulationValue val=null;
		// Fewer than six fields, or any field that fails to parse, yields null after a log
		// message.
		String[] tokens = StringUtil.split(line, ";");
		if (tokens!= null && tokens.length>=6){
			try{
				Date timestamp = MicsSupport.isoTimestampFormat.get().parse(tokens[0].trim());
				int field1=(int)Double.parseDouble(tokens[1].trim()); //the value may contain decimals
				// Both fields truncate toward zero: "1234.7" reads as 1234 and "-3.9" as -3.
				int field2=(int)Double.parseDouble(tokens[2].trim());
				// Column four holds the CommandStatus code and column six the DriftStatus code,
				// matching format.
				CommandStatus status=CommandStatus.fromCode(Integer.parseInt(tokens[3].trim()));
				// Anything but "true", ignoring case, reads as false.
				boolean regulatorOn=Boolean.parseBoolean(tokens[4].trim());
				DriftStatus driftStatus=DriftStatus.fromCode(Integer.parseInt(tokens[5].trim()));
				val = new FieldRegulationValue(timestamp.getTime(), field1, field2, status, regulatorOn, driftStatus);
			}
			catch (Exception ex){
				MicsSupport.log("BmmsFieldRegulationValue: invalid line String: '"+line+"' cannot be parsed: "+ex.getMessage());
			}
		}
		else{
			MicsSupport.log("BmmsFieldRegulationValue: invalid line String: '"+line+"' cannot be parsed.");
		}
		return val;
	}

	public final String format(FieldRegulationValue value){
		//format=timestamp;currentfield;targetfield;lockstate;regulatoron;status
		String timestampstr = MicsSupport.isoTimestampFormat.get().format(value.timestamp);
		// The regulator switch is written as true or false, which parse reads back with
		// Boolean.parseBoolean.
		String txt=timestampstr+";"+value.currentField+";"+value.targetField+";"+value.status.code+";"+value.regulatorOn+";"+value.driftStatus.code;
		return txt;
	}

}
