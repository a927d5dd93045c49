package bch.mics.install;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * An installer step with its own panel, title, description and action.
 */
public interface InstallStep {

    public void execute(JFrame parent, List resultFiles) throws ConversionException, MigrationException;

    public JComponent createPanel(JFrame parent);

    public String getTitle();

    public String getDescription();

}
