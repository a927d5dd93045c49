/*
 * Tracks typing in the target field: Enter applies the text, and any other key turns it red to
 * mark it as not yet sent.
 */
package bch.mics.monitoringunits.bmms.control;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TargetFieldKeyListener extends KeyAdapter {
    final BmmsStatusPanel panel;

    TargetFieldKeyListener(BmmsStatusPanel panel) {
        this.panel = panel;
    }

    public void keyPressed(KeyEvent e) {
        super.keyReleased(e);
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            this.panel.applyTargetField();
        }
        else {
            // The red mark stays until applyTargetField succeeds and sets the color back to black.
            this.panel.targetField.setForeground(Color.RED);
        }
    }
}
