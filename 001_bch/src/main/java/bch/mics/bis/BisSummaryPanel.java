/*
 * Renders a parsed BIS record as formatted text in a read-only pane. It shows either a short
 * summary or, when built with detailed set, cryostat, helium and nitrogen figures as well.
 * showData clears the shared StyledConsole document, writes the heading string, validates the data
 * and then appends one tab-separated line per value. The document is created once and reused, so
 * each call replaces the previous content. A format failure stops the output after the heading and
 * adds a red italic notice instead.
 */
package bch.mics.bis;

import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.bis.parser.BisFormatException;
import bch.utility.swing3.StyledConsole;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * BIS information in a text pane with formatting
 *BIS信息显示在具有格式的文本窗格中
 */
public class BisSummaryPanel extends JPanel {

	/** The document. */
	private final StyledConsole document = new StyledConsole(false);// 自定义控制台

	/**
	 * Formats with no fraction digits, so a frequency of 400.4 prints as "400".
	 */
	private static final DecimalFormat integerFormat = new DecimalFormat("0");

	/**
	 * Keeps one fraction digit, so 3.14 prints as "3.1".
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat("0.0");

	/**
	 * Fixed at construction; it decides whether showData writes the extra cryostat and coolant
	 * block.
	 */
	private final boolean detailed;

	public BisSummaryPanel(boolean detailed) {
		super(new BorderLayout());// 容器中添加子类，设置边框布局
		this.detailed = detailed;
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));// 在周围创建一个空边框。此边框不在边框宽度之外绘制任何图案，但它具有验证过或空格的宽度

		// The pane is built on the shared document, so later appends to document show up here
		// without touching the pane.
		JTextPane textPane = new JTextPane(document);
		textPane.setOpaque(false);// 选项将此组件设置为不透明的
		textPane.setEditable(false);
		this.setBackground(new Color(240, 240, 240));// RGB值来表示颜色

		add(textPane, BorderLayout.CENTER);// 添加子类到容器中
	}

	public void showData(BisData data) {// 可以在这个方法中获取BIS信息
		// Clearing first means a null argument leaves an empty pane.
		document.clear();

		if (data != null) {// 判断存在的BIS为空则仅仅恢复空的文本
			// The heading is written before validation, so it stays visible even when validation
			// throws.
			document.appendSection(data.getBZHString() + "\n\n");
			try {

				// The null check comes first because val() may return null; the comparison ignores
				// case, and the result is handed to validateBisData.
				boolean isBZH = data.grpmagnet.tag.val() != null && data.grpmagnet.tag.val().equalsIgnoreCase("BZH");// 是否为BZH
				MicsApp.validateBisData(data, isBZH);// 校验数据的有效性

				document.appendLine("Magnet Serial:\t" + data.grpmagnet.serial.getValueAsText());
				document.appendLine("Cryostat Serial:\t" + data.grpcryostat.serial.getValueAsText());

				document.appendLine("\nFrequency [MHz]:\t" + integerFormat.format(data.grpmagnet.frequencyProtMHz.val()));
				document.appendLine("Cryo Bore [mm]:\t" + integerFormat.format(data.grpmagnet.cryobore.val()));
				document.appendLine("Magnet Design:\t" + data.grpmagnet.designVs.getValueAsText());

				if (detailed) {

					document.appendLine("\nCryostat Type:\t" + data.grpcryostat.type.getValueAsText());
					document.appendLine("Pre-Cooling: \t" + data.grpcryostat.preCool.getValueAsText());// 初始冷却
					document.appendLine("Main-Cooling:\t" + data.grpcryostat.mainCool.getValueAsText());
					document.appendLine("\nHe Spec Loss:\t" + decimalFormat.format(data.grphelium.loss.val()) + " ml/h");
					document.appendLine("He Spec Holdtime:\t" + decimalFormat.format(data.grphelium.holdTime.val()) + " days");
					document.appendLine("He Min Level Op:\t" + decimalFormat.format(data.grphelium.minLevelOp.val()) + " %");

					// Without a nitrogen vessel, the loss and hold-time lines show "-" instead of
					// reading grpnitrogen values.
					document.appendLine("\nN2 Spec Loss:\t" + (data.hasNitrogenVessel() ? decimalFormat.format(data.grpnitrogen.loss.val()) + " ml/h" : "-"));
					document.appendLine("N2 Spec Holdtime:\t" + (data.hasNitrogenVessel() ? decimalFormat.format(data.grpnitrogen.holdTime.val()) + " days" : "-"));
					// The sensor counts as present only when activelength exists, has a value and
					// that value is above zero; a value of 0.0 or a missing value both print "-".
					final boolean n2sensorPresent = data.grpn2sensor.activelength != null && data.grpn2sensor.activelength.val() != null && data.grpn2sensor.activelength.val().doubleValue() > 0.0;// >0则有n2传感器
					document.appendLine("N2 Level Sensor:\t" + (n2sensorPresent ? "present" : "-"));
				}

			} catch (BisFormatException ex) {
				// Lines appended before the throw stay in the document, followed by the red
				// notice.
				ex.printStackTrace();
				document.appendColored("BIS format invalid", Color.RED, "italic");
			}
		}
		updateUI();// 重新配置用户界面视面
	}

}
