/*
 * Passes the N2 sensor checkbox's selection to onN2SensorToggled, which recomputes enabled states,
 * including that of the sensor length field.
 */
package bch.mics.install;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class N2SensorToggleListener implements ActionListener {
    final SystemOptionsPanel owner;
    
    N2SensorToggleListener (SystemOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        this.owner.onN2SensorToggled( this.owner.n2SensorCheck.isSelected() );
    }
}
