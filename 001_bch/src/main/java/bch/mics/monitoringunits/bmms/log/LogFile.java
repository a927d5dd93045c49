/*
 * Keeps pumped-voltage readings in memory and in a semicolon-separated text file, one line per
 * reading. load reads the tail of an existing file, or creates an empty file when none exists. It
 * skips comment lines, blank lines and lines that neither parseEntry nor parseFallback can read.
 * addEntry then stores each new reading and appends it with formatEntry, writing the header first
 * when the file is new or nearly empty. Each file access locks and unlocks the absolute path with
 * PathLockManager, and errors are reported through dialogs queued on the event thread.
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

public class LogFile {

	/**
	 * Guarded by synchronized(entries) blocks as well as by Vector. saveEntry holds the same lock
	 * while writing, so file writes from one LogFile never overlap.
	 */
	private final List			entries			= new Vector();
	/**
	 * Set by load when any line was read only through parseFallback.
	 */
	private boolean				needsRewrite	= false;

    final File file;
    
    
    LogFile(File file){
        this.file = file;
    }


	/**
	 * Stores the reading in memory first, then appends it to the file. A failed write is reported,
	 * but the reading stays in memory.
	 */
	public void addEntry(PumpedVoltagesValue entry){
		synchronized(entries){
			entries.add(entry);
		}
		saveEntry(entry);
	}

	/**
	 * Returns the last reading that was added or loaded, or null when there are none.
	 */
	public PumpedVoltagesValue getLatestEntry(){
		if (entries.size() > 0) {
			return (PumpedVoltagesValue) entries.get(entries.size() - 1);
		}
		else {
			return null;
		}
	}

	/**
	 * maxEntries limits reading to the file's last lines, and a negative value reads them all, as
	 * the log text shows. If any step throws, the entries read so far are cleared and a
	 * ReadErrorDialog is queued, so the caller gets an empty log rather than a partial one. A
	 * missing file is created along with its parent directories, and an empty log is returned.
	 */
	public static LogFile load(File file, int maxEntries) {
        MicsSupport.debugLog((maxEntries < 0 ? "reading" : "reading last " + maxEntries) + " entries from log "+file+"...");
		LogFile log = new LogFile(file);
		if (file.exists()) {
			try {
				// The lock is held across the whole read and released in finally, even when
				// reading fails.
				PathLockManager.getInstance().lock(file.getAbsolutePath());
                List lines = FileUtils.readLastLines(file,maxEntries);
				synchronized (log.entries) {
					for (Iterator it = lines.iterator(); it.hasNext();) {
						String line = ((String) it.next()).trim();
						if (line.startsWith("#")) {
							continue;
						}
                        else if (line.length()==0){
                            continue;
                        }
						// parseEntry is tried first. parseFallback returns null here, so a line
						// parseEntry rejects is logged and skipped.
						PumpedVoltagesValue val = log.parseEntry(line);
						if (val == null) {
							val = log.parseFallback(line);
							if (val != null) {
								log.needsRewrite = true;
							}
						}
						if (val != null) {

							log.entries.add(val);
						}
						else {
							MicsSupport.log((log.getClass().getName()+": skipping entry: "+line));
						}
					}
				}
                MicsSupport.debugLog("\tDone ("+((maxEntries < 0 ? "" : "last ") + log.entries.size() + " values)"));
			}
			catch (Exception e) {
				log.entries.clear();
                e.printStackTrace();
                SwingUtilities.invokeLater(new ReadErrorDialog(file,e));
			}
            finally{
                PathLockManager.getInstance().unlock(file.getAbsolutePath());
            }
		}
		else {
            MicsSupport.debugLog("log not present at "+file);
			try{
                File parent = file.getParentFile();
                if (!parent.exists()) parent.mkdirs();
				file.createNewFile();
			}
			catch (IOException e){
                MicsSupport.log("log can't be created at "+file);
                e.printStackTrace();
			}
			
		}
		return log;
	}

	/**
	 * Names the four fields in the order formatEntry writes them.
	 */
	public String getHeader() {
		return "# timestamp ; UM [uV] ; UP [uV] ; UI [uV]";
	}

    /**
     * Throws only when file is null; every other failure is printed and shown through
     * SaveErrorDialog. The header is written when the file must be created or is at most one byte
     * long, so a file that load left empty gets it before the first entry. Append mode keeps the
     * earlier lines.
     */
    private void saveEntry(PumpedVoltagesValue value){
        if (this.file == null) {
            throw new RuntimeException("path to log was null");
        }
        synchronized (entries) {
            MicsSupport.debugLog("saving entry to log "+file);
            PrintWriter writer = null;
            try {
                PathLockManager.getInstance().lock(file.getAbsolutePath());
                boolean addHeader = false;
                if (!file.exists()) {
                    if (!this.file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();  
                    }
                    file.createNewFile();
                    addHeader = true;
                }
                else addHeader = (this.file.length() <= 1);
                
                writer = new PrintWriter(new FileOutputStream(this.file, true));

                if (addHeader) {
                    writer.println(getHeader());
                }
                writer.println(formatEntry(value));
                writer.flush();
                // PrintWriter swallows IOExceptions, so checkError is the only place a failed
                // write shows up here.
                if (writer.checkError()) {
                    throw new IOException("entry could not be written to " + this.file);
                }
                MicsSupport.debugLog("\tlog saved.");
            }
            catch (Exception e) {
                e.printStackTrace();
                SwingUtilities.invokeLater(new SaveErrorDialog(this,e));
            }
            finally{
                FileUtils.closeQuietly(writer);
                PathLockManager.getInstance().unlock(file.getAbsolutePath());
            }
        }
    }

	/**
	 * Returns null. load calls it only for lines parseEntry rejected, and it would keep a non-null
	 * result and set needsRewrite.
	 */
	public PumpedVoltagesValue parseFallback(String line) {
		return null;
	}

	/**
	 * Splits on ';' and needs at least four parts, ignoring any beyond that. The first is a
	 * timestamp read with isoTimestampFormat, then UM, UP and UI as doubles. For example
	 * "<timestamp>;1.5;2.25;0.125" yields voltages 1.5, 2.25 and 0.125. A line with fewer parts or
	 * a bad number is logged and gives null.
	 */
	public PumpedVoltagesValue parseEntry(String line) {
		String[] parts = StringUtil.split(line, ";");
		if ((parts != null) && (parts.length >= 4)) {
			try {
				Date dt = MicsSupport.isoTimestampFormat.get().parse(parts[0].trim());
				double vlmL = Double.parseDouble(parts[1].trim());
                double vlP = Double.parseDouble(parts[2].trim());
				double vl = Double.parseDouble(parts[3].trim());
				return new PumpedVoltagesValue(dt.getTime(), vlmL,vlP,vl);
			}
			catch (Exception e) {
				MicsSupport.log("BmmsPumpVoltageValue: invalid line String: '"+line+"' cannot be parsed: "+e.getMessage());
			}
		}
        else {
			MicsSupport.log("BmmsPumpVoltageValue: invalid line String: '" + line + "' cannot be parsed.");
		}
		return null;
	}

  
	/**
	 * Writes the layout that parseEntry reads: the millisecond timestamp in isoTimestampFormat,
	 * then the three voltages with three decimals, joined by ';'. If this layout changes without
	 * parseEntry, load skips the new lines.
	 */
	public final String formatEntry(PumpedVoltagesValue value) {
		return MicsSupport.isoTimestampFormat.get().format(new Long(value.timestamp)) + ";" + MicsSupport.formatThreeDecimals(value.voltageUm) + ";" + MicsSupport.formatThreeDecimals(value.voltageUp) + ";" + MicsSupport.formatThreeDecimals(value.voltageUi);
	}
}
