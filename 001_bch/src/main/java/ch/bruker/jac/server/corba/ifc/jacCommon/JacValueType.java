/*
 * Holds one value of a discriminated union: each setter stores its argument and sets the
 * discriminator to the matching JacValueTypes constant, while getters return the stored field
 * without checking it. JacValueTypeHelper reads and writes these protected fields directly and
 * uses the discriminator to choose which one is on the wire.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

final public class JacValueType
	implements org.omg.CORBA.portable.IDLEntity {
	
	
	
	/**
	 * Null until a setter runs or JacValueTypeHelper.read fills it.
	 */
	protected JacValueTypes __d;
	protected int _Int32Val;
	protected float _FloatVal;
	protected double _DoubleVal;
	protected String _StringVal;
	protected boolean _BooleanVal;
	protected byte[] _ByteArray;
	protected boolean _EmptyValue;
	public JacValueTypes discriminator() {
		return __d;
	}
	
	
	/**
	 * Setting another member keeps the earlier field's value; only the discriminator says which
	 * field is current.
	 */
	public void Int32Val(int value) {
		__d = JacValueTypes.ValueInt32;
		_Int32Val = value;
	}
	
	
	public int Int32Val() {
		return _Int32Val;
	}
	
	
	public void FloatVal(float value) {
		__d = JacValueTypes.ValueFloat;
		_FloatVal = value;
	}
	
	
	public float FloatVal() {
		return _FloatVal;
	}
	
	
	public void DoubleVal(double value) {
		__d = JacValueTypes.ValueDouble;
		_DoubleVal = value;
	}
	
	
	public double DoubleVal() {
		return _DoubleVal;
	}
	
	
	public void StringVal(String value) {
		__d = JacValueTypes.ValueString;
		_StringVal = value;
	}
	
	
	public String StringVal() {
		return _StringVal;
	}
	
	
	public void BooleanVal(boolean value) {
		__d = JacValueTypes.ValueBoolean;
		_BooleanVal = value;
	}
	
	
	public boolean BooleanVal() {
		return _BooleanVal;
	}
	
	
	public void ByteArray(byte[] value) {
		__d = JacValueTypes.ValueByteArray;
		_ByteArray = value;
	}
	
	
	public byte[] ByteArray() {
		return _ByteArray;
	}
	
	
	public void EmptyValue(boolean value) {
		__d = JacValueTypes.ValueEmpty;
		_EmptyValue = value;
	}
	
	
	public boolean EmptyValue() {
		return _EmptyValue;
	}
	
	
	public void __default() { // no default member
	}
	
	
	public void __default(JacValueTypes d) {
		// no default member
	}
	
	
}
