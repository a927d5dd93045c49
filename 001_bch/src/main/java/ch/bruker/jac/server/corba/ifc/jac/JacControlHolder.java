/*
 * Holds one JacControl reference in a mutable value field so it can serve as an out or inout
 * argument; reading, writing and the type code are all delegated to JacControlHelper.
 */
package ch.bruker.jac.server.corba.ifc.jac;

public final class JacControlHolder
    implements org.omg.CORBA.portable.Streamable {
  public JacControl value = null;

  public JacControlHolder() {
  }

  public JacControlHolder(JacControl initial) {
    value = initial;
  }

  @Override
  public void _read(org.omg.CORBA.portable.InputStream i) {
    value = JacControlHelper.read(i);
  }

  @Override
  public void _write(org.omg.CORBA.portable.OutputStream o) {
    JacControlHelper.write(o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type() {
    return JacControlHelper.type();
  }

}
