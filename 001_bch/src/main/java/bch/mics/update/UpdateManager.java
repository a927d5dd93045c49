/*
 * Runs a Swing updater window that compares the installed application version with the version
 * published by an update server, then offers three install routes: download a platform ZIP,
 * install from a local ZIP, or run the installer from a CD folder. The constructor builds the UI,
 * reads the local version from the jar under the home directory and asks the server for the online
 * version. updateStatus turns the two versions into a VersionStatus that preselects a route, and
 * updateControls enables the widgets for that route. Installation unpacks the ZIP into a temporary
 * folder, optionally checks an RSA signature against a SHA-512 digest, and launches the platform
 * install script as a separate process.
 */
package bch.mics.update;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.install.InstallHelper2;
import bch.utility.resources.ResourceLoader;
import bch.utility.app.ApplicationInit;
import bch.utility.common.DesktopUtil;
import bch.utility.common.StringUtil;
import bch.utility.io.FileUtils;
import bch.utility.net.HttpUtil;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class UpdateManager extends JFrame{

	/**
	 * Text file fetched by fetchSignature; it holds one "signature-<platform>=<base64>" line per
	 * platform.
	 */
	private static final String UPDATES_URL = "https://updates.example/micsapp/versions.txt";

	/**
	 * Returns "version;date" text that checkOnlineVersion splits on ';'.
	 */
	private final static String VERSION_URL = "https://updates.example/micsapp/micsversion.php";


	/**
	 * Right-hand text showing the message of the current VersionStatus, with an extra hint when no
	 * install folder is known and the user is not an administrator.
	 */
	private final JTextArea statusArea = new JTextArea("");

	private final JTextField installedVersionField = new JTextField(10);
	/**
	 * Build date of the installed jar in epoch milliseconds; -1 means unknown, which makes
	 * updateStatus fall back to comparing version strings only.
	 */
	private long installedTimestamp = -1;

	/**
	 * Holds the home directory path; an empty value means no installation home is known, which
	 * onInstallClicked treats as a first install that needs admin rights.
	 */
	private final JTextField installFolderField = new JTextField(15);


	final JButton configureButton = ComponentFactory.createSmallButton("Configure MICS", (Icon) ResourceLoader
			.getInstance().getIcon("/bch/mics/pics/spanner.png"));

	private final JTextArea infoArea = new JTextArea("");


	 final JRadioButton downloadRadio = new JRadioButton();
	 final JRadioButton archiveRadio = new JRadioButton();
	 final JRadioButton cdRadio = new JRadioButton();

	 /**
	  * Set by checkOnlineVersion; an empty string means the server could not be reached or the
	  * user refused the connection.
	  */
	 String onlineVersion = "";
	private long onlineTimestamp = -1L;
	private final JLabel versionLabel = ComponentFactory.createSmallLabel("");

	 final JTextField downloadPathField = new JTextField(35);
	 /**
	  * Created in buildPanels, so updateStatus and updateControls must not run before buildPanels
	  * or they dereference null.
	  */
	 JCheckBox autoInstallBox = null;


	private final JButton downloadBrowseButton = ComponentFactory.createButton("", ResourceLoader.getInstance().getIcon(
			"/bch/mics/pics/open.gif"));

	/**
	 * The selected entry is lower-cased into the download file name ("mics_linux_v..." or
	 * "mics_win32_v...") and compared with the host OS in updateControls.
	 */
	final JComboBox platformCombo = new JComboBox(new String[]{"Linux", "Win32"});

	final JTextField archivePathField = new JTextField(35);
	final JTextField archiveVersionField = new JTextField(10);

	private final JButton archiveBrowseButton = ComponentFactory.createButton("", ResourceLoader.getInstance().getIcon(
			"/bch/mics/pics/archive.png"));

	final JTextField cdPathField = new JTextField(35);
	final JTextField cdVersionField = new JTextField(10);

	private final JButton cdBrowseButton = ComponentFactory.createButton("", ResourceLoader.getInstance().getIcon(
			"/bch/mics/pics/cdicon.png"));

	final JButton installButton = ComponentFactory.createTextButton("Install...");

	/**
	 * Result of the last updateStatus run; null until the constructor calls it.
	 */
	private VersionStatus installState = null;

	JProgressBar progressBar = null;

	/**
	 * Written into installedVersionField when no jar is found, and updateStatus treats a field
	 * holding this text as "nothing installed".
	 */
	private final String noInstallMarker = "none";

	/**
	 * Stored from the -silent command-line flag in main.
	 */
	final boolean silentMode;

	// for easy testing the digital signature server check may be disabled
	public static boolean signatureDisabled = false;



	/**
	 * Builds and shows the window; the order of steps matters because buildPanels creates
	 * autoInstallBox and sets the platform combo to the host OS before checkOnlineVersion builds
	 * the download file name from it, and updateStatus needs both version fields filled before it
	 * can choose a route. checkOnlineVersion opens a modal confirm dialog, so the frame only
	 * becomes visible after the user has answered it.
	 */
	public UpdateManager(boolean silent){
		this.silentMode = silent;  // for testing: forces background install mode

		setTitle("MICS Update Manager - v1.03.00");
		setIconImage(ResourceLoader.getInstance().getIcon("/bch/mics/pics/network_updater.gif").getImage());

		// speed up tooltips
		ToolTipManager.sharedInstance().setDismissDelay(15000);
		ToolTipManager.sharedInstance().setInitialDelay(500);

		setDefaultCloseOperation ( JFrame.EXIT_ON_CLOSE );
		getContentPane().setLayout( new BorderLayout() );

		buildHeader();
		buildPanels();
		buildProgressBar();

		readInstalledVersion();
		this.checkOnlineVersion();

		updateStatus();
		updateControls();

		setSize(960, 650);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Enables only the widgets of the selected route and relabels the install button. For the
	 * download route the "install after download" box is enabled only when the chosen platform
	 * matches the host: on a Windows host with "Linux" selected, isWin is false and isWindowsHost
	 * is true, so the box is disabled because a Linux archive cannot be installed here. If no
	 * radio is selected nothing changes.
	 */
	final void updateControls(){
		if (downloadRadio.isSelected()){
			installButton.setText("Download...");
			downloadPathField.setEnabled(true);

			final boolean isWin = platformCombo.getSelectedItem().toString().equalsIgnoreCase("Win32") ;   // is selected target Windows?
			final boolean isWindowsHost = DesktopUtil.isWindows();
			autoInstallBox.setEnabled(isWin == isWindowsHost);
			archivePathField.setEnabled(false);
			cdPathField.setEnabled(false);
			downloadBrowseButton.setEnabled( true );
			archiveBrowseButton.setEnabled( false );
			cdBrowseButton.setEnabled( false );
			platformCombo.setEnabled(true);

		}
		else if (archiveRadio.isSelected()){
			installButton.setText("Install...");
			downloadPathField.setEnabled(false);
			autoInstallBox.setEnabled(false);
			archivePathField.setEnabled(true);
			cdPathField.setEnabled(false);
			downloadBrowseButton.setEnabled( false );
			archiveBrowseButton.setEnabled( true );
			cdBrowseButton.setEnabled( false );
			platformCombo.setEnabled(false);
		}
		else if (cdRadio.isSelected()){
			installButton.setText("Install...");
			downloadPathField.setEnabled(false);
			autoInstallBox.setEnabled(false);
			archivePathField.setEnabled(false);
			cdPathField.setEnabled(true);
			downloadBrowseButton.setEnabled( false );
			archiveBrowseButton.setEnabled( false );
			cdBrowseButton.setEnabled( true );
			platformCombo.setEnabled(false);
		}

	}

	/**
	 * Classifies the installation by comparing installed and online versions, then preselects a
	 * route. Empty installed and empty online gives OFFLINE_NOT_INSTALLED; only online gives
	 * ONLINE_NOT_INSTALLED; only installed gives UNKNOWN; equal strings (ignoring case) give
	 * UP_TO_DATE. For different strings with both dates known, installed 1000 and online 2000
	 * gives OLD, and equal dates also give OLD because the test is <=; if either date is -1 the
	 * result is OLD.
	 */
	private void updateStatus(){
		String installedVersion = installedVersionField.getText().trim();
		// The "none" marker stands for no installation and is blanked out so the length checks
		// below treat it like an empty field.
		final boolean someVersionInstalled = ! installedVersion.equals(noInstallMarker);
		if (! someVersionInstalled){
			installedVersion = "";
		}
		final String onlineVer = (onlineVersion != null) ? onlineVersion : "";

		if (installedVersion.length() == 0 && onlineVer.length() == 0){
			installState = VersionStatus.OFFLINE_NOT_INSTALLED;
		}
		else if (installedVersion.length() == 0 && onlineVer.length() != 0){
			installState = VersionStatus.ONLINE_NOT_INSTALLED;
		}
		else if (installedVersion.length() != 0 && onlineVer.length() == 0){
			installState = VersionStatus.UNKNOWN;
		}
		else if (installedVersion.equalsIgnoreCase(onlineVer)){
			installState = VersionStatus.UP_TO_DATE;
		}
		else if (this.installedTimestamp >= 0 && this.onlineTimestamp >= 0){
			if (installedTimestamp <= onlineTimestamp){
				installState = VersionStatus.OLD;
			}
			else{
				installState = VersionStatus.UP_TO_DATE;
			}
		}
		else{
			installState = VersionStatus.OLD;
		}


		// A ZIP in the home's preinstall folder is preferred over downloading when its version
		// equals the online one, so an already shipped archive is reused.
		final File preinstallDir = findPreinstallFolder();
		// Element 0 of getVersionInfo is used as the version string; with no preinstall ZIP the
		// version is empty and preinstallIsEqualOnline stays false.
		final String preinstalledVersion =  preinstallDir != null ? InstallHelper2.getVersionInfo(preinstallDir)[0] : "" ;
		final boolean preinstallIsEqualOnline = preinstalledVersion.length() > 0 && onlineVer.equals(preinstalledVersion);

		// With no installation and no server, downloading is impossible, so the download radio is
		// disabled and the archive route is selected, prefilled from the preinstall ZIP when one
		// exists.
		if (installState == VersionStatus.OFFLINE_NOT_INSTALLED){
			downloadRadio.setEnabled(false);
			archiveRadio.setSelected(true);
			configureButton.setVisible(false);
			if (preinstallDir != null){
				archivePathField.setText(preinstallDir.getAbsolutePath());
				archiveVersionField.setText(preinstalledVersion);
			}
		}
		else if (installState == VersionStatus.ONLINE_NOT_INSTALLED){
			if (preinstallIsEqualOnline){
				archiveRadio.setSelected(true);
				archivePathField.setText(preinstallDir.getAbsolutePath());
				archiveVersionField.setText(preinstalledVersion);
			}
			else{
				downloadRadio.setSelected(true);
			}
			configureButton.setVisible(false);
		}
		else if (installState == VersionStatus.UNKNOWN){
			downloadRadio.setEnabled(false);
			cdRadio.setSelected(true);
		}
		else if (installState == VersionStatus.UP_TO_DATE){
			// Already current: downloading stays possible but auto-install is turned off, so a
			// download only stores the archive.
			downloadRadio.setSelected(true);
			autoInstallBox.setSelected(false);
		}
		else{
			// old -> default download & update
			if (preinstallIsEqualOnline){
				archiveRadio.setSelected(true);
				archivePathField.setText(preinstallDir.getAbsolutePath());
				archiveVersionField.setText(preinstalledVersion);
			}
			else{
				downloadRadio.setSelected(true);
			}
		}

		statusArea.setText( installState.getMessage() );
		// An empty install folder means no home directory, and a first install also needs admin
		// rights, so the status text adds a restart hint.
		if (installFolderField.getText().trim().length() == 0 && ! MicsSupport.isAdministrator() ){
			statusArea.setText( statusArea.getText() + "\r\n\r\nPlease restart the update manager with\r\nadministrative privileges in order to\r\ninstall MICS for the first time.");
		}
	}


	/**
	 * Despite its name this returns a ZIP file, not a folder: the first ZIP in <home>/preinstall
	 * whose lower-cased name contains "win" on Windows or "linux" elsewhere. It returns null when
	 * there is no home, no preinstall directory or no matching file, and the order of listFiles
	 * decides which match wins.
	 */
	private File findPreinstallFolder(){
		final File installDir = MicsSupport.getMicsHome();
		if (installDir != null){
			final File preInstall = new File(installDir, "preinstall");
			if (preInstall.exists() && preInstall.isDirectory()){
				final File[] zips = preInstall.listFiles(new ZipFileFilter( this ));
				final String os = DesktopUtil.isWindows() ? "win" : "linux";
				for (File f: zips){
					if (f.getName().toLowerCase().contains(os)){
						return f;
					}
				}
			}
		}
		return null;
	}


	/**
	 * Downloads the signature list and returns the decoded bytes of the line for the requested
	 * platform. A line matches when it starts with "signature-win32" or "signature-linux" ignoring
	 * case, and the value is everything after the first '='. A matching line without '=' or a list
	 * with no matching line raises IOException.
	 */
	public static byte[] fetchSignature(boolean windows) throws IOException{
		final String propertyName = "signature-" + (windows ? "win32" : "linux");
		final String os = propertyName.toLowerCase();
		final String raw = HttpUtil.fetchText(new URL(UPDATES_URL),  "UTF-8");
		final String[] lines = StringUtil.split(raw, "\n");
		for (String line: lines){
			line = line.trim();
			if (line.toLowerCase().startsWith(os)){
				final int i = line.indexOf("=");
				if (i < 0 ){
					throw new IOException("invalid signature file format");
				}
				else{
					// Trimmed so trailing spaces or a carriage return from CRLF line endings do
					// not break Base64 decoding.
					final String base64encoded = line.substring(i + 1).trim();
					if (base64encoded.trim().equals("0")){
						return new byte[]{0};
					}
					else{
						MicsSupport.debugLog("signature received (first 10 chars): " + base64encoded.substring(0, 10) );
						final Base64.Decoder decoder = Base64.getDecoder();
						return decoder.decode(base64encoded);
					}
				}
			}
		}
		throw new IOException("signature cannot be determined");

	}


	/**
	 * Loads the public key from the file conf/pk.dat under the
	 * MICS installation base directory.
	 */
	private static PublicKey loadPublicKey() throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		final File baseDir = MicsSupport.getMicsHome();
		if (! baseDir.exists()){
			throw new IOException("Signature cannot be validated: home directory not defined");
		}
		final File confDir = new File(baseDir, "conf");
		final File pubKey = new File(confDir, "pk.dat");
		if (! pubKey.exists()){
			throw new IOException("Signature cannot be validated: key file not found");
		}


		// The key file must hold Base64 text of an X.509 SubjectPublicKeyInfo encoding of an RSA
		// key; other content fails in decode or generatePublic.
		final String encoded = FileUtils.readString(pubKey, Charset.forName("UTF-8"));
		MicsSupport.debugLog("public key found (first 10 chars): " + encoded.substring(0, 10));
		final byte[] bytes = Base64.getDecoder().decode(encoded);

		final KeyFactory factory = KeyFactory.getInstance("RSA");
		final X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(bytes);
		return factory.generatePublic(pubSpec);

	}


	/**
	 * Fills the installed version field and installedTimestamp from mics.jar in the home
	 * directory. getVersionFromClassFile returns a version in element 0 and a date in element 1,
	 * which is parsed with dateOnlyFormat. A missing jar yields {"none",""} and the empty date
	 * fails to parse, leaving the timestamp at -1. A null info shows "<error>" in the field, and
	 * the info[1] access then throws inside the try, which also sets -1.
	 */
	private void readInstalledVersion(){
		final File baseDir = MicsSupport.getMicsHome();
		if (baseDir != null){
			installFolderField.setText(baseDir.getAbsolutePath());
			if (! baseDir.exists()){
				// Red text marks a configured home directory that does not exist on disk.
				installFolderField.setForeground(Color.RED);
			}
			final File file = new File(baseDir, "mics.jar");
			final String[] info = file.exists() ? InstallHelper2.getVersionFromClassFile(file) : new String[]{noInstallMarker,""};
			installedVersionField.setText(info != null ? info[0] : "<error>");
			try{
				installedTimestamp = MicsSupport.dateOnlyFormat.get().parse(info[1]).getTime();
			} catch (Exception e) {
				installedTimestamp = -1;
				MicsSupport.log("No MICS installation recognized: " + (info != null ? info[1] : file));
			}
		} else{
			installedVersionField.setText(noInstallMarker);
			installedTimestamp = -1;
			MicsSupport.log("no MICS installation found (MICS_HOME not set).");
		}
		// Only a parsed date counts as a recognised installation worth logging.
		if (installedTimestamp >= 0){
			MicsSupport.log("MICS installed: " + installedVersionField.getText() + " / " + MicsSupport.dateOnlyFormat.get().format( Long.valueOf(installedTimestamp) ) );
		}
	}

	/**
	 * Asks the user before going online; a refusal is turned into an IOException so it follows the
	 * same failure path as a network error. A reply such as "2.1;<date>" yields version "2.1"; a
	 * reply without ';' gives "?" as the date, which fails to parse, so onlineTimestamp keeps its
	 * previous value. On success, and only when a version was received, a default download path is
	 * proposed.
	 */
	private void checkOnlineVersion(){
		String onlineVers = "";
		String onlineDate = "";

		try {
			final String msg = "Do you want to allow MICS Updater to connect to the internet\n" +
			"in order to check for the newest version of MICS (recommended)?";
			final int response = JOptionPane.showConfirmDialog(this, msg, "Web Connection", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, ResourceLoader.getInstance().getIcon("/bch/mics/pics/network_updater.gif") );
			if (response != JOptionPane.YES_OPTION){
				throw new IOException("connection to MICS update server denied by user");
			}

			final String resp = HttpUtil.fetchText(new URL(VERSION_URL),  "UTF-8");
			final String[] parts = StringUtil.split(resp, ";");
			onlineVers = parts != null && parts.length > 0 ? parts[0].trim() : "?";
			onlineDate = parts != null && parts.length > 1 ? parts[1].trim() : "?";
			versionLabel.setText("v" + onlineVers);
			versionLabel.setIcon(ResourceLoader.getInstance().getIcon("/bch/mics/pics/check.gif"));
		} catch (Exception e) {
			MicsSupport.log( e.getMessage() );
			// Any failure resets both values to empty, and updateStatus reads an empty online
			// version as offline.
			onlineVers = "";
			onlineDate = "";
			versionLabel.setText("no connection to ACME server");
			versionLabel.setIcon(ResourceLoader.getInstance().getIcon("/bch/mics/pics/cellconversioninvalid.gif"));
		}
		onlineVersion = onlineVers;

		try {
			// Parse errors are only printed, leaving onlineTimestamp unchanged (initially -1).
			onlineTimestamp = "".equals(onlineDate) ? -1 : MicsSupport.dateOnlyFormat.get().parse(onlineDate).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (onlineVersion.trim().length() > 0){
			try {
				// The temporary file is created only to learn the temp directory; with platform
				// "Win32" and version "2.1" the proposed path is <tempdir>/mics_win32_v2.1.zip.
				final File downloadFile = File.createTempFile("micsdownload", ".zip");
				final String filename =  "mics_" + platformCombo.getSelectedItem().toString().toLowerCase() + "_v" + onlineVersion.trim() + ".zip";
				final File fullPath = new File(downloadFile.getParent(), filename);
				downloadPathField.setText(fullPath.getAbsolutePath());
			} catch (IOException e1) {
				// download path stays unset
			}
		}
	}

	/**
	 * Disables both action buttons and shows a wait cursor before handing the work to a separate
	 * thread, so the Swing event thread stays responsive during the download.
	 */
	private void startDownload(){
		installButton.setEnabled(false);
		configureButton.setEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final DownloadThread t = new DownloadThread(this);
		t.start();
	}

	/**
	 * Checks that the chosen path is an existing regular file and that the ZIP holds
	 * install/windows/mics.jar on Windows or install/linux/mics.jar elsewhere before extracting in
	 * a separate thread; each failed check shows a warning and returns with the buttons left
	 * enabled.
	 */
	private void startArchiveInstall(){
		final String filename = archivePathField.getText().trim();
		final File archive = filename.length() > 0 ? new File(filename) : null;
		if (archive == null || ! archive.isFile() || ! archive.exists()){
			JOptionPane.showMessageDialog( this, "Please select a valid MICS archive", "Error", JOptionPane.WARNING_MESSAGE, ResourceLoader.getInstance().getIcon(
					"/bch/mics/pics/archive.png") );
			return;
		}

		// make sure the zip contains a mics jar for this platform!
		final String micsJarRel = "install/" + (DesktopUtil.isWindows() ? "windows" : "linux") + "/mics.jar";
		final boolean valid = FileUtils.zipContainsEntry(archive, micsJarRel);

		if (! valid){
			JOptionPane.showMessageDialog( this, archive.getName() + " is not a valid MICS archive\nfor your operating system.", "Error", JOptionPane.WARNING_MESSAGE, ResourceLoader.getInstance().getIcon(
					"/bch/mics/pics/computer.gif") );
			return;
		}

		this.installButton.setEnabled(false);
		this.configureButton.setEnabled( false );
		this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
		final ExtractThread t = new ExtractThread(this, archive);
		t.start();
	}

	/**
	 * Hashes the archive with SHA-512 via computeDigest, decrypts the supplied signature with the
	 * RSA public key from conf/pk.dat, and accepts only when the decrypted bytes equal the digest
	 * byte for byte. A mismatch throws IOException, and key or cipher problems surface as the
	 * declared security exceptions.
	 */
	public static void verifySignature(JProgressBar progressBar, File installArchive, byte[] signature) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		if (signatureDisabled){
			MicsSupport.debugLog("installation archive signature ignored...");
		}
		if (signatureDisabled || Arrays.equals(signature, new byte[]{0}) ){
			return;
		}
		// without a conf folder there is no public key to verify against
		if (! new File(MicsSupport.getMicsHome(), "conf").exists()){
			return;
		}

		MicsSupport.debugLog("verifying installation archive signature...");
		setProgress(progressBar, 80, "Verifying signature..." );
		final byte[] hash = computeDigest(installArchive);
		MicsSupport.debugLog("computed hash: " + Arrays.toString(hash) );

		final PublicKey publicKey = loadPublicKey();

		MicsSupport.debugLog("decrypting signature...");
		final Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		final byte[] decryptedHash = cipher.doFinal(signature);
		MicsSupport.debugLog("received hash: " + Arrays.toString(decryptedHash) );

		if (Arrays.equals(hash, decryptedHash)){
			MicsSupport.debugLog("--> signature validated");
		}
		else{
			MicsSupport.debugLog("--> INVALID signature");
			throw new IOException("Signature invalid");
		}

	}


	/**
	 * Creates <installToDir>/micsinstall<currentMillis> as a fresh working folder, unpacks the
	 * archive into it and runs install/windows/install.bat or install/linux/install from there.
	 * Access rights are granted before unzipping so the folder can be written and again afterwards
	 * so the unpacked files are covered too. With silent set the script gets "-silent"; with
	 * detach set this JVM exits once the installer has been launched.
	 */
	public static void installArchive(JFrame frame, JProgressBar progressBar, File installArchive, File installToDir, boolean detach, boolean silent) throws IOException {
		setProgress(progressBar, 85, "Extracting MICS archive...");
		if (! installToDir.isDirectory()){
			throw new IOException( installToDir + " is not a directory" );
		}

		final File tmpDir = new File(installToDir, "micsinstall" + System.currentTimeMillis() );
		if (! tmpDir.exists() ){
			if (! tmpDir.mkdir()){
				throw new IOException("cannot create dir " +  tmpDir);
			}
		}

		InstallHelper2.grantFullAccess(tmpDir, frame);
		FileUtils.unzip(installArchive, tmpDir);
		setProgress(progressBar, 90, "Setting permissions...");
		InstallHelper2.grantFullAccess(tmpDir, frame);
		setProgress(progressBar, 100, "Starting MICS configuration...");

		final File installDir = new File(tmpDir, "install");
		final boolean win = DesktopUtil.isWindows();
		final File installerDir = new File(installDir, win ? "windows" : "linux").getAbsoluteFile();

		final File installerBatch = new File(installerDir, win ? "install.bat" : "install");
		runInstaller(frame, installerBatch, detach, silent ? "-silent" : null );
	}


	/**
	 * Starts the installer as a separate process in the script's own folder. On Windows the call
	 * is "cmd /c <script> [param]"; elsewhere the script must be executable and runs as "nohup
	 * /bin/sh <script> [param]" with stdout and stderr sent to /dev/null. After start it waits two
	 * seconds before returning. Launch errors show a modal dialog, and the finally block exits the
	 * JVM when detach is set whether or not the launch worked.
	 */
	private static void runInstaller(JFrame frame, File executable, boolean detach, String extraParam) {
		try {
			List<String> call = new ArrayList<String>();
			if (DesktopUtil.isWindows()){
				call.add("cmd");
				call.add("/c");
				call.add(executable.getAbsolutePath());
				if (extraParam != null){
					call.add( extraParam );
				}
			}
			else{
				// The executable bit is checked even though /bin/sh is invoked directly, so a CD
				// mounted without exec permission is reported with a hint instead of being
				// launched.
				if (! executable.canExecute()){
					throw new IOException("cannot execute script " + executable + "\nPlease make sure the CD is mounted with executable bit set,\nor copy the content of the CD to a local directory.");
				}
				final String runtime = "/bin/sh";
				call.add("nohup");
				call.add(runtime);
				call.add(executable.getAbsolutePath());
				if (extraParam != null){
					call.add( extraParam );
				}
			}
			System.out.println("launching: " + call);

			final ProcessBuilder builder = new ProcessBuilder(call);
			builder.directory(executable.getParentFile());
			if (! DesktopUtil.isWindows()){
				builder.redirectOutput(new File("/dev/null"));
				builder.redirectErrorStream(true);
			}
			builder.start();
			try {
				// allow process to start...
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// do nothing
			}
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(frame, "Error launching MICS Installer:\n\n" + e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		finally{
			if (detach){
				System.exit(0);
			}
		}
	}

	/**
	 * Posts the change to the Swing event thread, so callers on worker threads never touch the
	 * progress bar directly; a null bar turns every call into a no-op.
	 */
	public static void setProgress(JProgressBar progressBar, int percent, String message){
		if (progressBar != null){
			SwingUtilities.invokeLater( new ProgressUpdate(progressBar, message, percent) );
		}
	}



	/**
	 * Builds the left "Download and Installation" form, one block per route, with the install
	 * button at the bottom, and the right "Current Installation" form, with the configure button
	 * at the bottom. The three radios share a ButtonGroup so selecting one deselects the others.
	 */
	private void buildPanels() {
		final JPanel panel = new JPanel( new BorderLayout() );
		panel.setBorder( BorderFactory.createEmptyBorder(15,10,10,10) );

		final ButtonGroup group = new ButtonGroup();
		group.add( downloadRadio );
		group.add( archiveRadio );
		group.add( cdRadio );
		downloadRadio.addItemListener( new OsSelectionListener (this));
		archiveRadio.addItemListener( new ModeSelectionListener (this));
		cdRadio.addItemListener( new ChannelSelectionListener (this));

		// Minimum sizes are pinned to the preferred sizes so the layout cannot shrink these fields
		// to nothing when the window is narrow.
		installedVersionField.setMinimumSize( installedVersionField.getPreferredSize() );
		installFolderField.setMinimumSize( installFolderField.getPreferredSize() );
		archivePathField.setMinimumSize( archivePathField.getPreferredSize() );
		downloadPathField.setMinimumSize( downloadPathField.getPreferredSize() );
		archiveVersionField.setMinimumSize( archiveVersionField.getPreferredSize() );
		cdVersionField.setMinimumSize( cdVersionField.getPreferredSize() );

		// left panel
		final JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Download and Installation"), BorderFactory.createEmptyBorder(0, 0, 10, 10)));

		final JPanel leftInner = new JPanel();
		leftPanel.add(leftInner, BorderLayout.CENTER);

		final FormLayout layout = new FormLayout(3, leftInner);
		layout.addPaddedSpacer(4);
		layout.setColumnWeights( new double[]{0, 100, 100});
		layout.breakRow();
		infoArea.setText("Please choose a download and/or installation method");
		infoArea.setEditable(false);
		layout.addComponentWithFill(ComponentFactory.wrapTextArea(infoArea), true);
		layout.addPaddedSpacer(8);

		layout.addComponent(downloadRadio);
		layout.breakRow();

		final JLabel downloadLabel = new JLabel("Download from ACME Server (ZIP archive)", ResourceLoader.getInstance().getIcon("/bch/mics/pics/info2.png"), SwingConstants.LEFT);
		downloadLabel.setToolTipText(
				"<html>Lets you download a platform dependent ZIP archive containing the newest MICS version.<br/><br/>\n" +
				"The archive can either be installed directly on this system or stored on an external media<br/>\n" +
		"in order to update other systems without internet connection.</html>");
		downloadLabel.addMouseListener( new ThirdCheckBoxMouseListener (this));

		layout.addComponent( downloadLabel );
		layout.addPaddedSpacer(1);
		layout.addLabel("");
		layout.addComponent( ComponentFactory.createSmallLabel("Version available") );

		layout.addComponent( versionLabel );

		layout.addPaddedSpacer(2);
		layout.addLabel("");
		layout.addComponent( ComponentFactory.createSmallLabel("Operating system") );
		layout.addComponent(platformCombo);

		// The combo is set to the host OS before its listener is attached, so this initial choice
		// does not trigger the listener.
		platformCombo.setSelectedItem( DesktopUtil.isWindows() ? "Win32" : "Linux" );
		platformCombo.addItemListener(new PlatformSelectionListener ( this ));

		layout.addPaddedSpacer(1);
		layout.addLabel("");
		layout.addComponent(ComponentFactory.createSmallLabel("Download destination"));
		downloadBrowseButton.setToolTipText("select the location to store the downloaded MICS zip archive");

		final JPanel tPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
		tPanel.add( downloadPathField );
		downloadPathField.setFont( new Font("Dialog", Font.PLAIN, 10) );
		downloadPathField.setMargin( new Insets(2,2,2,2) );
		tPanel.add( downloadBrowseButton );
		downloadBrowseButton.addActionListener( new SaveArchiveAction (this));
		layout.addComponent( tPanel );
		layout.addLabel("");
		layout.addLabel("");
		// The box starts checked, so a download on the host's own platform is installed right away
		// unless the user unchecks it.
		autoInstallBox = new SmallFontCheckBox(this, "start installation after download", true);
		layout.addComponent(autoInstallBox);

		layout.addPaddedSpacer(8);


		layout.addComponent(archiveRadio);
		layout.breakRow();
		final JLabel archiveLabel = new JLabel("Install from ZIP archive", ResourceLoader.getInstance().getIcon("/bch/mics/pics/info2.png"), SwingConstants.LEFT);
		archiveLabel.setToolTipText("<html>Installs MICS from a previously downloaded, platform dependent ZIP archive.</html>");
		archiveLabel.addMouseListener( new FirstCheckBoxMouseListener (this));

		layout.addComponent(archiveLabel);

		final JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
		archivePathField.setFont( new Font("Dialog", Font.PLAIN, 10) );
		archivePathField.setMargin( new Insets(2,2,2,2) );
		aPanel.add( archivePathField );
		archiveBrowseButton.setToolTipText("select the MICS zip archive to be used for installation");
		aPanel.add( archiveBrowseButton );
		archiveBrowseButton.addActionListener(new OpenArchiveAction(this));

		layout.addLabel("");
		layout.addComponent(ComponentFactory.createSmallLabel("Archive location"));
		layout.addComponent(aPanel);

		layout.addLabel("");
		layout.addComponent( ComponentFactory.createSmallLabel("MICS version") );
		archiveVersionField.setEnabled(false);
		archiveVersionField.setDisabledTextColor(Color.GRAY);

		layout.addComponent(archiveVersionField);

		layout.addPaddedSpacer(8);

		layout.addComponent( cdRadio );
		layout.breakRow();
		final JLabel cdLabel = new JLabel("Install from MICS CD", ResourceLoader.getInstance().getIcon("/bch/mics/pics/info2.png"), SwingConstants.LEFT);
		cdLabel.setToolTipText("<html>Installs MICS from an official MICS CD.</html>");
		cdLabel.addMouseListener( new SecondCheckBoxMouseListener (this));

		layout.addComponent( cdLabel );

		final JPanel cPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
		cdPathField.setFont( new Font("Dialog", Font.PLAIN, 10) );
		cdPathField.setMargin( new Insets(2,2,2,2) );
		cPanel.add( cdPathField );
		cdBrowseButton.setToolTipText("select the path to the MICS CD to be used for installation");
		cPanel.add( cdBrowseButton );
		cdBrowseButton.addActionListener( new BrowseMediaAction (this));

		layout.addLabel("");
		layout.addComponent(ComponentFactory.createSmallLabel("Location"));
		layout.addComponent(cPanel);

		layout.addLabel("");
		layout.addComponent(ComponentFactory.createSmallLabel("MICS version"));

		layout.addComponent(cdVersionField);
		cdVersionField.setEnabled(false);
		cdVersionField.setDisabledTextColor(Color.GRAY);

		layout.addFiller();
		final JPanel bPanel = new JPanel(new BorderLayout());
		bPanel.add(installButton, BorderLayout.EAST);
		installButton.setIcon( ResourceLoader.getInstance().getIcon( "/bch/mics/pics/redosmall.gif" ));
		installButton.addActionListener(new LaunchInstallListener(this));
		leftPanel.add( bPanel, BorderLayout.SOUTH);


		// right panel
		final JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Current Installation"), BorderFactory.createEmptyBorder(0, 5, 10, 10)));

		final JPanel rightInner = new JPanel();
		rightPanel.add(rightInner, BorderLayout.CENTER);

		final FormLayout layout2 = new FormLayout(2, rightInner);
		layout2.addPaddedSpacer(4);

		layout2.breakRow();
		statusArea.setEditable ( false );

		layout2.addComponentWithFill( ComponentFactory.wrapTextArea(statusArea), true);

		layout2.addPaddedSpacer(8);
		layout2.addComponent(ComponentFactory.createSmallLabel("Installed version"));
		layout2.addComponent( installedVersionField );

		layout2.addPaddedSpacer(5);
		layout2.addComponent(ComponentFactory.createSmallLabel("Installation folder"));

		layout2.addComponent( installFolderField );

		installedVersionField.setEnabled(false);
		installedVersionField.setDisabledTextColor(Color.GRAY);
		installFolderField.setEnabled(false);
		installFolderField.setDisabledTextColor(Color.GRAY);

		layout2.addFiller();
		final JPanel bPanel2 = new JPanel(new BorderLayout());
		bPanel2.add(configureButton, BorderLayout.EAST);
		configureButton.setToolTipText("<html>Change the configuration of your currently installed MICS.</html>");
		configureButton.addActionListener(new LaunchDownloadListener(this));
		rightPanel.add( bPanel2, BorderLayout.SOUTH);


		// final
        panel.add( leftPanel, BorderLayout.CENTER );
        panel.add( rightPanel, BorderLayout.EAST );

		getContentPane().add ( panel, BorderLayout.CENTER );
	}

	/**
	 * Returns searchRoot/version.txt when it exists. Otherwise it walks the entries accepted by
	 * VersionFileFilter in listFiles order: a subdirectory is searched recursively and its result
	 * is returned if it exists, while the first non-directory entry ends the search at once. If
	 * nothing is found the non-existing searchRoot/version.txt is returned, so callers must check
	 * exists() themselves.
	 */
	final File findVersionFile(File searchRoot){
		final File fileRoot = new File(searchRoot, "version.txt");
		if (! fileRoot.exists()){
			final File[] subFolders = searchRoot.listFiles(new VersionFileFilter(this));
			if (subFolders != null){
				for (File f: subFolders){
					if (f.isDirectory()){
						final File rec = findVersionFile(f);
						if (rec.exists()){
							return rec;
						}
					}
					else{
						return f.exists() ? f :fileRoot;
					}
				}
			}
		}
		return fileRoot;

	}

	/**
	 * Launches the configuration script in the home directory (micsconfig.bat on Windows,
	 * micsconfig elsewhere) with detach set, so the updater exits after the launch.
	 */
	final void runConfigure() {
		final File homeDir = MicsSupport.getMicsHome();
    	final File installerBatch = new File(homeDir, DesktopUtil.isWindows() ? "micsconfig.bat" : "micsconfig");
    	runInstaller(UpdateManager.this, installerBatch, true, null);
	}

	/**
	 * Dispatches on the selected route. A download counts as an installation only when
	 * auto-install is checked, so a plain download is still allowed for non-administrators without
	 * an install folder. The archive and CD routes first require a non-empty path and move focus
	 * back to the empty field if it is missing.
	 */
	final void onInstallClicked(){
		final boolean downloadToInstall = (downloadRadio.isSelected() && autoInstallBox.isSelected());
		final boolean installation = archiveRadio.isSelected() || cdRadio.isSelected() ||  downloadToInstall;
		final boolean invalidAdmState = installation && installFolderField.getText().trim().length() == 0 && ! MicsSupport.isAdministrator();
		if (invalidAdmState){
			JOptionPane.showMessageDialog(this, "Please restart the update manager with administrative privileges\r\nin order to install MICS for the first time.", "Insufficient Permission", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (downloadRadio.isSelected()) {
			startDownload();
		}
		else if (archiveRadio.isSelected()) {
			if (archivePathField.getText().trim().length() == 0){
				JOptionPane.showMessageDialog(this, "No archive selected for installation", "Invalid Parameters", JOptionPane.WARNING_MESSAGE);
				archivePathField.requestFocusInWindow();
				return;
			}
			startArchiveInstall();
		}
		else if (cdRadio.isSelected()) {
			if (cdPathField.getText().trim().length() == 0){
				JOptionPane.showMessageDialog(this, "No path to MICS cd given", "Invalid Parameters", JOptionPane.WARNING_MESSAGE);
				cdPathField.requestFocusInWindow();
				return;
			}
			// The CD route runs <cd>/install/<windows|linux>/install[.bat] directly, without
			// extraction or signature check, and the updater exits afterwards.
			final File installDir = new File( cdPathField.getText(), "install");
			final File installerDir = new File(installDir, DesktopUtil.isWindows() ? "windows" : "linux").getAbsoluteFile();
	    	final File installerBatch = new File(installerDir, DesktopUtil.isWindows() ? "install.bat" : "install");
	    	runInstaller(UpdateManager.this, installerBatch, true, null);
		}
	}

	/**
	 * Builds the title block (two coloured labels on the left, an icon on the right) and places it
	 * at the top of the frame.
	 */
	private void buildHeader(){
		final JPanel p = new JPanel( new BorderLayout() );
		final JPanel w = new JPanel( new BorderLayout() );
		w.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 0 ) );
		final JLabel l1 = new JLabel( "MICS Update Manager" );
		l1.setForeground( MicsConstants.headerColor );
		l1.setFont( new Font( "Dialog", Font.BOLD, 18 ));
		final JLabel l2 = new JLabel( "Magnet Information & Control System" );
		l2.setForeground( MicsConstants.headerColor );
		l2.setFont( new Font( "Dialog", Font.BOLD, 13 ));
		w.add( l1, BorderLayout.CENTER );
		w.add( l2, BorderLayout.SOUTH );
		p.add( w, BorderLayout.WEST );

		final JPanel v = new JPanel( new BorderLayout() );
		v.add( new JLabel ( ResourceLoader.getInstance().getIcon("/bch/mics/pics/biospin_small.gif")), BorderLayout.CENTER);
		v.setBorder( BorderFactory.createEmptyBorder( 10, 0, 0, 12 ));
		p.add( v, BorderLayout.EAST );

		getContentPane().add ( p, BorderLayout.NORTH );
  	}

	private void buildProgressBar() {
		// The bar spans 0 to 100 so setProgress can pass percentages directly.
		progressBar = new SmallProgressBar(this, 0, 100);

		final JPanel progressPanel = new JPanel( new BorderLayout ( ) );
		progressPanel.setBorder ( BorderFactory.createLoweredBevelBorder ( ) );
		progressPanel.add ( "Center", progressBar );
		progressBar.setStringPainted  ( true );
		progressBar.setForeground( MicsConstants.headerColor );

		getContentPane().add ( progressPanel, BorderLayout.SOUTH );
	}




	/**
	 * Uses SHA-512, the digest that verifySignature compares with the decrypted signature.
	 */
	public static byte[] computeDigest(File file) {
		return computeDigestOfSize( file, 512 );
	}

	/**
	 * The algorithm name is "SHA-" plus size, so 512 gives "SHA-512" and 256 gives "SHA-256". It
	 * returns null when the algorithm is unknown (for example size 100) or the file cannot be
	 * read; otherwise the file is streamed through an 8 KiB buffer and the stream is closed in
	 * every case.
	 */
	public static byte[] computeDigestOfSize(File file, int size) {
	    MessageDigest digest;
	    try {
	        digest = MessageDigest.getInstance("SHA-" + size);
	        final byte[] bytesBuffer = new byte[8192];

	        InputStream in = null;
	        try{
	        	in = new BufferedInputStream(new FileInputStream(file));

	        	int bytesRead = -1;

	        	while ((bytesRead = in.read(bytesBuffer)) > 0) {
	        		digest.update(bytesBuffer, 0, bytesRead);
	        	}

	        	return digest.digest();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
	        finally{
	        	try {
	        		if (in != null) {
	        			in.close();
	        		}
				} catch (IOException e) {
	        		// do nothing
				}
	        }
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return null;
	}



	/**
	 * Forces an English locale, runs ApplicationInit, then reads the flags without regard to case:
	 * "-silent" sets the constructor's silent mode, "-disableSignature" sets signatureDisabled and
	 * "-debug" turns on verbose output. Unknown arguments are ignored.
	 */
	public static void main ( String[] args ) {
		Locale.setDefault( Locale.ENGLISH );
		new ApplicationInit();

		boolean fakeBackgroundInstall = false;
		if (args != null){
			for (String a: args){
				if ( a.equalsIgnoreCase("-silent")){
					MicsSupport.log( "enforcing background installation mode for testing");
					fakeBackgroundInstall = true;
				}
				if ( a.equalsIgnoreCase("-disableSignature")){
					signatureDisabled = true;
				}
				if ( a.equalsIgnoreCase("-debug")){
					MicsConstants.verbose = true;
				}
			}
		}


        new UpdateManager( fakeBackgroundInstall );
    }

}
