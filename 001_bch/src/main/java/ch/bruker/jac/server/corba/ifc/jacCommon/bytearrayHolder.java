/*
 * Holds a byte[] as a Streamable for CORBA out and inout use and delegates encoding and the type
 * code to bytearrayHelper. The array is stored as the reference it is given.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

public final class bytearrayHolder
	implements org.omg.CORBA.portable.Streamable
{
	public byte[] value;

	public bytearrayHolder()
	{
	}

	public bytearrayHolder (final byte[] initial)
	{
		value = initial;
	}

	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = bytearrayHelper.read(in);
	}

	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		bytearrayHelper.write(out,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return bytearrayHelper.type();
	}

}
