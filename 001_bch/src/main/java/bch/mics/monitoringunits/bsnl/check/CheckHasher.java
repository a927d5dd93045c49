package bch.mics.monitoringunits.bsnl.check;

public final class CheckHasher
{
  private static String salt = "";

  static
  {
    salt = "p^W$*`3-";
  }

  /**
   * Computes a hash of the latest_check relevant properties, which is
   * stored in the check file and will be used for validation.
   */
  public static String digest( final MicsCheck c )
  {
    try
    {
      final java.security.MessageDigest d = java.security.MessageDigest.getInstance( "SHA" );

      d.update( salt.getBytes() );

      d.update( ( "" + c.getCheckDate() ).getBytes() );
      d.update( ( "" + c.getCheckStatus() ).getBytes() );
      d.update( ( "" + c.getHeLevel() ).getBytes() );
      d.update( ( "" + c.getN2Level() ).getBytes() );
      d.update( ( "" + c.getCheckDetail() ).getBytes() );

      final String result = bch.utility.common.PasswordUtil.encode( d.digest() );
      return result;
    }
    catch( final Exception ex )
    {
      return "ERROR: " + ex.getMessage();
    }
  }

  /**
   * Computes a checksum for the given string.
   */
  public static String digest( final String s )
  {
    try
    {
      final java.security.MessageDigest d = java.security.MessageDigest.getInstance( "SHA" );
      d.update( salt.getBytes() );
      d.update( ( "" + s ).getBytes() );

      final String result = bch.utility.common.PasswordUtil.encode( d.digest() );
      return result;
    }
    catch( final Exception ex )
    {
      return "ERROR: " + ex.getMessage();
    }
  }
}
