/*
 * Converts JacIoError between objects, CORBA Any values and CDR streams, and builds its exception
 * TypeCode once. The holder and insert both route through read and write, so the wire layout is
 * the id string, then statementId as an unsigned long, then the statement string; extract rejects
 * an Any whose TypeCode differs by throwing MARSHAL.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

public class JacIoErrorHelper {
	
	
	
	public static void insert(org.omg.CORBA.Any any, JacIoError s) {
		any.insert_Streamable(new JacIoErrorHolder(s));
	}
	
	
	public static JacIoError extract(org.omg.CORBA.Any any) {
		if (!any.type().equal(type())) {
			throw new org.omg.CORBA.MARSHAL();
		} // if
		return read(any.create_input_stream());
	}
	
	
	private static org.omg.CORBA.TypeCode _tc = null;
	/**
	 * Set while type() builds; a re-entrant call then gets a recursive TypeCode by id instead of
	 * looping.
	 */
	private static boolean _working = false;
	
	
	public static org.omg.CORBA.TypeCode type() {
		// Rechecked under the lock because another thread may have built it while this one waited.
		if (_tc == null) synchronized (org.omg.CORBA.TypeCode.class) {
			if (_tc != null) return _tc;
			if (_working) return org.omg.CORBA.ORB.init().create_recursive_tc(id());
			_working = true;
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
			_members[0] = new org.omg.CORBA.StructMember();
			_members[0].name = "statementId";
			_members[0].type = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_ulong);
			_members[1] = new org.omg.CORBA.StructMember();
			_members[1].name = "statement";
			_members[1].type = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
			_tc = orb.create_exception_tc(id(),"JacIoError",_members);
			_working = false;
		} // sync
		return _tc;
	}
	
	
	public static String id() {
		return _id;
	}
	
	
	private static final String _id = "IDL:ifc.corba.server.jac.bruker.ch/jacCommon/JacIoError:1.0";
	
	
	public static JacIoError read(org.omg.CORBA.portable.InputStream istream) {
		JacIoError value = new JacIoError();
		// read and check exception id
		if (!istream.read_string().equals(id())) throw new org.omg.CORBA.MARSHAL();
		// An unsigned long lands in a Java int, so values above 2147483647 read as negative.
		value.statementId = istream.read_ulong();
		value.statement = istream.read_string();
		return value;
	}
	
	
	public static void write(org.omg.CORBA.portable.OutputStream ostream, JacIoError value) {
		// write exception id
		ostream.write_string(id());
		ostream.write_ulong(value.statementId);
		ostream.write_string(value.statement);
	}
	
	
}
