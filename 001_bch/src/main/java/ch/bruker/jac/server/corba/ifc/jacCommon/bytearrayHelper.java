package ch.bruker.jac.server.corba.ifc.jacCommon;

/**
 *	Generated from IDL alias "bytearray"
 */

public class bytearrayHelper
{
	/**
	 * Decided once when the class loads, through the context class loader; without OpenORB the
	 * plain stream path is always used.
	 */
	private final static boolean HAS_OPENORB;

	static
	{
		boolean temp = false;

		try
		{
			Thread.currentThread().getContextClassLoader().loadClass("org.openorb.CORBA.Any");

			temp = true;
		}
		catch(java.lang.ClassNotFoundException cnfe)
		{
		}

		HAS_OPENORB = temp;
	}

	public static void insert(final org.omg.CORBA.Any any, final byte[] s)
	{
		// The holder supplies the TypeCode through _type(), so no separate any.type() call is
		// needed.
		any.insert_Streamable(new bytearrayHolder(s));
	}

	public static byte[] extract(final org.omg.CORBA.Any any)
	{
		if(!any.type().equal(type())) 
			throw new org.omg.CORBA.MARSHAL();

		// With OpenORB, a holder already stored in the Any is returned directly and no bytes are
		// decoded; BAD_INV_ORDER just falls through to decoding.
		if(HAS_OPENORB && any instanceof org.openorb.CORBA.Any)
		{
			final org.openorb.CORBA.Any rep=(org.openorb.CORBA.Any) any;

			try
			{
				final org.omg.CORBA.portable.Streamable s = rep.extract_Streamable();
				if(s instanceof bytearrayHolder)
					return ((bytearrayHolder)s).value;
			}
			catch(final org.omg.CORBA.BAD_INV_ORDER ex)
			{
			}

			// The decoded array is put back as a holder so later extracts can reuse it.
			final bytearrayHolder h = new bytearrayHolder(read(any.create_input_stream()));
			any.insert_Streamable(h);
			return h.value;
		}
		else
			return read(any.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode _tc = null;
	public static org.omg.CORBA.TypeCode type()
	{
		if (_tc == null)
		{
			final org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			// Bound 0 makes this an unbounded octet sequence.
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
		// The ulong length arrives as a Java int; a count above Integer.MAX_VALUE turns negative
		// and the allocation throws.
		final byte[] sq = new byte[_in.read_ulong()];
		_in.read_octet_array(sq,0,sq.length);
		return sq;
	}

	public static void write(final org.omg.CORBA.portable.OutputStream _out, final byte[] s)
	{
		// Writes the length prefix and then the bytes; a null array throws NullPointerException.
		_out.write_ulong(s.length);
		_out.write_octet_array(s,0,s.length);
	}

}
