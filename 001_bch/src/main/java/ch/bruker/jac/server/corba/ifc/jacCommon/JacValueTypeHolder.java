/*
 * Streamable wrapper used by JacValueTypeHelper.insert to put a JacValueType in an Any; its
 * methods forward to the helper, so _read builds a new union from the stream and _write needs
 * value with its discriminator set.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

final public class JacValueTypeHolder
	implements org.omg.CORBA.portable.Streamable {
	
	
	public JacValueType value;
	
	
	public JacValueTypeHolder() {
	} // constructor
	
	
	public JacValueTypeHolder(JacValueType initialValue) {
		value = initialValue;
	} // constructor
	
	
	@Override
	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = JacValueTypeHelper.read(i);
	} // _read
	
	
	@Override
	public void _write(org.omg.CORBA.portable.OutputStream o) {
		JacValueTypeHelper.write(o, value);
	} // _write:
	
	
	@Override
	public org.omg.CORBA.TypeCode _type() {
		return JacValueTypeHelper.type();
	} // _type
	
	
} // class JacValueTypeHolder
