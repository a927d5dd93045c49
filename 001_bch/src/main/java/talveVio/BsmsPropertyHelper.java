/*
 * Marshals BsmsProperty structs, a string parId followed by a BsmsValueType union, and describes
 * them with a struct TypeCode. Unlike the exception helper, no repository ID goes into the stream,
 * so it carries only the two fields, and read must take them in the same order that write puts
 * them. Both the union data and the union TypeCode are delegated to BsmsValueTypeHelper.
 */
package talveVio;

abstract public class BsmsPropertyHelper
{
    //
    // Internal type info
    //
    private static String _id = "IDL:sc.nmr.bruker.de/talveVio/BsmsProperty/BsmsProperty:1.0";

    //
    // Insert BsmsProperty into any
    //
    public static void insert(org.omg.CORBA.Any any, BsmsProperty val)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, val);
        any.read_value(out.create_input_stream(), type());
    }

    //
    // Extract BsmsProperty from any
    //
    public static BsmsProperty extract(org.omg.CORBA.Any any)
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
                    if (__active)
                    {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
                    org.omg.CORBA.TypeCode _tcOf_members = null;
                    _tcOf_members = org.omg.CORBA.ORB.init().create_string_tc(0);
                    _members[0] = new org.omg.CORBA.StructMember(
                        "parId",
                        _tcOf_members,
                        null);
                    // Builds or fetches the union TypeCode while this class's locks are held; if
                    // that path ever called back into this type(), the __active guard would answer
                    // with a recursive TypeCode.
                    _tcOf_members = BsmsValueTypeHelper.type();

                    _members[1] = new org.omg.CORBA.StructMember(
                        "value",
                        _tcOf_members,
                        null);
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(BsmsPropertyHelper.id(),"BsmsProperty",_members);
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
    // Read BsmsProperty from a marshalled stream
    //
    public static BsmsProperty read(org.omg.CORBA.portable.InputStream istream)
    {
        BsmsProperty value = new BsmsProperty();
        // Order matters: parId first, then the union's discriminator and its payload.
        value.parId = istream.read_string();
        value.value = (BsmsValueType)BsmsValueTypeHelper.read(istream);
        return value;
    }

    //
    // Write BsmsProperty to a marshalled stream
    //
    public static void write(org.omg.CORBA.portable.OutputStream ostream, BsmsProperty value)
    {
        ostream.write_string(value.parId);
        // A null value field reaches BsmsValueTypeHelper.write, which calls discriminator() on it
        // and so throws NullPointerException.
        BsmsValueTypeHelper.write(ostream,value.value);
    }
}
