/*
 * Marshals BsmsPropertySeq, an unbounded sequence of BsmsProperty, as a Java array: a long element
 * count followed by each element in index order. type() nests the struct TypeCode inside a
 * sequence TypeCode and wraps that in an alias carrying this ID.
 */
package talveVio;

abstract public class BsmsPropertySeqHelper
{
    //
    // Internal type info
    //
    private static String _id = "IDL:sc.nmr.bruker.de/talveVio/BsmsPropertySeq:1.0";

    //
    // Insert BsmsPropertySeq into any
    //
    public static void insert(org.omg.CORBA.Any any, BsmsProperty[] val)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, val);
        any.read_value(out.create_input_stream(), type());
    }

    //
    // Extract BsmsPropertySeq from any
    //
    public static BsmsProperty[] extract(org.omg.CORBA.Any any)
    {
       return read(any.create_input_stream());
    }

    //
    // Internal TypeCode
    //
    static private org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type() 
    {
        if (__typeCode == null)
        {
            __typeCode = talveVio.BsmsPropertyHelper.type();
            // Bound 0 makes the sequence unbounded.
            __typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, __typeCode);
            __typeCode = org.omg.CORBA.ORB.init().create_alias_tc(BsmsPropertySeqHelper.id(),"BsmsPropertySeq",__typeCode);
        }
        return __typeCode;
    }

    //
    // Return the repository ID
    //
    public static String id()
    {
        return _id;
    }

    //
    // Read BsmsPropertySeq from a marshalled stream
    //
    public static BsmsProperty[] read(org.omg.CORBA.portable.InputStream istream)
    {
        BsmsProperty value[] = null;
        // The count read is used directly as the array size: a negative count throws
        // NegativeArraySizeException, and a count of 0 yields a zero-length array with nothing
        // more read.
        int _len2 = istream.read_long();
        value = new BsmsProperty[_len2];
        for (int _o2 = 0;_o2 < value.length; ++_o2)
            value[_o2] = talveVio.BsmsPropertyHelper.read(istream);
        return value;
    }

    //
    // Write BsmsPropertySeq to a marshalled stream
    //
    public static void write(org.omg.CORBA.portable.OutputStream ostream, BsmsProperty[] value)
    {
        // A null array throws NullPointerException here; a null element fails later inside
        // BsmsPropertyHelper.write.
        ostream.write_long(value.length);
        for (int _i2 = 0;_i2 < value.length; ++_i2)
            talveVio.BsmsPropertyHelper.write(ostream,value[_i2]);
    }
}
