/*
 * Runnable that appends a right-aligned "CHECK SUCCESSFUL" label with a yes icon to the owning
 * panel's checkText.
 */
package bch.mics.monitoringunits.bsnl.consistency;

class CheckSuccessLabelUpdater implements Runnable
{
  final ConsistencyCheckPanel owner;

  CheckSuccessLabelUpdater( final ConsistencyCheckPanel owner )
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    owner.checkText.appendComponent( new javax.swing.JLabel( "CHECK SUCCESSFUL", bch.utility.resources.ResourceLoader.getInstance().getIcon( "bch/mics/pics/yes.gif" ), javax.swing.JLabel.RIGHT ) );
  }
}
