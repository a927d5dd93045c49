/*
 * Wraps one JacParamNotAvailable in a mutable value field so it can be streamed or put into an
 * Any; JacParamNotAvailableHelper.insert uses it, and all three Streamable methods delegate to
 * that helper.
 */
package ch.bruker.jac.server.corba.ifc.jac;

public final class JacParamNotAvailableHolder
		implements org.omg.CORBA.portable.Streamable {

	public JacParamNotAvailable value;

	public JacParamNotAvailableHolder() {
	}

	public JacParamNotAvailableHolder(JacParamNotAvailable initial) {
		value = initial;
	}

	@Override
	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = JacParamNotAvailableHelper.read(i);
	}

	@Override
	public void _write(org.omg.CORBA.portable.OutputStream o) {
		JacParamNotAvailableHelper.write(o, value);
	}

	@Override
	public org.omg.CORBA.TypeCode _type() {
		return JacParamNotAvailableHelper.type();
	}

}
