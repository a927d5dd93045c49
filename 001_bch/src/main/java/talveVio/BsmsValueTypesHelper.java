/*
 * Marshals BsmsValueTypes as its ordinal in a CORBA long and describes it with an enum TypeCode
 * whose member names follow the ordinals.
 */
package talveVio;

abstract public class BsmsValueTypesHelper
{
    //
    // Internal type info
    //
    private static String _id = "IDL:sc.nmr.bruker.de/talveVio/BsmsValueTypes:1.0";

    //
    // Insert BsmsValueTypes into any
    //
    public static void insert(org.omg.CORBA.Any any, BsmsValueTypes val)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, val);
        any.read_value(out.create_input_stream(), type());
    }

    //
    // Extract BsmsValueTypes from any
    //
    public static BsmsValueTypes extract(org.omg.CORBA.Any any)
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
            // The names must stay in ordinal order 0 to 6, matching the _Value constants, because
            // enum TypeCode members are identified by position.
            __typeCode = org.omg.CORBA.ORB.init().create_enum_tc(BsmsValueTypesHelper.id(),"BsmsValueTypes",new String[] { "ValueEmpty", "ValueLong", "ValueUsLong", "ValueFloat", "ValueDouble", "ValueString", "ValueBoolean" });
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
    // Read BsmsValueTypes from a marshalled stream
    //
    public static BsmsValueTypes read(org.omg.CORBA.portable.InputStream istream)
    {
        // Unknown ordinals, e.g. 7 or -1, throw BAD_PARAM from from_int rather than yielding null.
        return BsmsValueTypes.from_int(istream.read_long());
    }

    //
    // Write BsmsValueTypes to a marshalled stream
    //
    public static void write(org.omg.CORBA.portable.OutputStream ostream, BsmsValueTypes value)
    {
        // Only the ordinal goes on the wire, so both ends must agree on the numbering; a null
        // value throws NullPointerException here.
        ostream.write_long(value.value());
    }
}
