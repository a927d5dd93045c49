package bsms;

//
// IDL:sc.nmr.bruker.de/bsms/BsmsControl:1.0
//
abstract public class BsmsControlHelper
{
    //
    // Internal type info
    //
    private static String _id = "IDL:sc.nmr.bruker.de/bsms/BsmsControl:1.0";

    //
    // Insert BsmsControl into any
    //
    public static void insert(org.omg.CORBA.Any any, BsmsControl val)
    {
        any.insert_Object(val, type());
    }

    //
    // Extract BsmsControl from any
    //
    public static BsmsControl extract(org.omg.CORBA.Any any)
    {
        return narrow(any.extract_Object());
    }

    //
    // Internal TypeCode
    //
    static private org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "BsmsControl");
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
    // Read BsmsControl from a marshalled stream
    //
    public static BsmsControl read(org.omg.CORBA.portable.InputStream istream)
    {
        return narrow(istream.read_Object(_BsmsControlStub.class));
    }

    //
    // Write BsmsControl to a marshalled stream
    //
    public static void write(org.omg.CORBA.portable.OutputStream ostream, BsmsControl value)
    {
        ostream.write_Object(value);
    }

    //
    // Narrow to BsmsControl; the _is_a call asks the server, so a wrong object key fails here
    //
    public static BsmsControl narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        if (obj instanceof BsmsControl)
        {
            return (BsmsControl) obj;
        }
        if (obj._is_a(id()))
        {
            _BsmsControlStub stub = new _BsmsControlStub();
            stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
            return stub;
        }
        throw new org.omg.CORBA.BAD_PARAM();
    }
}
