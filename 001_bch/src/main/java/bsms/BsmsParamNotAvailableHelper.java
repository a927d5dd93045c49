package bsms;

/**
 * Marshals BsmsParamNotAvailable; on the wire the repository ID comes first, then parId, then
 * statement.
 */
abstract public class BsmsParamNotAvailableHelper
{
    //
    // Internal type info
    //
    private static String _id = "IDL:sc.nmr.bruker.de/bsms/BsmsParamNotAvailable:1.0";

    //
    // Insert exception into any
    //
    public static void insert(org.omg.CORBA.Any any, BsmsParamNotAvailable ex)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, ex);
        any.read_value(out.create_input_stream(), type());
    }

    //
    // Extract exception from any
    //
    public static BsmsParamNotAvailable extract(org.omg.CORBA.Any any)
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
            org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
            org.omg.CORBA.TypeCode _tcOf_members = org.omg.CORBA.ORB.init().create_string_tc(0);
            _members[0] = new org.omg.CORBA.StructMember(
                "parId",
                _tcOf_members,
                null);
            _members[1] = new org.omg.CORBA.StructMember(
                "statement",
                _tcOf_members,
                null);
            __typeCode = org.omg.CORBA.ORB.init().create_exception_tc(BsmsParamNotAvailableHelper.id(),"BsmsParamNotAvailable",_members);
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
    // Read BsmsParamNotAvailable from a marshalled stream
    //
    public static BsmsParamNotAvailable read(org.omg.CORBA.portable.InputStream istream)
    {
        BsmsParamNotAvailable value = new BsmsParamNotAvailable();
        // read and discard the repository ID
        istream.read_string();
        value.parId = istream.read_string();
        value.statement = istream.read_string();
        return value;
    }

    //
    // Write BsmsParamNotAvailable to a marshalled stream
    //
    public static void write(org.omg.CORBA.portable.OutputStream ostream, BsmsParamNotAvailable value)
    {
        // write the repository ID
        ostream.write_string(id());
        ostream.write_string(value.parId);
        ostream.write_string(value.statement);
    }
}
