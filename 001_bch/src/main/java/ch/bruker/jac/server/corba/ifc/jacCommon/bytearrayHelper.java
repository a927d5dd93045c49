/*
 * Maps the IDL alias bytearray, an octet sequence, to a Java byte[] for CORBA Any values and
 * streams. insert wraps the array in a bytearrayHolder, extract checks the type code before
 * reading, and type() keeps the alias TypeCode in a static field after building it on the first
 * call.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

/**
 *	Generated from IDL alias "bytearray"
 */

public class bytearrayHelper
{
	public static void insert(final org.omg.CORBA.Any any, final byte[] s)
	{
		any.insert_Streamable(new bytearrayHolder(s));
	}

	public static byte[] extract(final org.omg.CORBA.Any any)
	{
		if(!any.type().equal(type())) 
			throw new org.omg.CORBA.MARSHAL();

		return read(any.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode _tc = null;
	public static org.omg.CORBA.TypeCode type()
	{
		if (_tc == null)
		{
			final org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			// Bound 0 makes the sequence unbounded, so arrays of any length match this type code.
			_tc = orb.create_alias_tc(id(), "bytearray", orb.create_sequence_tc(0,orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_octet)));
		}
		return _tc;
	}

	public static String id()
	{
		return _id;
	}
	private static final String _id = "IDL:ifc.corba.server.jac.bruker.ch/jacCommon/bytearray:1.0";

	public static byte[] read( final org.omg.CORBA.portable.InputStream _in)
	{
		// The length prefix is the count that write sends, so a 3-byte array arrives as the ulong
		// 3 followed by 3 octets.
		final byte[] sq = new byte[_in.read_ulong()];
		_in.read_octet_array(sq,0,sq.length);
		return sq;
	}

	public static void write(final org.omg.CORBA.portable.OutputStream _out, final byte[] s)
	{
		_out.write_ulong(s.length);
		_out.write_octet_array(s,0,s.length);
	}

}
