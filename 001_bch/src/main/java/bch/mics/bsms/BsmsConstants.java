/*
 * Keeps the Other server type's integer code as a string.
 */
package bch.mics.bsms;

public class BsmsConstants
{  
  
  public static final String otherCode = ""+ServerType.Other.code;
    
}
