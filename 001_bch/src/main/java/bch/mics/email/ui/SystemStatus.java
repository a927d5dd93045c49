package bch.mics.email.ui;

/**
 * Which boards a CMU reports as available: its IO board, the CCA and (from interface 0.03 on)
 * the BSMS.
 */
public class SystemStatus {

  public final boolean ioBoardAvailable;
  public final boolean ccaAvailable;
  public final boolean bsmsAvailable;

  public SystemStatus(boolean ioBoardAvailable, boolean ccaAvailable, boolean bsmsAvailable) {
    this.ioBoardAvailable = ioBoardAvailable;
    this.ccaAvailable = ccaAvailable;
    this.bsmsAvailable = bsmsAvailable;
  }
}
