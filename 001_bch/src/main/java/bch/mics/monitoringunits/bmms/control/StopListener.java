/*
 * Handles the Stop button. After a Yes in a confirmation dialog with a warning icon it calls
 * prepareShutdown on the panel's monitor, and No or closing the dialog does nothing.
 */
package bch.mics.monitoringunits.bmms.control;

import bch.mics.MicsSupport;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class StopListener implements ActionListener {
    final BmmsStatusPanel panel;

    StopListener(BmmsStatusPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        boolean apply = JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
                this.panel, 
                "This will STOP the BMMS device.\n\nDo you want to continue?",
                "BMMS Shutdown",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ResourceLoader.getInstance().getIcon("bch/mics/pics/warning.gif"));

        if(apply){
            try{
                this.panel.monitor.prepareShutdown();
            }
            catch (Exception ex){
                JOptionPane.showMessageDialog(this.panel, "Error invoking shutdown preparation method:\n"+ex.getMessage());
                MicsSupport.log("Error invoking shutdown preparation method: "+ex.getMessage());
                ex.printStackTrace();
            }
        }
    }
}
