/*
 * On each click, shows the auto-update check box in red while it is cleared and in the
 * look-and-feel check box colour once it is ticked again.
 */
package bch.mics.install;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.UIManager;

class AutoUpdateColorListener implements ActionListener {
    final InstallationPage owner;

    AutoUpdateColorListener(InstallationPage owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        owner.autoUpdateBox.setForeground(owner.autoUpdateBox.isSelected() ? UIManager.getColor("CheckBox.foreground") : Color.RED);
    }
}
