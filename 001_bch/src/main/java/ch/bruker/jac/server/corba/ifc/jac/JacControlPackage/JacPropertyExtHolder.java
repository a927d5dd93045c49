/*
 * Streamable wrapper for one JacPropertyExt, used in an Any or as an out or inout argument. The
 * struct sits in value, and each method forwards to JacPropertyExtHelper.
 */
package ch.bruker.jac.server.corba.ifc.jac.JacControlPackage;

/**
 *	Generated from IDL definition of struct "JacPropertyExt"
 */

public final class JacPropertyExtHolder implements org.omg.CORBA.portable.Streamable
{
  public ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt value;
  public JacPropertyExtHolder ()
  {
  }
  public JacPropertyExtHolder (final ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt s)
  {
    value = s;
  }
  public void _read (final org.omg.CORBA.portable.InputStream in)
  {
    // The struct in value is replaced by a new one read field by field through the helper.
    value = ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExtHelper.read(in);
  }
  public org.omg.CORBA.TypeCode _type ()
  {
    return ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExtHelper.type();
  }
  public void _write (final org.omg.CORBA.portable.OutputStream out)
  {
    ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExtHelper.write(out,value);
  }
}
