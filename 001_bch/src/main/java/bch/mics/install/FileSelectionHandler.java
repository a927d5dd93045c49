/*
 * Receives the outcome of a BIS download, shows its BZH string in a label, and hands the file to
 * the owning panel.
 */
package bch.mics.install;

import bch.mics.bis.parser.BisData;

import java.io.File;

import javax.swing.JLabel;

class FileSelectionHandler implements BisLoadCallback {

    final JLabel label;
    final BisSourcePanel owner;

    FileSelectionHandler(BisSourcePanel _owner, JLabel _label) {
        owner = _owner;
        label = _label;
    }

    @Override
    public void onBisLoaded(File targetFile, BisData data) {
        label.setText("   " + data.getBZHString()); // show the BZH string of the downloaded file
        // Stored so that finishStep and refreshInfo use it while the download radio is selected;
        // the summary changes only if that radio is selected.
        owner.selectedFile = targetFile;
        owner.refreshInfo();
    }

    @Override
    public void onLoadFailed() {

    }
}
