/*
 * Marshals the BsmsValueType union: a BsmsValueTypes discriminator written as a long, followed by
 * the one payload it selects. Six discriminator values each pick a payload type (long, unsigned
 * long, float, double, string, boolean); ValueEmpty has no branch and carries nothing after the
 * discriminator. read rebuilds the union through the setter that fixes the discriminator, and
 * write fetches the payload through the checked getter of the same branch, so both directions
 * follow one case table. type() lists the six labelled branches for Any values and for
 * BsmsPropertyHelper.
 */
package talveVio;

abstract public class BsmsValueTypeHelper
{
    //
    // Internal type info
    //
    private static String _id = "IDL:sc.nmr.bruker.de/talveVio/BsmsValueType/BsmsValueType:1.0";

    //
    // Insert BsmsValueType into any
    //
    public static void insert(org.omg.CORBA.Any any, BsmsValueType val)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type(type());
        write(out, val);
        any.read_value(out.create_input_stream(), type());
    }

    //
    // Extract BsmsValueType from any
    //
    public static BsmsValueType extract(org.omg.CORBA.Any any)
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
            // Discriminator type
            org.omg.CORBA.TypeCode type = BsmsValueTypesHelper.type();
            // Six members, one per labelled branch; ValueEmpty gets no member, so it stays outside
            // the labelled cases.
            org.omg.CORBA.UnionMember[] _members = new org.omg.CORBA.UnionMember[6];
            org.omg.CORBA.TypeCode _tcOf_members = null;
            org.omg.CORBA.Any _anyOf_members = null;
            //
            // Set up field members
            //
            _anyOf_members = org.omg.CORBA.ORB.init().create_any();
            // Each label is a new Any holding the enum value that selects the branch, paired with
            // that branch's payload TypeCode.
            BsmsValueTypesHelper.insert(_anyOf_members,BsmsValueTypes.ValueLong);
            _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
            _members[0] = new org.omg.CORBA.UnionMember(
                "LongVal",
                _anyOf_members,
                _tcOf_members,
                null);
            _anyOf_members = org.omg.CORBA.ORB.init().create_any();
            BsmsValueTypesHelper.insert(_anyOf_members,BsmsValueTypes.ValueUsLong);
            // An unsigned long member, though the Java side keeps it in an int.
            _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_ulong);
            _members[1] = new org.omg.CORBA.UnionMember(
                "UsLongVal",
                _anyOf_members,
                _tcOf_members,
                null);
            _anyOf_members = org.omg.CORBA.ORB.init().create_any();
            BsmsValueTypesHelper.insert(_anyOf_members,BsmsValueTypes.ValueFloat);
            _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_float);
            _members[2] = new org.omg.CORBA.UnionMember(
                "FloatVal",
                _anyOf_members,
                _tcOf_members,
                null);
            _anyOf_members = org.omg.CORBA.ORB.init().create_any();
            BsmsValueTypesHelper.insert(_anyOf_members,BsmsValueTypes.ValueDouble);
            _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double);
            _members[3] = new org.omg.CORBA.UnionMember(
                "DoubleVal",
                _anyOf_members,
                _tcOf_members,
                null);
            _anyOf_members = org.omg.CORBA.ORB.init().create_any();
            BsmsValueTypesHelper.insert(_anyOf_members,BsmsValueTypes.ValueString);
            // Bound 0 gives an unbounded string.
            _tcOf_members = org.omg.CORBA.ORB.init().create_string_tc(0);
            _members[4] = new org.omg.CORBA.UnionMember(
                "StringVal",
                _anyOf_members,
                _tcOf_members,
                null);
            _anyOf_members = org.omg.CORBA.ORB.init().create_any();
            BsmsValueTypesHelper.insert(_anyOf_members,BsmsValueTypes.ValueBoolean);
            _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
            _members[5] = new org.omg.CORBA.UnionMember(
                "BooleanVal",
                _anyOf_members,
                _tcOf_members,
                null);
            // The discriminator TypeCode comes from BsmsValueTypesHelper, so every label must be a
            // value of that enum.
            __typeCode = org.omg.CORBA.ORB.init().create_union_tc(BsmsValueTypeHelper.id(),"BsmsValueType",type, _members);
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
    // Read BsmsValueType from a marshalled stream
    //
    public static BsmsValueType read(org.omg.CORBA.portable.InputStream istream)
    {
        BsmsValueType value = new BsmsValueType();
        BsmsValueTypes disc = null;
        // from_int throws BAD_PARAM before any payload is read if the discriminator lies outside 0
        // to 6.
        disc = BsmsValueTypesHelper.read(istream);
        switch (disc.value())
        {
        case BsmsValueTypes._ValueLong:
            
            int tmp_LongVal = (int)0;
            tmp_LongVal = istream.read_long();
            value.LongVal(tmp_LongVal);
            break;
        case BsmsValueTypes._ValueUsLong:
            
            int tmp_UsLongVal = (int)0;
            // The cast keeps all 32 bits, so 3000000000 on the wire becomes -1294967296 in the int
            // field.
            tmp_UsLongVal = (int)istream.read_ulong();
            value.UsLongVal(tmp_UsLongVal);
            break;
        case BsmsValueTypes._ValueFloat:
            
            float tmp_FloatVal = (float)0.0D;
            tmp_FloatVal = istream.read_float();
            value.FloatVal(tmp_FloatVal);
            break;
        case BsmsValueTypes._ValueDouble:
            
            double tmp_DoubleVal = (double)0.0D;
            tmp_DoubleVal = istream.read_double();
            value.DoubleVal(tmp_DoubleVal);
            break;
        case BsmsValueTypes._ValueString:
            
            String tmp_StringVal = null;
            tmp_StringVal = istream.read_string();
            value.StringVal(tmp_StringVal);
            break;
        case BsmsValueTypes._ValueBoolean:
            
            boolean tmp_BooleanVal = false;
            tmp_BooleanVal = istream.read_boolean();
            value.BooleanVal(tmp_BooleanVal);
            break;
        default:
            // Only ValueEmpty reaches here, since from_int yields just seven values and the other
            // six have cases; no payload is read, and _default(disc) accepts it because
            // verifyDefault rejects only the six branch values.
            value._default(disc);
        }
        return value;
    }

    //
    // Write BsmsValueType to a marshalled stream
    //
    public static void write(org.omg.CORBA.portable.OutputStream ostream, BsmsValueType value)
    {
        // discriminator() throws BAD_OPERATION for a union on which no setter has run, so an unset
        // union cannot be written.
        BsmsValueTypesHelper.write(ostream,value.discriminator());
        switch(value.discriminator().value())
        {
        // Example: a union set with DoubleVal(2.5) writes long 4 and then double 2.5; a ValueEmpty
        // union writes only long 0, as no case matches it.
        case BsmsValueTypes._ValueLong:
            
            ostream.write_long(value.LongVal());
            break;
        case BsmsValueTypes._ValueUsLong:
            
            ostream.write_ulong(value.UsLongVal());
            break;
        case BsmsValueTypes._ValueFloat:
            
            ostream.write_float(value.FloatVal());
            break;
        case BsmsValueTypes._ValueDouble:
            
            ostream.write_double(value.DoubleVal());
            break;
        case BsmsValueTypes._ValueString:
            
            ostream.write_string(value.StringVal());
            break;
        case BsmsValueTypes._ValueBoolean:
            
            ostream.write_boolean(value.BooleanVal());
            break;
        }
    }
}
