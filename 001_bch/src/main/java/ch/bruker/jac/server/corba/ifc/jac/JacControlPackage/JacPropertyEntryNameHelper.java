/*
 * Marshals the two-field struct JacPropertyEntryName, a JacValueType value followed by a string
 * name, and builds its struct type code. read and write handle the fields in the same order as the
 * members declared in type(). insert and extract wrap and unwrap the struct in an Any through
 * JacPropertyEntryNameHolder.
 */
package ch.bruker.jac.server.corba.ifc.jac.JacControlPackage;

/**
 *	Generated from IDL definition of struct "JacPropertyEntryName"
 */

public class JacPropertyEntryNameHelper
{
  private static org.omg.CORBA.TypeCode _tc = null;
  /**
   * Set only while type() is building the struct type code, so that a nested call made during the
   * build can be detected.
   */
  private static boolean _working = false;
  private final static String _id = "IDL:ifc.corba.server.jac.bruker.ch/jac/JacControl/JacPropertyEntryName:1.0";
  public static void insert(org.omg.CORBA.Any any, ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName s)
  {
    any.insert_Streamable(new ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryNameHolder(s));
  }
  public static ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName extract(final org.omg.CORBA.Any any)
  {
     if (!any.type().equal(type()))
       throw new org.omg.CORBA.MARSHAL();
    ;
    return read(any.create_input_stream());
  }
  public static org.omg.CORBA.TypeCode type()
  {
    if (_tc == null)
    {
      // The lock is the TypeCode class monitor, so type code construction is serialized with other
      // code that locks the same monitor. The same thread can re-enter because Java monitors are
      // reentrant.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        // The check is repeated under the lock because another thread may have finished building
        // _tc while this one waited.
        if (_tc != null)
          return _tc;
        // A call that re-enters during construction gets a recursive placeholder type code keyed
        // by _id instead of starting a second build.
        if (_working)
          return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
        _working = true;
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
        org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
        org.omg.CORBA.TypeCode _tcOf_members0 = null;
        // The value member's type code comes from JacValueTypeHelper. It must be member 0 to match
        // read and write, which handle value before name.
        _tcOf_members0 = ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.type();
        _members[0] = new org.omg.CORBA.StructMember(
          "value",
          _tcOf_members0,
          null);
        org.omg.CORBA.TypeCode _tcOf_members1 =null;
        _tcOf_members1 = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
        _members[1] = new org.omg.CORBA.StructMember(
          "name",
          _tcOf_members1,
          null);
        // _working is cleared only after _tc is assigned; an exception thrown before this point
        // would leave it set.
        _tc = orb.create_struct_tc(id(), "JacPropertyEntryName", _members);
        _working = false;
      }
    }
    return _tc;
  }
  public static String id()
  {
    return _id;
  }
  public static ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName read(final org.omg.CORBA.portable.InputStream in)
  {
    ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName result = new ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName();
    // Fields are read in declaration order, value first and then name, mirroring write; swapping
    // them would misread the stream.
    result.value = ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.read(in);
    result.name = in.read_string();
    return result;
  }
  public static void write(final org.omg.CORBA.portable.OutputStream out, final ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName s)
  {
    ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.write(out,s.value);
    out.write_string(s.name);
  }
}
