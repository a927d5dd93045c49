/*
 * Holds one archive zip's metadata for the debug viewer. The constructor only sets empty defaults.
 * load() then reads the archive properties, two config files and the BIS data from zip entries,
 * and the getters turn these into display strings. A failed creation-time or BIS parse leaves the
 * field null rather than throwing, and every getter falls back to a fixed text when a key is
 * absent.
 */
package mics.debug;

import bch.mics.MicsSupport;
import bch.mics.bis.parser.BisData;
import bch.mics.bis.parser.BisFormatException;
import bch.mics.config.MicsConfig;
import bch.utility.io.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.Properties;

/**
 * Wrapper for the BIS archive information.
 *
 */
public class ArchiveEntry {
	final File file;
	/**
	 * Empty until load() replaces them with the contents of the zip entries.
	 */
	Properties archiveProps, micsConf, n2SensorConf;
	Date creationTime;
	BisData bisData;
	boolean selected;
	final DebugViewer owner;
	public ArchiveEntry(DebugViewer owner, File file) {
		this.owner = owner;
		this.archiveProps = new Properties();
		this.micsConf = new Properties();
		this.n2SensorConf = new Properties();
		this.creationTime = null;
		this.bisData = null;
		this.selected = false;
		this.file = file;
	}
	
	public void load() {
		archiveProps = FileUtils.readZipProperties(file, "MICS_ARCHIVE_PROPS", new Properties());
		micsConf = FileUtils.readZipProperties(file, "mics/conf/mics.conf", new MicsConfig());
		n2SensorConf = FileUtils.readZipProperties(file, "mics/conf/n2_sensor.conf", new Properties());
		String creationTimeString = archiveProps.getProperty("CREATION_TIME");
		try {
			// ISO format is tried first. If that fails, the value is read as epoch milliseconds.
			// If the property is missing, both attempts throw and creationTime stays null.
			creationTime = MicsSupport.isoTimestampFormat.get().parse(creationTimeString);
		} catch	(Exception e) {
			creationTime = null;
		}
		if	(creationTime == null) {
			try {
				creationTime = new Date(Long.parseLong(creationTimeString.trim()));
			} catch	(Exception e) {
				creationTime = null;
			}
		}
		String bisString = FileUtils.readZipEntryText(file, "mics/bis/bisdata.dat");
		try {
			// A malformed BIS leaves bisData null, so getBzh returns "" and the archive sorts
			// apart from the parsed ones.
			bisData = new BisData(bisString);
		} catch	(BisFormatException e) {
			System.out.println(e.getMessage() + ": " + bisString);
			bisData = null;
		}
	}
	
	@Override
	public String toString() {
		return file.getName();
	}

	public String getBzh() {
		return bisData != null ? bisData.getBZHString() : "";	
	}
	
	public String getMicsVersion() {
		String v = archiveProps.getProperty("MICS_VERSION");
		// Keeps the first space-separated token, e.g. "3.1 build x" gives "3.1"; a missing key
		// gives "<unknown>".
		String[] parts = v != null ? v.split(" ") : new String[] { "<unknown>" };
		return parts[0];

	}
	

	public String getMicsHome() {
		String micsHome = archiveProps.getProperty("MICS_HOME");
		return micsHome != null ? micsHome : "";
	}
	
	public String getOsName() {
		String osName = archiveProps.getProperty("os.name");
		if (osName == null) {
			osName = archiveProps.getProperty("OS.NAME"); //upper-case key variant
		}
		return osName != null ? osName : "<unknown>";
	}


	public String getDescription() {
		String description = archiveProps.getProperty("DESCRIPTION");
		return description != null ? description : "";
	}

	public String getHardwareType() {
		String hardwareType = "";
		// Flags are checked in a fixed order and the first true one wins: with both BNL_PRESENT
		// and RZ_PRESENT true the result is "BNL". No true flag gives "".
		if (micsConf.getProperty("BNL_PRESENT", "").equalsIgnoreCase("true")) {
			hardwareType = "BNL";
		} else if (micsConf.getProperty("IsN2LiquefierPresent", "").equalsIgnoreCase("true")) {
			hardwareType = "BSNL";
		} else if (micsConf.getProperty("RZ_PRESENT", "").equalsIgnoreCase("true")) {
			hardwareType = "/RZ";
		} else if (micsConf.getProperty("IsShieldTemperatureSensorPresent", "").equalsIgnoreCase("true")) {
			// Version "2" gives "/RS (MAG_RS)", "3" gives "/RS (CMU)", and any other value,
			// including empty, keeps "RS-N2".
			String dst = micsConf.getProperty("RS_TEMPERATURE_MONITORING_VERSION", "");
			String hwName = "RS-N2";
			if (dst.equals("1")) {
				hwName = "RS-N2";
			} else if (dst.equals("2")) {
				hwName = "MAG_RS";
			} else if (dst.equals("3")) {
				hwName = "CMU";
			}
			hardwareType = "/RS (" + hwName + ")";
		}		
		return hardwareType;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}


}
