package talveVio;

/**
 * Carries a BsmsValueTypes for out and inout parameters; value stays null until it is set or read.
 */
final public class BsmsValueTypesHolder
    implements org.omg.CORBA.portable.Streamable
{
    //
    // Instance variable
    //
    public BsmsValueTypes value = null;

    //
    // Default constructor
    //
    public BsmsValueTypesHolder() { }

    //
    // Constructor with value initialization
    //
    public BsmsValueTypesHolder(BsmsValueTypes initial) 
    { 
        value = initial; 
    }

    //
    // Read value from CDR stream
    //
    @Override
    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Stores the shared constant for the index read, not a new object.
        value = BsmsValueTypesHelper.read(in);
    }

    //
    // Write value to CDR stream
    //
    @Override
    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        // value must be non-null, since its numeric value is written.
        BsmsValueTypesHelper.write(out,value);
    }

    //
    // Return the value's type code
    //
    @Override
    public org.omg.CORBA.TypeCode _type()
    {
        return BsmsValueTypesHelper.type();
    }
} // class BsmsValueTypesHolder
