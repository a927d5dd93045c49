/*
 * Marshals JacProperty, a struct of a string parId and a JacValueType value, to and from CDR
 * streams and Any values, and builds its struct TypeCode once. Both the TypeCode and the stream
 * code delegate the value member to JacValueTypeHelper, so the union's layout carries through
 * unchanged.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

public class JacPropertyHelper {
	
	
	
	public static void insert(org.omg.CORBA.Any any, JacProperty s) {
		any.insert_Streamable(new JacPropertyHolder(s));
	}
	
	
	public static JacProperty extract(org.omg.CORBA.Any any) {
		if (!any.type().equal(type())) {
			throw new org.omg.CORBA.MARSHAL();
		} // if
		return read(any.create_input_stream());
	}
	
	
	private static org.omg.CORBA.TypeCode _tc = null;
	private static boolean _working = false;
	
	
	public static org.omg.CORBA.TypeCode type() {
		if (_tc == null) synchronized (org.omg.CORBA.TypeCode.class) {
			if (_tc != null) return _tc;
			// A re-entrant call during the build gets a recursive reference by id instead of
			// recursing again.
			if (_working) return org.omg.CORBA.ORB.init().create_recursive_tc(id());
			_working = true;
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
			_members[0] = new org.omg.CORBA.StructMember();
			_members[0].name = "parId";
			_members[0].type = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
			_members[1] = new org.omg.CORBA.StructMember();
			_members[1].name = "value";
			_members[1].type = JacValueTypeHelper.type();
			_tc = orb.create_struct_tc(id(),"JacProperty",_members) ;
			_working = false;
		} // sync
		return _tc;
	}
	
	
	public static String id() {
		return _id;
	}
	
	
	private final static String _id = "IDL:ifc.corba.server.jac.bruker.ch/jacCommon/JacProperty:1.0";
	
	
	/**
	 * Unlike JacIoErrorHelper, no id string comes first: the struct is parId followed directly by
	 * the encoded union.
	 */
	public static JacProperty read(org.omg.CORBA.portable.InputStream istream) {
		JacProperty value = new JacProperty();
		value.parId = istream.read_string();
		value.value = JacValueTypeHelper.read(istream);
		
		return value;
	}
	
	
	public static void write(org.omg.CORBA.portable.OutputStream ostream, JacProperty value) {
		ostream.write_string(value.parId);
		JacValueTypeHelper.write(ostream, value.value);
	}
	
	
}
