package ch.bruker.jac.server.corba.ifc.jac;

/**
 *	Generated from IDL interface "JacStatus"
 */

public interface JacStatusOperations
{
  /* operations  */
  void Update(ch.bruker.jac.server.corba.ifc.jacCommon.JacProperty[] propertys);
}
