/*
 * Runnable that calls the owning panel's updateDisplay when run; the caller decides which thread
 * runs it.
 */
package bch.mics.monitoringunits.bsnl.ui;

/**
 * Runs the panel's display update.
 */
class RefreshTask implements Runnable
{  
  
  final NitrogenLiquefierPanel owner;
  
  RefreshTask(final NitrogenLiquefierPanel owner)
  {
    super();
    this.owner = owner;
  }

  public void run()
  {
    owner.updateDisplay();
  }
}
