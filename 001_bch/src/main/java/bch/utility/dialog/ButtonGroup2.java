/*
 * Panel whose refresh resets each stored item, casting it to Resettable.
 */
package bch.utility.dialog;

import bch.utility.dialog.calendar.Resettable;

import java.util.Vector;

import javax.swing.JPanel;

 class ButtonGroup2 extends JPanel {

    private Vector items;

     public void refresh() {
        for (int i = 0; i < items.size(); i++) {
            ((Resettable) items.elementAt(i)).reset();
        }
    }
    
}
