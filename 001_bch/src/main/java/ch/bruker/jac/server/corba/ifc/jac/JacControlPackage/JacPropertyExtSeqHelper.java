/*
 * Converts arrays of JacPropertyExt to and from the wire format and Any values, as a count
 * followed by each struct marshalled by JacPropertyExtHelper. insert wraps the array in
 * JacPropertyExtSeqHolder. extract verifies the type code before it reads. write and read use the
 * same layout of length, then elements.
 */
package ch.bruker.jac.server.corba.ifc.jac.JacControlPackage;

/**
 *	Generated from IDL definition of alias "JacPropertyExtSeq"
 */

public class JacPropertyExtSeqHelper
{
  private static org.omg.CORBA.TypeCode _tc = null;
  private final static String _id = "IDL:ifc.corba.server.jac.bruker.ch/jac/JacControl/JacPropertyExtSeq:1.0";
  public static void insert(org.omg.CORBA.Any any, ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt[] s)
  {
    any.insert_Streamable(new ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExtSeqHolder(s));
  }
  public static ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt[] extract(final org.omg.CORBA.Any any)
  {
     // Type codes are compared structurally with equal, and a mismatch raises MARSHAL before any
     // bytes are consumed.
     if (!any.type().equal(type()))
       throw new org.omg.CORBA.MARSHAL();
    ;
    return read(any.create_input_stream());
  }
  public static org.omg.CORBA.TypeCode type()
  {
    // Built once and cached: an alias over an unbounded sequence (bound 0) of the JacPropertyExt
    // struct type code. Building it also triggers construction of the nested struct type codes.
    if (_tc == null)
    {
      org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
      _tc = orb.create_alias_tc(id(), "JacPropertyExtSeq",orb.create_sequence_tc(0 , ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExtHelper.type()));
    }
    return _tc;
  }
  public static String id()
  {
    return _id;
  }
  public static ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt[] read(final org.omg.CORBA.portable.InputStream in)
  {
    ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt[] _result;
    // The array is sized from the received count. For example, a count of 3 reads three complete
    // JacPropertyExt structs in a row.
    int _l_result2 = in.read_ulong();
    _result = new ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt[_l_result2];
    for (int _o_result2 = 0; _o_result2 < _result.length; ++_o_result2)
    {
      _result[_o_result2] = ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExtHelper.read(in);
    }
    return _result;
  }
  public static void write(final org.omg.CORBA.portable.OutputStream out, final ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExt[] s)
  {
    // The count precedes the elements so that read can size its array; each element is then
    // written with all ten of its fields.
    out.write_ulong(s.length);
    for (int i0=0; i0 < s.length; ++i0)
    {
      ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyExtHelper.write(out,s[i0]);
    }
  }
}
