package mics.debug;

import bch.mics.MicsSupport;
import bch.mics.config.MicsConfig;
import bch.mics.shim.ShimChannel;
import bch.mics.shim.ShimHistoryTableModel;
import bch.utility.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The sample MICS archive of the tests: the text files under the test resources mics/debug/sample,
 * plus conf/cryocurrentshistory.vec written by the program's own writer, which also writes the
 * sample's conf/mics.conf again (as -setparam does). Every test writes a copy
 * to target/sample-archive.zip, which can be opened in the viewer.
 */
final class SampleArchive {

	static final String BZH = "BZH 400'400'54F";

	/** Two history snapshots, 2024-01-15 and 2024-02-28 (noon UTC). */
	static final long FIRST = 1705320000000L, SECOND = 1709121600000L;

	/** The sample archive at target/sample-archive.zip. */
	static File write() throws Exception {
		return write(new File("target/sample-archive.zip"), Map.of());
	}

	/** Writes the archive to zip. An entry named in changes gets the given text, or is left out when that is null. */
	static File write(File zip, Map<String, String> changes) throws Exception {
		File source = new File(SampleArchive.class.getResource("sample").toURI());
		File history = File.createTempFile("cryocurrentshistory", ".vec");
		ShimHistoryTableModel model = new ShimHistoryTableModel();
		model.addSnapshot(FIRST, Map.of(ShimChannel.Z1, 1.0, ShimChannel.Z2, -0.25, ShimChannel.X, 0.4, ShimChannel.X2_Y2, 0.85));
		model.addSnapshot(SECOND, Map.of(ShimChannel.Z1, 1.05, ShimChannel.Z2, -0.3, ShimChannel.X, 0.45));
		FileUtils.writeVector(history, model.exportData());

		List files = new ArrayList();
		FileUtils.listFilesRecursive(source, files);
		Map<String, File> entries = new TreeMap<>();
		for (File f : (List<File>) files)
			entries.put(MicsSupport.relativePath(source, f).substring(1).replace('\\', '/'), f);
		entries.put("mics/conf/cryocurrentshistory.vec", history);
		File micsConf = File.createTempFile("mics", ".conf");
		MicsConfig.loadConfig(new File(source, "mics/conf/mics.conf").getPath()).saveConfig(micsConf);
		entries.put("mics/conf/mics.conf", micsConf);

		zip.getAbsoluteFile().getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (Map.Entry<String, File> e : entries.entrySet()) {
				if (!changes.containsKey(e.getKey())) {
					FileUtils.addToZip(out, e.getValue(), e.getKey());
				} else if (changes.get(e.getKey()) != null) {
					out.putNextEntry(new ZipEntry(e.getKey()));
					out.write(changes.get(e.getKey()).getBytes("UTF-8"));
					out.closeEntry();
				}
			}
		}
		history.delete();
		micsConf.delete();
		return zip;
	}

	/** The sample's mics folder, as the viewer extracts it. */
	static File micsHome() throws Exception {
		return new File(new File(SampleArchive.class.getResource("sample").toURI()), "mics");
	}
}
