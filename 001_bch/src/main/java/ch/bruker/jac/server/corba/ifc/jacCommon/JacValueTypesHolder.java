/*
 * Wraps a single JacValueTypes in a mutable Streamable, so CORBA can fill it as an out or inout
 * argument. _read, _write and _type all delegate to JacValueTypesHelper.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

public final class JacValueTypesHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Stays null after the no-argument constructor until it is assigned or _read fills it.
	 */
	public ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypes value;

	public JacValueTypesHolder()
	{
	}

	public JacValueTypesHolder (final ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypes initial)
	{
		value = initial;
	}

	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypesHelper.read(in);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypesHelper.write(out,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypesHelper.type();
	}

}
