/*
 * Describes one installer step: it builds a Swing panel, supplies border and tab titles, and
 * finishStep may add warnings or throw.
 */
package bch.mics.install;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;

public interface InstallStep {

    public void finishStep(JFrame parent, List<String> warnings) throws ConversionException, MigrationException;

    public JComponent createPanel(JFrame parent);

    public String getBorderTitle();

    public String getTabTitle();

}
