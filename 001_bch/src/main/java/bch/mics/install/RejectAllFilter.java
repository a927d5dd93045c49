package bch.mics.install;

import java.io.File;
import java.io.FileFilter;

class RejectAllFilter implements FileFilter {

    /**
     * Creates a new instance of RejectAllFilter
     */
    RejectAllFilter(TopSpinCrawler topSpinCrawler) { this.owner = topSpinCrawler; }
	final TopSpinCrawler owner;


    /**
     * Dummy filter rejects everything
     * @param pathname file pathname (not used anyway)
     * @return false
     */
    @Override
    public boolean accept(File pathname) {
        // Always returns false, so any listing filtered by this yields no files.
        return false;
    }
}
