/*
 * Marshals the ten-field struct JacPropertyExt and builds its struct type code. The fields are
 * three strings (parId, parName, unit), four JacValueType values (value, min, max, stepSize), the
 * allowedValues sequence, a long accessLevel and a format string. read, write and the member list
 * in type() all use this same field order, so changing one means changing all three. Nested fields
 * are delegated to JacValueTypeHelper and JacAllowedValueSeqHelper. Any wrapping goes through
 * JacPropertyExtHolder.
 */
package ch.bruker.jac.server.corba.ifc.jac.JacControlPackage;

/**
 *	Generated from IDL definition of struct "JacPropertyExt"
 */

public class JacPropertyExtHelper
{
  private static org.omg.CORBA.TypeCode _tc = null;
  /**
   * True only during the build inside type(); a re-entrant call that sees it receives a recursive
   * placeholder type code.
   */
  private static boolean _working = false;
  private final static String _id = "IDL:ifc.corba.server.jac.bruker.ch/jac/JacControl/JacPropertyExt:1.0";
  public static void insert(org.omg.CORBA.Any any, ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt s)
  {
    any.insert_Streamable(new ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExtHolder(s));
  }
  public static ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt extract(final org.omg.CORBA.Any any)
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
      // This is the same monitor as in JacPropertyEntryNameHelper. The nested call through
      // JacAllowedValueSeqHelper.type() therefore re-enters it on the same thread and does not
      // block.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        // The check is repeated under the lock so that two threads racing past the outer null
        // check build _tc only once.
        if (_tc != null)
          return _tc;
        if (_working)
          return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
        _working = true;
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
        // The array index fixes each member's position in the struct type code, and that position
        // must match the read and write order below.
        org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[10];
        org.omg.CORBA.TypeCode _tcOf_members0 =null;
        _tcOf_members0 = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
        _members[0] = new org.omg.CORBA.StructMember(
          "parId",
          _tcOf_members0,
          null);
        org.omg.CORBA.TypeCode _tcOf_members1 =null;
        _tcOf_members1 = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
        _members[1] = new org.omg.CORBA.StructMember(
          "parName",
          _tcOf_members1,
          null);
        org.omg.CORBA.TypeCode _tcOf_members2 =null;
        _tcOf_members2 = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
        _members[2] = new org.omg.CORBA.StructMember(
          "unit",
          _tcOf_members2,
          null);
        org.omg.CORBA.TypeCode _tcOf_members3 = null;
        // All four JacValueType members (value, min, max, stepSize) share the type code from
        // JacValueTypeHelper.
        _tcOf_members3 = ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.type();
        _members[3] = new org.omg.CORBA.StructMember(
          "value",
          _tcOf_members3,
          null);
        org.omg.CORBA.TypeCode _tcOf_members4 = null;
        _tcOf_members4 = ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.type();
        _members[4] = new org.omg.CORBA.StructMember(
          "min",
          _tcOf_members4,
          null);
        org.omg.CORBA.TypeCode _tcOf_members5 = null;
        _tcOf_members5 = ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.type();
        _members[5] = new org.omg.CORBA.StructMember(
          "max",
          _tcOf_members5,
          null);
        org.omg.CORBA.TypeCode _tcOf_members6 = null;
        // Member 6 nests the alias type code for the allowed-values sequence, which in turn pulls
        // in the JacPropertyEntryName struct type code.
        _tcOf_members6 = ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacAllowedValueSeqHelper.type();
        _members[6] = new org.omg.CORBA.StructMember(
          "allowedValues",
          _tcOf_members6,
          null);
        org.omg.CORBA.TypeCode _tcOf_members7 = null;
        _tcOf_members7 = ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.type();
        _members[7] = new org.omg.CORBA.StructMember(
          "stepSize",
          _tcOf_members7,
          null);
        org.omg.CORBA.TypeCode _tcOf_members8 =null;
        // accessLevel is a CORBA long, a 32-bit signed value that maps to a Java int through
        // read_long and write_long.
        _tcOf_members8 = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
        _members[8] = new org.omg.CORBA.StructMember(
          "accessLevel",
          _tcOf_members8,
          null);
        org.omg.CORBA.TypeCode _tcOf_members9 =null;
        _tcOf_members9 = orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string);
        _members[9] = new org.omg.CORBA.StructMember(
          "format",
          _tcOf_members9,
          null);
        // The struct type code is cached in _tc, and _working is then cleared so that later calls
        // return the cached value at the outer null check.
        _tc = orb.create_struct_tc(id(), "JacPropertyExt", _members);
        _working = false;
      }
    }
    return _tc;
  }
  public static String id()
  {
    return _id;
  }
  public static ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt read(final org.omg.CORBA.portable.InputStream in)
  {
    ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt result = new ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt();
    // The three strings come first, so a stream must begin with parId, parName and unit before any
    // JacValueType data.
    result.parId = in.read_string();
    result.parName = in.read_string();
    result.unit = in.read_string();
    result.value = ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.read(in);
    result.min = ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.read(in);
    result.max = ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.read(in);
    // allowedValues sits between max and stepSize, so moving it in either read or write alone
    // would shift every field after it.
    result.allowedValues = ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacAllowedValueSeqHelper.read(in);
    result.stepSize = ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.read(in);
    // accessLevel is followed only by format, the last field in the stream.
    result.accessLevel = in.read_long();
    result.format = in.read_string();
    return result;
  }
  public static void write(final org.omg.CORBA.portable.OutputStream out, final ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt s)
  {
    // The write order mirrors read exactly, field by field.
    out.write_string(s.parId);
    out.write_string(s.parName);
    out.write_string(s.unit);
    ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.write(out,s.value);
    ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.write(out,s.min);
    ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.write(out,s.max);
    // allowedValues must be non-null, because the sequence helper reads its length before writing
    // anything.
    ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacAllowedValueSeqHelper.write(out,s.allowedValues);
    ch.bruker.jac.server.corba.ifc.jacCommon.JacValueTypeHelper.write(out,s.stepSize);
    out.write_long(s.accessLevel);
    out.write_string(s.format);
  }
}
