/*
 * One allowed entry for a parameter, pairing a value with the name shown for it;
 * JacPropertyExt.allowedValues holds these.
 */
package ch.bruker.jac.server.corba.ifc.jac.JacControlPackage;

/**
 *	Generated from IDL definition of struct "JacPropertyEntryName"
 */

public final class JacPropertyEntryName
	implements org.omg.CORBA.portable.IDLEntity
{
  public JacPropertyEntryName(){}
  public ch.bruker.jac.server.corba.ifc.jacCommon.JacValueType value;
  /**
   * Empty, not null, after the no-arg constructor, while value stays null.
   */
  public java.lang.String name = "";
  public JacPropertyEntryName(ch.bruker.jac.server.corba.ifc.jacCommon.JacValueType value, java.lang.String name)
  {
    this.value = value;
    this.name = name;
  }
}
