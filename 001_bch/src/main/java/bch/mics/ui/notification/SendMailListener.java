/*
 * Gathers the JAC connections present, the main service when a monitoring unit exists and the aux
 * service when GyrCf exists, then opens EmailConfigDialog on them. A SendMailClosedAdapter passed
 * to the dialog refreshes the panel's mail status once it closes.
 */
package bch.mics.ui.notification;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.email.ui.EmailConfigDialog;
import bch.mics.email.ui.JacConnection;
import bch.mics.monitor.MonitorManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

class SendMailListener implements ActionListener {

    final NotificationPanel owner;

    SendMailListener(NotificationPanel panel) {
        this.owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List connectionList = new ArrayList();
        if (MicsApp.getInstance().isAnyMonitoringUnit()) {
            connectionList.add(MonitorManager.getInstance().getJacService());
        }
        if (MicsApp.getInstance().hasGyrCf()) {
            try {
                connectionList.add(MonitorManager.getInstance().getAuxJacService(true));
            } catch (IOException e1) {
                String errmsg = "Error connecting to JAC: " + e1.getMessage();
                MicsSupport.log(errmsg);
                e1.printStackTrace();
                JOptionPane.showMessageDialog(owner, errmsg, "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        // The array keeps the list order, main service first and aux second when both are present.
        EmailConfigDialog.show(new SendMailClosedAdapter(this),
                (JacConnection[]) connectionList.toArray(new JacConnection[connectionList.size()]));
    }
}
