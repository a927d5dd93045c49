/*
 * Button action for the Remote-Monitoring section: it holds the frame and the RemoteMonitorClient
 * created in InstallationPage.createPanel, and on each click it passes both to verifyCertificate,
 * which may mark the certificate as verified.
 */
package bch.mics.install;

import bch.mics.remotemon.RemoteMonitorClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class VerifyCertificateAction implements ActionListener {
    final InstallationPage owner;
    final JFrame frame;
    final RemoteMonitorClient verifier;

    VerifyCertificateAction(InstallationPage owner, JFrame frame, final RemoteMonitorClient verifier) {
        this.owner = owner;
        this.frame = frame;
        this.verifier = verifier;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.verifyCertificate(frame, verifier);
    }
}
