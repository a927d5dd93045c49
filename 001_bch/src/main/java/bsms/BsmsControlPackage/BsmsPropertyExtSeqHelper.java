package bsms.BsmsControlPackage;

/**
 * Marshals the BsmsPropertyExtSeq alias as a plain Java array of BsmsPropertyExt.
 */
abstract public class BsmsPropertyExtSeqHelper
{
    //
    // Internal type info
    //
    private static String _id = "IDL:sc.nmr.bruker.de/bsms/BsmsControl/BsmsPropertyExtSeq:1.0";

    //
    // Internal TypeCode
    //
    static private org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type() 
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_sequence_tc(0, BsmsPropertyExtHelper.type());
            __typeCode = org.omg.CORBA.ORB.init().create_alias_tc(BsmsPropertyExtSeqHelper.id(),"BsmsPropertyExtSeq",__typeCode);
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
    // Read BsmsPropertyExtSeq from a marshalled stream
    //
    public static BsmsPropertyExt[] read(org.omg.CORBA.portable.InputStream istream)
    {
        int _len = istream.read_long();
        BsmsPropertyExt value[] = new BsmsPropertyExt[_len];
        for (int _i = 0;_i < value.length; ++_i)
            value[_i] = BsmsPropertyExtHelper.read(istream);
        return value;
    }

    //
    // Write BsmsPropertyExtSeq to a marshalled stream
    //
    public static void write(org.omg.CORBA.portable.OutputStream ostream, BsmsPropertyExt[] value)
    {
        ostream.write_long(value.length);
        for (int _i = 0;_i < value.length; ++_i)
            BsmsPropertyExtHelper.write(ostream,value[_i]);
    }
}
