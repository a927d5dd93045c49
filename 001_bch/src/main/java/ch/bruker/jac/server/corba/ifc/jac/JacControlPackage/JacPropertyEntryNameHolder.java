/*
 * Streamable wrapper for one JacPropertyEntryName. It carries the struct in value and forwards
 * reading, writing and type lookup to JacPropertyEntryNameHelper.
 */
package ch.bruker.jac.server.corba.ifc.jac.JacControlPackage;

/**
 *	Generated from IDL definition of struct "JacPropertyEntryName"
 */

public final class JacPropertyEntryNameHolder implements org.omg.CORBA.portable.Streamable
{
  public ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName value;
  public JacPropertyEntryNameHolder ()
  {
  }
  public JacPropertyEntryNameHolder (final ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName s)
  {
    value = s;
  }
  public void _read (final org.omg.CORBA.portable.InputStream in)
  {
    // _read assigns a new struct built by the helper rather than updating the existing one.
    value = ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryNameHelper.read(in);
  }
  public org.omg.CORBA.TypeCode _type ()
  {
    return ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryNameHelper.type();
  }
  public void _write (final org.omg.CORBA.portable.OutputStream out)
  {
    ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryNameHelper.write(out,value);
  }
}
