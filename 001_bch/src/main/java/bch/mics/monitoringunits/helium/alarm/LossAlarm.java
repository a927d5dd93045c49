/*
 * Decides daily whether the helium loss reported by the unit is too high: the loss is compared
 * with the specified loss from the BIS data, scaled by a factor from the settings, and the result
 * only counts when He_Loss_Active is true.
 */
package bch.mics.monitoringunits.helium.alarm;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.config.MicsConfig;
import bch.mics.event.Event;
import bch.mics.event.RepeatMode;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;

/**
 * Fires an alarm if he consumption > (alarm_factor * loss)
 * alarm_factor defined in mics properties here: 'He_Loss_Alarm_Factor=2'
 */
public class LossAlarm extends Event {

    public LossAlarm(HeliumMonitoringUnit unit) {
        super(unit, 8, "He loss too high", RepeatMode.Daily, "", 3);
    }

    @Override
    public boolean isPersistent() {
        // calculate consumption
        final double loss = ((HeliumMonitoringUnit) getMonitoringUnit()).getHeLoss();
        // A negative loss is how the unit signals that no loss could be computed, so no alarm is
        // raised and the text is left unchanged.
        if (loss < 0) {
            MicsSupport.debugLog("He loss cannot be calculated");
            return false;
        }

        final double maxLoss = MicsApp.getInstance().getBisData().grphelium.loss.val();
        MicsSupport.debugLog("calculated He loss: " + loss + " ml/h (" + maxLoss + " ml/h specified)");
        // The comparison is strictly greater: with 10 ml/h specified and factor 2, a loss of 20
        // ml/h does not fire but 20.5 does.
        final boolean fired = loss > maxLoss * getAlarmFactor(settings);
        text = getName()+": "+MicsSupport.integerFormat.get().format(loss)+" ml/h";
        
        // The text is refreshed before this check, so it shows the current loss even while the
        // alarm is switched off, and an inactive alarm only logs.
        if (!isActive2()){
            if (fired){
               MicsSupport.debugLog("   He loss alarm (inactive): "+text);
            }
            return false;
        }
        return fired;
    }

    /**
     * Returns the alarm factor = N defined in mics properties here: 'He_Loss_Alarm_Factor=N'
     *
     * @return the alarm factor
     */
    public static double getAlarmFactor(MicsConfig conf) {
        // An absent or non-numeric He_Loss_Alarm_Factor makes parseDouble throw, so the factor
        // falls back to 2.
        try {
            return Double.parseDouble(conf.getProperty("He_Loss_Alarm_Factor", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public boolean isActive() {
        return isActive2();
    }

    public boolean isActive2() {
        try {
            String s= settings.getProperty("He_Loss_Active", "false");
            return s.equalsIgnoreCase("true");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isAlerting() {
        return false;
    }
}
