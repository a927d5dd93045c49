package bch.mics.install;

import java.io.File;

/** internal data representation for a found TopSpin heliumlog */
class LogfileEntry {

    /**
     * Creates a new instance of LogfileEntry
     */
    public LogfileEntry(LogImportTab importTab, File sourceFile) {
        this.importer = importTab;
		file = sourceFile;
		// Selected only when the file exists and has more than 10 bytes; a null file gives false.
		selected = (file != null) && file.exists() && (file.length() > 10);
    }
	//data
	final LogImportTab importer;
	boolean selected = true; //import recommended?
	final File file; //location on disk if known
}
