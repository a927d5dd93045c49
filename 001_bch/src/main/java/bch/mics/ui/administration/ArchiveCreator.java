package bch.mics.ui.administration;

import bch.mics.MicsSupport;
import bch.mics.administration.settings.SettingsExport;
import bch.mics.install.InstallHelper2;
import bch.mics.monitor.PathLockManager;
import bch.utility.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the support archive of the Help tab ("System Status"): a zip in the temporary folder with
 * the entry MICS_ARCHIVE_PROPS (the export properties plus the system name and the problem
 * description) and the folders bis, conf, logs and checks and the files micslog.txt and
 * micsinstall.log of the MICS home, each stored under "mics/" as the archive viewer reads them.
 */
public final class ArchiveCreator {

	private static final ArchiveCreator instance = new ArchiveCreator();

	public static ArchiveCreator getInstance() {
		return instance;
	}

	/**
	 * Returns the archive, or null when it cannot be written (the reason is logged). The caller
	 * deletes it after use.
	 */
	public File createArchive(String systemName, String description) {
		File home = MicsSupport.getMicsHome();
		String name = "mics_" + systemName.replaceAll("[^A-Za-z0-9_.-]", "_") + "_" + SettingsExport.timestampFormat.format(new Date());
		File archive = new File(System.getProperty("java.io.tmpdir"), name + ".zip");
		List<File> files = new ArrayList<File>();
		for (String folder : new String[] {"bis", "conf", "logs", "checks"}) {
			if (new File(home, folder).isDirectory())
				FileUtils.listFilesExcluding(new File(home, folder), files, new TreeSet<String>());
		}
		for (String log : new String[] {"micslog.txt", "micsinstall.log"}) {
			if (new File(home, log).isFile())
				files.add(new File(home, log));
		}
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archive))) {
			Properties props = InstallHelper2.createExportProperties();
			props.put("SYSTEM_NAME", systemName);
			props.put("DESCRIPTION", description);
			zos.putNextEntry(new ZipEntry("MICS_ARCHIVE_PROPS"));
			props.storeToXML(zos, "MICS support archive");
			zos.closeEntry();
			for (File f : files) {
				String entry = "mics" + MicsSupport.relativePath(home, f).replace('\\', '/');
				try {
					// locked while copied, as the settings export does
					PathLockManager.getInstance().lock(f.getAbsolutePath());
					FileUtils.addToZip(zos, f, entry);
				} finally {
					PathLockManager.getInstance().unlock(f.getAbsolutePath());
				}
			}
			MicsSupport.log("support archive " + archive + " created (" + files.size() + " files)");
			return archive;
		} catch (Exception e) {
			MicsSupport.log("Error creating the support archive: " + e.getMessage());
			archive.delete();
			return null;
		}
	}
}
