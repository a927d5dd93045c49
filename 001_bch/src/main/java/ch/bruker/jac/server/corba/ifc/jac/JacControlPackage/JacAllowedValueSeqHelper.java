/*
 * Converts arrays of JacPropertyEntryName to and from the CORBA wire format and to and from Any
 * values. The array travels as a count followed by its elements, and each element is handed to
 * JacPropertyEntryNameHelper. insert wraps the array in a JacAllowedValueSeqHolder. extract
 * compares the Any's type code with type() before it reads. read consumes fields in exactly the
 * order write produces them.
 */
package ch.bruker.jac.server.corba.ifc.jac.JacControlPackage;

/**
 *	Generated from IDL definition of alias "JacAllowedValueSeq"
 */

public class JacAllowedValueSeqHelper
{
  private static org.omg.CORBA.TypeCode _tc = null;
  private final static String _id = "IDL:ifc.corba.server.jac.bruker.ch/jac/JacControl/JacAllowedValueSeq:1.0";
  public static void insert(org.omg.CORBA.Any any, ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName[] s)
  {
    any.insert_Streamable(new ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacAllowedValueSeqHolder(s));
  }
  public static ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName[] extract(final org.omg.CORBA.Any any)
  {
     // A type code that does not match raises MARSHAL, so bytes laid out for another type are
     // never read as this sequence.
     if (!any.type().equal(type()))
       throw new org.omg.CORBA.MARSHAL();
    ;
    return read(any.create_input_stream());
  }
  public static org.omg.CORBA.TypeCode type()
  {
    // The type code is built on first use and cached in _tc. It is an alias around an unbounded
    // sequence (bound 0) of the element struct's type code.
    if (_tc == null)
    {
      org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
      _tc = orb.create_alias_tc(id(), "JacAllowedValueSeq",orb.create_sequence_tc(0 , ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryNameHelper.type()));
    }
    return _tc;
  }
  public static String id()
  {
    return _id;
  }
  public static ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName[] read(final org.omg.CORBA.portable.InputStream in)
  {
    ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName[] _result;
    // The count comes first and sizes the array, so a count of 0 yields a zero-length array and
    // the loop reads no elements.
    int _l_result2 = in.read_ulong();
    _result = new ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName[_l_result2];
    for (int _o_result2 = 0; _o_result2 < _result.length; ++_o_result2)
    {
      _result[_o_result2] = ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryNameHelper.read(in);
    }
    return _result;
  }
  public static void write(final org.omg.CORBA.portable.OutputStream out, final ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryName[] s)
  {
    // The length is written before the elements because read needs it to size its array; a null
    // array fails here on s.length.
    out.write_ulong(s.length);
    for (int i0=0; i0 < s.length; ++i0)
    {
      ch.bruker.jac.server.corba.ifc.jac.JacControlPackage.JacPropertyEntryNameHelper.write(out,s[i0]);
    }
  }
}
