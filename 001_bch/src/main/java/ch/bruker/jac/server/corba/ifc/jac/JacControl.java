package ch.bruker.jac.server.corba.ifc.jac;

/**
 *	Generated from IDL interface "JacControl"
 */

public interface JacControl
	extends JacControlOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
