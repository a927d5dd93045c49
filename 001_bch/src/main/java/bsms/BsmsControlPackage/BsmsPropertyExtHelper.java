/*
 * Describes and marshals the BsmsPropertyExt struct. type() builds the struct TypeCode once and
 * caches it. read and write use the field order parId then value, and insert and extract pass
 * through an Any using that same order.
 */
package bsms.BsmsControlPackage;

/**
 * Marshals BsmsPropertyExt as the parId string followed by the BsmsValueType union.
 */
abstract public class BsmsPropertyExtHelper
{
    //
    // Internal type info
    //
    private static String _id = "IDL:sc.nmr.bruker.de/bsms/BsmsControl/BsmsPropertyExt:1.0";

    //
    // Insert BsmsPropertyExt into any
    //
    public static void insert(org.omg.CORBA.Any any, BsmsPropertyExt val)
    {
        // The value is written to a scratch stream and then read into the Any under the struct's
        // TypeCode.
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, val);
        any.read_value(out.create_input_stream(), type());
    }

    //
    // Extract BsmsPropertyExt from any
    //
    public static BsmsPropertyExt extract(org.omg.CORBA.Any any)
    {
       // The Any's type is not checked before reading.
       return read(any.create_input_stream());
    }

    //
    // Internal TypeCode
    //
    static private org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Synchronized, so concurrent first calls build the TypeCode only once.
     */
    synchronized public static org.omg.CORBA.TypeCode type() 
    {
        if (__typeCode == null)
        {
            org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
            // A bound of 0 marks parId as an unbounded string.
            _members[0] = new org.omg.CORBA.StructMember(
                "parId",
                org.omg.CORBA.ORB.init().create_string_tc(0),
                null);
            _members[1] = new org.omg.CORBA.StructMember(
                "value",
                talveVio.BsmsValueTypeHelper.type(),
                null);
            __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(BsmsPropertyExtHelper.id(),"BsmsPropertyExt",_members);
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
    // Read BsmsPropertyExt from a marshalled stream
    //
    public static BsmsPropertyExt read(org.omg.CORBA.portable.InputStream istream)
    {
        // The fields are read in the same order write puts them, so the two must change together.
        BsmsPropertyExt value = new BsmsPropertyExt();
        value.parId = istream.read_string();
        value.value = talveVio.BsmsValueTypeHelper.read(istream);
        return value;
    }

    //
    // Write BsmsPropertyExt to a marshalled stream
    //
    public static void write(org.omg.CORBA.portable.OutputStream ostream, BsmsPropertyExt value)
    {
        // parId goes first, then the BsmsValueType union through its own helper.
        ostream.write_string(value.parId);
        talveVio.BsmsValueTypeHelper.write(ostream,value.value);
    }
}
