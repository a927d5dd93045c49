/*
 * Runnable that forwards five ints to the console's setTabs on the event dispatch thread. The
 * values arrive by position from setCheckTimes, whose parameter names differ from these fields;
 * runCheck passes 3, 18, 0, 0, 8, which gives lines=3 and spacing=8.
 */
package bch.mics.monitoringunits.bsnl.consistency;

class SetCheckTimesTask implements Runnable {
	
	final int lines;
	final int spaceBeforeHours;
	final int spaceBeforeMinutes;
	final int time;
	final int spacing;
	final ConsistencyCheckPanel owner;
	
	SetCheckTimesTask( final ConsistencyCheckPanel owner, final int lines,
			           final int spaceBeforeHours, final int spaceBeforeMinutes,
			           final int time, final int spacing ) {
		this.owner= owner;
		this.lines=lines;
		this.spaceBeforeHours=spaceBeforeHours;
		this.spaceBeforeMinutes=spaceBeforeMinutes;
		this.time=time;
		this.spacing=spacing;
	}
	
	@Override
	public void run() {
		owner.checkText.setTabs(lines, spaceBeforeHours, spaceBeforeMinutes, time, spacing);
	}
}
