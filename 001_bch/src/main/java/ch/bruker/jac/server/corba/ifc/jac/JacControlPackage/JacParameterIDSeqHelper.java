/*
 * Converts String arrays to and from the CORBA wire format and Any values, as a count followed by
 * that many CORBA strings. insert goes through JacParameterIDSeqHolder. extract checks the type
 * code and then reads. read and write keep the same order of length, then elements.
 */
package ch.bruker.jac.server.corba.ifc.jac.JacControlPackage;

/**
 *	Generated from IDL definition of alias "JacParameterIDSeq"
 */

public class JacParameterIDSeqHelper
{
  private static org.omg.CORBA.TypeCode _tc = null;
  private final static String _id = "IDL:ifc.corba.server.jac.bruker.ch/jac/JacControl/JacParameterIDSeq:1.0";
  public static void insert(org.omg.CORBA.Any any, String[] s)
  {
    any.insert_Streamable(new ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacParameterIDSeqHolder(s));
  }
  public static String[] extract(final org.omg.CORBA.Any any)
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
      org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
      // The element type is the primitive string type code inside an unbounded sequence (bound 0),
      // cached in _tc after the first call.
      _tc = orb.create_alias_tc(id(), "JacParameterIDSeq",orb.create_sequence_tc(0 , orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_string)));
    }
    return _tc;
  }
  public static String id()
  {
    return _id;
  }
  public static String[] read(final org.omg.CORBA.portable.InputStream in)
  {
    String[] _result;
    // For example, a count of 2 followed by two strings gives a two-element array; a count of 0
    // gives an empty array.
    int _l_result2 = in.read_ulong();
    _result = new String[_l_result2];
    for (int _o_result2 = 0; _o_result2 < _result.length; ++_o_result2)
    {
      _result[_o_result2] = in.read_string();
    }
    return _result;
  }
  public static void write(final org.omg.CORBA.portable.OutputStream out, final String[] s)
  {
    out.write_ulong(s.length);
    // Elements are written in array order, and read fills them back in by the same index.
    for (int i0=0; i0 < s.length; ++i0)
    {
      out.write_string(s[i0]);
    }
  }
}
