/*
 * Holds one JacStatus reference in a mutable value field for use as an out or inout argument;
 * streaming and the type code are delegated to JacStatusHelper.
 */
package ch.bruker.jac.server.corba.ifc.jac;

public final class JacStatusHolder
    implements org.omg.CORBA.portable.Streamable {
  public JacStatus value = null;

  public JacStatusHolder() {
  }

  public JacStatusHolder(JacStatus initial) {
    value = initial;
  }

  @Override
  public void _read(org.omg.CORBA.portable.InputStream i) {
    value = JacStatusHelper.read(i);
  }

  @Override
  public void _write(org.omg.CORBA.portable.OutputStream o) {
    JacStatusHelper.write(o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type() {
    return JacStatusHelper.type();
  }

}
