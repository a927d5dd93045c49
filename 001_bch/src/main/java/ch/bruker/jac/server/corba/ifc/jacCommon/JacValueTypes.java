/*
 * Enum-style discriminator for JacValueType: seven shared instances, each pairing an int code from
 * 0 to 6 with a name. from_int maps a code back to its instance and readResolve sends Java
 * deserialization through from_int, so instances can be compared with ==; any other code raises
 * BAD_OPERATION.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

final public class JacValueTypes
	implements org.omg.CORBA.portable.IDLEntity {
	
	public static final int _ValueEmpty = 0;
	public static final JacValueTypes ValueEmpty = new JacValueTypes(_ValueEmpty);
	
	
	public static final int _ValueInt32 = 1;
	public static final JacValueTypes ValueInt32 = new JacValueTypes(_ValueInt32);
	
	
	public static final int _ValueFloat = 2;
	public static final JacValueTypes ValueFloat = new JacValueTypes(_ValueFloat);
	
	
	public static final int _ValueDouble = 3;
	public static final JacValueTypes ValueDouble = new JacValueTypes(_ValueDouble);
	
	
	public static final int _ValueString = 4;
	public static final JacValueTypes ValueString = new JacValueTypes(_ValueString);
	
	
	public static final int _ValueBoolean = 5;
	public static final JacValueTypes ValueBoolean = new JacValueTypes(_ValueBoolean);
	
	public static final int _ValueByteArray = 6;
	public static final JacValueTypes ValueByteArray = new JacValueTypes(_ValueByteArray);
	
	/**
	 * The constructor is private and called only by the seven constants, so these are the only
	 * codes that can be built directly.
	 */
	private final int _JacValueTypes_value;
	
	
	private JacValueTypes(int value) {
		_JacValueTypes_value = value;
	}
	
	
	/**
	 * Returning the shared constant makes a deserialized ValueInt32 identical to ValueInt32.
	 */
	public Object readResolve() {
		return from_int(value());
	}
	
	
	public int value() {
		return _JacValueTypes_value;
	}
	
	
	/**
	 * Example: from_int(6) returns ValueByteArray, while from_int(7) or from_int(-1) throws
	 * BAD_OPERATION.
	 */
	public static JacValueTypes from_int(int value) {
		switch (value) {
			case _ValueEmpty: return ValueEmpty;
			case _ValueInt32: return ValueInt32;
			case _ValueFloat: return ValueFloat;
			case _ValueDouble: return ValueDouble;
			case _ValueString: return ValueString;
			case _ValueBoolean: return ValueBoolean;
			case _ValueByteArray: return ValueByteArray;
			default : throw new org.omg.CORBA.BAD_OPERATION();
		}
	}
	
	
	@Override
	public String toString() {
		// Returns the constant's name, for instance code 4 gives ValueString.
		switch (_JacValueTypes_value) {
			
			case _ValueEmpty: return "ValueEmpty";
			
			case _ValueInt32: return "ValueInt32";
			
			case _ValueFloat: return "ValueFloat";
			
			case _ValueDouble: return "ValueDouble";
			
			case _ValueString: return "ValueString";
			case _ValueBoolean: return "ValueBoolean";
			case _ValueByteArray: return "ValueByteArray";
			default : throw new org.omg.CORBA.BAD_OPERATION();
		}
	}
	
	
}
