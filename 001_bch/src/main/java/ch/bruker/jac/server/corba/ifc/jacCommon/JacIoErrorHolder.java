/*
 * Streamable wrapper that lets JacIoErrorHelper.insert put a JacIoError into an Any; _read, _write
 * and _type forward to the helper, so _read replaces value with a newly decoded object and _write
 * needs value set.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

final public class JacIoErrorHolder
	implements org.omg.CORBA.portable.Streamable {
	
	
	public JacIoError value;
	
	
	public JacIoErrorHolder() {
	} // constructor
	
	
	public JacIoErrorHolder(JacIoError initialValue) {
		value = initialValue;
	} // constructor
	
	
	@Override
	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = JacIoErrorHelper.read(i);
	} // _read
	
	
	@Override
	public void _write(org.omg.CORBA.portable.OutputStream o) {
		JacIoErrorHelper.write(o, value);
	} // _write:
	
	
	@Override
	public org.omg.CORBA.TypeCode _type() {
		return JacIoErrorHelper.type();
	} // _type
	
	
} // class JacIoErrorHolder
