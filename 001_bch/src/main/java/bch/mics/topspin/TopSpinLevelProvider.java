/*
 * Reads helium and, optionally, nitrogen fill levels from a TopSpin text log and serves them to
 * callers as helium and nitrogen readers. Both read methods share one cache. A call older than the
 * timeout re-parses the whole file into both lists, so a helium read also refreshes nitrogen and
 * the other way round. Parse errors are counted per line. They are raised as a ProxyException only
 * when the last bad line lies beyond the one recorded in the application config, so each new error
 * is reported once.
 */
package bch.mics.topspin;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.net.ProxyException;
import bch.mics.monitor.PathLockManager;
import bch.mics.monitoringunits.helium.HeLevelReader;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.nitrogen.NitrogenLevelReader;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.utility.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TopSpinLevelProvider implements HeLevelReader, NitrogenLevelReader {
	/**
	 * Parses the date text left after the three-letter weekday and its space are cut from the
	 * start of a log line.
	 */
	public static final SimpleDateFormat DATE_FORMAT =  new SimpleDateFormat("MMM d HH:mm:ss yyyy", Locale.ENGLISH);  //e.g. "Jan 6 14:20:13 2012"
	private boolean includeNitrogen = false;	
	/**
	 * -1 makes the first read always older than the timeout, so the file is loaded on first use.
	 */
	private long lastReadTime = -1;
	/**
	 * Cache lifetime in milliseconds: reads within 60 s of the last load reuse the parsed lists.
	 */
	private long cacheTimeoutMs = 60000;
	private final List heliumLevels = new ArrayList();
	private final List nitrogenLevels = new ArrayList();
	private final File logFile;
	private static TopSpinLevelProvider instance = null;

	public TopSpinLevelProvider(File logFile, boolean includeNitrogen) {
		this.logFile = logFile;
		this.includeNitrogen = includeNitrogen;
	}
	
	/**
	 * Only the first call's file and flag take effect; later calls get the same instance whatever
	 * they pass.
	 */
	public static synchronized TopSpinLevelProvider getInstance(File logFile, boolean includeNitrogen) {
		if(instance == null) {
			instance = new TopSpinLevelProvider(logFile, includeNitrogen);
		}
		return instance;		
	}

	@Override
	public String getSource() {
		return "TopSpin";
	}

	@Override
	public boolean isConnected() {
		return true;
	}

	@Override
	public void readLevels2(List levels) throws ProxyException {
		// Serves the helium list; the age check and reload are the same as in readLevels, which
		// serves nitrogen.
		long readAge = System.currentTimeMillis() - lastReadTime;
		if (readAge > cacheTimeoutMs) {
			loadFromLogFile();
		} else {
			MicsSupport.debugLog("\tserving topspin he levels from cache (read " + readAge / 1000 + "s before)");
		}
		levels.addAll(heliumLevels);
	}

	@Override
	public void readLevels(List levels) throws ProxyException {
		long readAge = System.currentTimeMillis() - lastReadTime;
		if (readAge > cacheTimeoutMs) {
			loadFromLogFile();
		} else {
			MicsSupport.debugLog("\tserving topspin n2 levels from cache (read " + readAge / 1000 + "s before)");
		}
		levels.addAll(nitrogenLevels);
	}

	/**
	 * Read TopSpin logfile from disk.
	 * @throws ProxyException
	 */
	private void loadFromLogFile() throws ProxyException {
		// Lists are emptied before parsing, so after a failed load callers see empty or partial
		// lists until the next reload.
		heliumLevels.clear();
		nitrogenLevels.clear();
		final File logfile = logFile;
		MicsSupport.debugLog("\treading topspin logfile " + logfile.getAbsolutePath());
		String errorMessage = null;

		if(logfile.exists()) {
			String lastEntryText = null;
			int errorCount = 0;
			int lastErrorLineNumber = 0;
			int oldErrorLineNumberFromConfig = -1;

			FileReader reader;
			try {
				reader = new FileReader(logfile);
				try {
					// The path lock is taken after the reader opens and is released in the finally
					// block, together with the reader close.
					PathLockManager.getInstance().lock(logfile.getAbsolutePath());
					BufferedReader br = new BufferedReader(reader);
					String line = null;
					// Counts only non-blank lines, because the increment sits inside the length
					// check; the reported "line" is therefore the n-th non-blank line.
					int lineNumber = 1;
					while((line = br.readLine()) != null) {
						line = line.trim();
						if(line.length() > 0) {								
							try {
								Measurement heEntry = parseHeliumLevel(line);
								heliumLevels.add(heEntry);
								// Nitrogen is tried only after helium parsed, since a helium
								// failure jumps to the catch. The token must also not start the
								// line, because of the > 0 test.
								if (includeNitrogen && line.toLowerCase().indexOf("nitrogen level") > 0 ) {
									NitrogenEntry n2Entry = parseNitrogenLevel(line);
									nitrogenLevels.add(n2Entry);
								}
							} catch (Exception e){
								errorCount++;
								lastEntryText = line;
								lastErrorLineNumber = lineNumber;
							}
							lineNumber++;
						}
					}
				} finally {
					FileUtils.closeQuietly(reader);
					PathLockManager.getInstance().unlock(logfile.getAbsolutePath());
				}
			} catch (IOException e) {
				e.printStackTrace();
				MicsSupport.log("TopSpinHeN2LevelProviderImpl::readHeliumAndNitrogenLevels" + "() IOException: " + e.getMessage());
			}

			if (lastEntryText != null) {
				try	{
					// Key is per log file path; a missing or unparsable value leaves -1, so any
					// error line counts as new.
					oldErrorLineNumberFromConfig = Integer.parseInt(MicsApp.getInstance().getConfig().getProperty("last_heliumlog_errorLineNumber_" + logfile, "-1"));
				} catch (Exception e) {					
				}
				if	(lastErrorLineNumber > oldErrorLineNumberFromConfig) { // only if new errors are added 
					StringBuilder errorMessageBuffer = new StringBuilder();
					if	(errorCount > 1) {
						errorMessageBuffer.append("" + errorCount + " invalid entries in heliumlog, last on line " + lastErrorLineNumber + ": " + lastEntryText);
					} else {
						errorMessageBuffer.append("invalid entries in heliumlog, line " + lastErrorLineNumber + ": " + lastEntryText);
					}
					errorMessage = errorMessageBuffer.toString();
					MicsApp.getInstance().getConfig().setProperty("last_heliumlog_errorLineNumber_" + logfile, "" + lastErrorLineNumber);
					// Stamped before throwing so the cache timer restarts; calls in the next 60 s
					// get the partial lists without an exception.
					lastReadTime = System.currentTimeMillis();
					throw new ProxyException(errorMessage);					
				}				
			} 
			lastReadTime = System.currentTimeMillis();	
			MicsSupport.debugLog("\ttopspin logfile parsing successful: " + heliumLevels.size() + " He / " + nitrogenLevels.size() + " N2 levels");
		} else { 
			errorMessage = "logfile not found at " + logfile.getAbsolutePath();
			MicsSupport.log("TopSpinHeN2LevelProviderImpl::readHeliumAndNitrogenLevels" + "(): " + errorMessage);
			// With a missing file the lists stay empty, and for the next 60 s callers receive them
			// empty without a new exception.
			lastReadTime = System.currentTimeMillis();
			throw new ProxyException(errorMessage);
		}

	}

	/** Parse a line e.g. "Sat Jan 21 02:31:45 2012 : Helium level = 6.940% , Nitrogen level =   7.160%" 
	 * and return a corresponding He level entry.
	 * @param line
	 * @return
	 * @throws ParseException
	 */
	public static Measurement parseHeliumLevel(String line) throws ParseException {
		// Example "Sat Jan 21 02:31:45 2012 : Helium level = 6.940% , ...": the first '=' after
		// the token and the first '%' after that enclose " 6.940", giving 6.940. Cutting from
		// index 4 to " :" gives "Jan 21 02:31:45 2012" for the date. With no " :" the substring
		// call throws StringIndexOutOfBoundsException rather than ParseException.
		String token = "helium level";
		int heliumTokenIndex = line.toLowerCase().indexOf(token);
		if (heliumTokenIndex == -1) { //fast-shot out
			throw new ParseException("no '"+token+"' found on line" + line, 0);
		}
		int equalsCharIndex = line.indexOf("=", heliumTokenIndex);
		if (equalsCharIndex == -1) {
			throw new ParseException("= character not found on line " + line, 0);
		}
		int percentCharIndex = line.indexOf("%", equalsCharIndex);
		if (percentCharIndex == -1) {
			throw new ParseException("% character not found on line " + line, 0);
		}
		double he = Double.parseDouble(line.substring(equalsCharIndex + 1, percentCharIndex).toString().trim());
		String dateSrc = line.substring(4, line.indexOf(" :"));
		long time = DATE_FORMAT.parse(dateSrc).getTime();
		return new Measurement(time, he);
	}
	
	/** Parse a line e.g. "Sat Jan 21 02:31:45 2012 : Helium level = 6.940% , Nitrogen level =   7.160%" 
	 * and return a corresponding N2 level entry.
	 * @param line
	 * @return
	 * @throws ParseException
	 */
	public static NitrogenEntry parseNitrogenLevel(String line) throws ParseException {
		NitrogenEntry entry = new NitrogenEntry(-1, -1, false);
		String token = "nitrogen level";
		int nitrogenTokenIndex = line.toLowerCase().indexOf(token);
		if (nitrogenTokenIndex == -1) { //fast-shot out
			throw new ParseException("no '"+token+"' found on line" + line, 0);
		}
		int equalsCharIndex = line.indexOf("=", nitrogenTokenIndex);
		if (equalsCharIndex == -1) {
			throw new ParseException("= character not found on line " + line, 0);
		}
		int percentCharIndex = line.indexOf("%", equalsCharIndex);
		if (percentCharIndex == -1) {
			throw new ParseException("% character not found on line " + line, 0);
		}
		// On the example line the '=' and '%' after "Nitrogen level" enclose "   7.160", giving
		// 7.160.
		double n2 = Double.parseDouble(line.substring(equalsCharIndex + 1, percentCharIndex).trim());
		String dateSrc = line.substring(4, line.indexOf(" :"));
		long time = DATE_FORMAT.parse(dateSrc).getTime();
		// Built with the level first and the time second, the reverse of the argument order used
		// for Measurement.
		NitrogenEntry n2Entry = new NitrogenEntry(n2, time, false);
		return n2Entry;
	}
	

}
