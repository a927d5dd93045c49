/*
 * Marshals the JacValueType union between objects, CDR streams and Any values, and builds its
 * union TypeCode once. The wire form is the discriminator followed by just the member it selects;
 * type(), read and write each list the same seven cases, so a new case must be added to all three
 * and to JacValueTypes.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

public class JacValueTypeHelper {
	
	
	
	public static void insert(org.omg.CORBA.Any any, JacValueType s) {
		any.insert_Streamable(new JacValueTypeHolder(s));
	}
	
	
	/**
	 * Checks the type code, then decodes the value from the stream.
	 */
	public static JacValueType extract(org.omg.CORBA.Any any) {
		if (!any.type().equal(type())) {
			throw new org.omg.CORBA.MARSHAL();
		} // if
		return read(any.create_input_stream());
	}
	
	
	private static org.omg.CORBA.TypeCode _tc = null;
	/**
	 * Set during the build; a re-entrant type() call gets a recursive TypeCode by id.
	 */
	private static boolean _working = false;
	
	
	public static org.omg.CORBA.TypeCode type() {
		if (_tc == null) synchronized (org.omg.CORBA.TypeCode.class) {
			if (_tc != null) return _tc;
			if (_working) return org.omg.CORBA.ORB.init().create_recursive_tc(id());
			_working = true;
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			// Seven members cover all seven JacValueTypes constants, so the union has no default
			// branch.
			org.omg.CORBA.UnionMember[] _members = new org.omg.CORBA.UnionMember[7];
			
			// Each label is an Any holding the discriminator constant that selects the member;
			// here ValueInt32 (code 1) selects a CORBA long, which maps to a Java int.
			org.omg.CORBA.Any _anyint32val = orb.create_any();
			JacValueTypesHelper.insert(_anyint32val, JacValueTypes.ValueInt32);
			_members[0] = new org.omg.CORBA.UnionMember();
			_members[0].name = "Int32Val";
			_members[0].label = _anyint32val;
			_members[0].type = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
			
			org.omg.CORBA.Any _anyfloatval = orb.create_any();
			JacValueTypesHelper.insert(_anyfloatval, JacValueTypes.ValueFloat);
			_members[1] = new org.omg.CORBA.UnionMember();
			_members[1].name = "FloatVal";
			_members[1].label = _anyfloatval;
			_members[1].type = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_float);
			
			org.omg.CORBA.Any _anydoubleval = orb.create_any();
			JacValueTypesHelper.insert(_anydoubleval, JacValueTypes.ValueDouble);
			_members[2] = new org.omg.CORBA.UnionMember();
			_members[2].name = "DoubleVal";
			_members[2].label = _anydoubleval;
			_members[2].type = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_double);
			
			org.omg.CORBA.Any _anystringval = orb.create_any();
			JacValueTypesHelper.insert(_anystringval, JacValueTypes.ValueString);
			_members[3] = new org.omg.CORBA.UnionMember();
			_members[3].name = "StringVal";
			_members[3].label = _anystringval;
			_members[3].type = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
			
			org.omg.CORBA.Any _anybooleanval = orb.create_any();
			JacValueTypesHelper.insert(_anybooleanval, JacValueTypes.ValueBoolean);
			_members[4] = new org.omg.CORBA.UnionMember();
			_members[4].name = "BooleanVal";
			_members[4].label = _anybooleanval;
			_members[4].type = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
			
			org.omg.CORBA.Any _anybytearray = orb.create_any();
			JacValueTypesHelper.insert(_anybytearray, JacValueTypes.ValueByteArray);
			_members[5] = new org.omg.CORBA.UnionMember();
			_members[5].name = "ByteArray";
			_members[5].label = _anybytearray;
			// The byte array member takes its TypeCode from bytearrayHelper, which read and write
			// also use for this case.
			_members[5].type = bytearrayHelper.type();
			
			org.omg.CORBA.Any _anyvalueempty = orb.create_any();
			JacValueTypesHelper.insert(_anyvalueempty, JacValueTypes.ValueEmpty);
			_members[6] = new org.omg.CORBA.UnionMember();
			_members[6].name = "EmptyValue";
			_members[6].label = _anyvalueempty;
			// The empty case still declares a boolean, so a ValueEmpty value carries one boolean
			// on the wire.
			_members[6].type = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
			
			// The discriminator TypeCode comes from JacValueTypesHelper, matching the enum held by
			// every label Any.
			_tc = orb.create_union_tc(id(),"JacValueType",JacValueTypesHelper.type(),_members);
			_working = false;
		} // sync
		return _tc;
	}
	
	
	public static String id() {
		return _id;
	}
	
	
	private final static String _id = "IDL:ifc.corba.server.jac.bruker.ch/jacCommon/JacValueType:1.0";
	
	
	public static JacValueType read(org.omg.CORBA.portable.InputStream istream) {
		JacValueType value = new JacValueType();
		
		// Only the field matching the discriminator is filled; the rest keep Java defaults of 0,
		// false or null.
		value.__d = JacValueTypesHelper.read(istream);
		// Example: a discriminator of 3 selects ValueDouble, so the following double is read into
		// _DoubleVal and nothing else is read.
		if (value.__d.value() == JacValueTypes._ValueInt32) {
			value._Int32Val = istream.read_long();
		} else if (value.__d.value() == JacValueTypes._ValueFloat) {
			value._FloatVal = istream.read_float();
		} else if (value.__d.value() == JacValueTypes._ValueDouble) {
			value._DoubleVal = istream.read_double();
		} else if (value.__d.value() == JacValueTypes._ValueString) {
			value._StringVal = istream.read_string();
		} else if (value.__d.value() == JacValueTypes._ValueBoolean) {
			value._BooleanVal = istream.read_boolean();
		} else if (value.__d.value() == JacValueTypes._ValueByteArray) {
			value._ByteArray = bytearrayHelper.read(istream);
		} else if (value.__d.value() == JacValueTypes._ValueEmpty) {
			value._EmptyValue = istream.read_boolean();
		} // if
		
		return value;
	}
	
	
	public static void write(org.omg.CORBA.portable.OutputStream ostream, JacValueType value) {
		// Mirrors read: discriminator first, then only the selected member, so unselected fields
		// never reach the stream.
		JacValueTypesHelper.write(ostream, value.__d);
		// The discriminator must be set, by a setter or by read, before write runs.
		if (value.__d.value() == JacValueTypes._ValueInt32) {
			ostream.write_long(value._Int32Val);
		} else if (value.__d.value() == JacValueTypes._ValueFloat) {
			ostream.write_float(value._FloatVal);
		} else if (value.__d.value() == JacValueTypes._ValueDouble) {
			ostream.write_double(value._DoubleVal);
		} else if (value.__d.value() == JacValueTypes._ValueString) {
			ostream.write_string(value._StringVal);
		} else if (value.__d.value() == JacValueTypes._ValueBoolean) {
			ostream.write_boolean(value._BooleanVal);
		} else if (value.__d.value() == JacValueTypes._ValueByteArray) {
			bytearrayHelper.write(ostream, value._ByteArray);
		} else if (value.__d.value() == JacValueTypes._ValueEmpty) {
			// A ValueEmpty value writes its boolean flag, matching the member type in type().
			ostream.write_boolean(value._EmptyValue);
		} // if
	}
	
	
}
