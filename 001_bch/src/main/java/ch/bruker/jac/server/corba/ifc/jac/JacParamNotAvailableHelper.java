/*
 * Marshals JacParamNotAvailable as the repository id string followed by parId and then statement,
 * and builds its exception type code once, on demand. read and write must keep that field order.
 * insert and extract move the value through an Any by way of JacParamNotAvailableHolder and the
 * same read method.
 */
package ch.bruker.jac.server.corba.ifc.jac;

import org.omg.CORBA.portable.Streamable;

public class JacParamNotAvailableHelper {

	public static void insert(org.omg.CORBA.Any any, JacParamNotAvailable that) {
		any.insert_Streamable(new JacParamNotAvailableHolder(that));
	}

	public static JacParamNotAvailable extract(final org.omg.CORBA.Any any) {
		if (!any.type().equal(JacParamNotAvailableHelper.type())) {
			throw new org.omg.CORBA.MARSHAL();
		}
		return JacParamNotAvailableHelper.read(any.create_input_stream());
	}

	/**
	 * Cached exception type code, built on the first call to type() and reused afterwards.
	 */
	private static org.omg.CORBA.TypeCode _tc = null;
	private static boolean _working = false;

	public static org.omg.CORBA.TypeCode type() {
		if (_tc == null) {
			synchronized (org.omg.CORBA.TypeCode.class) {
				if (_tc != null)
					return _tc;
				// If type() is re-entered while the type code is still being built, a recursive
				// type code that refers to the id is returned instead of starting the build again.
				if (_working)
					return org.omg.CORBA.ORB.init().create_recursive_tc(id());
				_working = true;
				org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
				org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
				_members[0] = new org.omg.CORBA.StructMember();
				_members[0].name = "parId";
				_members[0].type = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
				_members[1] = new org.omg.CORBA.StructMember();
				_members[1].name = "statement";
				_members[1].type = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
				_tc = orb.create_exception_tc(id(), "JacParamNotAvailable", _members);
				_working = false;
			}
		}
		return _tc;
	}

	public static String id() {
		return _id;
	}

	private static final String _id = "IDL:ifc.corba.server.jac.bruker.ch/jac/JacParamNotAvailable:1.0";

	public static JacParamNotAvailable read(org.omg.CORBA.portable.InputStream istream) {
		JacParamNotAvailable value = new JacParamNotAvailable();
		// read and check the repository ID
		if (!istream.read_string().equals(id())) {
			throw new org.omg.CORBA.MARSHAL();
		}
		value.parId = istream.read_string();
		value.statement = istream.read_string();
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, JacParamNotAvailable value) {
		// write the repository ID
		ostream.write_string(id());
		ostream.write_string(value.parId);
		ostream.write_string(value.statement);
	}

}
