/*
 * Streamable wrapper that lets an array of JacPropertyEntryName travel inside an Any or as an out
 * or inout argument. Its only state is value, and _read, _write and _type all forward to
 * JacAllowedValueSeqHelper.
 */
package ch.bruker.jac.server.corba.ifc.jac.JacControlPackage;

/**
 *	Generated from IDL definition of alias "JacAllowedValueSeq"
 */

public final class JacAllowedValueSeqHolder implements org.omg.CORBA.portable.Streamable
{
  public ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName[] value;
  public JacAllowedValueSeqHolder ()
  {
  }
  public JacAllowedValueSeqHolder (final ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName[] s)
  {
    value = s;
  }
  public void _read (final org.omg.CORBA.portable.InputStream in)
  {
    // The existing array is not filled in place; value is replaced by the new array that the
    // helper builds.
    value = ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacAllowedValueSeqHelper.read(in);
  }
  public org.omg.CORBA.TypeCode _type ()
  {
    return ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacAllowedValueSeqHelper.type();
  }
  public void _write (final org.omg.CORBA.portable.OutputStream out)
  {
    ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacAllowedValueSeqHelper.write(out,value);
  }
}
