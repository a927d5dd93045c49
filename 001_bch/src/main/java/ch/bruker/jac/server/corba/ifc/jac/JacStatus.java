package ch.bruker.jac.server.corba.ifc.jac;

/**
 *	Generated from IDL interface "JacStatus"
 */

public interface JacStatus
	extends JacStatusOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
