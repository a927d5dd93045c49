package bch.mics.bis.io;

import bch.utility.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * PropertiesLoader loads properties stored in XML format from a file.
 * <p>
 * 从XML格式的文件中读取配置信息。
 * 
 */
public class PropertiesLoader {
	private static PropertiesLoader instance = null;

	/**
	 * 从文件加载XML格式的属性；文件不存在或读取失败时返回已读到的属性。
	 * 
	 * @param fileName
	 *            文件名。
	 * @return Properties对象。
	 * @see Properties
	 */
	public static Properties loadProperties(final String fileName) {

		FileInputStream fis = null;

		final Properties props = new Properties();

		final File file = new File(fileName);

		// A missing file yields empty properties. Read errors are printed, and whatever was loaded
		// before the error is returned.
		if (file.exists()) {
			try {
				fis = new FileInputStream(file);
				props.loadFromXML(fis);
			} catch (final IOException e) {
				e.printStackTrace(System.err);
			} finally {
				// Runs on both paths so the stream is closed even when loadFromXML fails.
				FileUtils.closeQuietly(fis);
			}
		}
		return props;
	}

}
