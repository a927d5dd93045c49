package talveVio;

/**
 * Carries a BsmsIoError for out and inout parameters; value stays null until it is set or read.
 */
final public class BsmsIoErrorHolder
    implements org.omg.CORBA.portable.Streamable
{
    //
    // Instance variable
    //
    public BsmsIoError value = null;

    //
    // Default constructor
    //
    public BsmsIoErrorHolder() { }

    //
    // Constructor with value initialization
    //
    public BsmsIoErrorHolder(BsmsIoError initial) 
    { 
        value = initial; 
    }

    //
    // Read value from CDR stream
    //
    @Override
    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a new instance; the previous object is left unmodified.
        value = BsmsIoErrorHelper.read(in);
    }

    //
    // Write value to CDR stream
    //
    @Override
    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        // value must be non-null, since the helper reads its fields.
        BsmsIoErrorHelper.write(out,value);
    }

    //
    // Return the value's type code
    //
    @Override
    public org.omg.CORBA.TypeCode _type()
    {
        return BsmsIoErrorHelper.type();
    }
} // class BsmsIoErrorHolder
