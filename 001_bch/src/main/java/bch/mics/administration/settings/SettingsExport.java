package bch.mics.administration.settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Naming of the settings exports ("mics-&lt;magnet&gt;_&lt;time stamp&gt;.export").
 */
public class SettingsExport {

    /**
     * The time stamp in an export's file name, e.g. 2025-09-29_14h07m09s. It holds no character
     * that a file name cannot take.
     */
    public static final DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd_HH'h'mm'm'ss's'");

}
