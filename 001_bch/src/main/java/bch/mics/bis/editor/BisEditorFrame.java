/*
 * Main window of a BIS file editor: it loads a BisData record, shows each group on its own
 * right-side tab and writes edited values back to a file. Loading builds one ValueField per value
 * of every mutable group and keeps them in editors. Saving first commits each of those fields into
 * the shared BisData and only then writes the file, so typed text reaches the data only at save
 * time. The menu actions, the close handler and the status bar all call back into this frame. The
 * last-used folder is read from user preferences at start and written back on close. Users not on
 * the built-in list see the notice as an error pane and must confirm each save.
 */
package bch.mics.bis.editor;

import bch.mics.bis.BisFileFilter;
import bch.mics.bis.FilePreviewPanel;
import bch.mics.bis.parser.BisData;
import bch.mics.bis.parser.BisFormatException;
import bch.mics.bis.parser.BisValue;
import bch.mics.bis.parser.groups.AbstractGrp;
import bch.mics.bis.parser.groups.GrpUnknown;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The Class BisEditorFrame.
 * 面板窗口
 */
public class BisEditorFrame extends JFrame {

	private final String disclaimer = "Use official BIS creation process on\n" +
			"https://www.vendor.example/protected/en/services/software-downloads/nmr/mics-support---upgrades.html\n" +
			"or  https://bis.vendor.example/micsapp  (alias).\n" +
			"\n" +
			"The BIS-File Editor is an internal tool to be used by KEMS group only !";

	/**
	 * Compared case-insensitively against the user.name system property, once in the constructor.
	 */
	private static final String[] internalUsers = new String[] {// developers
			"anna.beispiel",
			"ben.muster",
			"carla.probe",
	};

	/** The default path. */
	private String defaultPath = null;

	// Menu
	final JMenuItem openItem = new JMenuItem("Load...", loadIcon("open.gif"));

	/** The save item. */
	final JMenuItem saveItem = new JMenuItem("Save", loadIcon("save.gif"));

	/** The save as item. */
	final JMenuItem saveAsItem = new JMenuItem("Save As...", loadIcon("saveas.gif"));

