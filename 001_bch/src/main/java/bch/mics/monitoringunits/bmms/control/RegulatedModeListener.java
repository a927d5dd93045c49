/*
 * Handles the Run Regulated button. After a Yes in the confirmation dialog it turns regulation on
 * via the panel's monitor, and No or closing the dialog sends nothing.
 */
package bch.mics.monitoringunits.bmms.control;

import bch.mics.MicsSupport;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class RegulatedModeListener implements ActionListener {
    final BmmsStatusPanel panel;

    RegulatedModeListener(BmmsStatusPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        boolean apply = JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
                this.panel, 
                "This will switch to the regulated operation mode.\n\nDo you want to continue?", 
                "BMMS Regulation",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ResourceLoader.getInstance().getIcon("bch/mics/pics/info.png"));

        if(apply){
            try{
                this.panel.monitor.setRegulationEnabled(true);
            }
            catch (Exception ex){
                JOptionPane.showMessageDialog(this.panel, "Error starting BMMS regulation:\n"+ex.getMessage());
                MicsSupport.log("Error starting BMMS regulation: "+ex.getMessage());
                ex.printStackTrace();
            }
        }
    }
}
