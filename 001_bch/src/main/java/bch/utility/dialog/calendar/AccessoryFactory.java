package bch.utility.dialog.calendar;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Creates the accessory panel shown in a file chooser.
 */
public interface AccessoryFactory {
    /**
     * Called on each openDialog with that call's new chooser.
     */
    public JPanel createAccessory(JFileChooser fc);
}
