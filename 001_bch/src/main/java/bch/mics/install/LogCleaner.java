package bch.mics.install;

import bch.mics.MicsSupport;

import java.io.File;

/**
 * Tidies the logs folder after the log conversion of the import step.
 */
class LogCleaner {

    /**
     * LogMigrator creates logs/old for its backups on every run; when no log needed converting,
     * the empty folder is removed again.
     */
    static void clearLogs(File micsFolder) {
	File oldDir = new File(new File(micsFolder, "logs"), "old");
	String[] backups = oldDir.list();
	if (backups != null && backups.length == 0 && oldDir.delete()) {
	    MicsSupport.log("\tno log converted, " + oldDir + " removed");
	}
    }

}
