package bch.mics.install;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the BIS files (*.dat) in the bisfile folder of the installation CD.
 */
final class CdBisFileFilter implements FileFilter {

  final BisSourcePanel owner;

  CdBisFileFilter(BisSourcePanel owner) {
    this.owner = owner;
  }

  public boolean accept(File file) {
    return file.isFile() && file.getName().toLowerCase().endsWith(".dat");
  }
}
