/*
 * Runnable that appends the owning panel's createFailedLabel result to its checkText.
 */
package bch.mics.monitoringunits.bsnl.consistency;

class N2CheckStatusUpdater implements Runnable
{
  final ConsistencyCheckPanel owner;

  N2CheckStatusUpdater( final ConsistencyCheckPanel owner )
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    owner.checkText.appendComponent( owner.createFailedLabel() );
  }
}
