/*
 * Parses the selected config file as an XML properties file and turns each property into a
 * two-column row. The rows reach the viewer's config table through a ConfigTableUpdateTask queued
 * on the event thread. If the file cannot be read or parsed, the table is emptied and an error
 * dialog names the file.
 */
package mics.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import bch.mics.config.MicsConfig;

class ConfigSelectionListener implements ActionListener {
    final MicsArchiveViewer viewer;

    ConfigSelectionListener(final MicsArchiveViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Entries that are not ArchiveFile instances are not files from an extracted archive, so
        // there is nothing to parse.
        if (!(viewer.configCombo.getModel().getElementAt(0) instanceof ArchiveFile)) {
            return;
        }
        final File selectedItem = (File) viewer.configCombo.getSelectedItem();
        try {
            // Only a file named exactly "mics.conf" is loaded into a MicsConfig; any other name
            // uses plain Properties.
            final Properties props = "mics.conf".equals(selectedItem.getName()) ? new MicsConfig() : new Properties();
            // The stream is closed even when loadFromXML throws, and the catch below then clears
            // the table.
            try (FileInputStream in = new FileInputStream(selectedItem)) {
                props.loadFromXML(in);
            }
            final List list = new ArrayList();
            final Iterator iterator = props.stringPropertyNames().iterator();
            while (iterator.hasNext()) {
                final String next = (String) iterator.next();
                // Each row is a String pair, name then value, which matches the two columns of
                // PropertiesTableModel.
                list.add(new String[]{next, props.getProperty(next, "")});
            }
            SwingUtilities.invokeLater(new ConfigTableUpdateTask(this, list));
        } catch (Exception e1) {
            // A null list empties the table, because setRows skips the copy for null.
            viewer.configDataTableModel.setRows((List) null);
            JOptionPane.showMessageDialog(viewer, "Invalid config file in archive " + selectedItem, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
