package bch.mics.install;

import java.io.File;
import java.io.FileFilter;

final class TopSpinDirFilter implements FileFilter {

    /**
     * Accepts TopSpin installation directories
     * @param file candidate file
     * @return true for directories starting with "ts" or "topspin" (ignoring case)
     */
    @Override
    public boolean accept(File file) {
        if(file.isDirectory()) {
            String              name = file.getName().toLowerCase();
            // Case-insensitive prefix match, so "TS", "tsdata" and "TopSpin2" all pass; plain
            // files never do.
            if(name.startsWith("ts") || name.startsWith("topspin")) {
                return true;
            }
        }
        return false;
    }
}
