package bch.mics.install;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the jar files of the installer folder, the program files that an installation copies.
 */
final class JarFileFilter implements FileFilter {

  final InstallerThread owner;

  JarFileFilter(InstallerThread owner) {
    this.owner = owner;
  }

  public boolean accept(File file) {
    // The suffix is compared ignoring case, so "MICS.JAR" passes too.
    return file.isFile() && file.getName().toLowerCase().endsWith(".jar");
  }
}
