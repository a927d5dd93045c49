/*
 * Records each command sent to the regulator, in memory and as one semicolon-separated line per
 * command in a text file. load either reads the last lines of an existing file under a path lock
 * or creates an empty file. append stores a value in the list and then writes it. Read and write
 * failures are reported by a dialog on the Swing event thread rather than thrown. The exception is
 * a null file, which append passes on as a RuntimeException.
 */
package bch.mics.monitoringunits.bmms.log;

import bch.mics.MicsSupport;
import bch.mics.monitor.PathLockManager;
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

public class OperationLog {

	final File file;
	/**
	 * Its monitor orders list updates and file writes; writeEntry holds it while taking the path
	 * lock.
	 */
	private final List entries = new Vector();
	private boolean legacyEntriesLoaded=false;

	OperationLog(File file){
		this.file=file;
	}

	public void append(OperationValue newval){
		// Kept in the list even if the file write below fails.
		synchronized (entries){
			entries.add(newval);
		}
		writeEntry(newval);
	}

	/**
	 * static method for creating and reading an instance of an operation log.
	 * NOTE: this method places a lock on the {@code logFile} while it is being read.
	 * @param logFile the log file to read
	 * @param maxLines number of last lines to read, negative for all
	 * @return the loaded log
	 */
	public static OperationLog load(File logFile, int maxLines){
		MicsSupport.debugLog((maxLines<0?"reading":"reading last "+maxLines)+" entries from log "+logFile+"...");
		OperationLog log=new OperationLog(logFile);
		if (logFile.exists()){
			try{
				// Released in finally, so a failed read does not leave the path locked.
				PathLockManager.getInstance().lock(logFile.getAbsolutePath());
				List lines=FileUtils.readLastLines(logFile, maxLines);
				synchronized(log.entries){
					for (Iterator i=lines.iterator();i.hasNext();){
						String line=((String)i.next()).trim();
						// Skips the header lines and blank lines.
						if (line.startsWith("#") || line.length()==0){
							continue;
						}
						OperationValue value=log.parse(line);
						if (value==null){
							// parseLegacy is tried on lines parse rejects; lines neither accepts
							// are logged and dropped.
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
				// Entries were cleared above so a failed read leaves the log empty rather than
				// partial; the dialog is queued on the Swing event thread.
				SwingUtilities.invokeLater(new OperationReadErrorNotifier(logFile, ex));
			}
			finally{
				PathLockManager.getInstance().unlock(logFile.getAbsolutePath());
			}
		}
		else{
			MicsSupport.debugLog("log not present at "+logFile);
			try{
				// A missing file is created empty, and its zero length later makes writeEntry add
				// the header.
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
	 * The action codes listed here are the BmmsCommand codes that format writes in the second
	 * column.
	 */
	public String getHeader(){
		return ""+
		"# timestamp ; action ; parameter"+"\r\n"+
		"# action: (0=REGULATION_OFF 1=REGULATION_ON 2=SET_TARGETFIELD 3=PREPARE_BSMS_SHUTDOWN)";
	}

	private void writeEntry(OperationValue value){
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
				// Append mode keeps earlier lines.
				out = new PrintWriter(new FileOutputStream(file, true));
				if (newFile){
					out.println(getHeader());
				}
				out.println(format(value));
				out.flush();
				// PrintWriter hides write errors, so checkError is consulted after flushing.
				if (out.checkError()){
					throw new IOException("error writing to log "+file);
				}
				MicsSupport.debugLog("\tlog saved.");
			}
			catch (Exception ex){
				ex.printStackTrace();
				SwingUtilities.invokeLater(new OperationSaveErrorNotifier(this, ex));
			}
			finally{
				FileUtils.closeQuietly(out);
				PathLockManager.getInstance().unlock(file.getAbsolutePath());
			}
		}
	}

	public OperationValue parseLegacy(String txtline){
		//no legacy format is recognised
		return null;
	}

	public OperationValue parse(String line){
		//format=timestamp;action;parameter
		OperationValue val=null;
		String[] tokens = StringUtil.split(line, ";");
		// Lines with fewer than three fields, or with an unparseable timestamp or action, give
		// null after a log message.
		if (tokens!= null && tokens.length>=3){
			try{
				Date timestamp = MicsSupport.isoTimestampFormat.get().parse(tokens[0].trim());
				// The numeric action is mapped back through BmmsCommand.fromCode.
				int operation=Integer.parseInt(tokens[1].trim());
				// For SET_TARGETFIELD this holds the target field in First Units; the other
				// commands from BmmsUnit write an empty parameter.
				String parameter=tokens[2].trim();
				val = new OperationValue(timestamp.getTime(), BmmsCommand.fromCode(operation), parameter);
			}
			catch (Exception ex){
				MicsSupport.log("BnlOperationValue: invalid line String: '"+line+"' cannot be parsed: "+ex.getMessage());
			}
		}
		else{
			MicsSupport.log("BmmsOperationValue: invalid line String: '"+line+"' cannot be parsed.");
		}
		return val;
	}

	public final String format(OperationValue value){
		//format=timestamp;action;parameter
		String timestampstr = MicsSupport.isoTimestampFormat.get().format(value.timestamp);
		// The operation is written as its numeric code, not the command name.
		String txt=timestampstr+";"+value.operation+";"+value.parameter;
		return txt;
	}

}
