/*
 * Runnable that appends the owning panel's createOkLabel result to its checkText.
 */
package bch.mics.monitoringunits.bsnl.consistency;

class HeCheckStatusUpdater implements Runnable
{
  final ConsistencyCheckPanel owner;

  HeCheckStatusUpdater( final ConsistencyCheckPanel owner )
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    owner.checkText.appendComponent( owner.createOkLabel() );
  }
}
