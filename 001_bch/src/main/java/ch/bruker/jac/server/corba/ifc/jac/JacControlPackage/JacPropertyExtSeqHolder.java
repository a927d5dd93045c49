/*
 * Streamable wrapper for a JacPropertyExt array. The array is held in value, and type lookup and
 * marshalling are delegated to JacPropertyExtSeqHelper.
 */
package ch.bruker.jac.server.corba.ifc.jac.JacControlPackage;

/**
 *	Generated from IDL definition of alias "JacPropertyExtSeq"
 */

public final class JacPropertyExtSeqHolder implements org.omg.CORBA.portable.Streamable
{
  public ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt[] value;
  public JacPropertyExtSeqHolder ()
  {
  }
  public JacPropertyExtSeqHolder (final ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt[] s)
  {
    value = s;
  }
  public void _read (final org.omg.CORBA.portable.InputStream in)
  {
    // Each _read installs a newly built array in value.
    value = ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExtSeqHelper.read(in);
  }
  public org.omg.CORBA.TypeCode _type ()
  {
    return ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExtSeqHelper.type();
  }
  public void _write (final org.omg.CORBA.portable.OutputStream out)
  {
    ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExtSeqHelper.write(out,value);
  }
}
