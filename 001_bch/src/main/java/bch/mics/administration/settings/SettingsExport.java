package bch.mics.administration.settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Names of settings exports and support archives: the timestamp part of their file names.
 */
public final class SettingsExport {

	/** File-name safe, e.g. "20250929_143005". Used on one thread at a time (the UI). */
	public static final DateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

	private SettingsExport() {
	}
}
