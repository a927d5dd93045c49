package bch.mics.monitoringunits.bmms.drift;

import bch.mics.bsms.CommandStatus;

/**
 * One reading of the BSMS drift compensation (DCMP) registers, as BmmsUnit logs and shows it.
 */
public class BmmsData {

    // TRUEFIELD and DCMPTARGETFIELD in [FU]
    public final int currentField, targetField;

    // DCMPOPMODE
    public final DriftStatus driftStatus;

    // LOCK
    public final CommandStatus regulationStatus;

    // DCMP_REG_STABLE and DCMP_REG_ACTIVE
    public final boolean locked, regulatorOn;

    // DCMPUM, DCMPUP and DCMPUI
    public final double pumpVoltageA, pumpVoltageB, pumpVoltageC;

    public BmmsData(int currentField, int targetField, DriftStatus driftStatus, CommandStatus regulationStatus,
                    boolean locked, boolean regulatorOn, double pumpVoltageA, double pumpVoltageB, double pumpVoltageC) {
        this.currentField = currentField;
        this.targetField = targetField;
        this.driftStatus = driftStatus;
        this.regulationStatus = regulationStatus;
        this.locked = locked;
        this.regulatorOn = regulatorOn;
        this.pumpVoltageA = pumpVoltageA;
        this.pumpVoltageB = pumpVoltageB;
        this.pumpVoltageC = pumpVoltageC;
    }
}
