package talveVio;

/**
 * Carries a BsmsProperty array for out and inout parameters; value stays null until it is set or
 * read.
 */
final public class BsmsPropertySeqHolder
    implements org.omg.CORBA.portable.Streamable
{
    //
    // Instance variable
    //
    public BsmsProperty value[] = null;

    //
    // Default constructor
    //
    public BsmsPropertySeqHolder() { }

    //
    // Constructor with value initialization
    //
    public BsmsPropertySeqHolder(BsmsProperty[] initial) 
    { 
        value = initial; 
    }

    //
    // Read value from CDR stream
    //
    @Override
    public void _read(org.omg.CORBA.portable.InputStream in)
    {
        // Replaces the array reference; the previous array and its elements are left untouched.
        value = BsmsPropertySeqHelper.read(in);
    }

    //
    // Write value to CDR stream
    //
    @Override
    public void _write(org.omg.CORBA.portable.OutputStream out)
    {
        // value must be non-null, because the count is taken from its length.
        BsmsPropertySeqHelper.write(out,value);
    }

    //
    // Return the value's type code
    //
    @Override
    public org.omg.CORBA.TypeCode _type()
    {
        return BsmsPropertySeqHelper.type();
    }
} // class BsmsPropertySeqHolder
