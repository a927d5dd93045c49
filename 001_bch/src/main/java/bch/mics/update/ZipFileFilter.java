/*
 * Accepts any file name ending in .zip in any letter case, in whatever directory it lies.
 */
package bch.mics.update;

import java.io.File;
import java.io.FilenameFilter;

class ZipFileFilter implements FilenameFilter {

  final UpdateManager owner;

  ZipFileFilter(UpdateManager owner) {
    this.owner = owner;
  }

  public boolean accept(File dir, String nam) {
    return nam.toLowerCase().endsWith(".zip");
  }

}
