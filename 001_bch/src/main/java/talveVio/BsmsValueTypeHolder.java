package talveVio;

/**
 * Carries a BsmsValueType for out and inout parameters; value stays null until it is set or read.
 */
final public class BsmsValueTypeHolder
    implements org.omg.CORBA.portable.Streamable
{
    //
    // Instance variable
    //
    public BsmsValueType value = null;

    //
    // Default constructor
    //
    public BsmsValueTypeHolder() { }

    //
    // Constructor with value initialization
    //
    public BsmsValueTypeHolder(BsmsValueType initial) 
    { 
        value = initial; 
    }

    //
    // Read value from CDR stream
    //
    @Override
    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a new union instance built from the stream.
        value = BsmsValueTypeHelper.read(in);
    }

    //
    // Write value to CDR stream
    //
    @Override
    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        // value must be non-null and have a branch set, or marshalling throws.
        BsmsValueTypeHelper.write(out,value);
    }

    //
    // Return the value's type code
    //
    @Override
    public org.omg.CORBA.TypeCode _type()
    {
        return BsmsValueTypeHelper.type();
    }
} // class BsmsValueTypeHolder
