package bch.mics.update;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the MICS zip archives in the archive choosers.
 */
class ArchiveFileFilter extends FileFilter {
  final UpdateManager owner;
  ArchiveFileFilter(UpdateManager owner) {
    this.owner = owner;
  }
  public String getDescription() {
    return "MICS archive (*.zip)";
  }
  public boolean accept(File f) {
    // Directories pass so the chooser can navigate; the suffix is compared ignoring case.
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".zip");
  }
}
