/*
 * Streamable wrapper used by JacPropertyHelper.insert to place a JacProperty in an Any; its three
 * methods forward to JacPropertyHelper, so _read replaces value with a new decoded struct and
 * _type reports the struct TypeCode.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

final public class JacPropertyHolder
	implements org.omg.CORBA.portable.Streamable {
	
	
	public JacProperty value;
	
	
	public JacPropertyHolder() {
	} // constructor
	
	
	public JacPropertyHolder(JacProperty initialValue) {
		value = initialValue;
	} // constructor
	
	
	@Override
	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = JacPropertyHelper.read(i);
	} // _read
	
	
	@Override
	public void _write(org.omg.CORBA.portable.OutputStream o) {
		JacPropertyHelper.write(o, value);
	} // _write:
	
	
	@Override
	public org.omg.CORBA.TypeCode _type() {
		return JacPropertyHelper.type();
	} // _type
	
	
} // class JacPropertyHolder
