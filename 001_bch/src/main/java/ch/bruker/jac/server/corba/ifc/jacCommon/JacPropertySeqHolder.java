/*
 * Streamable wrapper used by JacPropertySeqHelper.insert to put a JacProperty array in an Any;
 * each method forwards to that helper, so _read swaps in a freshly allocated array and _write
 * sends the count and elements of value.
 */
package ch.bruker.jac.server.corba.ifc.jacCommon;

final public class JacPropertySeqHolder
	implements org.omg.CORBA.portable.Streamable {
	
	
	public JacProperty value[];
	
	
	public JacPropertySeqHolder() {
	} // constructor
	
	
	public JacPropertySeqHolder(JacProperty[] initialValue) {
		value = initialValue;
	} // constructor
	
	
	@Override
	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = JacPropertySeqHelper.read(i);
	} // _read
	
	
	@Override
	public void _write(org.omg.CORBA.portable.OutputStream o) {
		JacPropertySeqHelper.write(o, value);
	} // _write:
	
	
	@Override
	public org.omg.CORBA.TypeCode _type() {
		return JacPropertySeqHelper.type();
	} // _type
	
	
} // class JacPropertySeqHolder
