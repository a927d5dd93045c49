/*
 * A check box that switches to the look-and-feel's "smallFont" on every UI update, so a theme
 * change does not reset its font.
 */
package bch.mics.install;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

class AutoUpdateCheckBox extends JCheckBox {
    final InstallationPage owner;

    AutoUpdateCheckBox(InstallationPage owner, String text) {
        super(text);
        this.owner = owner;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        setFont(UIManager.getFont("smallFont"));
    }
    
}
