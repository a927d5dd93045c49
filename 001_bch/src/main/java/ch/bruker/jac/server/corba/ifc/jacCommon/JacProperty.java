package ch.bruker.jac.server.corba.ifc.jacCommon;

/**
 * Struct: a parameter id paired with its JacValueType; JacPropertyHelper marshals it.
 */
final public class JacProperty
	implements org.omg.CORBA.portable.IDLEntity {
	
	
	public String parId;
	public JacValueType value;
	public JacProperty() {
	} // ctor
	
	
	public JacProperty(String _parId, JacValueType _value) {
		parId = _parId;
		value = _value;
	} // ctor
	
	
}
