package bch.mics.bsms;

/**
 * tiny runnable class which builds the mockup frame on the event dispatch thread.
 */
class FrameOpener implements Runnable
{
  final BsmsMockupDevice mockup;

  FrameOpener(BsmsMockupDevice mockup)
  {
    this.mockup = mockup;
  }

  public void run()
  {
    // Called via invokeLater from the mockup constructor, so this runs on the event dispatch
    // thread.
    mockup.fireConnectionEvent();
  }

}