	/**
	 * loadData rebuilds these tabs on each load.
	 */
	private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.RIGHT);// 在右侧显示标签
	/**
	 * Holds the Commitable editors for the loaded record; loadData clears and refills it, and
	 * commitEdits walks it.
	 */
	private final List editors = new ArrayList();

	/**
	 * The record being edited; ValueField commits write into the values held by its groups.
	 */
	private BisData bisData = null;

	/**
	 * Target of Save; null until a file is opened or chosen through Save As.
	 */
	private File currentFile = null;

	/**
	 * Set by saveFile and read by saveFileAs to decide whether to roll currentFile back.
	 */
	private boolean saveSucceeded = false;

	private final JLabel checksumLabel = ComponentFactory.createSmallLabel("");// 和style一样的标签。

	/**
	 * Read by WindowCloseHandler: when true, closing the window ends the JVM through System.exit.
	 */
	boolean closeOnExit = true;

	/** The internal user is a user of internalUsers.<br>
	 * 在内部 用户名集群中查找当前用户。
	 * @see internalUsers */
	private final boolean internalUser;

	/**
	 * Instantiates a new BIS file editor frame.
	 */
	public BisEditorFrame() {
		// Empty editor with no data; Save and Save As start disabled.
		this(null, null);
	}

	/**
	 * Instantiates a new BIS file editor frame and loads the BIS data.
	 *
	 * @param bisData the BIS data
	 */
	public BisEditorFrame(final BisData bisData) {

		// Opens with data but no file, so only Save As is enabled until a destination is chosen.
		this(bisData, null);
	}

	private BisEditorFrame(final BisData bisData, File currentFile) {
		super("Magnet BIS File Editor");// 通过 JFrame() 构造方法使用它的父类 Frame 构造方法可以创建一个有标题的窗口。

		// An unset property gives "", which matches no entry, so the user counts as external.
		String user = System.getProperty("user.name", "");// 获得系统属性。
		boolean flag = false;
		for (String s : internalUsers) {
			if (s.equalsIgnoreCase(user)) {
				flag = true;
				break;
			}
		}
		internalUser = flag;

		loadDefaultPath();
		this.setSize(700, 800);
		this.setLocationRelativeTo(null);// 把窗口放在屏幕中央。
		// 不采取任何操作。(被windowClosing方法取代)
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// 增加以窗口事件为主角的事件模型
		this.addWindowListener(new WindowCloseHandler(this));// 需要添加window侦听器来监听弹窗操作来关闭弹窗
		this.getContentPane().setLayout(new BorderLayout());
		// Internal users get the notice as an HTML pane, all others as an error pane.
		this.getContentPane().add((internalUser ? ComponentFactory.createHtmlPane(disclaimer) : ComponentFactory.createErrorPane(disclaimer)), BorderLayout.NORTH);// BorderLayoutN上
		this.getContentPane().add(tabs, BorderLayout.CENTER);// BorderLayout中间

		this.getContentPane().add(this.createStatusPanel(), BorderLayout.SOUTH);// BorderLayout底部

		this.setJMenuBar(this.createMenuBar());// 创建菜单

		this.bisData = bisData;
		if (bisData != null) {
			loadData(bisData, currentFile);
		}
		// Both public constructors pass a null file, so Save starts disabled here.
		saveItem.setEnabled(currentFile != null);// 激活选项
		saveAsItem.setEnabled(bisData != null);// 激活选项
		// The frame shows itself at the end of construction; callers need not call setVisible.
		setVisible(true);
	}

	/**
	 * Disable saving.
	 */
	public void disableSaving() {

		// Only greys out the menu items; updateStatus enables them again after a later load or
		// save.
		saveItem.setEnabled(false);
		saveAsItem.setEnabled(false);
	}

	/**
	 * Sets the close on exit.
	 *
	 * @param flag the new close on exit
	 */
	public void setCloseOnExit(boolean flag) {
		// Must be set before the window closes, since WindowCloseHandler reads it at that moment.
		this.closeOnExit = flag;
	}

	private void loadDefaultPath() {

		// Stored under the "defaultPath" key of the user root node; null when never saved.
		this.defaultPath = 	Preferences.userRoot().get("defaultPath", null);
	}

	/**
	 * Save default path.
	 */
	final void saveDefaultPath() {

		// Preferences.put 不接受 null 值
		if (defaultPath != null) {
			// Written only when a folder was loaded from preferences or chosen in this session.
			Preferences.userRoot().put("defaultPath", defaultPath);
		}
	}

	private JMenuBar createMenuBar() {

		JMenuBar menuBar = new JMenuBar();
		JMenu menuFile = new JMenu("File");
		JMenu menuHelp = new JMenu("About");
		JMenuItem menuHelpAbout = new JMenuItem("About", loadIcon("about.gif"));// 添加项
		JMenuItem menuFileExit = new JMenuItem("Exit", loadIcon("close.gif"));// 添加项

		menuFile.add(openItem);
		menuFile.addSeparator();// 添加分隔符
		menuFile.add(this.saveItem);
		menuFile.add(this.saveAsItem);
		menuFile.addSeparator();
		menuFile.add(menuFileExit);
		menuHelp.add(menuHelpAbout);

		menuBar.add(menuFile);
		menuBar.add(menuHelp);

		// Each action keeps a reference back to this frame and calls its package-level methods.
		this.saveAsItem.addActionListener(new SaveAsAction(this));

		this.saveItem.addActionListener(new SaveAction(this));

		this.openItem.addActionListener(new OpenAction(this));

		menuHelpAbout.addActionListener(new AboutAction(this));
		menuFileExit.addActionListener(new ExitAction(this));

		return menuBar;
	}

	private void loadData(BisData data, File currentFile) {

		this.currentFile = currentFile;
		this.bisData = data;
		// Tabs and editors are cleared together, so commitEdits never touches fields of a previous
		// record.
		tabs.removeAll();
		editors.clear();

		List grps = data.getAllGroups();// 获取list所有组

		boolean isUnknown = false;
		// One tab per group, in getAllGroups order, titled by grpName.
		for (AbstractGrp grp : (List<AbstractGrp>) grps) {// 为每组添加标签页
			tabs.add(grp.grpName, createGroupPanel(grp));
			if (grp instanceof GrpUnknown) {
				isUnknown = true;
			}
		}

		// Needs non-null data, because updateStatus reads bisData's checksum.
		updateStatus();
	}

	private JPanel createGroupPanel(AbstractGrp grp) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createTitlePanel(grp.grpName), BorderLayout.NORTH);

		// Immutable groups get only a text dump of grp.toString() and no ValueField, so nothing of
		// theirs is committed back.
		if (grp.isImmutable()) {// 数据不能被修改

			JPanel contentp = new JPanel(new BorderLayout());
			contentp.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
			contentp.add(ComponentFactory.createSmallLabel("Immutable Group:"), BorderLayout.NORTH);// 一个小的标签
			contentp.add(ComponentFactory.createTextArea(grp.toString()), BorderLayout.CENTER);// 放一个文本域面板
			panel.add(contentp, BorderLayout.CENTER);
		} else {

			JPanel contentp = new JPanel();
			contentp.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

			FormLayout formLayout = new FormLayout(3, contentp);// 三列的表单布局

			// Weights for the three columns in order: label, edit field and type description.
			formLayout.setColumnWeights(new double[] { 100, 100, 1000 });

			// Each key adds three cells in order (label, edit field, description); the order
			// matters because the layout fills three columns per row.
			for (final String key : grp.valueMap.keySet()) {// 键集合
				BisValue val = grp.valueMap.get(key);
				ValueField valueField = new ValueField(this, val);// 为每个值创建编辑框
				editors.add(valueField);// 将键值加入表中管理
				String text = key;// 参数名称
				// Example: key "loss" with unit "ml/h" gets the label "loss [ml/h]"; an empty unit
				// leaves the bare key.
				if (val.unit.length() > 0) {
					text = text + " [" + val.unit + "]";// 参数名称[单位]
				}
				formLayout.addLabel(text);// 添加label
				formLayout.addComponent(valueField.field);// 添加输入框
				formLayout.addComponent(ComponentFactory.createSmallLabel(val.type.getDescription()));
			}
			formLayout.addFiller();
			panel.add(contentp, BorderLayout.CENTER);
		}
		return panel;
	}

	private JPanel createStatusPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));// FlowLayout 是面板（特别是JPanel）的默认布局管理器。
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(6, 6, 6, 6)));// 创建边界
		panel.add(checksumLabel);// 添加小标签
		return panel;
	}

	private JPanel createTitlePanel(String title) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(7, 7, 7, 7)));
		panel.setBackground(new Color(0xFF, 0xFF, 0xF2));
		JLabel label = new JLabel(title);
		label.setFont(new Font("Dialog", Font.PLAIN, 12));
		panel.add(label);
		return panel;
	}

	private void commitEdits() throws BisFormatException {

		// Commits in tab order; the first BisFormatException stops the loop, so earlier fields are
		// already written into bisData and later ones are not.
		for (Commitable editor : (List<Commitable>) editors) {
			editor.commit();
		}
	}

	/**
	 * 打开文件
	 */
	final void openFile() {

		// Falls back to user.home when no folder is remembered.
		String path = (defaultPath != null ? defaultPath : System.getProperty("user.home", ""));
		JFileChooser fc = new JFileChooser(path);// 默认路径
		fc.setFileFilter(new BisFileFilter());
		fc.setDialogTitle("Choose a BIS File");
		// The preview accessory parses each selected file while the user browses.
		fc.setAccessory(new FilePreviewPanel().createAccessory(fc));
		int returnVal = fc.showOpenDialog(this);// 弹出对话框
		if (returnVal == JFileChooser.APPROVE_OPTION) {// 判断用户是否点击了approve（同意）按钮
			try {
				File file = fc.getSelectedFile();// 获取选中的文件
				// The folder is remembered even when the chosen file turns out not to exist.
				defaultPath = file.getParentFile().getAbsolutePath();
				// A typed name that does not exist is ignored without a message.
				if (file.exists()) {
					// A parse failure throws before loadData runs, so the current data stays on
					// screen and the error is shown below.
					this.loadData(new BisData(file), fc.getSelectedFile());// 加载选中的文件
				}
			}

			catch (Exception ex) {

				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, "Error loading BIS file: " + ex.getMessage());
			}
		}
	}

	/**
	 * 另存为文件
	 */
	final void saveFileAs() {

		String path = (defaultPath != null ? defaultPath : System.getProperty("user.home", ""));// 获得系统属性，默认路径为用户主目录
		JFileChooser fc = new JFileChooser(new File(path));
		fc.setFileFilter(new BisFileFilter());// 设定文件类型
		fc.setDialogTitle("Choose Destination File");
		// Proposes the current file name inside the remembered folder.
		if (currentFile != null)
			fc.setSelectedFile(new File(path, currentFile.getName()));// fc设置为默认路径+当前文件名

		int returnVal = fc.showSaveDialog(this);// 开启文件选取面板
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;

		if (fc.getSelectedFile() == null)
			return;

		// Kept so a failed or cancelled save restores the previous target.
		File previousFile = currentFile;
		currentFile = fc.getSelectedFile();

		// Example: typing "magnet1" for a new file saves as "magnet1.dat"; an existing file keeps
		// its exact name, and ".DAT" counts as the suffix because the check lowercases the name.
		if (!currentFile.exists() && !currentFile.getName().toLowerCase().endsWith(".dat")) {// 新文件没有.dat后缀时补上.dat

			currentFile = new File(currentFile.getAbsolutePath() + ".dat");
		}
		this.saveFile();
		// saveFile resets the flag at its start, so it is true only when the write completed.
		if (!saveSucceeded) {
			currentFile = previousFile;
		}
	}

	final void saveFile() {

		// Reset first so every early return counts as a failure.
		saveSucceeded = false;
		if (currentFile == null) {
			JOptionPane.showMessageDialog(this, "No current BIS file");
			return;
		}
		if (internalUser == false) {
			String user = System.getProperty("user.name", "");
			int answer = JOptionPane.showConfirmDialog(this, "WARNING:  " + user + " is not a KEMS developer.\n"
					+ "You should contact mics@vendor.example if you think you need to manually modify or create a BIS file.\n\n"
					+ "Do you want to save this BIS file?", "--> WARNING <--", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

			// Choosing No or closing the dialog cancels the save.
			if (answer != JOptionPane.YES_OPTION)
				return;
		}

		try {
			// Commits before writing so the file reflects the text fields; a commit failure skips
			// the write and shows the error.
			commitEdits();// 发送编辑
			bisData.saveToFile(currentFile);//储存文件
			saveSucceeded = true;
			// Refreshes the checksum state, path and window title for the written file.
			updateStatus();
		}

		catch (Exception ex) {

			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error storing BIS file: " + ex.getMessage());// 显示消息对话框
		}
	}

	private void updateStatus() {

		String correct = (bisData.isCheckSumCorrect() ? "Correct" : "Incorrect");

		checksumLabel.setText("Checksum " + correct + ":  " + (currentFile != null ? currentFile.getAbsolutePath() : "<no filename>"));
		checksumLabel.setIcon(bisData.isCheckSumCorrect() ? loadIcon("correct.gif") : loadIcon("incorrect.gif"));
		saveItem.setEnabled(currentFile != null);
		saveAsItem.setEnabled(bisData != null);

		if (currentFile != null) {
			this.setTitle("Magnet BIS File Editor - " + currentFile.getName());// 标题显示当前文件名
		} else {
			this.setTitle("Magnet BIS File Editor");
		}
	}

	/**
	 * Tries the classpath first and then a relative file path with the same name.
	 */
	private ImageIcon loadIcon(String path) {
		ImageIcon icon = null;
		try {
			// 先从类路径加载，失败时按相对文件路径加载
			icon = new ImageIcon(ResourceLoader.class.getClassLoader().getResource("bch/mics/bis/editor/pics/" + path));
		} catch (Exception e) {
			// Reached when getResource returns null, because the ImageIcon URL constructor then
			// throws.
			icon = new ImageIcon("bch/mics/bis/editor/pics/" + path);
		}
		return icon;
	}
}
