/*
 * Streamable wrapper for a String array in an Any or an out or inout argument. The value field
 * holds the array, and each Streamable method delegates to JacParameterIDSeqHelper.
 */
package ch.bruker.jac.server.corba.ifc.jac.JacControlPackage;

/**
 *	Generated from IDL definition of alias "JacParameterIDSeq"
 */

public final class JacParameterIDSeqHolder implements org.omg.CORBA.portable.Streamable
{
  public String[] value;
  public JacParameterIDSeqHolder ()
  {
  }
  public JacParameterIDSeqHolder (final String[] s)
  {
    value = s;
  }
  public void _read (final org.omg.CORBA.portable.InputStream in)
  {
    // Reading replaces value with a newly allocated array from the helper.
    value = ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacParameterIDSeqHelper.read(in);
  }
  public org.omg.CORBA.TypeCode _type ()
  {
    return ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacParameterIDSeqHelper.type();
  }
  public void _write (final org.omg.CORBA.portable.OutputStream out)
  {
    ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacParameterIDSeqHelper.write(out,value);
  }
}
