/*
 * Shows or hides the RS alarm temperature field and its label each time the panel's converter-type
 * combo fires an action.
 */
package bch.mics.install;

import bch.mics.monitoringunits.types.RsConverterType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlarmTypeListener implements ActionListener {
    private final SystemOptionsPanel owner;

    AlarmTypeListener(SystemOptionsPanel sop) {
        this.owner = sop;
    }

    public void actionPerformed(final ActionEvent e) {
        // Only N2_CONVERTER and MAG_RS_ONLY use an alarm temperature, and finishStep parses the
        // field for those same two types.
        final boolean isConv = this.owner.alarmTypeCombo.getSelectedItem() == RsConverterType.N2_CONVERTER
                            || this.owner.alarmTypeCombo.getSelectedItem() == RsConverterType.MAG_RS_ONLY;
        this.owner.alarmTempField.setVisible( isConv );
        this.owner.alarmTempLabel.setVisible( isConv );
    }
}

//RS = radiation shield
