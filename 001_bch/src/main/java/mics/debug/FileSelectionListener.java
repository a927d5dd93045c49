/*
 * Shows the selected archive file's text in the viewer, together with a size hint. Files over
 * 10,000,000 bytes show only their last 5,000,000 characters, and the hint then says so and shows
 * an info icon. A read failure clears the text and shows an error dialog.
 */
package mics.debug;

import bch.mics.MicsSupport;
import bch.utility.io.FileUtils;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

class FileSelectionListener implements ActionListener {
    final MicsArchiveViewer viewer;

    FileSelectionListener(final MicsArchiveViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Only real extracted files are read; other combo entries are ignored.
        if (!(viewer.fileCombo.getModel().getElementAt(0) instanceof ArchiveFile)) {
            return;
        }
        final File selectedItem = (File) viewer.fileCombo.getSelectedItem();
        try {
            // -1 is passed when no limit applies; any other value caps the characters read from
            // the end.
            int maxChars = -1;
            if (selectedItem.length() > 10000000) //more than 10M., -> smart truncate
            {
                maxChars = 5000000;
            }
            viewer.fileContent.setText(FileUtils.readFileTail(selectedItem.getAbsolutePath(), maxChars));
            if (maxChars < 0) {
                viewer.logDisplayLimitedHint.setText(FileUtils.formatSize(selectedItem.length()));
                viewer.logDisplayLimitedHint.setIcon(null);
            } else {
                // For a 12,000,000-byte file the hint shows the formatted size plus "display
                // limited to last 5,000,000 characters", the digits grouped by the shared format.
                viewer.logDisplayLimitedHint.setText(FileUtils.formatSize(selectedItem.length()) + "  (display limited to last " + MicsSupport.groupedIntegerFormat.get().format(maxChars) + " characters)");
                viewer.logDisplayLimitedHint.setIcon(ResourceLoader.getInstance().getIcon("/bch/mics/pics/info.png"));
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            viewer.fileContent.setText("");
            JOptionPane.showMessageDialog(viewer, "Invalid file in archive " + selectedItem, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
