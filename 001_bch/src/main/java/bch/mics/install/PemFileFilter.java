package bch.mics.install;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts files with a {@code .pem} extension.
 */
class PemFileFilter implements FilenameFilter
{
    final DestinationStep host;

    //==================================================================================================================

    /**
     * Creates the filter.
     *
     * @param host the host component of the filter
     */
    PemFileFilter(DestinationStep host)
    {
        this.host = host;
    }

    //==================================================================================================================

    /**
     * Tests if a specified file should be included in a file list.
     *
     * @param dir  the directory in which the file was found.
     * @param name the name of the file.
     * @return true if and only if the name should be included in the file list; false otherwise.
     */
    @Override
    public boolean accept(File dir, String name)
    {
        // Case-insensitive suffix check, so "server.PEM" passes and "server.pem.bak" does not.
        // Only the name is tested; the directory argument is not consulted.
        return name.toLowerCase().endsWith(".pem");
    }

}
