/*
 * Accepts only directories; plain files and paths that don't exist are rejected.
 */
package bch.mics.setup;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
  public boolean accept(final File f) {
    return f.isDirectory();
  }
}
