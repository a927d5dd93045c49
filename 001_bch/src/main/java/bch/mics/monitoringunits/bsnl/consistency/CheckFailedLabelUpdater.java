/*
 * Runnable that appends a right-aligned "CHECK FAILED" label with a cancel icon to the owning
 * panel's checkText.
 */
package bch.mics.monitoringunits.bsnl.consistency;

class CheckFailedLabelUpdater implements Runnable
{
  final ConsistencyCheckPanel owner;

  CheckFailedLabelUpdater( final ConsistencyCheckPanel owner )
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    owner.checkText.appendComponent( new javax.swing.JLabel( "CHECK FAILED", bch.utility.resources.ResourceLoader.getInstance().getIcon( "bch/mics/pics/cancel.gif" ), javax.swing.JLabel.RIGHT ) );
  }
}
