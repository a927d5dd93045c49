/*
 * Accepts directories and files named version.txt in any letter case, so a chooser can navigate
 * down to that file.
 */
package bch.mics.update;

import java.io.File;
import java.io.FileFilter;

class VersionFileFilter implements FileFilter {

  final UpdateManager owner;

  VersionFileFilter(UpdateManager owner) {
    this.owner = owner;
  }

  public boolean accept(File f) {
    return f.isDirectory() || f.getName().equalsIgnoreCase("version.txt");
  }

}
