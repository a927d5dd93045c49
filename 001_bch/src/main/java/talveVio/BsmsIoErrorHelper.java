/*
 * Converts BsmsIoError exceptions to and from CORBA marshalled streams and Any values, and builds
 * the exception's TypeCode on first use. read and write must mirror each other: write emits the
 * repository ID string, then statementId as an unsigned long, then statement, and read consumes
 * the same three items in that order. insert and extract both go through write and read, and
 * insert also sets the Any's type from type().
 */
package talveVio;

abstract public class BsmsIoErrorHelper
{
    //
    // Internal type info
    //
    private static String _id = "IDL:sc.nmr.bruker.de/talveVio/BsmsIoError:1.0";

    //
    // Insert exception into any
    //
    public static void insert(org.omg.CORBA.Any any, BsmsIoError ex)
    {
        // Marshals into a scratch stream first, then has the Any read those bytes back as a value
        // of this type, so the Any ends up holding both the data and the TypeCode.
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, ex);
        any.read_value(out.create_input_stream(), type());
    }

    //
    // Extract exception from any
    //
    public static BsmsIoError extract(org.omg.CORBA.Any any)
    {
       return read(any.create_input_stream());
    }

    //
    // Internal TypeCode
    //
    static private org.omg.CORBA.TypeCode __typeCode = null;
    static private boolean __active = false;
    synchronized public static org.omg.CORBA.TypeCode type() 
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // Set while the member list below is being built; a reentrant call in that
                    // window gets a recursive TypeCode naming this ID instead of recursing without
                    // end.
                    if (__active)
                    {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
                    org.omg.CORBA.TypeCode _tcOf_members = null;
                    _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_ulong);
                    _members[0] = new org.omg.CORBA.StructMember(
                        "statementId",
                        _tcOf_members,
                        null);
                    _tcOf_members = org.omg.CORBA.ORB.init().create_string_tc(0);
                    _members[1] = new org.omg.CORBA.StructMember(
                        "statement",
                        _tcOf_members,
                        null);
                    __typeCode = org.omg.CORBA.ORB.init().create_exception_tc(BsmsIoErrorHelper.id(),"BsmsIoError",_members);
                    __active = false;
                }
            }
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
    // Read BsmsIoError from a marshalled stream
    //
    public static BsmsIoError read(org.omg.CORBA.portable.InputStream istream)
    {
        // The leading string is taken as the ID and dropped unchecked, so the stream must sit at
        // the start of a value laid out as write produces it.
        BsmsIoError value = new BsmsIoError();
        // read and discard the repository ID
        istream.read_string();
        // The IDL unsigned long arrives in a Java int, so values above 2147483647 come back
        // negative, e.g. 4294967295 reads as -1.
        value.statementId = (int)istream.read_ulong();
        value.statement = istream.read_string();
        return value;
    }

    //
    // Write BsmsIoError to a marshalled stream
    //
    public static void write(org.omg.CORBA.portable.OutputStream ostream, BsmsIoError value)
    {
        // write the repository ID
        ostream.write_string(id());
        ostream.write_ulong((int)value.statementId);
        ostream.write_string(value.statement);
    }
}
