package bch.mics.ui;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.utility.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * The MICS home that the tests start the program on: MICS_HOME (set by the build) with a BIS file,
 * conf/mics.conf holding its fingerprint and the given settings, the web server stylesheet, the
 * country list and a TopSpin heliumlog; no logs of an earlier program. The program starts once per
 * test JVM, without tray icon.
 */
public final class TestHome {

	public static final String BIS = "$Bis,1,20101001,100000,MICS,1#$Production,Z102134,01253,,,BCH,20101001#"
			+ "$Name,BZH060'70F01_C465/54-25670#$Job,1.0,0ULBOS#"
			+ "$Magnet,1.1,BZH,60,700,14.1,52.4,100.5,-10,54,0,PR-NMR,F,13,0,1#"
			+ "$Cryostat,1.1,C465,2757,19.4,0,LN2,LHE#$HeData,1.0,70,500,50,600,31.1,36.5,50#"
			+ "$HeSensor,1.0,he,,100.0,10.0,5.0,10.0,50.0,35.0,50.0,90.0,63.0,90.0#$EndBis,0,0#";

	private static File home;

	/** The TopSpin heliumlog that prepare writes, if a test gives its own before the start. */
	public static String heliumLog;

	/** The home, with the program started on it; settings go into mics.conf before the start. */
	public static synchronized File start(Properties settings) throws Exception {
		return start(settings, BIS);
	}

	/** The same on a BIS of the test's own (e.g. one with a nitrogen vessel), with the program's arguments. */
	public static synchronized File start(Properties settings, String bisText, String... args) throws Exception {
		if (home != null) {
			return home;
		}
		File h = prepare(settings, bisText);
		MicsConstants.testMode = true;
		MicsApp.main(args);
		home = h;
		return home;
	}

	/** Writes the home (MICS_HOME) without starting the program. */
	public static File prepare(Properties settings) throws Exception {
		return prepare(settings, BIS);
	}

	static File prepare(Properties settings, String bisText) throws Exception {
		File h = MicsSupport.getMicsHome();
		// the logs and the remote monitoring queue of an earlier program (test class) go
		for (String dir : new String[] {"logs", "rm_transfer"}) {
			File[] old = new File(h, dir).listFiles();
			for (int i = 0; old != null && i < old.length; i++) {
				if (!FileUtils.deleteRecursively(old[i])) {
					old[i].delete();
				}
			}
		}
		// TopSpin's heliumlog below is the one: no standalone location (an installer test writes one)
		new File(h, "conf/standalone.conf").delete();
		for (String dir : new String[] {"bis", "conf", "logs", "web_monitoring", "topspin"}) {
			new File(h, dir).mkdirs();
		}
		File bis = new File(h, "bis/bisdata.dat");
		Files.writeString(bis.toPath(), new BisData(bisText).generateBisText());
		Properties conf = new Properties();
		// no update check: it would ask the update server on the network
		conf.setProperty("CHECK_FOR_UPDATE", "false");
		conf.putAll(settings);
		conf.setProperty("BIS_FP", MicsSupport.fingerprintFile(bis));
		installRunningJar(h, conf);
		try (OutputStream out = new FileOutputStream(new File(h, "conf/mics.conf"))) {
			conf.storeToXML(out, null);
		}
		File xsl = new File("src/main/files/web_monitoring/default.xsl");
		Files.copy((xsl.exists() ? xsl : new File("../001_bch", xsl.getPath())).toPath(), new File(h, "web_monitoring/default.xsl").toPath(), StandardCopyOption.REPLACE_EXISTING);
		File countries = new File(xsl.exists() ? "." : "../001_bch", "src/main/files/conf/countries.dat");
		Files.copy(countries.toPath(), new File(h, "conf/countries.dat").toPath(), StandardCopyOption.REPLACE_EXISTING);
		String now = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.ENGLISH).format(new Date());
		Files.writeString(new File(h, "topspin/heliumlog").toPath(), heliumLog != null ? heliumLog : now + " : Helium level = 65.000% , Nitrogen level =  80.000%\n");
		System.setProperty("logfiles", new File(h, "topspin").getAbsolutePath());
		return h;
	}

	/**
	 * Run from the built jar (the stubs tests), the program checks it as an installed mics.jar:
	 * copies it into the home and puts its fingerprint into the configuration, as the installer does.
	 */
	public static void installRunningJar(File h, Properties conf) throws Exception {
		File code = new File(MicsApp.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		if (code.getName().endsWith(".jar")) {
			File jar = new File(h, "mics.jar");
			Files.copy(code.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
			conf.setProperty("APP_FP", MicsSupport.fingerprintFile(jar));
		}
	}

	/** The program's main window, built on the event thread. */
	public static MainFrame mainFrame() throws Exception {
		MainFrame[] frame = new MainFrame[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> frame[0] = MainFrame.getInstance());
		return frame[0];
	}
}
