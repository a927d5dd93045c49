/*
 * Marshals JacProperty arrays as the CORBA alias JacPropertySeq over an unbounded sequence. The
 * element count goes first as an unsigned long, then each element in JacPropertyHelper's layout,
 * so an empty array writes only a zero count.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

public class JacPropertySeqHelper {
	
	
	
	public static void insert(org.omg.CORBA.Any any, JacProperty[] s) {
		any.insert_Streamable(new JacPropertySeqHolder(s));
	}
	
	
	/**
	 * Same type check as JacPropertyHelper.extract().
	 */
	public static JacProperty[] extract(org.omg.CORBA.Any any) {
		if (!any.type().equal(type())) {
			throw new org.omg.CORBA.MARSHAL();
		} // if
		return read(any.create_input_stream());
	}
	
	
	private static org.omg.CORBA.TypeCode _tc = null;
	
	
	public static org.omg.CORBA.TypeCode type() {
		if (_tc == null) {
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			// Bound 0 means unbounded; the alias gives the sequence its own repository id.
			_tc = orb.create_alias_tc(id(), "JacPropertySeq",orb.create_sequence_tc(0, JacPropertyHelper.type()));
		} // if
		return _tc;
	}
	
	
	public static String id() {
		return _id;
	}
	
	
	private final static String _id = "IDL:ifc.corba.server.jac.bruker.ch/jacCommon/JacPropertySeq:1.0";
	
	
	public static JacProperty[] read(org.omg.CORBA.portable.InputStream istream) {
		JacProperty value[] = null;
		// The count sizes the array before any element is read; a count of 0 gives an empty array,
		// not null.
		int length = istream.read_ulong();
		value = new JacProperty[length];
		for (int i = 0;i < value.length; ++i)
			value[i] = JacPropertyHelper.read(istream);
		return value;
	}
	
	
	public static void write(org.omg.CORBA.portable.OutputStream ostream, JacProperty[] value) {
		ostream.write_ulong(value.length);
		for (int i = 0;i < value.length; ++i)
			JacPropertyHelper.write(ostream, value[i]);
	}
	
	
}
